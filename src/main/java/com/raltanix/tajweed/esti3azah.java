/*
 * Shows a screen of buttons that play short recorded clips and move to neighbouring lessons. Each
 * play button stops any current clip and passes a raw resource id to playmp3. playmp3 creates a
 * fresh MediaPlayer, stores it in one shared field, starts it, registers a call-state listener and
 * starts a watcher thread on this object. Clip completion, a ringing call, the navigation buttons,
 * the back key and onDestroy each release that shared player, set the field to null and unregister
 * the listener. Font sizes are read from preferences and pushed to view classes before the layout
 * is inflated.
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

import java.util.Locale;

public class esti3azah extends Activity implements OnClickListener, Runnable {

	/**
	 * Preference text for the font size, parsed with Float.parseFloat, so a value that is not a
	 * number makes parsing throw.
	 */
	String  fontSize ;

	/**
	 * The one clip player shared by the click handler, both listeners, the watcher thread and the
	 * lifecycle methods; null whenever no clip is loaded.
	 */
	private  MediaPlayer mediaPlayer ;

	Button backButton;
	Button nextButton;
	Button prevButton;


	Button listenEsti3azahButton1 ;
	Button listenEsti3azahButton2 ;
	Button listenEsti3azahButton3 ;
	Button listenEsti3azahButton4 ;
	
	Button listenBasmalahButton1 ;
	Button listenBasmalahButton2 ;
	Button listenBasmalahButton3 ;

	/**
	 * Obtained in onCreate; used to register phoneStateListener while a clip plays and to
	 * unregister it on each stop path.
	 */
	TelephonyManager  telephonyManager  ;

	/**
	 * Releases and clears the current player whether or not it is playing; unlike the navigation
	 * paths, it leaves the call-state listener registered.
	 */
	private  void Stop_mp(){
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}


	}

	/**
	 * The player argument is never read; only the raw resource id picks the clip.
	 */
	private void playmp3(MediaPlayer player , int raw)
	{

		if(mediaPlayer != null){

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.release();
				mediaPlayer = null;


			}


		}

		// MediaPlayer.create returns an already prepared player, so start can follow without a
		// prepare step.
		mediaPlayer =  MediaPlayer.create(this, raw);
		// The player is released and the listener dropped once the clip ends, so calls after
		// playback leave the activity alone.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				mediaPlayer = null;
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);


				}
			}
		});


		// The listener is registered only after start, so a ring stops this clip; the new thread
		// takes its own copy of the field to know when to quit.
		mediaPlayer.start();
		telephonyManager.getCallState() ; 
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			
		}
		
		new Thread(this).start();

	}

	/**
	 * Stops audio only when the phone rings while a clip is actually playing, then unregisters
	 * itself; every other state goes to the base class.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (state == TelephonyManager.CALL_STATE_RINGING && mediaPlayer != null && mediaPlayer.isPlaying()) {

				mediaPlayer.release();
				mediaPlayer = null;
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);


				}

			} else {
				super.onCallStateChanged(state, incomingNumber );
			}
		}
	};


	/**
	 * Reads pref_font_size, defaulting to "12", and hands the same number to three view classes;
	 * for example a stored "20" on a screen whose shorter side is 800 gives exampl_Text_View a
	 * size of 25.
	 */
	private void showUserSettings() {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


		fontSize = sharedPreferences.getString("pref_font_size", "12");
		if(fontSize.equals(null)){
			BuyButton.setGlobalSize_button(12) ;
			exampl_Text_View.setGlobalSize(12);
			SimpleTextView.setGlobalSize(12);
		}else{
			BuyButton.setGlobalSize_button(Float.parseFloat(fontSize)) ;
			exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));
			SimpleTextView.setGlobalSize(Float.parseFloat(fontSize));

		}
	}


	/**
	 * Walks the view tree depth first, clearing each background drawable's callback, and empties
	 * each group only after its children are visited, so the drawables no longer point back at the
	 * views.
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

	}

	/**
	 * Navigation buttons release the player and unregister the listener before leaving; next and
	 * prev finish this screen and then start the named lesson by intent action, so back from that
	 * lesson skips this one.
	 */
	@Override
	public void onClick(View v) {

		if (v == backButton) {

			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);


			}
			onBackPressed();


		} else if (v == nextButton) {

			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);


			}
			onBackPressed();
			startActivity(new Intent("com.raltanix.tajweed.Makhareg"));

		} else if (v == prevButton) {

			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);


			}
			onBackPressed();
			startActivity(new Intent("com.raltanix.tajweed.MUKADEMAH"));

		} else if (v == listenEsti3azahButton1) {
			// Releasing first makes each press replace the old clip, and the old watcher thread
			// ends because the field no longer matches its copy.
			Stop_mp();														
			playmp3(mediaPlayer, R.raw.esti3aza_1);
		} 
		else if (v == listenEsti3azahButton2) {
			Stop_mp();														
			playmp3(mediaPlayer, R.raw.esti3aza_2);
		} 
		else if (v == listenEsti3azahButton3) {
			Stop_mp();														
			playmp3(mediaPlayer, R.raw.esti3aza_3);
		} 
		else if (v == listenEsti3azahButton4) {
			Stop_mp();														
			playmp3(mediaPlayer, R.raw.esti3aza_4);
		}
		
		else if (v == listenBasmalahButton1) {
			Stop_mp();														
			playmp3(mediaPlayer, R.raw.basmalah1);
		} 
		
		else if (v == listenBasmalahButton2) {
			Stop_mp();														
			playmp3(mediaPlayer, R.raw.basmalah2);
		} 
		
		else if (v == listenBasmalahButton3) {
			Stop_mp();														
			playmp3(mediaPlayer, R.raw.basmalah3);
		} 
		


		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since exampl_Text_View reads its static size in its
		// constructors while the layout is inflated.
		showUserSettings();

		setContentView(R.layout.esti3azah);
		setTitle( "Raltanix Tajweed" + DariGlyphUtils.reshapeText("     أحكام التجويد"));


		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);


		}

		// Each button gets this activity as its click listener and has its layout text reshaped;
		// the cast to String expects plain layout text, not styled text.
		backButton = (Button) findViewById(R.id.back_esti3azah1);
		backButton.setOnClickListener(this);
		backButton.setText(DariGlyphUtils.reshapeText((String)backButton.getText()));
		nextButton = (Button) findViewById(R.id.next_esti3azah);
		nextButton.setOnClickListener(this);
		nextButton.setText(DariGlyphUtils.reshapeText((String)nextButton.getText()));
		prevButton = (Button) findViewById(R.id.prev_esti3azah);
		prevButton.setOnClickListener(this);
		prevButton.setText(DariGlyphUtils.reshapeText((String)prevButton.getText()));

		listenEsti3azahButton1 = (Button) findViewById(R.id.lestin_esti3azah1);
		listenEsti3azahButton1.setOnClickListener(this);
		listenEsti3azahButton1.setText(DariGlyphUtils.reshapeText((String)listenEsti3azahButton1.getText()));

		listenEsti3azahButton2 = (Button) findViewById(R.id.lestin_esti3azah2);
		listenEsti3azahButton2.setOnClickListener(this);
		listenEsti3azahButton2.setText(DariGlyphUtils.reshapeText((String)listenEsti3azahButton2.getText()));

		listenEsti3azahButton3 = (Button) findViewById(R.id.lestin_esti3azah3);
		listenEsti3azahButton3.setOnClickListener(this);
		listenEsti3azahButton3.setText(DariGlyphUtils.reshapeText((String)listenEsti3azahButton3.getText()));

		listenEsti3azahButton4 = (Button) findViewById(R.id.lestin_esti3azah4);
		listenEsti3azahButton4.setOnClickListener(this);
		listenEsti3azahButton4.setText(DariGlyphUtils.reshapeText((String)listenEsti3azahButton4.getText()));

		listenBasmalahButton1 = (Button) findViewById(R.id.lestin_basmalah1);
		listenBasmalahButton1.setOnClickListener(this);
		listenBasmalahButton1.setText(DariGlyphUtils.reshapeText((String)listenBasmalahButton1.getText()));

		listenBasmalahButton2 = (Button) findViewById(R.id.lestin_basmalah2);
		listenBasmalahButton2.setOnClickListener(this);
		listenBasmalahButton2.setText(DariGlyphUtils.reshapeText((String)listenBasmalahButton2.getText()));

		listenBasmalahButton3 = (Button) findViewById(R.id.lestin_basmalah3);
		listenBasmalahButton3.setOnClickListener(this);
		listenBasmalahButton3.setText(DariGlyphUtils.reshapeText((String)listenBasmalahButton3.getText()));


	}

	/**
	 * Releases audio and the listener, then detaches drawables from the root layout so the
	 * destroyed views can be reclaimed.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		unbindDrawables(findViewById(R.id.Layout_esti3azah_parent));
		System.gc();
	}


	/**
	 * Back releases the player and unregisters the listener before finishing; the key event is
	 * still passed to the base class afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);


			}

			onBackPressed();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reapplies the language in RaltanixActvity.language to the resource configuration each time
	 * state is saved, so resources loaded afterwards use that locale.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Configuration config = getResources().getConfiguration();

		config.locale = new Locale(RaltanixActvity.language);
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		super.onSaveInstanceState(outState);

	}

	/**
	 * Checks the position once per second until the player is gone or replaced, or the position
	 * passes the duration. Any exception, such as from a released player, ends the loop.
	 */
	@Override
	public void run() {
		int currentPosition= 0;
		MediaPlayer player = mediaPlayer;
		int total;
		try {
			total = player.getDuration();
		} catch (Exception e) {
			return;
		}

		// Completion or a ringing call sets the field to null, which also ends this loop, so a
		// finished clip's thread does not keep polling.
		while(mediaPlayer==player && currentPosition<=total){
			try {
				Thread.sleep(1000);
				currentPosition= player.getCurrentPosition();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				return;
			}


		}
	}






}
