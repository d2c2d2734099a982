/*
 * Shows a lesson screen with eight listen buttons, each playing one bundled raw audio clip, plus
 * back, next and previous buttons that move to other lessons through intent actions. The field mp
 * holds the one MediaPlayer for the screen and is shared by the click handler, playmp3, the
 * completion listener and the phone listener. Each path that ends playback releases mp, sets it to
 * null and stops call-state listening. While a clip plays, the phone listener drops it if a call
 * rings. Font sizes from preferences are applied in onCreate before the layout is inflated.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

public class Laam extends Activity implements View.OnClickListener {

	Button backButton;
	Button nextButton;
	Button prevButton;
	Button listenButton1;
	Button listenButton2;
	Button listenButton3;
	Button listenButton4;
	Button listenButton5;
	Button listenButton6;
	Button listenButton7;
	Button listenButton8;
	
	/**
	 * Holds the font-size preference exactly as stored; it defaults to "12" when none is saved.
	 */
	String fontSize;

	/**
	 * Null whenever no clip is loaded. Each release in this class is followed by setting it to
	 * null, so later null checks never touch a released player.
	 */
	private MediaPlayer mp;
	/**
	 * Assigned in onCreate; the null checks before listen calls guard against the system returning
	 * no telephony service.
	 */
	TelephonyManager telephonyManager;
	/**
	 * When a call starts ringing during playback, the clip is released and dropped, and this
	 * listener unregisters itself. Every other state goes to the base class.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING && mp != null
					&& mp.isPlaying()) {
				mp.release();
				mp = null;
				if (telephonyManager != null)
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
			} else {
				super.onCallStateChanged(state, incomingNumber);
			}
		}
	};// end new phonelistener

	/**
	 * Keeps at most one clip playing: a playing clip is released before the new one is created.
	 * Call-state listening begins after start and ends on completion, on ringing or on navigation.
	 */
	private void playmp3(int resourceId) {
		// The click handler already releases mp before calling here, so this branch matters only
		// for a direct call while a clip is still playing.
		if (mp != null && mp.isPlaying()) {
			mp.release();
			mp = null;
		}
		// MediaPlayer.create returns a player that is already prepared, so start can follow
		// without a separate prepare call.
		mp = MediaPlayer.create(this, resourceId);
		// On completion the player is released and the call listener removed.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer finishedPlayer) {
				finishedPlayer.release();
				mp = null;
				if (telephonyManager != null)
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
			}// end oncompletion
		});// end complete listener
		// Call-state listening is switched on only after playback starts, so a ring while nothing
		// is playing is never acted on.
		mp.start();
		telephonyManager.getCallState();
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
	}// end play file
	
	/**
	 * Reads pref_font_size from the default shared preferences and parses it to a float for three
	 * static global-size setters. For example, a stored "18" gives 18.0f to each. A non-numeric
	 * value makes Float.parseFloat throw NumberFormatException.
	 */
	private void showUserSettings() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fontSize = prefs
		          .getString("pref_font_size", "12");
		if(fontSize.equals(null) ){
			BuyButton.setGlobalSize_button(12);
			exampl_Text_View.setGlobalSize(12);
			SimpleTextView.setGlobalSize(12);

		}else{//not null
			
			BuyButton.setGlobalSize_button(Float.parseFloat(fontSize));
			exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));
			SimpleTextView.setGlobalSize(Float.parseFloat(fontSize));
	
		}
		
		}

	/**
	 * Strips the view tree depth first: background drawables lose their callbacks, and each
	 * group's children are handled and then removed.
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
		// onBackPressed finishes the screen, but the rest of this block still runs, so the clip is
		// released and the listener removed afterwards.
		if (v == backButton) {
			onBackPressed();
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (telephonyManager != null)
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
		} else if (v == nextButton) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (telephonyManager != null)
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			onBackPressed();
			startActivity(new Intent("com.raltanix.tajweed.Waqf"));
		} else if (v == prevButton) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (telephonyManager != null)
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			onBackPressed();
			startActivity(new Intent("com.raltanix.tajweed.Haa2"));

		} else if (v == listenButton1) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.kawthar_1);
		} else if (v == listenButton2) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.fate7ah);
		} else if (v == listenButton3) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.ekhlas);
		} else if (v == listenButton4) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.borooj_17);
		} else if (v == listenButton5) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.naze3aat_18);
		} else if (v == listenButton6) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.motaffefeen);
		} else if (v == listenButton7) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.quraysh_3);
		} else if (v == listenButton8) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.sakenah3);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the global sizes are set before the layout's views are
		// built.
		showUserSettings();//to show the user settings

		setContentView(R.layout.laam);

		setTitle(DariGlyphUtils
				.reshapeText("Raltanix Tajweed     \u0623\u062D\u0643\u0627\u0645 \u0627\u0644\u062A\u062C\u0648\u064A\u062F"));

		// Obtained before any playback, because playmp3 and the listeners read this field.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);

		// Navigation labels are taken from the layout and reshaped before display. The cast
		// expects plain String text.
		backButton = (Button) findViewById(R.id.back_laam);
		backButton.setOnClickListener(this);
		backButton.setText(DariGlyphUtils.reshapeText((String) backButton
				.getText()));
		
		nextButton = (Button) findViewById(R.id.next_laam);
		nextButton.setOnClickListener(this);
		nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton
				.getText()));

		prevButton = (Button) findViewById(R.id.prev_laam);
		prevButton.setOnClickListener(this);
		prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton
				.getText()));

		// The listen buttons are only registered for clicks; their labels are not reshaped.
		listenButton1 = (Button) findViewById(R.id.lestin_lam1);
		listenButton1.setOnClickListener(this);
		listenButton2 = (Button) findViewById(R.id.lestin_lam2);
		listenButton2.setOnClickListener(this);
		listenButton3 = (Button) findViewById(R.id.lestin_lam3);
		listenButton3.setOnClickListener(this);
		listenButton4 = (Button) findViewById(R.id.lestin_lam4);
		listenButton4.setOnClickListener(this);
		listenButton5 = (Button) findViewById(R.id.lestin_lam5);
		listenButton5.setOnClickListener(this);
		listenButton6 = (Button) findViewById(R.id.lestin_lam6);
		listenButton6.setOnClickListener(this);
		listenButton7 = (Button) findViewById(R.id.lestin_lam7);
		listenButton7.setOnClickListener(this);
		listenButton8 = (Button) findViewById(R.id.lestin_lam8);
		listenButton8.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The player is released and the listener unregistered here, so no clip keeps playing or
		// reacting to calls once the screen is destroyed.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		unbindDrawables(findViewById(R.id.Layout_laam_parent));
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: the clip is released and listening stopped before onBackPressed. The key event
		// is still passed to the base class and its result returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (telephonyManager != null)
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		// Forces the resources to RaltanixActvity.language before saving, so recreated content uses that
		// language.
		final Configuration config = this.getResources().getConfiguration();

		final Locale locale = new Locale(RaltanixActvity.language);

		config.locale = locale;
		this.getResources().updateConfiguration(config,
				this.getResources().getDisplayMetrics());

		super.onSaveInstanceState(savedInstanceState);
	}
}
