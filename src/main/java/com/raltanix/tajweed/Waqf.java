package com.raltanix.tajweed;

import android.app.Activity;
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

/**
 * Single-clip lesson screen with listen and stop buttons and a progress bar. As a Runnable, its
 * run() moves the bar from a background thread while the clip plays.
 */
public class Waqf extends Activity implements OnClickListener,Runnable{


	//making intialization of PhoneStateListener
	PhoneStateListener phoneStateListener = new PhoneStateListener(){
	    @SuppressWarnings("deprecation")
		@Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	        if (TelephonyManager.CALL_STATE_RINGING == state && mp != null && mp.isPlaying()) {//stop the mp3 when a call is ringing
	        	
				// The player is released, not only stopped, so its native resources are freed. The
				// bar is hidden and the listener unregisters itself.
				mp.release();
				mp = null;

				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
     		    	 if(telephonyManager != null)//stop listening for call state changes
         	       	  {
         	       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
         	       	  }
	        	
	        }else
	        {
	        	super.onCallStateChanged(state, incomingNumber);
	        }
	    }
	};
	
	
	Button backButton;
	Button nextButton;
	Button prevButton;
	Button listenButton;
	Button stopButton;
	 private MediaPlayer mp;
	 private ProgressBar progressBar;
	 TelephonyManager telephonyManager;
	 /**
	  * waqfProgressBar is the bar found in the layout. progressBar is the one playback and run()
	  * use, and it is set from waqfProgressBar when listen is pressed.
	  */
	 ProgressBar waqfProgressBar;
	 
	 String fontSize;
	 
	 //to set user settings font size to this Activity
	    private void showUserSettings() 
		   {
		       SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		       fontSize = sharedPrefs.getString("pref_font_size", "12");
		       
		       if(fontSize.equals(null))
		       {
		    	   //set the default value if user not set it in the settings
		    	   BuyButton.setGlobalSize_button(12);
		    	   exampl_Text_View.setGlobalSize(12);  
		    	   SimpleTextView.setGlobalSize(12);  
		       }
		       else
		       {
		    	   //set the value if user set it in the settings
		    	   BuyButton.setGlobalSize_button(Float.parseFloat(fontSize));
		    	   exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));  
		    	   SimpleTextView.setGlobalSize(Float.parseFloat(fontSize)); 
		       }
		       
		    }
	
	
	
	 //release layout widget
	private void unbindDrawables(View view) {//recursively release layout widget from .xml
        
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
	public void onClick(View v) {//when user click a button then make a job in this method
		 if(v == backButton)
		 {
			 onBackPressed();
			 if(mp != null)
			 {
				 mp.release();
				 mp = null;
			 }
	       	  if(telephonyManager != null)
	       	  {
	       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	       	  }
		 }else
		 if(v == nextButton)
		 {
			 if(mp != null)
			 {
				 mp.release();
				 mp = null;
			 }
	       	  if(telephonyManager != null)
	       	  {
	       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	       	  }
	       	  onBackPressed();
			 startActivity(new Intent ("com.raltanix.tajweed.Hamzah"));
		 }else
		 if(v == prevButton)
		 {
			 if(mp != null)
			 {
				 mp.release();
				 mp = null;
			 }
	       	  if(telephonyManager != null)
	       	  {
	       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	       	  }
	       	  onBackPressed();
			 startActivity(new Intent ("com.raltanix.tajweed.Laam"));
		 }else
		 if(v == listenButton)
	     {
			 Stop_mp();//to stop plying mp3
			 // The bar is assigned before playmp3, so playmp3 and run() find it non-null.
			 progressBar = waqfProgressBar;
			 playmp3(mp,progressBar,R.raw.waqf);
	     }else
	     if(v == stopButton)
	     {
	    	 Stop_mp();//to stop plying mp3
	     }
		 
	}
	 
	 
	 
    /**
     * Does nothing when no player is held, so pressing stop twice, or with nothing playing, has no
     * effect.
     */
    private void Stop_mp() {//to stop plying mp3
    	if( mp != null)
         {
           mp.release();
           mp = null;
	     if(progressBar != null)
	    	 progressBar.setVisibility(View.GONE);
	       	  if(telephonyManager != null)
	       	  {
	       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	       	  }
         }
    }
	 
	
	
	 //this method to play a mp3 file; it works on the mp and progressBar fields, the first two parameters are unused
	 private void playmp3(MediaPlayer mediaPlayer,ProgressBar bar,int rawid)
	    {
	     
	      if( mp != null && mp.isPlaying())
	     {
	       mp.release();
	       mp = null;
	     }
	      
	     mp = MediaPlayer.create(Waqf.this, rawid);//create mp3 player 
	     
	     //when the mp3 file is end
	     mp.setOnCompletionListener(new OnCompletionListener() {//set OnCompletion 
	       
	      @Override
	      public void onCompletion(MediaPlayer player)
	      {
	    	  player.release();
	    	  mp = null;
	    	  if(progressBar != null)
		     	 progressBar.setVisibility(View.GONE);
	       
	       if(telephonyManager != null)//stop listening for call state changes
	       	  {
	       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	       	  }
	    
	      }
	     });
	     
	     
	     
	     
	     mp.start();//start play the mp3
	     telephonyManager.getCallState();//query the call state (result unused)
	     if(telephonyManager != null)//listen for call state changes while playing
    	  {
    	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    	  }
	     
	      // The bar's max is the clip length in milliseconds, and run() sets progress from
	      // getCurrentPosition, also in milliseconds. For example, a 45 s clip gives max 45000,
	      // and after 9 s progress is about 9000, so the bar is 20% full.
	      if(progressBar != null)//progressBar
		     {
		    	 progressBar.setVisibility(View.VISIBLE);
			     progressBar.setProgress(0);//make progressBar progress 
			     progressBar.setMax(mp.getDuration());//make progressBar progress max as mp3 file max duration 
		     }
		     
		 // Each play starts its own thread running run().
		 new Thread(this).start();
	    }
	 

	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
     super.onCreate(savedInstanceState);
     showUserSettings();//set user settings font size to this Activity
     setContentView(R.layout.waqf);
     
     setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     \u0623\u062d\u0643\u0627\u0645 \u0627\u0644\u062a\u062c\u0648\u064a\u062f"));//title in the title bar, reshaped for Arabic script
     
     
     //get the telephony manager
     telephonyManager =  (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
     if( mp != null)
     {
    	//if the mp3 file is playing stop it.
    	 mp.release();
    	 mp = null;
     }
     
     if(telephonyManager != null)
     {
    	//stop listening for call state changes
    	 telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
     }
     
     
     
     //let initialize buttons
     backButton = (Button) findViewById(R.id.back_waqf);
     backButton.setOnClickListener(this);
     backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));//set button text with persion language
     
     nextButton = (Button) findViewById(R.id.next_waqf);
     nextButton.setOnClickListener(this);
     nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));//set button text with persion language
     
     prevButton = (Button) findViewById(R.id.prev_waqf);
     prevButton.setOnClickListener(this);
     prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton.getText()));//set button text with persion language
     
     waqfProgressBar = (ProgressBar)findViewById(R.id.pr_waqf);//progressBar
     waqfProgressBar.setVisibility(View.GONE);
     
     listenButton = (Button) findViewById(R.id.lestin_waqf);
     listenButton.setOnClickListener(this);
     listenButton.setText(DariGlyphUtils.reshapeText((String) listenButton.getText()));//set button text with persion language
     
     stopButton= (Button) findViewById(R.id.tawakf_waqf);
     stopButton.setOnClickListener(this);
     stopButton.setText(DariGlyphUtils.reshapeText((String) stopButton.getText()));//set button text with persion language
     
     
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    Stop_mp();
	    // Walks the whole view tree from the root layout after the activity is destroyed.
	    unbindDrawables(findViewById(R.id.Layout_waqf_parent));
