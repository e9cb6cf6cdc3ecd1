// Stand-in for the StartApp ads SDK: never has an ad ready, and every load fails. See README.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public boolean isReady() {
		return false;
	}

	public void loadAd(AdEventListener listener) {
		listener.onFailedToReceiveAd(new Ad());
	}

	public void loadAd() {
	}

	public boolean showAd() {
		return false;
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
