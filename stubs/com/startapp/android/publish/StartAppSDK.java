// Stand-in for the StartApp ads SDK: no ad service is reached from here. See README.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
