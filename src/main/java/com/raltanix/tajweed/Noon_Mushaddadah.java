/*
 * Shows a lesson screen with two example clips and back, next and previous navigation by intent
 * action. playmp3 creates a player in the shared mp field, starts it and turns on call-state
 * listening. Every path that stops playback releases the player, sets mp to null and turns
 * listening off: the completion callback, the ringing handler, each navigation branch, onKeyDown
 * and onDestroy. There is no progress bar or polling thread.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.Context;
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

public class Noon_Mushaddadah extends Activity implements View.OnClickListener{

 	 Button backButton; 
     Button nextButton; 
     Button prevButton;
     Button listenButton1;
     Button listenButton2;
  
    
     /**
      * Obtained in onCreate; used only to register phoneStateListener while a clip plays and to
      * unregister it on every stop path.
      */
     TelephonyManager telephonyManager; 
     /**
      * The current player or null. It is shared by the click handler, the completion callback and
      * the call listener.
      */
     private MediaPlayer mp;
     
   private void playmp3(int mpr) {
    	 		
    	// The old player is released. Only a player that is currently playing is handled here.
    	if (mp != null && mp.isPlaying()) {
			mp.release();
			mp = null;
		}
    
    	// MediaPlayer.create returns an already prepared player, so start can follow without a
    	// prepare call.
    	mp = MediaPlayer.create(this, mpr);
		
    	// When a clip ends, the player is released and call-state listening is turned off, so the
    	// listener is active only during playback.
    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaplayer) {
            	mediaplayer.release();
            	mp = null;
            	 if(telephonyManager!=null){
      	        	telephonyManager.listen(phoneStateListener, 0);
      	        }
           }

    	});
    	
    	mp.start();
        telephonyManager.getCallState();
        if(telephonyManager!=null){
        	// Listening starts only after start, so a ringing call can interrupt only a clip that
        	// is playing.
        	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
       
    }
     
     // Telephone State Listner
     PhoneStateListener phoneStateListener = new PhoneStateListener() {
     	  @Override 
     	  public void onCallStateChanged(int state, String incomingNumber) {

     		// Ringing during playback releases the clip and turns listening off; any other state,
     		// or ringing with nothing playing, goes to the default handler.
     		if(state == TelephonyManager.CALL_STATE_RINGING && (mp != null) && (mp.isPlaying()))	 {
	           		  
	                mp.release(); 
	                mp = null;
	               if(telephonyManager!=null){
	    	        	telephonyManager.listen(phoneStateListener,0);
	    	        }
     		} else {
     			super.onCallStateChanged(state, incomingNumber);
     		}
     	  }
     	};   
  
     //------------------------- Selected show Setting from  Parent------------------------// 
     String fontSize;
     /**
      * Reads pref_font_size, "12" when absent, and passes the parsed float to the static size
      * setters. A stored value such as "abc" makes Float.parseFloat throw NumberFormatException.
      */
     private void showUserSettings()
     {
     	SharedPreferences sharedPrefs =PreferenceManager.getDefaultSharedPreferences(this);
     	
     	 fontSize=sharedPrefs.getString("pref_font_size","12");
     	
     	if(fontSize.equals(null))
     	{
     		BuyButton.setGlobalSize_button(12);
     		exampl_Text_View.setGlobalSize(12);
     		SimpleTextView.setGlobalSize(12);
     	}
     	else
     	{
     		BuyButton.setGlobalSize_button(Float.parseFloat(fontSize));	
     		exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));	
     		SimpleTextView.setGlobalSize(Float.parseFloat(fontSize));
     	}
     	
     }   
// ----------------------- END of Setting Method -------------------------------------//
     
