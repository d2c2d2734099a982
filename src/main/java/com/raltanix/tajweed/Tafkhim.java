/*
 * Shows one lesson page whose twenty listen buttons each play a bundled audio clip, and whose
 * back, next and previous buttons leave the page; next and previous also open another screen by
 * intent action. All playback goes through the single mp field: a listen click first releases any
 * existing player, then playmp3 creates and starts a new one. A phone-state listener is registered
 * only while a clip plays, and is removed on completion, on a ringing call, on navigation and in
 * onDestroy. Before the layout is inflated, the font size stored in preferences is passed to
 * static size setters of three view classes.
 */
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

import java.util.Locale;

/**
 * The activity is the click listener for all 23 buttons, so onClick tells them apart by comparing
 * the clicked view against the button fields.
 */
public class Tafkhim extends Activity implements OnClickListener{

	//making intialization of PhoneStateListener
	PhoneStateListener phoneStateListener = new PhoneStateListener(){
	    // Called for each call-state change while the listener is registered; only a ringing call
	    // during active playback is handled here, and every other state goes to the default
	    // implementation.
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	        // mp is checked for null before isPlaying because every release path sets mp to null,
	        // and the listener can still be registered after that.
	        if (TelephonyManager.CALL_STATE_RINGING == state && mp != null && mp.isPlaying()) {//stop the mp3 when a call is ringing
	        	
	    	 mp.release();
	    	 mp = null;
	    	 
	    	 if(telephonyManager != null)//stop listening for call state changes
 	       	  {
 	       	    // After this, call-state changes no longer reach the listener until playmp3
 	       	    // registers it again.
 	       	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
 	       	  }
	        	
	        }else
	        {
	        	super.onCallStateChanged(state, incomingNumber);
	        }
	    }
	};
	
	
	/**
	 * Assigned in onCreate; onClick matches by reference, so each field must hold the exact
	 * instance found in the layout.
	 */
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
	Button listenButton9;
	Button listenButton10;
	Button listenButton11;
	Button listenButton12;
	Button listenButton13;
	Button listenButton14;
	Button listenButton15;
	Button listenButton16;
	Button listenButton17;
	Button listenButton18;
	Button listenButton19;
	Button listenButton20;
	 /**
	  * The one player shared by all listen buttons, and null whenever no clip is loaded. Each
	  * release site sets it to null straight after release, so later null checks never touch a
	  * released player.
	  */
	 private MediaPlayer mp;
	 /**
	  * Obtained in onCreate from the system service; it is used only to add and remove
	  * phoneStateListener.
	  */
	 TelephonyManager telephonyManager;
	 
	 /**
	  * Keeps the raw preference string, which is parsed to a float each time it is applied.
	  */
	 String fontSize;
	 
	 //to set user settings font size to this Activity
	    private void showUserSettings() 
		   {
		       // When the key has never been saved, getString returns "12", so a first run applies
		       // 12.0f.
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
		    	   // All three setters get the same parsed value, so a stored "18" becomes 18.0f
		    	   // for each. A non-numeric string makes Float.parseFloat throw
		    	   // NumberFormatException out of onCreate.
		    	   exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));  
		    	   SimpleTextView.setGlobalSize(Float.parseFloat(fontSize)); 
		       }
		       
		    }
	
	
	
	 //release layout widget
	private void unbindDrawables(View view) {//recursively release layout widget from .xml
        
        // Clearing the background's callback stops the drawable from calling back into this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // The recursion is depth-first, and children are visited before removeAllViews runs,
        // because removal would empty the child list that the loop walks.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	 
	/**
	 * Only delegates to the default behaviour, which finishes this screen; the button handlers and
	 * onKeyDown call it to leave the page.
	 */
	@Override
	public void onBackPressed() {
    	super.onBackPressed();
    	
    	
    	
    }
	@Override
	public void onClick(View v) {//when user click a button then make a job in this method
		 // Back leaves first and releases afterwards, while next and previous release first, then
		 // finish this screen and start their target by intent action.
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
	       	  // The screen is finished before the next one starts, so it does not stay underneath
	       	  // the screen being opened.
	       	  onBackPressed();
			 startActivity(new Intent ("com.raltanix.tajweed.Haa2"));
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
			 startActivity(new Intent ("com.raltanix.tajweed.Modood"));
		 }else
		 if(v == listenButton1)
	     {
			 
			 // The player is released here as well, because playmp3 only releases a player that is
			 // still playing; a player that is not playing would otherwise be replaced without
			 // release.
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 // Each listen button maps to one raw clip, and some clips repeat: buttons 3 and 8
			 // both play ekhlas, 4 and 16 both play sakenah3, and 10 and 13 both play fate7ah.
			 playmp3(R.raw.sakenah4);	 
	     }else
		 if(v == listenButton2)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.abas_19);	 
	     }else
		 if(v == listenButton3)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.ekhlas);	 
	     }else
		 if(v == listenButton4)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.sakenah3);	 
	     }else
		 if(v == listenButton5)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.qeyamah_27);	 
	     }else
		 if(v == listenButton6)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.naba2_1);	 
	     }else
		 if(v == listenButton7)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.sakenah2);	 
	     }else
		 if(v == listenButton8)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.ekhlas);	 
	     }else
		 if(v == listenButton9)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.a3la_14);	 
	     }else
		 if(v == listenButton10)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.fate7ah);	 
	     }else
		 if(v == listenButton11)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.sakenah6);	 
	     }else
	     if(v == listenButton12)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.abas_33);	 
	     }else
	     if(v == listenButton13)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.fate7ah);	 
	     }else
	     if(v == listenButton14)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.qadr_4);	 
	     }else
	     if(v == listenButton15)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.kawthar_1);	 
	     }else
	     if(v == listenButton16)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.sakenah3);	 
	     }else
	     if(v == listenButton17)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.sakenah11);	 
	     }else
	     if(v == listenButton18)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.alnas_5);	 
	     }else
	     if(v == listenButton19)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.tafkhim1);	 
	     }else
	     if(v == listenButton20)
	     {
			 if( mp != null)
		     {
		       mp.release();
		       mp = null;
		     }
			 playmp3(R.raw.tafkhim2);	 
	     }
		 
	}
	 
	 
	 
	 
	 
	   /**
	    * Creates a player for the given raw resource, starts it, then registers the call listener,
	    * so a ringing call can stop the clip.
	    */
	   private void playmp3(int rawid)//this method to play a mp3 file
	    {
	     
	      if( mp != null && mp.isPlaying())
	     {
	       mp.release();
	       mp = null;
	     }
	    
	    
	     // MediaPlayer.create returns a player that is already prepared, so start can follow
	     // without a separate prepare step; if the resource cannot be loaded it returns null.
	     mp = MediaPlayer.create(Tafkhim.this, rawid);//create mp3 player 
	     
	     //when the mp3 file is end
	     mp.setOnCompletionListener(new OnCompletionListener() {//set OnCompletion 
	       
	      // When a clip ends on its own, the finished player is released and the call listener
	      // removed.
	      @Override
	      public void onCompletion(MediaPlayer player)
	      {
	       // player is the instance this callback was set on. Setting mp to null afterwards makes
	       // onClick, onDestroy and the call listener skip it instead of releasing it a second
	       // time.
	       player.release();
	       mp = null;
	    	     
	       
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
    	    // From here until completion, a ringing call or a navigation click, phoneStateListener
    	    // receives call-state changes.
    	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    	  }
	    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
     super.onCreate(savedInstanceState);
     // The sizes are set before setContentView, so the static values are already in place when the
     // layout's views are built.
     showUserSettings();//set user settings font size to this Activity
     setContentView(R.layout.tafkhim);
     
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
     backButton = (Button) findViewById(R.id.back_tafkhim);
     backButton.setOnClickListener(this);
     // getText returns a CharSequence, and the String cast holds only while the layout text is
     // plain; styled text would throw ClassCastException.
     backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));//set button text with persion language
     
     nextButton = (Button) findViewById(R.id.next_tafkhim);
     nextButton.setOnClickListener(this);
     nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));//set button text with persion language
     
     prevButton = (Button) findViewById(R.id.prev_tafkhim);
     prevButton.setOnClickListener(this);
     prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton.getText()));//set button text with persion language
     
     
     
     // The listen buttons keep their layout text unchanged; only the three navigation buttons get
     // reshaped text.
     listenButton1 = (Button) findViewById(R.id.lestin_tafhim1);
     listenButton1.setOnClickListener(this);
     listenButton2 = (Button) findViewById(R.id.lestin_tafhim2);
     listenButton2.setOnClickListener(this);
     listenButton3 = (Button) findViewById(R.id.lestin_tafhim3);
     listenButton3.setOnClickListener(this);
     
     listenButton4 = (Button) findViewById(R.id.lestin_tafhim4);
     listenButton4.setOnClickListener(this);
     listenButton5 = (Button) findViewById(R.id.lestin_tafhim5);
     listenButton5.setOnClickListener(this);
     listenButton6 = (Button) findViewById(R.id.lestin_tafhim6);
     listenButton6.setOnClickListener(this);
     
     listenButton7 = (Button) findViewById(R.id.lestin_tafhim7);
     listenButton7.setOnClickListener(this);
     listenButton8 = (Button) findViewById(R.id.lestin_tafhim8);
     listenButton8.setOnClickListener(this);
     listenButton9 = (Button) findViewById(R.id.lestin_tafhim9);
     listenButton9.setOnClickListener(this);
     
     listenButton10= (Button) findViewById(R.id.lestin_tafhim10);
     listenButton10.setOnClickListener(this);
     listenButton11 = (Button) findViewById(R.id.lestin_tafhim11);
     listenButton11.setOnClickListener(this);
     listenButton12 = (Button) findViewById(R.id.lestin_tafhim12);
     listenButton12.setOnClickListener(this);
     
     listenButton13 = (Button) findViewById(R.id.lestin_tafhim13);
     listenButton13.setOnClickListener(this);
     listenButton14 = (Button) findViewById(R.id.lestin_tafhim14);
     listenButton14.setOnClickListener(this);
     listenButton15 = (Button) findViewById(R.id.lestin_tafhim15);
     listenButton15.setOnClickListener(this);
     
     listenButton16 = (Button) findViewById(R.id.lestin_tafhim16);
     listenButton16.setOnClickListener(this);
     listenButton17 = (Button) findViewById(R.id.lestin_tafhim17);
     listenButton17.setOnClickListener(this);
     listenButton18 = (Button) findViewById(R.id.lestin_tafhim18);
     listenButton18.setOnClickListener(this);
     
     listenButton19= (Button) findViewById(R.id.lestin_tafhim19);
     listenButton19.setOnClickListener(this);
     listenButton20 = (Button) findViewById(R.id.lestin_tafhim20);
     listenButton20.setOnClickListener(this);
     
     
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // Releasing here also covers the case where the system destroys the activity without any
	    // button being pressed, so no player or call listener stays active.
	    if(mp != null)
	    {
	      mp.release();
	      mp = null;
	    }
	    if(telephonyManager != null)
	    {
	      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	    }
	    // Unbinding starts at the view with this id, so only that view and its descendants are
	    // cleared.
	    unbindDrawables(findViewById(R.id.Layout_tafkhim_parent));//release layout widget from .xml layout
	    System.gc();//call garbage collector 
	}
	  
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
	    // Pressing Back releases the player, unregisters the call listener and leaves the screen,
	    // and the key event is then still passed to super.onKeyDown.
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

	
	@Override
    protected void onSaveInstanceState(Bundle outState) {//set the language to the activity
    	
    	// The locale from RaltanixActvity.language is written into the app's Resources each time
    	// state is saved. It affects every resource lookup after that point, not just this screen.
    	Configuration config = getResources().getConfiguration();
    	config.locale = new Locale(RaltanixActvity.language); 
    	getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    	super.onSaveInstanceState(outState);
    }
	
}
