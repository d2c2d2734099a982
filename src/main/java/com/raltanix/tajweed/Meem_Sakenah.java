/*
 * Lesson screen that plays short audio clips from raw resources and moves to the next or previous
 * lesson screen. Clip clicks go through onClick, which stops any current clip with Stop_mp and
 * then calls playmp3. playmp3 creates the MediaPlayer, registers the call-state listener and
 * starts a background thread that runs run to move the progress bar. The field mp is shared by the
 * UI thread, the completion callback, the call listener and that thread. Stop_mp, the completion
 * callback and the call listener each release mp, set it to null, hide the current bar and
 * unregister the listener.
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

public class Meem_Sakenah extends Activity implements OnClickListener , Runnable {

	/**
	 * The clip now playing, or null. run keeps its own copy and stops polling once this field no
	 * longer points to that same player.
	 */
	private MediaPlayer mp;
	Button backButton, nextButton ,prevButton;
	Button listenMeemButton1,listenMeemButton2,listenMeemButton3,listenMeemSakenahButton,stopButton;
	String fontSize;
	TelephonyManager telephonyManager;
	
	ProgressBar progressBar;
	/**
	 * The bar tied to the current clip. onClick sets it to progressBar only for the main clip and
	 * to null for the three example clips, so those play with no visible bar.
	 */
	private ProgressBar currentProgressBar;
	/**
	 * Acts only when the phone rings while a clip is playing. It unregisters itself after stopping
	 * playback, so it gets no more callbacks until playmp3 registers it again.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			// Incoming call -> stop playback
			if (state == TelephonyManager.CALL_STATE_RINGING
					&& mp != null && mp.isPlaying()) {
				mp.release();
				mp=null;
				if(currentProgressBar != null)
					currentProgressBar.setVisibility(View.GONE);
				
				if(telephonyManager != null)
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			} else {
				super.onCallStateChanged(state, incomingNumber);
			}
		}
	};
	/**
	 * Does nothing when mp is already null. In that case the bar keeps its visibility and the
	 * listener registration is left unchanged.
	 */
	private void Stop_mp(){
		if(mp != null){
			mp.release();
			mp = null;
			
			if(currentProgressBar != null)
				currentProgressBar.setVisibility(View.GONE);
			
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	/**
	 * The player and progressBar parameters are not read. The method works on the fields mp and
	 * currentProgressBar, so callers set currentProgressBar before calling, as onClick does.
	 */
	private void playmp3(MediaPlayer player, ProgressBar progressBar, int id_file){
		if(mp != null && mp.isPlaying()){
			mp.release();
			mp = null;
		}
		mp = MediaPlayer.create(this, id_file);
		 // On a natural end this releases the player, hides the bar and stops call listening.
		 mp.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					Meem_Sakenah.this.mp = null;
					if(currentProgressBar != null)
						currentProgressBar.setVisibility(View.GONE);
					
					if(telephonyManager != null)
						telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
			});
			mp.start();	
		
			telephonyManager.getCallState();
			if(telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			
			// The maximum is the clip length in milliseconds, the same unit run passes to
			// setProgress. A 5000 ms clip polled at 3000 ms shows the bar 60 percent full.
			if(currentProgressBar != null){
				currentProgressBar.setVisibility(View.VISIBLE);
				currentProgressBar.setProgress(0);
				currentProgressBar.setMax(mp.getDuration());
				}
		 // Each clip gets a new polling thread. A thread left from an earlier clip ends on its
		 // next check because mp no longer equals its copy.
		 new Thread(this).start();
	}
	

	// get value from preferences activity
		private void showUserSettings() {

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

			// "12" is used when no size has been stored. A stored "16" becomes 16f and goes to all
			// three static size setters.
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
			 // Float.parseFloat throws NumberFormatException if the stored text is not a number.
			 float size = Float.parseFloat(fontSize);
			 BuyButton.setGlobalSize_button(size);
			 exampl_Text_View.setGlobalSize(size);
			 SimpleTextView.setGlobalSize(size);


			}
			
		}

		/**
		 * Walks the view tree depth first, clearing each background drawable's callback. Each
		 * group's children are removed only after they have all been visited.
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
		
		// onBackPressed finishes the screen, but the rest of this branch still runs, so the player
		// is released afterwards.
		if(v == backButton){
			onBackPressed();
			
			if(mp != null) {
				mp.release();
				mp = null;
			}
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			
		}
		else if(v == nextButton){
			
			if(mp != null) {
				mp.release();
				mp = null;
			}
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			
			onBackPressed();
			// The current screen is finished before the next lesson starts, so it is not left on
			// the back stack.
			Intent i=new Intent("com.raltanix.tajweed.Modood");
			startActivity(i);
			}
		
		else if(v == prevButton){
			if(mp != null) {
				mp.release();
				mp = null;
			}
			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			
			onBackPressed();
			Intent i=new Intent("com.raltanix.tajweed.Noon_Sakenah");
			startActivity(i);
		}
		else if( v == listenMeemButton1){
			
			Stop_mp();
			// Stop_mp runs before the field is cleared, so it still hides the bar of a main clip
			// that was playing.
			currentProgressBar = null;
			playmp3(mp,null,R.raw.a3la_14);
			
		}
		else if( v == listenMeemButton2){
			
			Stop_mp();
			currentProgressBar = null;
			playmp3(mp,null,R.raw.qadr_4);
			
		}
		else if( v == listenMeemButton3){
			Stop_mp();
			currentProgressBar = null;
			playmp3(mp,null,R.raw.homazah_8);
			
		}
		else if( v == listenMeemSakenahButton){
			
			Stop_mp();
			// Only this clip shows a bar, because currentProgressBar is non-null only here.
			currentProgressBar = progressBar;
			playmp3(mp,currentProgressBar,R.raw.meem_sakenah);
		}
		else if( v== stopButton){
			
			Stop_mp();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Called before setContentView, so the static sizes are set before the layout is
		 // inflated.
		 showUserSettings();
		setContentView(R.layout.meem_sakenah);
		this.setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     أحكام التجويد"));
		telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		if(mp != null) {
			mp.release();
			mp = null;
		}
		
		if(telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		backButton = (Button)findViewById(R.id.back_meem_sakenah);
		backButton.setOnClickListener(this);
		backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));
		
		nextButton = (Button)findViewById(R.id.next_meem_sakenah);
		nextButton.setOnClickListener(this);
		nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));
		
		prevButton = (Button)findViewById(R.id.prev_meem_sakenah);
		prevButton.setOnClickListener(this);
		prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton.getText()));
		
		listenMeemButton1=(Button)findViewById(R.id.lestin_meem1);
		listenMeemButton1.setOnClickListener(this);
		listenMeemButton1.setText(DariGlyphUtils.reshapeText((String) listenMeemButton1.getText()));

		listenMeemButton2=(Button)findViewById(R.id.lestin_meem2);
		listenMeemButton2.setOnClickListener(this);
		listenMeemButton2.setText(DariGlyphUtils.reshapeText((String) listenMeemButton2.getText()));

		listenMeemButton3=(Button)findViewById(R.id.lestin_meem3);
		listenMeemButton3.setOnClickListener(this);
		listenMeemButton3.setText(DariGlyphUtils.reshapeText((String) listenMeemButton3.getText()));
		
		// The bar stays hidden until playmp3 shows it for the main clip.
		progressBar = (ProgressBar)findViewById(R.id.pr_meem_sakenah);
		progressBar.setVisibility(View.GONE);
		
		listenMeemSakenahButton=(Button)findViewById(R.id.lestin_meem_sakenah);
		listenMeemSakenahButton.setOnClickListener(this);
		listenMeemSakenahButton.setText(DariGlyphUtils.reshapeText((String) listenMeemSakenahButton.getText()));

		stopButton=(Button)findViewById(R.id.tawakf_meem_sakenah);
		stopButton.setOnClickListener(this);
		stopButton.setText(DariGlyphUtils.reshapeText((String) stopButton.getText()));
		
		}
	@Override
    protected void onDestroy(){

       super.onDestroy();
       // Releases the player and unregisters the call listener when the screen is torn down.
       Stop_mp();
       // Detaches drawables from the root layout and everything under it.
       unbindDrawables(findViewById(R.id.Layout_meem_sakenah_parent));
       System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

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
		// Applies the locale from RaltanixActvity.language to the resources before the state is
		// saved.
		Configuration config = getResources().getConfiguration();
		config.locale = new Locale(RaltanixActvity.language);
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());

		super.onSaveInstanceState(outState);
	}

	@Override
	public void run() {
		int currentPosition= 0;
	    // Polls once a second. The loop ends when mp is cleared or holds another clip, when the
	    // position passes the duration, or when a call on a released player throws, which ends
	    // the thread quietly.
	    MediaPlayer player = mp;
	    int total;
	    try {
	        // The duration is read once. If the player is already unusable, the thread exits
	        // before polling.
	        total = player.getDuration();
	    } catch (Exception e) {
	        return;
	    }
	    while (mp==player && currentPosition<=total) {
	        try {
	            Thread.sleep(1000);
	            // The position is read after each sleep, so the first update comes about one
	            // second in. A 2500 ms clip gets updates near 1000 and 2000 ms, and then the
	            // completion callback clears mp and the loop ends.
	            currentPosition= player.getCurrentPosition();
	        } catch (InterruptedException e) {
	            return;
	        } catch (Exception e) {
	            return;
	        }
	        // The field is read once into a local, so another thread setting it to null between
	        // the check and the call has no effect.
	        ProgressBar bar = currentProgressBar;
	        if(bar != null)
	        bar.setProgress(currentPosition);
	    }
		
	}

	
	}
