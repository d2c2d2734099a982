/*
 * Shows a help screen: two text views are filled from HTML string resources, and the first is made
 * scrollable with tappable links. A back button, whose label is passed through
 * DariGlyphUtils.reshapeText, returns to the previous screen. On teardown, the views under the
 * scroll container lose their drawable callbacks and children. Before state is saved, the resource
 * locale is reset to the app's chosen language.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

public class Help extends Activity implements View.OnClickListener {

	Button backButton;

	/**
	 * Walks the tree depth first. Each view's background drawable has its callback cleared, and
	 * each group has its children handled before all of them are removed, so no drawable keeps a
	 * reference back to this screen's views.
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

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {

		// Only the back button registers this listener, so no other view reaches this check.
		if (v == backButton) {
			onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		setTitle(DariGlyphUtils
				.reshapeText("Raltanix Tajweed     \u0623\u062D\u0643\u0627\u0645 \u0627\u0644\u062A\u062C\u0648\u064A\u062F"));

		SimpleTextView help_TV2 = (SimpleTextView) findViewById(R.id.help_TV2);
		help_TV2.setText(Html.fromHtml(this.getString(R.string.help_6)));

		SimpleTextView help_TV1 = (SimpleTextView) findViewById(R.id.help_TV1);
		help_TV1.setVerticalScrollBarEnabled(true);
		help_TV1.setText(Html.fromHtml(this.getString(R.string.help_5)));
		help_TV1.setMovementMethod(LinkMovementMethod.getInstance());

		backButton = (Button) findViewById(R.id.back_help);
		backButton.setOnClickListener(this);

		// The cast expects the layout to give the button a plain String label, not styled text.
		backButton.setText(DariGlyphUtils.reshapeText((String) backButton
				.getText()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Starts the unbinding at the help scroll container, then asks the runtime for a
		// collection, which it may ignore.
		unbindDrawables(findViewById(R.id.Scroll_help));
		System.gc();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Resets the resource locale to RaltanixActvity.language before state is saved, so a recreated
		// screen loads strings in that language.
		final Configuration config = this.getResources().getConfiguration();

		final Locale locale = new Locale(RaltanixActvity.language);

		config.locale = locale;
		this.getResources().updateConfiguration(config,
				this.getResources().getDisplayMetrics());

		super.onSaveInstanceState(savedInstanceState);
	}

}
