/*
 * One lesson screen. onCreate applies the saved font-size preference, inflates the haa2 layout,
 * reshapes some button labels and registers this activity as click listener for back, next, prev,
 * thirteen listen buttons and a show button. Each listen button releases the current player and
 * calls playmp3, which plays a raw clip and listens for call-state changes so that a ringing call
 * stops playback. Completion, a ringing call, the back and navigation paths and onDestroy release
 * the player and stop that listening. Next and prev finish this screen with onBackPressed and
 * start another activity by action string.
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
import android.widget.TextView;

import java.util.Locale;

public class Haa2 extends Activity implements OnClickListener {

	/**
	 * Matched by identity in onClick; each is assigned in onCreate, so clicks can only arrive
	 * after those lookups.
	 */
	Button backButton, prevButton, nextButton, listenButton1, listenButton2,
			listenButton3, listenButton4, listenButton5,listenButton6,listenButton7,
			listenButton8, listenButton9, listenButton10, listenButton11, 
			listenButton12,listenButton13,showButton;
	/**
	 * Made visible by showButton; no code in this class hides it again.
	 */
	TextView statusTextView;
	/**
	 * Fetched in onCreate; playmp3 switches call-state listening on with it, and the stop paths
	 * switch it off.
	 */
	TelephonyManager telephonyManager;
	/**
	 * Raw preference string from showUserSettings; it is parsed with Float.parseFloat, so a
	 * non-numeric value throws NumberFormatException during onCreate.
	 */
	String fontSizeValue;
	
	/**
	 * Holds at most one player. Every path that starts a clip first releases the previous player
	 * and drops it.
	 */
	private MediaPlayer mp;

	/******************* phoneStateListener **************************************/
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Acts only on a ringing call while a clip is playing: the player is released and this
		// listener unregistered, so no further events arrive until playmp3 registers it again. Any
		// other state, or a ring with nothing playing, goes to the default handler.
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING && mp != null && mp.isPlaying()) {
				mp.release();
				mp = null;
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				}
			} else {
				super.onCallStateChanged(state, incomingNumber);
			}
		}
	};

	/**
	 * Plays one raw resource: create the player, attach the completion cleanup, start, then
	 * register for call-state changes. The listener is registered only after start, and both the
	 * completion callback and the ringing handler unregister it.
	 */
	private void playmp3(int raw_mp3) {

		// Only a playing player is released here. The onClick branches already release and null
		// any player before calling this.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.release();
				mp = null;
			}
		}
		// MediaPlayer.create returns null when the resource cannot be prepared, and the next call
		// then throws NullPointerException.
		mp = MediaPlayer.create(Haa2.this, raw_mp3);
		mp.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {

				// The callback parameter shadows the field, so the player is released through the
				// parameter and the field is cleared through Haa2.this.
				mp.release();
				Haa2.this.mp = null;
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
	}

	/**
	 * Reads pref_font_size, defaulting to "12", and pushes the parsed number to BuyButton,
	 * exampl_Text_View and SimpleTextView. For example, "12" on a screen whose smaller side is 720
	 * leaves BuyButton at 17.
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
	}

	/**
	 * Walks the tree depth-first, clearing each background drawable's callback; children are
	 * visited before removeAllViews empties a group, so the loop still reaches every child.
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	};

	// On Click Listener

	@Override
	public void onClick(View v) {

		// Compares the clicked view by reference with the fields set in onCreate; the first match
		// wins, and a view matching none does nothing.
		if (v == backButton) {
			// onBackPressed finishes the activity, but finishing takes effect after this handler
			// returns, so the release below still runs.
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
		}

		else if (v == nextButton) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}

			// Finishing before startActivity keeps this screen off the back stack, so back from
			// the next screen does not return here.
			onBackPressed();
			// An implicit intent by action string; it resolves only if an activity declares this
			// action in its intent filter.
			startActivity(new Intent("com.raltanix.tajweed.Laam"));
		}

		else if (v == prevButton) {
			if (mp != null) {
				mp.release();
				mp = null;
			}

			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}

			onBackPressed();
			// Same pattern as nextButton, toward the Tafkhim action.
			startActivity(new Intent("com.raltanix.tajweed.Tafkhim"));
		}

	 /************************** listenButton1 **************************************/
		 
		else if (v == listenButton1) {
		// Every listen branch frees any existing player here, playing or not. Pressing a listen
		// button during a clip therefore cuts it off and starts the new clip from the beginning.
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.nesaa_176);
	}

	  /************************** listenButton2 **************************************/
		else if (v == listenButton2) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.sabaa_8_1); 
		}

 /************************** listenButton3 **************************************/
		else if (v == listenButton3) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.abas_19); 
		}

/************************** listenButton4 **************************************/
		else if (v == listenButton4) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.alaq_15);  
		}

/************************** listenButton5 **************************************/
		else if (v == listenButton5) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.sho3araa_36); 
		}

        /************************** listenButton6 **************************************/
		else if (v == listenButton6) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.naml_28_1);
		}
	
		/************************** listenButton7 **************************************/
		else if (v == listenButton7) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.zomor_07_1); 
		}

/************************** listenButton8 **************************************/
		else if (v == listenButton8) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.bakarah_185_1); 
		}

