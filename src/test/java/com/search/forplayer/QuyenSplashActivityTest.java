package com.search.forplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void opensTheMainScreenOfTheStoredScreenMode() {
		assertEquals(QuyenMainActivityNoStream.class.getName(), startOffline(0).getComponent().getClassName());
		assertEquals(QuyenMainActivity.class.getName(), startOffline(1).getComponent().getClassName());
		assertEquals(QuyenTempActivity.class.getName(), startOffline(2).getComponent().getClassName());
	}
}
