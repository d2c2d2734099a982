/*
 * Lesson screen with nineteen clip buttons in three groups, plus back, next and previous
 * navigation. There is no progress bar and no background thread. onClick releases any current
 * player and then calls playmp3, which creates the player, sets a completion callback, starts
 * playback and registers the call-state listener. The field mp is shared by the click handler, the
 * completion callback and the call listener. Each of these that ends playback releases mp, sets it
 * to null and unregisters the listener.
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

public class Methlan extends Activity implements OnClickListener {

	/**
	 * The clip now playing, or null once a clip has ended, been stopped by a call or been
	 * replaced.
	 */
	private MediaPlayer mp;
	Button backButton, nextButton ,prevButton;
	/**
	 * Nine buttons in the first group, each mapped in onClick to one fixed raw clip.
	 */
	Button listenMethlanButton1,listenMethlanButton2,listenMethlanButton3,listenMethlanButton4,listenMethlanButton5,listenMethlanButton6,listenMethlanButton7,listenMethlanButton8,listenMethlanButton9;
	/**
	 * Three buttons in the second group.
	 */
	Button listenMotakarebanButton1,listenMotakarebanButton2,listenMotakarebanButton3;
	/**
	 * Seven buttons in the third group.
	 */
	Button listenMotaganisanButton1,listenMotaganisanButton2,listenMotaganisanButton3,listenMotaganisanButton4,listenMotaganisanButton5,listenMotaganisanButton6,listenMotaganisanButton7;
	String fontSize;
	/**
	 * Looked up in onCreate and used only to register and unregister the call listener.
	 */
	TelephonyManager telephonyManager;
	/**
	 * Reacts only when the phone rings during playback. It releases and drops the player, then
	 * unregisters itself so it gets no more callbacks until the next clip starts.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
    	public void onCallStateChanged(int state, String incomingNumber) {
    	    // Incoming call -> stop playback
    	if (state == TelephonyManager.CALL_STATE_RINGING
    		&& mp != null && mp.isPlaying()) {
    		mp.release();
    		mp=null;
    		
    		if(telephonyManager != null)
    		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    	} else {
    	    super.onCallStateChanged(state, incomingNumber);
    	}
    	}
    	};
	/**
	 * Releases the old player only if it is still playing, then creates a new one for the raw
	 * resource id.
	 */
	private void playmp3(int id_file){
		// Coming from onClick, mp has already been released and nulled, so this branch is not
		// taken on that path.
		if(mp != null && mp.isPlaying()){
			mp.release();
			mp = null;
		}
		
		// The new player replaces whatever mp held. The completion callback and the call listener
		// both work on this field.
		mp = MediaPlayer.create(this, id_file);
		// On a natural end the player is released and the call listener removed.
		mp.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				Methlan.this.mp = null;
				if(telephonyManager != null)
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		});
		// Playback starts before the listener is registered, so the listener is active only while
		// a clip is playing.
		mp.start();
		
		telephonyManager.getCallState();
		// Registration is undone by the completion callback, the call listener itself, the
		// navigation buttons, back key handling and onDestroy.
		if(telephonyManager != null)
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	

	// get value from preferences activity
		private void showUserSettings() {

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

			// Falls back to "12" when no size has been stored. A stored "14" becomes 14f for all
			// three static setters.
			fontSize = sharedPrefs.getString("pref_font_size", "12");

			if(fontSize.equals(null))
			{
				 float size = 12;
				 BuyButton.setGlobalSize_button(size);
				 exampl_Text_View.setGlobalSize(size);
				 SimpleTextView.setGlobalSize(size);

			}
			else
			{
			 // Float.parseFloat throws NumberFormatException on stored text that is not a number.
			 float size = Float.parseFloat(fontSize);
			 BuyButton.setGlobalSize_button(size);
			 exampl_Text_View.setGlobalSize(size);
			 SimpleTextView.setGlobalSize(size);

			}
			
		}

		/**
		 * Clears each background drawable's callback depth first, then removes a group's children
		 * after visiting them all.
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
	@Override
	public void onClick(View v) {
		
		if(v == backButton){
			// onBackPressed finishes the activity; the player is released after it.
			onBackPressed();
			
			if(mp != null) {
				mp.release();
				mp = null;
			}
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		else if(v == nextButton){
			// Playback is released before the screen is finished and the next lesson is started.
			if(mp != null) {
				mp.release();
				mp = null;
			}
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			
			onBackPressed();
			// The next lesson is opened by its action string.
			Intent i=new Intent("com.raltanix.tajweed.Noon_Mushaddadah");
			startActivity(i);
			}
		
		else if(v == prevButton){
			
			if(mp != null) {
				mp.release();
				mp = null;
			}
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			
			// The current screen is finished first, so going back from Sefat does not return here.
			onBackPressed();
			Intent i=new Intent("com.raltanix.tajweed.Sefat");
			startActivity(i);
		}
		else if( v == listenMethlanButton1){
			// Each clip button releases and clears the current player first, so playmp3 always starts
			// from a null mp. Buttons 5 and 9 both play nour_33.
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.naze3aat_18);
			
		}
		else if( v == listenMethlanButton2){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			// The same clip is played by the second example button of the meem screen.
			playmp3(R.raw.qadr_4);
			
		}
		else if( v == listenMethlanButton3){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.nesaa_78);
			
		}
		else if( v == listenMethlanButton4){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.nahl_76);
			
		}
		else if( v == listenMethlanButton5){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.nour_33);
			
		}
		else if( v == listenMethlanButton6){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			// Buttons 6 to 8 play the three sakenah clips.
			playmp3(R.raw.sakenah8);
			
		}
		else if( v == listenMethlanButton7){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.sakenah11);
		}
		else if( v == listenMethlanButton8){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.sakenah1);
		}
		else if( v == listenMethlanButton9){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.nour_33);
		}
		else if( v == listenMotakarebanButton1){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			// The second group starts here. It has three buttons mapped to shams_11, ahzab_10 and
			// shams_10.
			playmp3(R.raw.shams_11);
		}
		
		else if( v == listenMotakarebanButton2){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.ahzab_10);
		}
		else if( v == listenMotakarebanButton3){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.shams_10);
		}
		else if( v == listenMotaganisanButton1){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			// The third group starts here. It has seven buttons, each with its own clip.
			playmp3(R.raw.modather_14);
		}
		else if( v == listenMotaganisanButton2){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.younos_89);
		}
		
		else if( v == listenMotaganisanButton3){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.saf_14);
		}
		else if( v == listenMotaganisanButton4){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.nesaa_64);
		}
		else if( v == listenMotaganisanButton5){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.a3raf_176);
		}
		else if( v == listenMotaganisanButton6){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.houd_42);
		}
		else if( v == listenMotaganisanButton7){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			playmp3(R.raw.naml_22);
		}
		
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Runs before setContentView, so the static sizes are set before the layout is inflated.
		 showUserSettings();
		setContentView(R.layout.methlan);
		this.setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     أحكام التجويد"));
		telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		
		// On a fresh create mp has not been assigned yet, so this and the unregister below leave
		// the state as it is.
		if(mp != null) {
			mp.release();
			mp = null;
		}
		
		if(telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		
		// Every button is found by id, gets this activity as its click listener and has its label
		// passed through DariGlyphUtils.reshapeText. The cast assumes each label is a String.
		backButton = (Button)findViewById(R.id.back_methlan);
		backButton.setOnClickListener(this);
		backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));
		
		nextButton = (Button)findViewById(R.id.next_methlan);
		nextButton.setOnClickListener(this);
		nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));
		
		prevButton = (Button)findViewById(R.id.prev_methlan);
		prevButton.setOnClickListener(this);
		prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton.getText()));
		
		listenMethlanButton1=(Button)findViewById(R.id.lestin_methlan1);
		listenMethlanButton1.setOnClickListener(this);
		listenMethlanButton1.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton1.getText()));
		
		listenMethlanButton2=(Button)findViewById(R.id.lestin_methlan2);
		listenMethlanButton2.setOnClickListener(this);
		listenMethlanButton2.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton2.getText()));
		
		
		listenMethlanButton3=(Button)findViewById(R.id.lestin_methlan3);
		listenMethlanButton3.setOnClickListener(this);
		listenMethlanButton3.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton3.getText()));
		
		listenMethlanButton4=(Button)findViewById(R.id.lestin_methlan4);
		listenMethlanButton4.setOnClickListener(this);
		listenMethlanButton4.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton4.getText()));
		
		listenMethlanButton5=(Button)findViewById(R.id.lestin_methlan5);
		listenMethlanButton5.setOnClickListener(this);
		listenMethlanButton5.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton5.getText()));
		
		listenMethlanButton6=(Button)findViewById(R.id.lestin_methlan6);
		listenMethlanButton6.setOnClickListener(this);
		listenMethlanButton6.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton6.getText()));
		
		listenMethlanButton7=(Button)findViewById(R.id.lestin_methlan7);
		listenMethlanButton7.setOnClickListener(this);
		listenMethlanButton7.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton7.getText()));
		
		listenMethlanButton8=(Button)findViewById(R.id.lestin_methlan8);
		listenMethlanButton8.setOnClickListener(this);
		listenMethlanButton8.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton8.getText()));
		
		listenMethlanButton9=(Button)findViewById(R.id.lestin_methlan9);
		listenMethlanButton9.setOnClickListener(this);
		listenMethlanButton9.setText(DariGlyphUtils.reshapeText((String) listenMethlanButton9.getText()));
		
		
		// The buttons of the second group are wired the same way.
		listenMotakarebanButton1=(Button)findViewById(R.id.lestin_motakareban1);
		listenMotakarebanButton1.setOnClickListener(this);
		listenMotakarebanButton1.setText(DariGlyphUtils.reshapeText((String) listenMotakarebanButton1.getText()));
		
		listenMotakarebanButton2=(Button)findViewById(R.id.lestin_motakareban2);
		listenMotakarebanButton2.setOnClickListener(this);
		listenMotakarebanButton2.setText(DariGlyphUtils.reshapeText((String) listenMotakarebanButton2.getText()));
		
		listenMotakarebanButton3=(Button)findViewById(R.id.lestin_motakareban3);
		listenMotakarebanButton3.setOnClickListener(this);
		listenMotakarebanButton3.setText(DariGlyphUtils.reshapeText((String) listenMotakarebanButton3.getText()));
		
		// The buttons of the third group are wired the same way.
		listenMotaganisanButton1=(Button)findViewById(R.id.lestin_motaganisan1);
		listenMotaganisanButton1.setOnClickListener(this);
		listenMotaganisanButton1.setText(DariGlyphUtils.reshapeText((String) listenMotaganisanButton1.getText()));
		
		listenMotaganisanButton2=(Button)findViewById(R.id.lestin_motaganisan2);
		listenMotaganisanButton2.setOnClickListener(this);
		listenMotaganisanButton2.setText(DariGlyphUtils.reshapeText((String) listenMotaganisanButton2.getText()));
		
		listenMotaganisanButton3=(Button)findViewById(R.id.lestin_motaganisan3);
		listenMotaganisanButton3.setOnClickListener(this);
		listenMotaganisanButton3.setText(DariGlyphUtils.reshapeText((String) listenMotaganisanButton3.getText()));
		
		listenMotaganisanButton4=(Button)findViewById(R.id.lestin_motaganisan4);
		listenMotaganisanButton4.setOnClickListener(this);
		listenMotaganisanButton4.setText(DariGlyphUtils.reshapeText((String) listenMotaganisanButton4.getText()));
		
		listenMotaganisanButton5=(Button)findViewById(R.id.lestin_motaganisan5);
		listenMotaganisanButton5.setOnClickListener(this);
		listenMotaganisanButton5.setText(DariGlyphUtils.reshapeText((String) listenMotaganisanButton5.getText()));
		
		listenMotaganisanButton6=(Button)findViewById(R.id.lestin_motaganisan6);
		listenMotaganisanButton6.setOnClickListener(this);
		listenMotaganisanButton6.setText(DariGlyphUtils.reshapeText((String) listenMotaganisanButton6.getText()));
		
		listenMotaganisanButton7=(Button)findViewById(R.id.lestin_motaganisan7);
		listenMotaganisanButton7.setOnClickListener(this);
		listenMotaganisanButton7.setText(DariGlyphUtils.reshapeText((String) listenMotaganisanButton7.getText()));
		
		
		}
	@Override
    protected void onDestroy(){

       // The player is released and the listener removed after the superclass teardown, so a clip
       // cannot outlive the screen.
       super.onDestroy();
       if(mp != null){
    	   mp.release();
    	   mp = null;
       }
       if(telephonyManager != null)
    	   telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
       // Detaches drawables from the root layout and all of its descendants.
       unbindDrawables(findViewById(R.id.Layout_methlan_parent));
       System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Releases the player before the screen is finished. The key event is then still passed on
		// to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mp != null){
				mp.release();
				mp = null;
			}
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			onBackPressed();
			
		}

		return super.onKeyDown(keyCode, event);
	}

	// To change Language
	protected void onSaveInstanceState(Bundle outState) {
		// Sets the resource locale from RaltanixActvity.language before the state is saved.
		Configuration config = getResources().getConfiguration();
		config.locale = new Locale(RaltanixActvity.language);
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());

		super.onSaveInstanceState(outState);
	}

	
	}
