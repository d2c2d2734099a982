/*
 * Shows the references layout, reshapes the window title and the back button's text so their
 * letters join, and goes back when that button is clicked. On destroy it detaches drawable
 * callbacks and empties the view tree under the scroll view.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * References screen, opened from the main menu's options: its text comes from the layout.
 */
public class Marage3 extends Activity implements View.OnClickListener {

	Button backButton;

	/**
	 * Recurses into every child before emptying its parent group, so each background in the
	 * subtree has its callback cleared and no drawable keeps a reference to a destroyed view.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.marage3);

		setTitle(DariGlyphUtils
				.reshapeText("Raltanix Tajweed     \u0623\u062D\u0643\u0627\u0645 \u0627\u0644\u062A\u062C\u0648\u064A\u062F"));

		backButton = (Button) findViewById(R.id.back_marage3);
		backButton.setOnClickListener(this);
		// Reads the button's layout text back, so the same string is shaped and not replaced.
		backButton.setText(DariGlyphUtils.reshapeText((String) backButton
				.getText()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindDrawables(findViewById(R.id.Scroll_marage3));
		System.gc();
	}
}