/************************** listenButton9 **************************************/
		else if (v == listenButton9) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.molk_001); 
		}

/************************** listenButton10 **************************************/
		else if (v == listenButton10) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.sakenah2_1); 
		}

/************************** listenButton11 **************************************/
		else if (v == listenButton11) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.a3raf_176);
		}

/************************** listenButton12 **************************************/
		else if (v == listenButton12) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.forqan_69_1); 
		}

/************************** listenButton13 **************************************/
		else if (v == listenButton13) {
		if (mp != null) {
				mp.release();
				mp = null;
				}
		playmp3(R.raw.yassen_63);
		}
		else if (v == showButton) {
			// Only sets visibility; repeated presses change nothing.
			statusTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * showUserSettings must run before setContentView so that BuyButtons inflated from the layout
	 * read the updated shared size.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showUserSettings();

		setContentView(R.layout.haa2);
		this.setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     أحكام التجويد"));

		// getSystemService may return null, which is why the listen calls are guarded.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		
		/******************** Back BUTTON ***********************************************/
		backButton = (Button) findViewById(R.id.back_haa2);
		// Listeners are set after setContentView, because findViewById finds nothing before the
		// layout is inflated.
		backButton.setOnClickListener(this);
		// Only the back, next, prev and show labels are reshaped here; the listen buttons keep
		// their inflated text.
		backButton.setText(DariGlyphUtils
				.reshapeText((String) backButton.getText()));	
		nextButton = (Button) findViewById(R.id.next_haa2);
		nextButton.setOnClickListener(this);
		nextButton.setText(DariGlyphUtils.reshapeText((String)nextButton.getText()));
		prevButton = (Button) findViewById(R.id.prev_haa2);
		prevButton.setOnClickListener(this);
		prevButton.setText(DariGlyphUtils.reshapeText((String)prevButton.getText()));
		/************************** listenButton1 **************************************/

		listenButton1 = (Button) findViewById(R.id.lestin_haa2_1);
		listenButton1.setOnClickListener(this);

		/************************** listenButton2 **************************************/
		listenButton2 = (Button) findViewById(R.id.lestin_haa2_2);
		listenButton2.setOnClickListener(this);
		
		/************************** listenButton3 **************************************/
		listenButton3 = (Button) findViewById(R.id.lestin_haa2_3);
		listenButton3.setOnClickListener(this);
		
		/************************** listenButton4 **************************************/
		listenButton4 = (Button) findViewById(R.id.lestin_haa2_4);
		listenButton4.setOnClickListener(this);
		
		/************************** listenButton5 **************************************/
		listenButton5 = (Button) findViewById(R.id.lestin_haa2_5);
		listenButton5.setOnClickListener(this);
		
		/************************** listenButton6 **************************************/
		listenButton6 = (Button) findViewById(R.id.lestin_haa2_6);
		listenButton6.setOnClickListener(this);
		
		/************************** listenButton7 **************************************/
		listenButton7 = (Button) findViewById(R.id.lestin_haa2_7);
		listenButton7.setOnClickListener(this);
		
		/************************** listenButton8 **************************************/
		listenButton8 = (Button) findViewById(R.id.lestin_haa2_8);
		listenButton8.setOnClickListener(this);
		
		/************************** listenButton9 **************************************/
		listenButton9 = (Button) findViewById(R.id.lestin_haa2_9);
		listenButton9.setOnClickListener(this);
		
		/************************** listenButton10 **************************************/
		listenButton10 = (Button) findViewById(R.id.lestin_haa2_10);
		listenButton10.setOnClickListener(this);
		
		/************************** listenButton11 **************************************/
		listenButton11 = (Button) findViewById(R.id.lestin_haa2_11);
		listenButton11.setOnClickListener(this);
		
		/************************** listenButton12 **************************************/
		listenButton12 = (Button) findViewById(R.id.lestin_haa2_12);
		listenButton12.setOnClickListener(this);
		/************************** show_imgButton **************************************/
		 
		showButton = (Button) findViewById(R.id.show_haa2);
		showButton.setOnClickListener(this);
		showButton.setText(DariGlyphUtils.reshapeText((String)showButton.getText()));
		/************************** listen13Button **************************************/
		listenButton13 = (Button) findViewById(R.id.lestin_haa2_13);
		listenButton13.setOnClickListener(this);

		/**************************
		 * show Status _ TExt View **************************************/
		statusTextView = (TextView) findViewById(R.id.TV_haa2);
	}// onCreate

	/**
	 * Releases the player and unregisters the call listener, then detaches drawable callbacks
	 * across the Layout_haa2_parent tree and empties its groups.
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
		unbindDrawables(findViewById(R.id.Layout_haa2_parent));
	  	// Only a request; the runtime may ignore it.
	  	System.gc();

	}// onDestroy

	// on call With Android Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back does the same cleanup as backButton before finishing.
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
		// Returned for every key, so default key handling still runs after the back branch.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Sets the resource locale to RaltanixActvity.language before state is saved, so resources resolved
		// from here on use that language.
		Configuration config = getResources().getConfiguration();
		config.locale = new Locale(RaltanixActvity.language);
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());

		super.onSaveInstanceState(outState);
	}
} // class
