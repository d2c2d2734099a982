/*
 * Shows a lesson screen whose buttons play short raw audio clips through the single player held in
 * mp. onCreate first applies the stored font size and language, then inflates the layout and wires
 * every button to onClick. playmp3 starts a clip, registers the completion and call-state
 * listeners, and launches run on a new thread to move the current progressBar once a second. Each
 * stop path releases mp, sets it to null and hides the bar; a null mp also ends the polling
 * thread.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * One instance serves as click listener for every button and as the Runnable that playmp3 starts
 * on a fresh thread for each clip.
 */
public class Sefat extends Activity implements View.OnClickListener, Runnable {
	/**
	 * The active player, or null when nothing plays; it is written on the UI thread and read by
	 * the polling thread, which stops as soon as this field no longer holds the player it started
	 * with.
	 */
	private MediaPlayer mp = null;
	/**
	 * Bar for the clip now playing; onClick assigns it just before playmp3, and sets it to null
	 * for clips that have no bar.
	 */
	private ProgressBar progressBar;
	String fontSizePref;
	Button backButton;
	Button nextButton;
	Button prevButton;
	/**
	 * Static, so the last language read by any instance stays visible to all of them.
	 */
	static String languagePref;
	ProgressBar sefatProgressBar;
	ProgressBar kalkalahProgressBar;
	
	
	TextView sefatTextView;
	TextView sefat1TextView;
	Button listenSefatButton;
	Button stopSefatButton;
	Button listenKalkalahButton;
	Button stopKalkalahButton;
	Button listenSefat1Button;
	Button listenSefat2Button;
	Button listenHamsButton;
	Button listenSheddah1Button;
	Button listenSheddah2Button;
	Button listenEst3laaButton;
	Button showSefatButton;
	TelephonyManager telephonyManager;
	Button listenIstitaalah1Button;
	Button listenIstitaalah2Button;
	Button listenTaffashy1Button;
	Locale locale;
	/**
	 * Starts from RaltanixActvity.isArabic. showUserSettings overwrites it only when the stored
	 * language is "AR" or "EN"; any other value leaves this starting value.
	 */
	boolean isArabic=RaltanixActvity.isArabic;
	// Stops playback when a call comes in
	PhoneStateListener phoneStateListener = new PhoneStateListener( ) { 
	    @Override
	    public void onCallStateChanged( int state, String incomingNumber ) { 
	        // Reacts only to ringing while a clip is actually playing; every other state change is
	        // passed to the superclass.
	        if ( state == TelephonyManager.CALL_STATE_RINGING && null!=mp && mp.isPlaying() ) { 
	            mp.release();
	            mp = null;
	            if(null!=progressBar)
	            {
	            	progressBar.setVisibility(View.GONE);
	            }
	            if(null!=telephonyManager)
	            	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	        } 
	            else { 
	            super.onCallStateChanged( state, incomingNumber ); 
	        } 
	    } 
	};
	/**
	 * Releases and hides the bar but leaves the call listener registered; the listen buttons call
	 * it right before playmp3, which registers the listener again anyway.
	 */
	private void Stop_mp()
	{
		if(null!=mp)
		  {
			  mp.release();
			  mp = null;
			  if(null!=progressBar)
			  {
				  progressBar.setVisibility(View.GONE);
			  }
		  }
	}
	/**
	 * Plays raw resource id as the new current clip, using the fields mp and progressBar for the
	 * player and the bar.
	 */
	private void playmp3(MediaPlayer smp,ProgressBar pr, int id)
	 {
		
			  // Only a playing player is released here; the listen buttons have already cleared mp
			  // through Stop_mp.
			  if(null!=mp)
			  {
				  if(mp.isPlaying())
				  {
					mp.release();
					mp = null;
				  }
			  }
			  // create returns a prepared player, so start can follow without a separate prepare
			  // call.
			  mp= MediaPlayer.create(this, id );
			  
			// On natural completion the finished player is released, the bar is hidden and call
			// monitoring stops.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer finishedPlayer) {
				finishedPlayer.release();
				// Clearing mp also makes the polling loop in run exit, because mp no longer equals
				// its captured player.
				mp = null;
				if(null!=progressBar)
				{
					progressBar.setVisibility(View.GONE);
					}
				if(null!=telephonyManager)
				 telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
			
			});
			 mp.start();
		    
				telephonyManager.getCallState();
			if(null!=telephonyManager)	
			  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		    if(null!=progressBar)
		    {
		    	progressBar.setVisibility(View.VISIBLE);
		            // Initialize the progress bar
		            progressBar.setProgress(0);
		            // Duration is in milliseconds, and run reports the position in the same unit;
		            // a 45-second clip gives a max of 45000.
		            int duration = mp.getDuration();
		            progressBar.setMax(duration);
		    }
		    // Each clip gets its own polling thread; it ends once mp no longer holds its player or
		    // the position passes the duration.
		    new Thread(this).start();
	}
	/**
	 * Reads pref_font_size (default "12") and pref_lang (default "AR") from the default
	 * preferences; onCreate calls this before setContentView, so the locale and text sizes are set
	 * before the layout is inflated.
	 */
	private void showUserSettings()
	  { 
		   SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);  
		 fontSizePref=sharedPrefs.getString("pref_font_size","12" );
		  languagePref=sharedPrefs.getString("pref_lang", "AR");
		 if(fontSizePref.equals(null))
		  {
			  BuyButton.setGlobalSize_button(12);
			  exampl_Text_View.setGlobalSize(12);
			  SimpleTextView.setGlobalSize(12);
		  }
		  else
		  {
			  // A stored "16" sets 16.0f on all three view classes; a non-numeric stored value
			  // makes parseFloat throw NumberFormatException.
			  BuyButton.setGlobalSize_button(Float.parseFloat(fontSizePref));
			  exampl_Text_View.setGlobalSize(Float.parseFloat(fontSizePref));
			  SimpleTextView.setGlobalSize(Float.parseFloat(fontSizePref));
		  }
		  
		  if(languagePref.equals(null))
		  {
			  setLocale("ar");
			  isArabic=true;
		  }
		  else if(languagePref.equals("AR"))
		  {
		  setLocale("ar");
		 	  isArabic=true;
		  }
		  else if(languagePref.equals("EN"))
		  {
			  setLocale("en");
			  isArabic=false;
		  }
		  
		  
	  }
	   /**
	    * Walks the tree depth-first, clearing each background's callback; a group's children are
	    * visited before removeAllViews, because after removal the child count would be zero.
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
			  public void onBackPressed()
			  {
				  super.onBackPressed();
			  }
	   
	    @Override
		public void onClick(View v) {
			// Compares by reference against the button fields, so only the buttons wired in
			// onCreate match.
			if(v == backButton)
			  {
				
				 onBackPressed();
				  if(null!=mp)
				  {
					  mp.release();
					  mp=null;
				  }
				  if(null!=telephonyManager)
					  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			  }

			  else if(v == nextButton)
			  {
				  if(null!=mp)
				  {
					  mp.release();
					  mp=null;
				  }
				  
				  if(null!=telephonyManager)
					  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				  onBackPressed();
					 // Opens the next lesson through an implicit intent with this action string;
					 // prevButton does the same with its own action.
					 Intent intent1 = new Intent("com.raltanix.tajweed.Methlan"); 
					  startActivity(intent1);
			  }
			  else if(v == prevButton)
			  {
				  if(null!=mp)
				  {
					  mp.release();
					  mp=null;
				  }
				  
				  if(null!=telephonyManager)
					  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				  onBackPressed();
					 Intent intent1 = new Intent("com.raltanix.tajweed.Makhareg"); 
					  startActivity(intent1);
			  }
			    else if(v==listenSefatButton)
			    {
			    	Stop_mp();
			    	// The field is set before playmp3 because both playmp3 and run read
			    	// progressBar, not the argument.
			    	progressBar =sefatProgressBar;
			    	playmp3(mp,progressBar,R.raw.sefat);
			    }
			    else if(v==stopSefatButton)
			    {
			    	// Same steps as Stop_mp, plus unregistering the call listener; a tap with
			    	// nothing playing does nothing.
			    	if(null!=mp)
			    	{
						  mp.release();
						  mp = null;
						  if(null!=progressBar)
						  {
							  progressBar.setVisibility(View.GONE);
						  }
						  if(null!=telephonyManager)
							  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			    	}
			    	
			    }
			  else if(v == listenKalkalahButton)
			    {
			    	Stop_mp();
			    	progressBar =kalkalahProgressBar;
			    	playmp3(mp,progressBar,R.raw.kalkalah);
			    }
			    else if(v==stopKalkalahButton)
			    {
			    	if(null!=mp)
			    	{
						  mp.release();
						  mp = null;
						  if(null!=progressBar)
						  {
							  progressBar.setVisibility(View.GONE);
						  }
						  if(null!=telephonyManager)
							  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			    	}
			    	
			    }
			    else if(v == listenSefat1Button)
			    {
			    	Stop_mp();
			    	// These clips have no bar, so progressBar becomes null and both playmp3 and
			    	// run skip the bar updates.
			    	progressBar =null;
			    	playmp3(mp,progressBar,R.raw.borooj_17);
			    }
			   else if(v == listenSefat2Button)
			    {
			    	Stop_mp();
			    	progressBar =null;
			    	playmp3(mp,progressBar,R.raw.sakenah3);
			    }
			   else if(v == listenHamsButton)
			    {
			    	Stop_mp();
			    	progressBar =null;
			    	playmp3(mp,progressBar,R.raw.fate7ah_6);
			    }
			   else if(v == listenSheddah1Button)
			    {
			    	Stop_mp();
			    	progressBar =null;
			    	playmp3(mp,progressBar,R.raw.takweer_1);
			    }
			   else if(v == listenSheddah2Button)
			    {
			    	Stop_mp();
			    	progressBar =null;
			    	playmp3(mp,progressBar,R.raw.shar7_1);
			    }
			   else if(v == listenEst3laaButton)
			    {
			    	Stop_mp();
			    	progressBar =null;
			    	playmp3(mp,progressBar,R.raw.abas_33);
			    }
			 else if(v == showSefatButton)
			   {
		            // The text is only ever revealed here; no path hides it again.
		            sefatTextView.setVisibility(View.VISIBLE);
			    }
			else if(v == listenIstitaalah1Button)
				    {
				    	Stop_mp();
				    	progressBar =null;
				    	playmp3(mp,progressBar,R.raw.fate7ah_7);
				    }
				else if(v == listenIstitaalah2Button)
				    {
				    	Stop_mp();
				    	progressBar =null;
				    	playmp3(mp,progressBar,R.raw.doha_1);
				    }
				  else if(v == listenTaffashy1Button)
				    {
				    	Stop_mp();
				    	progressBar =null;
				    	playmp3(mp,progressBar,R.raw.zomor_07_1);
				    }
				    	
			   
	    }
	    

	@Override
		  protected void onCreate(Bundle savedInstanceState) {
		 

		     // Settings must be applied before setContentView so the inflated views pick up the
		     // locale and sizes.
		     super.onCreate(savedInstanceState);
		     showUserSettings();
		    	setContentView(R.layout.sefat);
		     setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     أحكام التجويد"));
		    	// Kept for the listen and unregister calls made whenever playback starts or stops.
		    	telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			    sefatProgressBar=(ProgressBar)findViewById(R.id.pr_sefat);
			    sefatProgressBar.setVisibility(View.GONE);
			    kalkalahProgressBar=(ProgressBar)findViewById(R.id.pr_kalkalah);
			    kalkalahProgressBar.setVisibility(View.GONE);
			    backButton = (Button)findViewById(R.id.back_sefat);
				backButton.setOnClickListener(this);
				// Reshapes the layout's label text; the cast requires getText to return a plain
				// String.
				backButton.setText(DariGlyphUtils.reshapeText((String)backButton.getText()));
				nextButton = (Button)findViewById(R.id.next_sefat);
				nextButton.setOnClickListener(this);
				nextButton.setText(DariGlyphUtils.reshapeText((String)nextButton.getText()));
				prevButton = (Button)findViewById(R.id.prev_sefat);
				prevButton.setOnClickListener(this);
				prevButton.setText(DariGlyphUtils.reshapeText((String)prevButton.getText()));
				
				listenSefatButton = (Button)findViewById(R.id.lestin_sefat);
				listenSefatButton.setOnClickListener(this);
				listenSefatButton.setText(DariGlyphUtils.reshapeText((String)listenSefatButton.getText()));
				
				stopSefatButton = (Button)findViewById(R.id.tawakf_sefat);
				stopSefatButton.setOnClickListener(this);
				stopSefatButton.setText(DariGlyphUtils.reshapeText((String)stopSefatButton.getText()));
				
				sefatTextView=(TextView)findViewById(R.id.TV_sefat);
						
				sefat1TextView=(TextView)findViewById(R.id.Sefat_1_1);
			
				// In English mode the sefat audio controls, their bar and the first sefat text are
				// hidden.
				if(isArabic==false)
		    	{
					stopSefatButton.setVisibility(View.GONE);
					listenSefatButton.setVisibility(View.GONE);
					sefatProgressBar.setVisibility(View.GONE);
					sefat1TextView.setVisibility(View.GONE);
		    	}
			        
				listenKalkalahButton = (Button)findViewById(R.id.lestin_kalkalah);
				listenKalkalahButton.setOnClickListener(this);
				listenKalkalahButton.setText(DariGlyphUtils.reshapeText((String)listenKalkalahButton.getText()));
				
				stopKalkalahButton = (Button)findViewById(R.id.tawakf_kalkalah);
				stopKalkalahButton.setOnClickListener(this);
				stopKalkalahButton.setText(DariGlyphUtils.reshapeText((String)stopKalkalahButton.getText()));
				
				listenSefat1Button = (Button)findViewById(R.id.lestin_sefat1);
				listenSefat1Button.setOnClickListener(this);
				
				listenSefat2Button = (Button)findViewById(R.id.lestin_sefat2);
				listenSefat2Button.setOnClickListener(this);
				
				listenHamsButton = (Button)findViewById(R.id.lestin_hams);
				listenHamsButton.setOnClickListener(this);
				
				listenSheddah1Button = (Button)findViewById(R.id.lestin_sheddah1);
				listenSheddah1Button.setOnClickListener(this);
				
				listenSheddah2Button = (Button)findViewById(R.id.lestin_sheddah2);
				listenSheddah2Button.setOnClickListener(this);
				
				listenEst3laaButton = (Button)findViewById(R.id.lestin_est3laa);
				listenEst3laaButton.setOnClickListener(this);
				
				showSefatButton = (Button)findViewById(R.id.show_sefat);
				showSefatButton.setOnClickListener(this);
				listenIstitaalah1Button = (Button)findViewById(R.id.lestin_istitaalah_1);
				listenIstitaalah1Button.setOnClickListener(this);
				
				listenIstitaalah2Button = (Button)findViewById(R.id.lestin_istitaalah_2);
				listenIstitaalah2Button.setOnClickListener(this);
				listenTaffashy1Button = (Button)findViewById(R.id.lestin_taffashy1);
				listenTaffashy1Button.setOnClickListener(this);
				
				
		  }
		
		  @Override
		  protected void onDestroy() {
		      super.onDestroy();
		      // Release the player and stop call monitoring so no callback runs after the screen
		      // is gone.
		      if(null!=mp)
		      {
		    	  mp.release();
		    	  mp=null;
		      }
		      if(null!=telephonyManager)
		    	  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		      // Detaches drawables from the root layout, whose id must exist in R.layout.sefat.
		      unbindDrawables(findViewById(R.id.Layout_sefat_parent));
		      System.gc();
		  	}
		   @Override
					  public boolean onKeyDown(int keyCode, KeyEvent event) {
					    // The back key releases playback first, then onBackPressed runs, and the
					    // event still goes on to super.onKeyDown.
					    if (keyCode == KeyEvent.KEYCODE_BACK)
					    {
					  	  if(null!=mp)
					  	  {
					  		  mp.release();
					  		  mp=null;
					  	  }
					  	  if(null!=telephonyManager)
							  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
					     onBackPressed();
					    }
					    return super.onKeyDown(keyCode, event);
					  }
		   @Override
				  protected void onSaveInstanceState(Bundle outState) {
			   // Reapplies the locale in RaltanixActvity.language to the resources before state is
			   // saved, such as on a configuration change.
			   Configuration config = getResources().getConfiguration();
			   config.locale = new Locale( RaltanixActvity.language  );
			   getResources().updateConfiguration( config, getResources( ).
			   getDisplayMetrics( ) );
			     super.onSaveInstanceState(outState);
			    
				  }
				
		   // Updates the progress bar once a second while playing
		   public void run() {
		        int since = 0;
		        // Captures the player once, so a clip started later gets its own thread and this
		        // loop can tell it has been replaced.
		        MediaPlayer player = mp;
		        int duration;
		        try {
		            // If the player is already released, getDuration throws and the thread ends
		            // without updating anything.
		            duration = player.getDuration();
		        } catch (Exception e) {
		            return;
		        }
		        // With a 45000 ms clip, after about three one-second sleeps since is near 3000 and
		        // the bar shows roughly a fifteenth; the loop ends when mp changes or the position
		        // passes the duration.
		        while (mp == player && since <= duration) {
		            try {

		                Thread.sleep(1000);
		                // Reading the position of a released player throws, and that exception
		                // ends the thread through the catch below.
		                since = player.getCurrentPosition();
		            } catch (InterruptedException e) {
		                return;
		            } catch (Exception e) {
		                return;
		            }
		            // Copied into a local so a concurrent change of the field cannot swap the bar
		            // between the null check and setProgress.
		            ProgressBar bar = progressBar;
		            if(null!=bar)
		                bar.setProgress(since);
		        }

		    }
		    /**
		     * Sets the given language on the app resources and keeps it in locale;
		     * showUserSettings passes "ar" or "en".
		     */
		    public void setLocale(String lang)
		  {

		  locale = new Locale(lang);
		  Resources res = getResources();
		  DisplayMetrics dm = res.getDisplayMetrics();
		  Configuration conf = res.getConfiguration();
		  conf.locale = locale;
		  res.updateConfiguration(conf, dm);

		  }
}
