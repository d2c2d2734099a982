/*
 * The start test installs the clip-length provider before it builds the activity, so every player
 * created during setup already reports a duration. printScreen then walks the decor view from the
 * top and prints only what a user could see. LessonsTest reuses decodeClips and CLIP_MS, so its
 * players and progress bars work with the same length.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app with Robolectric as its host, the part a device plays: it launches
 * RaltanixActvity with the app's manifest and resources, has MediaPlayer report the length of the
 * clips as a device's decoder would, and prints the screen's title and the words of its visible
 * buttons. Run alone: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Length in milliseconds of the silent placeholder clips in res/raw. */
	static final int CLIP_MS = 500;

	static void decodeClips() {
		// Every data source gets the same CLIP_MS duration and a preparation delay of zero, so any
		// clip can start at once and finish on the shadow clock.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
	}

	static void printScreen(Activity activity) {
		System.out.println(activity.getTitle());
		printButtons(activity.getWindow().getDecorView());
	}

	private static void printButtons(View view) {
		// A hidden group hides its whole subtree, so the walk stops there and buttons inside it
		// are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void start() {
		decodeClips();
		printScreen(Robolectric.buildActivity(RaltanixActvity.class).setup().get());
	}
}