//release layout widget from .xml layout
	    System.gc();//call garbage collector 
	}
	  
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
	    // The back key releases the player and unregisters the listener before leaving. The event
	    // then still goes on to the default handler.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	if(mp != null)
			     {
		    		mp.release();
		    		mp = null;
			     }
		       	  if(telephonyManager != null)
		       	  {
		       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		       	  }
		  
	    	  onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	


	//updates the progress bar once a second while the mp3 plays
	@Override
	public void run() {
		// The loop ends when mp no longer holds this thread's player, when the position passes
		// the duration, or on any exception, which returns quietly. Calling into a released
		// player throws IllegalStateException, so it ends here too.
		int current_position = 0;
		
		
		MediaPlayer player = mp;
		int max_position;
		try {
			max_position = player.getDuration();
		} catch (Exception e) {
			return;
		}
   
		while( mp == player && current_position<= max_position)
		{
			try {
				// The bar is updated once a second, so it can trail the audio by up to a second.
				Thread.sleep(1000);
				current_position = player.getCurrentPosition();
				
			} catch (InterruptedException e) {
				return;
			}
			catch(Exception e)
			{
				return;
			}
			
			if(progressBar != null)
			{
				// setProgress is called from this background thread. ProgressBar accepts progress
				// updates off the UI thread and schedules the redraw itself.
				progressBar.setProgress(current_position);
			}
		}
		
			
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {//set the language to the activity
    	
    	Configuration config = getResources().getConfiguration();
    	// The locale from RaltanixActvity.language is written into the app's Resources on every
    	// state save, so it applies to all resource lookups after that point.
    	config.locale = new Locale(RaltanixActvity.language); 
    	getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    	super.onSaveInstanceState(outState);
    }
	
}
