/*
 * Walks the app's own launch chain in Robolectric: builds the splash activity, then keeps taking
 * the next started intent and building that activity with it, until none comes within the wait or
 * one fails in setup. The last activity that came up is printed as its view texts and drawn to
 * target/screen.png.
 */
package com.search.forplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.search.forplayer.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start: launches the app from its launcher under Robolectric (the Android host here),
 * follows each activity it starts as Android would, then prints the texts of the screen it ends
 * on and writes a PNG of it. Run by name only (it is not a test of the suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity current = Robolectric.buildActivity(QuyenSplashActivity.class).setup().get();
		System.out.println("started " + current.getClass().getSimpleName());
		Intent next = waitForNextActivity(current);
		while (next != null) {
			String name = next.getComponent().getClassName();
			System.out.println("it starts " + name);
			try {
				// The intent names its class by string, so it is loaded reflectively; a
				// non-Activity class makes asSubclass throw ClassCastException, which the catch
				// below treats like a setup failure.
				Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
				current = Robolectric.buildActivity(type, next).setup().get();
			} catch (RuntimeException e) {
				System.out.println(name + " stopped at its start: " + e);
				// A NullPointerException, thrown directly or wrapped as the cause, is the one
				// failure this run explains.
				if (e instanceof NullPointerException || e.getCause() instanceof NullPointerException) {
					System.out.println("This build runs under a package name that the app's package check refuses"
							+ " (getPackageName() against AppConfig), so the screen is not set up.");
				}
				break;
			}
			next = waitForNextActivity(current);
		}
		show(current, new File("target/screen.png"));
	}

	private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
		// Polls 50 times, idling the UI between 100 ms sleeps, so a screen gets about five seconds
		// to start the next one before the chain counts as finished.
		for (int i = 0; i < 50; i++) {
			Ui.idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Prints the texts of the activity's visible views and writes a PNG of its window.
	 */
	public static void show(Activity activity, File png) throws Exception {
		// Lets posted work run for a simulated second so the screen settles before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		for (String text : Ui.texts(root)) {
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		// At least 1×1, because createBitmap rejects the zero size an unlaid-out view reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the screen: " + png.getAbsolutePath());
	}
}
