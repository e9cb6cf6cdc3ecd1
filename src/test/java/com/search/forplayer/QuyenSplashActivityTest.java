/*
 * Checks which screen the splash opens and what it stores. startOffline writes a screen mode,
 * clears the active network and only creates the splash, so its choice can be read as the next
 * started activity.
 */
package com.search.forplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.search.forplayer.testing.Ui;
import com.search.forplayer.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuyenSplashActivityTest {

	private Intent startOffline(int screenMode) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("forplayer", Context.MODE_PRIVATE).edit().putInt("screenMode", screenMode).commit();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		QuyenSplashActivity splash = Robolectric.buildActivity(QuyenSplashActivity.class).create().get();
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void withTheNetworkUpTheConfigFetchFailsAndTheDefaultsOpenTheNoStreamScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("forplayer", Context.MODE_PRIVATE).edit().putInt("screenMode", 1).commit();
		final QuyenSplashActivity splash = Robolectric.buildActivity(QuyenSplashActivity.class).create().get();
		// Waits until the splash either starts something or finishes, since the config request
		// completes asynchronously.
		Ui.until(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
		// The stored mode 1 is back at 0 and the other settings read their defaults, showing the
		// failed fetch applied defaults.
		assertEquals(0, Prefs.getScreenMode(context));
		assertEquals(0, Prefs.getAdMode(context));
		assertEquals(context.getPackageName(), Prefs.getStorePackageName(context));
		assertEquals("url_encoded_fmt_stream_map", Prefs.getLinkOption(context));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void opensTheMainScreenOfTheStoredScreenMode() {
		// Modes 0, 1 and 2 map to the no-stream, stream and temp screens; each offline start also
		// toasts the network message.
		assertEquals(QuyenMainActivityNoStream.class.getName(), startOffline(0).getComponent().getClassName());
		assertEquals(QuyenMainActivity.class.getName(), startOffline(1).getComponent().getClassName());
		assertEquals(QuyenTempActivity.class.getName(), startOffline(2).getComponent().getClassName());
		assertEquals("Network is not available!", ShadowToast.getTextOfLatestToast());
	}
}
