/*
 * A lesson screen with one tracked clip and eighteen numbered example clips. onCreate applies the
 * font-size preference, inflates the hamzah layout, hides hamzahProgressBar and registers this
 * activity as click listener. listenButton points progressBar at hamzahProgressBar before playmp3,
 * while the numbered buttons set it to null, so only that clip drives a bar. playmp3 starts the
 * clip, registers for call-state changes and starts a thread running run(), which writes the
 * position into progressBar about once a second. Completion, a ringing call, tawakfButton, back,
 * prev and onDestroy release the player.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.Locale;

public class Hamzah extends Activity implements OnClickListener, Runnable {

	/**
	 * Matched by identity in onClick; listenButton and tawakfButton are separate from the eighteen
	 * numbered buttons.
	 */
	Button backButton, listenButton, tawakfButton, prevButton, listenButton1,
			listenButton2, listenButton3, listenButton4, listenButton5,
			listenButton6, listenButton7, listenButton8, listenButton9,
			listenButton10, listenButton11, listenButton12, listenButton13,
			listenButton14, listenButton15, listenButton16, listenButton17,
			listenButton18;
	/**
	 * Fetched in onCreate; playmp3 registers the call listener through it, and the stop paths
	 * unregister it.
	 */
	TelephonyManager telephonyManager;
	/**
	 * Preference string from showUserSettings; a non-numeric value makes Float.parseFloat throw
	 * during onCreate.
	 */
	String fontSizeValue;
	/**
	 * Bar for the current clip, or null for the numbered clips. run() reads it from another
	 * thread, and completion, the ringing handler and Stop_mp hide it when it is set.
	 */
	private ProgressBar progressBar;
	/**
	 * At most one player at a time; also read by run() on the tracking thread.
	 */
	private MediaPlayer mp;
	/**
	 * The layout's bar, hidden in onCreate; only the listenButton branch assigns it to
	 * progressBar.
	 */
	ProgressBar hamzahProgressBar;
	/******************* phoneStateListener **************************************/
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Acts only on a ringing call during playback. It releases the player, hides the
			// current bar if any, and unregisters itself until playmp3 registers it again; run()
			// then ends at its next loop check because mp no longer matches its copy.
			if (state == TelephonyManager.CALL_STATE_RINGING && mp != null && mp.isPlaying()) {
				mp.release();
				mp = null;
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				}
			} else {
				super.onCallStateChanged(state, incomingNumber);
			}
		}
	};// phoneStateListener

	// update the progress bar
	@Override
	public void run() {
		// Runs on the thread started by playmp3 and tracks the player that mp held at that moment,
		// captured in player.
		int currentPosition = 0;
		MediaPlayer player = mp;
		int total;
		try {
			// If mp was already null, or the call throws, the thread ends before touching the bar.
			total = player.getDuration();
		} catch (Exception e) {
			return;
		}
		// mp is re-read on each turn, so nulling it or starting another clip elsewhere ends the
		// loop. A call on a released player throws, and that exception also ends the loop.
		while (mp == player && currentPosition <= total) {
			try {
				// Sleeping first means the first update lands about a second after start; a 5000
				// ms clip gets about five updates before completion clears mp and ends the loop.
				Thread.sleep(1000);
				currentPosition = player.getCurrentPosition();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				return;
			}

			// Read into a local once, so a switch of progressBar to null between the check and the
			// call cannot throw.
			ProgressBar bar = progressBar;
			if (bar != null) {
				bar.setProgress(currentPosition);
			}
		}
	}

	/**
	 * Releases and clears the player and hides the current bar, but leaves call-state listening
	 * registered; the playmp3 call that follows in each numbered branch registers the same
	 * listener again.
	 */
	private void Stop_mp() {
		if (mp != null) {
			mp.release();
			mp = null;
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	// the player and bar arguments are not used; the fields are
	private void playmp3(MediaPlayer player, ProgressBar bar,
			final int raw_mp3) {

		// Every caller in onClick has already released the player, so mp is null on arrival from
		// those paths.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.release();
				mp = null;
			}
		}
		// Returns null if the resource cannot be prepared, and the next line then throws
		// NullPointerException.
		mp = MediaPlayer.create(Hamzah.this, raw_mp3);
		// Completion releases the player, hides the bar and stops call listening.
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// The callback parameter shadows the field, so the field is cleared through
				// Hamzah.this.
				mp.release();
				Hamzah.this.mp = null;
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				}

			}
		});
		mp.start();
		telephonyManager.getCallState();
		// Start listen for any state changes:
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
		// The bar's maximum is the clip length in milliseconds, the same unit run() writes, so a
		// 12000 ms clip fills the bar when the position reaches 12000. The tracking thread is
		// started after this setup even when progressBar is null.
		if (progressBar != null) {
			// Initialize progress bar
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			progressBar.setMax(mp.getDuration());
		}
		// thread
		new Thread(this).start();
	}// playmp3

	/**
	 * Reads pref_font_size, defaulting to "12", and hands the parsed number to BuyButton,
	 * exampl_Text_View and SimpleTextView; onCreate calls it before inflating the layout.
	 */
	private void showUserSettings() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		fontSizeValue = sharedPrefs.getString("pref_font_size", "12");

		if (fontSizeValue.equals(null)) {
			BuyButton.setGlobalSize_button(12);
			exampl_Text_View.setGlobalSize(12);
			SimpleTextView.setGlobalSize(12);
		} else {
			BuyButton.setGlobalSize_button(Float.parseFloat(fontSizeValue));
			exampl_Text_View.setGlobalSize(Float.parseFloat(fontSizeValue));
			SimpleTextView.setGlobalSize(Float.parseFloat(fontSizeValue));
		}
	}// showUserSettings

	/**
	 * Depth-first: clears each background callback and visits every child before removeAllViews
	 * empties the group.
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
	}// unbindDrawables

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	};

	// On Click Listener

	@Override
	public void onClick(View v) {

		// onBackPressed finishes the activity after this handler returns, so the release and
		// unregister below still run; the bar is not hidden on this path.
		if (v == backButton) {
			onBackPressed();
			/********************** Stop all music ***********************/
			if (mp != null) {
				mp.release();
				mp = null;
			}

			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}

		} else if (v == prevButton) {
			if (mp != null) {
				mp.release();
				mp = null;
			}

			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
			// Finishing first keeps this screen off the back stack; the Waqf action must be
			// declared in an intent filter to resolve.
			onBackPressed();
			startActivity(new Intent("com.raltanix.tajweed.Waqf"));
		}
		/* listen */
		else if (v == listenButton) {
			// Hides the bar of a clip being cut off; playmp3 shows it again, reset to 0.
			if (mp != null) {
				mp.release();
				mp = null;
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
			// Must be set before playmp3, which reads the field rather than its argument.
			progressBar = hamzahProgressBar;
			playmp3(mp, progressBar, R.raw.hamzah_jazariah);
		}
		// for tawakfButton only
		else if (v == tawakfButton) {
			// Stops without starting a clip; listening is unregistered only when a player existed.
			if (mp != null) {
				mp.release();
				mp = null;
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				}
			}
		}
		/************************** listenButton1 **************************************/
		else if (v == listenButton1) {
			// Stop_mp hides hamzahProgressBar if it was in use. The field is then cleared, so
			// neither run() nor completion touches a bar for this clip.
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.fate7ah_2);// fate7ah
		}
		/************************** listenButton2 **************************************/
		else if (v == listenButton2) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.naml_59_1);
		}
		/************************** listenButton3 **************************************/
		else if (v == listenButton3) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.tahrim_12_1);
		}
		/************************** listenButton4 **************************************/
		else if (v == listenButton4) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.a3la_1);
		}
		/************************** listenButton5 **************************************/
		else if (v == listenButton5) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.nesaa_176);
		}
		/************************** listenButton6 **************************************/
		else if (v == listenButton6) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.maedah_106_1);
		}
		/************************** listenButton7 **************************************/
		else if (v == listenButton7) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.naml_37_1);
		}
		/************************** listenButton8 **************************************/
		else if (v == listenButton8) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.saad_17_1);
		}
		/************************** listenButton9 **************************************/
		else if (v == listenButton9) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.saad_42);
		}
		/************************** listenButton10 **************************************/
		else if (v == listenButton10) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.qaaf_34);
		}
		/************************** listenButton11 **************************************/
		else if (v == listenButton11) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.fater_43_1);
		}
		/************************** listenButton12 **************************************/
		else if (v == listenButton12) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.shora_47_1);
		}
		/************************** listenButton13 **************************************/
		else if (v == listenButton13) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.sabaa_8_1);
		}
		/************************** listenButton14 **************************************/
		else if (v == listenButton14) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.morsalaat_29);
		}
		/************************** listenButton15 **************************************/
		else if (v == listenButton15) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.an3am_143_1);
		}
		/************************** listenButton16 **************************************/
		else if (v == listenButton16) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.younos_51);
		}
		/************************** listenButton17 **************************************/
		else if (v == listenButton17) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.younos_91);
		}
		/************************** listenButton18 **************************************/
		else if (v == listenButton18) {
			Stop_mp();
			this.progressBar = null;
			playmp3(mp, progressBar, R.raw.naml_59_2);
		}
	}

	/**
	 * showUserSettings runs before setContentView so that BuyButtons inflated from the layout read
	 * the updated shared size.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showUserSettings();
		setContentView(R.layout.hamzah);
		this.setTitle(DariGlyphUtils
				.reshapeText("Raltanix Tajweed     أحكام التجويد"));

		// getSystemService may return null; the listen calls are guarded for that.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		/******************** Back BUTTON ***********************************************/
		backButton = (Button) findViewById(R.id.back_hamzah);
		// Each lookup follows setContentView, since findViewById finds nothing before the layout
		// exists.
		backButton.setOnClickListener(this);
		backButton.setText(DariGlyphUtils
				.reshapeText((String) backButton.getText()));

		prevButton = (Button) findViewById(R.id.prev_hamzah);
		prevButton.setOnClickListener(this);
		prevButton.setText(DariGlyphUtils
				.reshapeText((String) prevButton.getText()));
		this.hamzahProgressBar = (ProgressBar) findViewById(R.id.pr_hamzah);
		// Stays hidden until the listenButton path passes it to playmp3.
		this.hamzahProgressBar.setVisibility(View.GONE);
		listenButton = (Button) findViewById(R.id.lestin_hamzah);
		listenButton.setOnClickListener(this);
		listenButton.setText(DariGlyphUtils
				.reshapeText((String) listenButton.getText()));

		tawakfButton = (Button) findViewById(R.id.tawakf_hamzah);
		tawakfButton.setOnClickListener(this);
		tawakfButton.setText(DariGlyphUtils
				.reshapeText((String) tawakfButton.getText()));

		/************************** listenButton1 **************************************/
		listenButton1 = (Button) findViewById(R.id.lestin_hamzah1);
		// The numbered buttons keep their inflated labels; only back, prev, listen and tawakf are
		// reshaped.
		listenButton1.setOnClickListener(this);
		/************************** listenButton2 **************************************/
		listenButton2 = (Button) findViewById(R.id.lestin_hamzah2);
		listenButton2.setOnClickListener(this);
		/************************** listenButton3 **************************************/
		listenButton3 = (Button) findViewById(R.id.lestin_hamzah3);
		listenButton3.setOnClickListener(this);

		/************************** listenButton4 **************************************/
		listenButton4 = (Button) findViewById(R.id.lestin_hamzah4);
		listenButton4.setOnClickListener(this);
		/************************** listenButton5 **************************************/
		listenButton5 = (Button) findViewById(R.id.lestin_hamzah5);
		listenButton5.setOnClickListener(this);
		/************************** listenButton6 **************************************/
		listenButton6 = (Button) findViewById(R.id.lestin_hamzah6);
		listenButton6.setOnClickListener(this);
		/************************** listenButton7 **************************************/
		listenButton7 = (Button) findViewById(R.id.lestin_hamzah7);
		listenButton7.setOnClickListener(this);
		/************************** listenButton8 **************************************/
		listenButton8 = (Button) findViewById(R.id.lestin_hamzah8);
		listenButton8.setOnClickListener(this);
		/************************** listenButton9 **************************************/
		listenButton9 = (Button) findViewById(R.id.lestin_hamzah9);
		listenButton9.setOnClickListener(this);
		/************************** listenButton10 **************************************/
		listenButton10 = (Button) findViewById(R.id.lestin_hamzah10);
		listenButton10.setOnClickListener(this);
		/************************** listenButton11 **************************************/
		listenButton11 = (Button) findViewById(R.id.lestin_hamzah11);
		listenButton11.setOnClickListener(this);
		/************************** listenButton12 **************************************/
		listenButton12 = (Button) findViewById(R.id.lestin_hamzah12);
		listenButton12.setOnClickListener(this);
		/************************** listenButton13 **************************************/
		listenButton13 = (Button) findViewById(R.id.lestin_hamzah13);
		listenButton13.setOnClickListener(this);
		/************************** listenButton14 **************************************/
		listenButton14 = (Button) findViewById(R.id.lestin_hamzah14);
		listenButton14.setOnClickListener(this);
		/************************** listenButton15 **************************************/
		listenButton15 = (Button) findViewById(R.id.lestin_hamzah15);
		listenButton15.setOnClickListener(this);
		/************************** listenButton16 **************************************/
		listenButton16 = (Button) findViewById(R.id.lestin_hamzah16);
		listenButton16.setOnClickListener(this);
		/************************** listenButton17 **************************************/
		listenButton17 = (Button) findViewById(R.id.lestin_hamzah17);
		listenButton17.setOnClickListener(this);
		/************************** listenButton18 **************************************/
		listenButton18 = (Button) findViewById(R.id.lestin_hamzah18);
		listenButton18.setOnClickListener(this);

	}// onCreate

	/**
	 * Releases the player and unregisters the call listener; with mp now null, a running tracking
	 * thread ends at its next loop check. Drawable callbacks in the Layout_hamzah_parent tree are
	 * then detached.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		unbindDrawables(findViewById(R.id.Layout_hamzah_parent));
	  	// Only a request to the runtime.
	  	System.gc();

	}// onDestroy

	// on call With Android Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back does the same cleanup as backButton, without hiding the bar.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}

			onBackPressed();
		}
		// Returned for every key, so default handling still runs after the back branch.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		Configuration config = getResources().getConfiguration();
		// Sets the resource locale to RaltanixActvity.language before state is saved, so later resource
		// lookups use that language.
		config.locale = new Locale(RaltanixActvity.language);
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());

		super.onSaveInstanceState(outState);
	}// onSaveInstanceState
}// class