//----------------------- unbind Drawable ------------------------------                   
                                                             
  private void unbindDrawables(View view) {
            // Detaches background drawable callbacks depth-first, visiting children before
            // removeAllViews empties each group.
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
     * Dispatches by identity against the button fields. The navigation branches release the player
     * and the listener, finish this screen, and then start the target by action string.
     */
    @Override
    public void onClick(View v) {
            
          if(v==backButton){
      	
      	 onBackPressed();
      	 if (mp != null) {
      			
      			mp.release();
      			mp = null;
      		}
       	 if(telephonyManager!=null){
       	        	telephonyManager.listen(phoneStateListener,0);
       	        }
      	
      	}
          else if(v==nextButton){
              
          	 if (mp != null) {
         		
         		mp.release();
         		mp = null;
         		}
       	 if(telephonyManager!=null){
       	        	telephonyManager.listen(phoneStateListener,0);
       	        }
    
          	 // Finishing before startActivity keeps this screen off the back stack beneath the
          	 // next one.
          	 onBackPressed();
           startActivity(new Intent(
         		"com.raltanix.tajweed.Noon_Sakenah"));
         	
         }
          else if(v==prevButton){
          	 
          	 if (mp != null) {
          		
          		mp.release();
          		mp = null;
          		}
           	 if(telephonyManager!=null){
       	        	telephonyManager.listen(phoneStateListener,0);
       	        }
          	 onBackPressed();
            startActivity(new Intent(
           "com.raltanix.tajweed.Methlan"));
        
          }
          else if(v==listenButton1){
         	
         // Any player is released here whether or not it is playing. Listening is not turned off
         // here because playmp3 registers it again straight away.
         if (mp != null) {
           		
           		mp.release();
           		mp = null;
           		}
          
         	 playmp3(R.raw.kawthar_1);

           }
          
          else if(v==listenButton2){
        	 
          if (mp != null) {
        		
        		mp.release();
        		mp = null;
        		}
         	 playmp3(R.raw.naba2_1);

        }
      
       }


    
    	/**
    	 * Font sizes are applied before setContentView. Each button then registers this activity
    	 * as its click listener, and only the navigation buttons have their text passed through
    	 * DariGlyphUtils.reshapeText.
    	 */
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		
    		
    		 super.onCreate(savedInstanceState);
    	        
    		showUserSettings();
    	        
    	        setContentView(R.layout.noon_mushaddadah);
    	        

	 	setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     \u0623\u062d\u0643\u0627\u0645 \u0627\u0644\u062a\u062c\u0648\u064a\u062f"));
    	 		
    	               telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	               
    	           	if (mp != null) {
    	    			mp.release();
    	    			mp = null;
    	    		}
    	            	if(telephonyManager!=null){
    	    	        	telephonyManager.listen(phoneStateListener,0);
    	    	        }
    	        
    	        // Displays Buttons 
    	        		               
    	        backButton = (Button) this.findViewById(R.id.back_noon_mushaddadah);
    	        backButton.setOnClickListener(this);
    	           
    	        backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));
    	        
    	        nextButton = (Button) this.findViewById(R.id.next_noon_mushaddadah);
    	     nextButton.setOnClickListener(this);
    	           
    	           nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));
    	       
    	       prevButton =(Button) this.findViewById(R.id.prev_noon_mushaddadah);
    	         prevButton.setOnClickListener(this);
    	         prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton.getText()));
    
            listenButton1 =(Button) this.findViewById(R.id.lestin_mushaddadah1);
    	         listenButton1.setOnClickListener(this);

    	         listenButton2 =(Button) this.findViewById(R.id.lestin_mushaddadah2);
   	         listenButton2.setOnClickListener(this);
    	    		      
    	}
    	
    	
    	@Override
    	protected void onDestroy() {
    		super.onDestroy();
    		// Releases any clip and unregisters the call listener before unbinding the view tree
    		// from the layout's root.
    		if (mp != null) {
    			mp.release();
    			mp = null;
    		}
    		if(telephonyManager!=null){
    			telephonyManager.listen(phoneStateListener,0);
    		}
    		unbindDrawables(findViewById(R.id.Layout_noon_mushaddadah_parent));
    		 System.gc();
    	}

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent msg) {
            // On the back key the player and listener are released before onBackPressed finishes
            // the screen. The event still goes on to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {

            	if (mp != null) {
           		
           		mp.release();
           		mp = null;
           		}
            	 if(telephonyManager!=null){
            	        	telephonyManager.listen(phoneStateListener,0);
            	        }
               onBackPressed();
            }           

            return super.onKeyDown(keyCode, msg);
        }


    	
    	  @Override
    	    protected void onSaveInstanceState(Bundle outState) {
    	  	
    	      Configuration config = getResources().getConfiguration(); 
    	        // Reapplies the locale from RaltanixActvity.language before state is saved.
    	        config.locale = new Locale(RaltanixActvity.language);
    	            getResources().updateConfiguration(config,
    	              getResources().getDisplayMetrics());
    	          
    	          super.onSaveInstanceState(outState); 
    	      }
    	
    	}
