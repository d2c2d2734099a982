/*
 * Plays recitation audio clips when buttons are tapped, shows playback progress only for the
 * full-length clip, and moves to neighbouring lesson screens by intent action. Each clip button
 * first calls Stop_mp, then picks a progress bar and calls playmp3. playmp3 creates a new
 * MediaPlayer in the shared mp field, turns on call-state listening and starts a thread that polls
 * the position into progressBar. The click handler, the completion callback, the ringing handler
 * and the polling thread all read mp. Whichever path ends playback releases the player, sets mp to
 * null, hides the bar and turns call listening off. onCreate applies font-size preferences before
 * setting the layout, then wires each button to onClick.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

public class Modood extends Activity implements View.OnClickListener,Runnable {

    /**
     * Obtained in onCreate from the telephony system service; used only to turn call-state
     * listening on when a clip starts and off whenever playback ends.
     */
    TelephonyManager telephonyManager; 
    /**
     * The one current player, or null when nothing is loaded. The progress thread reads it as well
     * as the UI thread, and every path that releases it also sets it to null so later checks skip
     * it.
     */
    private MediaPlayer mp;

 //Variables For button 	 
     Button backButton;
     Button nextButton; 
     Button prevButton;
     Button listenButton1;
     Button listenButton2;
     Button listenButton3;
     Button listenButton5;
     Button listenButton6;
     Button listenButton7;
     Button listenButton8;
     Button listenButton9;
     Button listenButton10;
     Button listenButton11;
     Button listenButton11_1;
     Button listenButton12;
     Button listenButton13;
     Button listenButton14;
     Button listenButton15;
     Button listenButton16;
     Button listenButton17;
     Button listenButton18;
     Button listenButton19;
     Button listenButton20;
     Button listenButton21;
     /**
      * The only button whose clip reports progress, because its branch points progressBar at
      * loadingBar before playing.
      */
     Button listenAllButton; 
     Button stopButton; 
  
    
     //variables For Textview
     TextView textView;

     //variable For Button
     Button showButton;
   
   /**
    * Defers to the default back handling, which finishes this activity; the navigation branches in
    * onClick call it before starting the next screen.
    */
   @Override
   public void onBackPressed() {
	   super.onBackPressed();
   }
        
        /**
         * Shared stop path for the clip buttons, the stop button and onDestroy. The bar is hidden
         * and listening turned off only inside the null check, so calling it with nothing loaded
         * does nothing.
         */
        private void Stop_mp(){
          	 		
         	if (mp != null ) {
     			mp.release();
     			mp = null;
     		
     			if (progressBar != null) {
     				progressBar.setVisibility(View.GONE);
     				}
     			if(telephonyManager!=null){
    	        	telephonyManager.listen(phoneStateListener,0);
    	        }
     			
     		}	
     	}
        
        // Plays the given raw resource through the mp field; the player and progress arguments are not used
        private void playmp3(MediaPlayer player, ProgressBar progress, int mpr) {
        	 		
        	// Only a player that is still playing is released here; every clip branch in onClick
        	// runs Stop_mp first, so mp is normally already null on entry.
        	if (mp != null && mp.isPlaying()) {
    			mp.release();
    			mp = null;
    		}
        
        	// MediaPlayer.create returns a prepared player, which is why getDuration can be read
        	// just below without a separate prepare step.
        	mp = MediaPlayer.create(this, mpr);
    		
        	// On completion the player is released, the bar is hidden and call listening is turned
        	// off, so the listener is registered only while a clip is playing.
        	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            public void onCompletion(MediaPlayer mediaplayer) {
	            	mediaplayer.release();
	            	mp = null;
	            	if (progressBar != null) {
	    				progressBar.setVisibility(View.GONE);
	    				}
	            		            	
	            	if(telephonyManager!=null){
	    	        	telephonyManager.listen(phoneStateListener, 0);
	    	        }
	               
	            }

        	});
        	
        	mp.start();
        	
        	telephonyManager.getCallState();
            if(telephonyManager!=null){
            	// LISTEN_CALL_STATE routes ringing events to phoneStateListener; each stop path
            	// passes 0 to unregister it again.
            	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            
            // progressBar is null for the single-example buttons and loadingBar for the full clip,
            // so only that clip shows progress. The maximum is the clip length in milliseconds,
            // the same unit run writes, so a 30,000 ms clip fills the bar at progress 30000.
            if (progressBar != null) {
            	progressBar.setVisibility(View.VISIBLE);
            	progressBar.setProgress(0);
            	progressBar.setMax(mp.getDuration());
            }
			// The Runnable is this activity, so each play starts a separate thread running run()
			// against the player just created.
			new Thread(this).start();
	        }
       
        
        // Telephone State Listner
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
        	  // A ringing call during playback stops the clip exactly as Stop_mp does. Other
        	  // states, or ringing while nothing is playing, go to the default handler.
        	  @Override 
        	  public void onCallStateChanged(int state, String incomingNumber) {
   
        		if(state == TelephonyManager.CALL_STATE_RINGING && (mp != null) && (mp.isPlaying()))	 {
							
	                mp.release();
  		            mp = null;
  		            
  		          if (progressBar != null) {
  					progressBar.setVisibility(View.GONE);
  					}	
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
         * Reads pref_font_size as a string, with "12" when the key is absent, and passes the
         * parsed float to the static size setters of BuyButton, exampl_Text_View and
         * SimpleTextView. A stored value that is not a number, such as "abc", makes
         * Float.parseFloat throw NumberFormatException.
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
               // Clears each background drawable's callback so it no longer refers to its view,
               // recursing depth-first. Children are visited before removeAllViews, because
               // getChildCount is zero afterwards.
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


   /**
    * Dispatches by identity against the stored button fields. Each clip branch stops any current
    * clip, sets progressBar and then calls playmp3, so playmp3 and the new polling thread both see
    * the bar chosen for that clip.
    */
   @Override
   public void onClick(View v) {
           
         if(v==backButton){
     	   
     	 // The screen is finished first and the player and call listener are released after; the
     	 // next and previous branches release first, then finish.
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
        	 // Finishing this screen before starting the next one keeps it off the back stack
        	 // beneath the new screen.
        	 onBackPressed();
          // The target is resolved by action string, so the string must match an intent filter
          // declared for that activity in the manifest.
          startActivity(new Intent(
			"com.raltanix.tajweed.Tafkhim"));
        	 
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
          "com.raltanix.tajweed.Meem_Sakenah"));

         }
         else if(v==listenButton1){
        	 
        	 Stop_mp();
         	// A null bar means this example clip shows no progress and its polling thread updates
         	// nothing.
         	progressBar = null;
        	 playmp3(mp,progressBar, R.raw.qeyamah_27);
         }
         else if(v==listenButton2){

       	 Stop_mp();
         	progressBar = null;
        	 playmp3(mp,progressBar, R.raw.dokhaan_1);

       }
         else if(v==listenButton3){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.yassen_1);

      }
         else if(v==listenButton5){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.sakenah4);

      }
         else if(v==listenButton6){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.abas_19);

      }
         else if(v==listenButton7){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.alnas_5);

      }
         else if(v==listenButton8){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.sakenah4);

      }
         else if(v==listenButton9){
        	
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.abas_33);

      }
         else if(v==listenButton10){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.abas_11);

      }
         else if(v==listenButton11){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.kawthar_1);

      }
         
         else if(v==listenButton11_1){
           	
          	 Stop_mp();
           	progressBar = null;
          	 playmp3(mp,progressBar, R.raw.modather31);
           }
         
         else if(v==listenButton12){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.abas_42);

      }
         else if(v==listenButton13){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.abas_33);

      }
         else if(v==listenButton14){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.younos_51);

      }
         else if(v==listenButton15){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.younos_91);

      }
         else if(v==listenButton16){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.bakarah_1);

      }
         else if(v==listenButton17){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.sho3araa_1);

      }
         else if(v==listenButton18){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.saad_1);

      }
         else if(v==listenButton19){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.noon_1);

      }
         else if(v==listenButton20){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.quraysh_3);

      }
         else if(v==listenButton21){
        	 Stop_mp();
         	progressBar = null;
       	 playmp3(mp,progressBar, R.raw.alnas_5);

      }
         
         
         else if(v == showButton){  
       	  // Only reveals the text; nothing in this class hides it again.
       	  textView.setVisibility(View.VISIBLE);
         }
     
         else if (v == listenAllButton) {
        	 
        	 Stop_mp();
           	// The full clip is the one case that uses loadingBar, so playmp3 shows it, resets it
           	// to 0 and sets its maximum to the clip length.
           	progressBar = loadingBar;
          	 playmp3(mp,progressBar, R.raw.modood);
         }
         
         
         else if (v == stopButton) {
        	 // progressBar still points at loadingBar after a full-clip play, so Stop_mp hides it;
        	 // the polling thread then exits because mp no longer holds its player.
        	 Stop_mp();
        	
         }
     
  
   	}


     
   	@Override
   	protected void onCreate(Bundle savedInstanceState) {
   		
   		
   		 super.onCreate(savedInstanceState);
   	        
   		// Font sizes are applied before setContentView, so they are already set when the layout is
   		// inflated.
   		showUserSettings();
   	        
   	        setContentView(R.layout.modood);
   		  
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
   	        
   	        backButton = (Button) this.findViewById(R.id.back_modood);
   	        // Every button in this method registers this activity as its click listener; onClick
   	        // tells them apart by identity.
   	        backButton.setOnClickListener(this);
   	       backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));
   	       
   	        nextButton = (Button) this.findViewById(R.id.next_modood);
   	     nextButton.setOnClickListener(this);

   	           nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));

   	       prevButton =(Button) this.findViewById(R.id.prev_modood);
   	         prevButton.setOnClickListener(this);
   	         prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton.getText()));
   	            
   	         listenButton1 =(Button) this.findViewById(R.id.lestin_modood1);
   	         listenButton1.setOnClickListener(this);
   			 	
   	          listenButton1.setText(DariGlyphUtils.reshapeText((String) listenButton1.getText()));
   	          
   	         listenButton2 =(Button) this.findViewById(R.id.lestin_modood2);
   	         listenButton2.setOnClickListener(this);
   	          
   	          listenButton2.setText(DariGlyphUtils.reshapeText((String) listenButton2.getText()));
   	          
   	         listenButton3 =(Button)this.findViewById(R.id.lestin_modood3);
   	          listenButton3.setOnClickListener(this);

   	         listenButton3.setText(DariGlyphUtils.reshapeText((String) listenButton3.getText()));
  
   	         listenButton5 =(Button) this.findViewById(R.id.lestin_modood5);
   	         listenButton5.setOnClickListener(this);
   	          
   	          listenButton5.setText(DariGlyphUtils.reshapeText((String) listenButton5.getText()));
   	          
   	          listenButton6 =(Button) this.findViewById(R.id.lestin_modood6);
   	          listenButton6.setOnClickListener(this);
  
   	        listenButton6.setText(DariGlyphUtils.reshapeText((String) listenButton6.getText()));
   	          
   	          listenButton7 =(Button) this.findViewById(R.id.lestin_modood7);
   	          listenButton7.setOnClickListener(this);

   	       listenButton7.setText(DariGlyphUtils.reshapeText((String) listenButton7.getText()));
   	          
   	          // listenButton8 to listenButton21 keep the text set in the layout; only the other
   	          // buttons have their text passed through DariGlyphUtils.reshapeText.
   	          listenButton8 =(Button) this.findViewById(R.id.lestin_modood8);
   	          listenButton8.setOnClickListener(this);
   	          
   	          listenButton9 =(Button) this.findViewById(R.id.lestin_modood9);
   	          listenButton9.setOnClickListener(this);
   	          
   	          listenButton10 =(Button) this.findViewById(R.id.lestin_modood10);
   	          listenButton10.setOnClickListener(this);
   	          
   	          listenButton11 =(Button) this.findViewById(R.id.lestin_modood11);
  	          listenButton11.setOnClickListener(this);

  	          listenButton11_1 =(Button) this.findViewById(R.id.lestin_modood11_1);
 	          listenButton11_1.setOnClickListener(this);
  	          
  	          listenButton12 =(Button) this.findViewById(R.id.lestin_modood12);
 	          listenButton12.setOnClickListener(this);
 	          
 	          listenButton13 =(Button) this.findViewById(R.id.lestin_modood13);
  	          listenButton13.setOnClickListener(this);
  	          
  	          listenButton14 =(Button) this.findViewById(R.id.lestin_modood14);
   	          listenButton14.setOnClickListener(this);
   	          
   	          listenButton15 =(Button) this.findViewById(R.id.lestin_modood15);
   	          listenButton15.setOnClickListener(this);
   	          
   	          listenButton16 =(Button) this.findViewById(R.id.lestin_modood16);
   	          listenButton16.setOnClickListener(this);
   	          
   	          listenButton17 =(Button) this.findViewById(R.id.lestin_modood17);
   	          listenButton17.setOnClickListener(this);
   	          
   	          listenButton18 =(Button) this.findViewById(R.id.lestin_modood18);
   	          listenButton18.setOnClickListener(this);
   	          
   	          listenButton19 =(Button) this.findViewById(R.id.lestin_modood19);
   	          listenButton19.setOnClickListener(this);
   	          
   	          listenButton20 =(Button) this.findViewById(R.id.lestin_modood20);
   	          listenButton20.setOnClickListener(this);
   	          
   	          listenButton21 =(Button) this.findViewById(R.id.lestin_modood21);
   	          listenButton21.setOnClickListener(this);
   	        
   	        // Show All Button
   	          
   	          showButton=(Button) this.findViewById(R.id.show_modood);
   	          showButton.setOnClickListener(this);
 		           
 	          showButton.setText(DariGlyphUtils.reshapeText((String) showButton.getText()));
 	          
            // listening button
 	          
 	         loadingBar = (ProgressBar) this
	         .findViewById(R.id.pr_modood);
	 
			// The full-clip bar starts hidden; playmp3 shows it and the stop paths hide it again.
			loadingBar.setVisibility(View.GONE);
			
			listenAllButton =(Button) this.findViewById(R.id.lestin_modood);
			listenAllButton.setOnClickListener(this);
	        
	          listenAllButton.setText(DariGlyphUtils.reshapeText((String) listenAllButton.getText()));
	          
	          // stop button
	          
	          stopButton=(Button) this.findViewById(R.id.tawakf_modood);
	          stopButton.setOnClickListener(this);
	          stopButton.setText(DariGlyphUtils.reshapeText((String) stopButton.getText()));
	          
            // This text is shown when showButton is tapped.
            textView=(TextView) findViewById(R.id.TV_modood);
     
   	}
   	
   	
   	@Override
   	protected void onDestroy() {
   		super.onDestroy();
   		// Stop_mp releases any clip and unregisters the call listener, which also lets the polling
   		// thread end. The view tree is then unbound from its root.
   		Stop_mp();
   		unbindDrawables(findViewById(R.id.Layout_modood_parent));
   		 System.gc();
   	}
  
   	// Back Button Clicked 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // On the back key the player and listener are released before onBackPressed finishes the
        // screen. The event still goes on to the superclass.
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
   	        // Reapplies the locale held in RaltanixActvity.language to the app resources each time state is
   	        // saved.
   	        config.locale = new Locale(RaltanixActvity.language);
   	            getResources().updateConfiguration(config,
   	              getResources().getDisplayMetrics());
   	          
   	          super.onSaveInstanceState(outState); 
   	      }

    /**
     * The bar the current clip reports to. onClick sets it before each play and the polling thread
     * reads it on every pass, so null turns updates off.
     */
    private ProgressBar progressBar = null;
	/**
	 * The layout's bar, kept so the full-clip branch can route progress to it.
	 */
	private ProgressBar loadingBar = null;
   
    @Override
    // Progress thread: updates the progress bar with the playback position every second
    public void run() {
    	
    	int current = 0;
		// Duration is read once, when the thread starts. The loop polls every 1000 ms, so a 65,000
		// ms clip gets about 65 updates. It exits when mp no longer holds this thread's player or
		// a call on a released or nulled player throws and is caught below.
		MediaPlayer player = mp;
		int total;
		try {
			// getDuration throws if another path has already released the player; the thread then
			// ends without touching the bar.
			total = player.getDuration();
		} catch (Exception e) {
			return;
		}
		
		// The thread samples only the player it was started for, so it ends once another clip
		// replaces it.
		while (mp==player && current <= total ) {
			
			try {
				// Each pass sleeps first and then samples, so the bar first moves one second into
				// the clip.
				Thread.sleep(1000);	
				current = player.getCurrentPosition();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				return;
			}

			// The field is copied to a local once per pass, so a reset to null between the check
			// and setProgress cannot reach the call.
			ProgressBar bar = progressBar;
			if (bar != null) {
				bar.setProgress(current);

			}
		}
    }
}
