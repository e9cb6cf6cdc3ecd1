/*
 * A streaming activity that reports AppConfig's decoded package name, plus a helper that makes
 * Robolectric answer binds to the player service with a given instance's binder.
 */
package com.search.forplayer.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.util.AppConfig;

import org.robolectric.RuntimeEnvironment;

/**
 * The streaming main screen, changed only to answer the package name its check expects.
 */
public class StreamingUnderCheck extends QuyenMainActivity {

	@Override
	public String getPackageName() {
		return AppConfig.decode("");
	}

	/**
	 * Plays the host's part: binding to the player service, under either package name, hands on
	 * this service.
	 */
	public static void bindTo(QuyenPlayerService service) {
		// Registers the same binder under both names in the array, so a bind is answered whichever
		// package its intent names; onBind is called with a null intent here.
		for (String pkg : new String[] { "", RuntimeEnvironment.getApplication().getPackageName() }) {
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName(pkg, QuyenPlayerService.class.getName()), service.onBind(null));
		}
	}
}
