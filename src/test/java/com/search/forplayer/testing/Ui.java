/*
 * Test helpers that run queued main-looper work, poll a condition between such runs, and collect
 * the visible texts from a view tree.
 */
package com.search.forplayer.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Waits for the app's worker threads the way a user would: by letting the UI thread run.
 */
public class Ui {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds, each running the looper and then checking, with 25 ms sleeps in
		// between: about five seconds before the AssertionError. An exception thrown by the
		// condition ends the wait at once.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting");
	}

	/** The texts of the visible text views under view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden groups are still walked, but their text views fail isShown, because that also
		// checks the ancestors.
		if (view.isShown() && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
