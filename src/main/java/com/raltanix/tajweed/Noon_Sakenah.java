/*
 * An Activity screen that plays short audio clips from raw resources when buttons are tapped,
 * keeping at most one MediaPlayer in the mp field at a time. Each play button first tears down the
 * current player with Stop_mp, then playmp3 creates and starts a new one, registers a call-state
 * listener so a ringing phone releases playback, and starts a background thread (run) that polls
 * the play position into progressBar. Only the main play button points progressBar at
 * noonProgressBar; every numbered play button sets it to null, so those clips play with no
 * progress display. Back, next and previous release the player and stop listening before leaving,
 * and next and previous then open another screen by intent action.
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

/**
 * Implements Runnable so the progress thread runs run() on this same instance, sharing mp and
 * progressBar with the UI thread.
 */
public class Noon_Sakenah extends Activity implements OnClickListener, Runnable{

	/**
	 * The single live player, or null when nothing is loaded. Every release path sets it back to
	 * null, so a null check here means there is nothing to stop, and the polling thread treats any
	 * change of this field as the end of its clip.
	 */
	private MediaPlayer mp;
	/**
	 * The bar the current clip reports to: noonProgressBar for the main clip, null for clips from
	 * the numbered buttons. It is read by the completion callback, the call listener and the
	 * polling thread.
	 */
	private ProgressBar progressBar;

	/**
	 * Compared by reference in onClick; all are looked up and wired in onCreate.
	 */
	Button backButton,prevButton,playSakenah1Button,stopNoonSakenahButton,nextButton,
           playSakenah2Button,playSakenah3Button,playSakenah4Button,playSakenah5Button,
	       playSakenah6Button,playSakenah7Button,playSakenah8Button,playSakenah9Button,
	       playSakenah10Button,playSakenah11Button,playSakenah12Button,playSakenah13Button,
	       playSakenah14Button, playSakenah14Alt1Button,playSakenah17Button,playSakenah18Button,
	       playSakenah19Button,playSakenah20Button, playSakenah21Button, playSakenah22Button,
	       playSakenah23Button,playSakenah16Button,playNoonSakenahButton;

	/**
	 * Obtained in onCreate; the call-state listener is switched on while a clip plays and off
	 * whenever the player is released.
	 */
	private TelephonyManager telephonyManager;

	/**
	 * Releases and clears the player, hides the current bar and stops listening for calls. When mp
	 * is already null it does nothing at all, so the bar and listener are left untouched in that
	 * case.
	 */
	private void Stop_mp()
	{
		if(mp != null)
		{
			mp.release(); 
			mp = null ;
			if(progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
			}
			if(telephonyManager != null)
	          {
	 		     telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
	          }
		}
	}

	private void playmp3(final MediaPlayer player,ProgressBar prog,int fileID)
	{
		// Callers run Stop_mp first, so mp is normally null here; this only catches a player that
		// is still playing.
		if(mp != null)
		{
			if(mp.isPlaying() )
			{
				mp.release(); 
				mp = null ;
			}
		}
		// MediaPlayer.create returns an already prepared player, so start can follow without a
		// prepare call.
		mp = MediaPlayer.create(this, fileID);
		// Releasing the finished player and clearing mp also ends the polling thread, since its
		// loop stops once mp no longer holds its player.
		mp.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer finishedPlayer) {
				finishedPlayer.release();
				mp = null;
				if(progressBar != null)
				{
					progressBar.setVisibility(View.GONE);
				}
				if(telephonyManager != null)
                {
			      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
                }
		    }});

		mp.start();
		telephonyManager.getCallState();
		if(telephonyManager != null)
	    {
		   // Registered after start, so a ringing call from now on reaches phoneStateListener and
		   // releases this player.
		   telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
		if(progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		    // The maximum is the clip length in milliseconds, and run feeds positions in the same
		    // unit. For an 8000 ms clip, a position of 4000 fills half the bar.
		    progressBar.setMax(mp.getDuration());
	     }

			// Update the progress bar in a background thread
		new Thread(this).start();
	}
	/**
	 * Raw preference text, kept as a string until it is parsed in showUserSettings.
	 */
	String fontSize;

	/**
	 * Reads pref_font_size, defaulting to "12", and passes it as a float to three static size
	 * setters. onCreate calls it before setContentView, so the size is set before the layout is
	 * inflated.
	 */
	private void showUserSettings()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		fontSize = sharedPrefs.getString("pref_font_size", "12");
		if (fontSize.equals(null)) {
			BuyButton.setGlobalSize_button(12);
			exampl_Text_View.setGlobalSize(12);
			SimpleTextView.setGlobalSize(12);
        }
else
{
	// For example, "18" becomes 18.0f. A value that is not a number makes parseFloat throw
	// NumberFormatException.
	BuyButton.setGlobalSize_button(Float.parseFloat(fontSize));
	exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));
	SimpleTextView.setGlobalSize(Float.parseFloat(fontSize));
}
	}
	/**
	 * Walks the view tree depth first. It detaches each background drawable's callback, and only
	 * after all children are processed does it remove them from their parent, so each child is
	 * visited before it is detached.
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
		// Delegates to the default, which finishes this Activity.
		super.onBackPressed();
	}

  	/**
  	 * Dispatches on which button was tapped, by reference equality; the else-if chain runs exactly
  	 * one branch.
  	 */
  	@Override
public void onClick(View v) {
if (v== backButton)
{
	
	// finish only schedules teardown, so the release and unregister below still run after this
	// call.
	onBackPressed();
	if(mp != null)
	{
    	mp.release() ;
    	mp = null ;
		}
           if(telephonyManager != null)
          {
 		   telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
          }
	
}
else
	
	if (v== nextButton)
	{
		    if(mp != null)
		    {
	    	   mp.release() ;
	    	   mp = null ;
		    }
	        if(telephonyManager != null)
            {
			   telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
            }
		    // This screen is finished and the next one is started by action string. An implicit
		    // intent needs a matching intent filter, or startActivity throws
		    // ActivityNotFoundException.
		    onBackPressed();
	      
		Intent intent = new Intent( "com.raltanix.tajweed.Meem_Sakenah" );
		startActivity( intent );
	}
else
		
if (v== prevButton)
{
		    if(mp != null)
		    {
	    	   mp.release() ;
	    	   mp = null ;
		    }
	        if(telephonyManager != null)
           {
			  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
            }
		    onBackPressed();
	Intent intent = new Intent( "com.raltanix.tajweed.Noon_Mushaddadah" );
	startActivity( intent );
}
else
			
if (v == playSakenah1Button)
 {
	// Stop_mp hides the old bar while progressBar still refers to it, and clearing progressBar
	// afterwards makes playmp3 and run skip all bar updates for this clip. Buttons do not map one
	// to one onto clips: for example, buttons 3 and 12 both play sakenah6.
	Stop_mp();progressBar = null;
	playmp3(mp, progressBar,R.raw.sakenah1 ) ;
     }
else
			
if (v == playSakenah2Button)
			     {
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah2_1 ) ;
				 }
else

if (v == playSakenah3Button)
			     {
				Stop_mp();progressBar = null;
    			playmp3(mp, progressBar,R.raw.sakenah6) ;
				 }
else

if (v == playSakenah4Button)  
			     {
	
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.kalkalah ) ;
				 }
else

if (v == playSakenah5Button) 
			     {	
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah3 ) ;
				 }
else

if (v == playSakenah6Button) 
			     {

				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah4) ;
				 }
else

if (v == playSakenah7Button) 
			     {
	
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.abas_19 ) ;
				 }
else

if (v == playSakenah8Button) 
			     {
	
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.abas_19 );
				 } 
 else

if (v == playSakenah9Button) 
 {

	Stop_mp();progressBar = null;
	playmp3(mp, progressBar,R.raw.sakenah4 );
	 } 
else

if (v == playSakenah10Button)
 {

	Stop_mp();progressBar = null;
	playmp3(mp, progressBar,R.raw.sakenah2_2 );
	 } 
else

if (v == playSakenah11Button)
			     {
	
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah8) ;
				 } 
else

if (v == playSakenah12Button)
			     {
	
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah6) ;
				 } 
else

if (v == playSakenah13Button)
			     {
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah4 ) ;
				 } 
else

if (v == playSakenah14Button)
    {
	Stop_mp();progressBar = null;
	playmp3(mp, progressBar,R.raw.alaq_15 ) ;
	 } 
else

if (v == playSakenah14Alt1Button)
			     {
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.qeyamah_27) ;
				 } 
else

if (v == playSakenah16Button) 
			     {
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.alaq_15) ;
				 } 
else			

if (v == playSakenah17Button)
{
	
	Stop_mp();progressBar = null;
	playmp3(mp, progressBar,R.raw.sakenah8 ) ;
    } 
else

if (v == playSakenah18Button) 
			     {

				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah9) ;
				 }
else

if (v == playSakenah19Button) 
			     {
	
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.morsalaat_29) ;
				 }
else

if (v == playSakenah20Button) 
			     {

				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah11) ;
				 }
else
			

if (v == playSakenah21Button) 
			     {

				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.sakenah2_3) ;
				 }
else			

if (v == playSakenah22Button) 
			     {

				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.alaq_15) ;
				 }
else			

if (v == playSakenah23Button) 
			     {
				Stop_mp();progressBar = null;
				playmp3(mp, progressBar,R.raw.qadr_4) ;
				 }
else			

if (v == playNoonSakenahButton) 
			     {
				// Stop_mp first hides whichever bar is current, then progressBar switches to
				// noonProgressBar, which playmp3 shows and resets to 0.
				Stop_mp();
				progressBar = noonProgressBar;
				playmp3(mp, progressBar,R.raw.noon_sakenah) ;
				 }
else			

if (v == stopNoonSakenahButton) 
			     {
				// Stops playback without leaving the screen.
				Stop_mp();
				 }
}

	/**
	 * The only bar this screen wires up; it is hidden until the main clip starts.
	 */
	ProgressBar noonProgressBar; 

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the size setters take effect before any view is inflated.
		showUserSettings();
		setContentView(R.layout.noon_sakenah);
		setTitle( DariGlyphUtils.reshapeText(
				"Raltanix Tajweed     أحكام التجويد"
				) );

    	// Fetched before any clip can play, because playmp3 registers the listener through it.
    	telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
	    if(mp != null)
	    {
	    	  mp.release() ;
	    	  mp = null ;
		}
        if(telephonyManager != null)
        {
		  telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
        }
backButton = (Button) findViewById( R.id.back_noon_sakenah );
backButton.setOnClickListener(this);
// The label is cast to String before reshaping, so the button text must be plain, not styled.
backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));

nextButton = (Button) findViewById( R.id.next_noon_sakenah );
nextButton.setOnClickListener(this);
nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));

prevButton = (Button) findViewById( R.id.prev_noon_sakenah );
prevButton.setOnClickListener(this);
prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton.getText()));

playSakenah1Button = (Button) findViewById( R.id.lestin_sakenah1 );
playSakenah1Button.setOnClickListener(this);

playSakenah2Button = (Button) findViewById( R.id.lestin_sakenah2 );
playSakenah2Button.setOnClickListener(this);

playSakenah3Button = (Button) findViewById( R.id.lestin_sakenah3 );
playSakenah3Button.setOnClickListener(this);

playSakenah4Button = (Button) findViewById( R.id.lestin_sakenah4 );
playSakenah4Button.setOnClickListener(this);

playSakenah5Button = (Button) findViewById( R.id.lestin_sakenah5 );
playSakenah5Button.setOnClickListener(this);

playSakenah6Button = (Button) findViewById( R.id.lestin_sakenah6 );
playSakenah6Button.setOnClickListener(this);

playSakenah7Button = (Button) findViewById( R.id.lestin_sakenah7 );
playSakenah7Button.setOnClickListener(this);

playSakenah8Button = (Button) findViewById( R.id.lestin_sakenah8 );
playSakenah8Button.setOnClickListener(this);

playSakenah9Button = (Button) findViewById( R.id.lestin_sakenah9 );
playSakenah9Button.setOnClickListener(this);

playSakenah10Button = (Button) findViewById( R.id.lestin_sakenah10 );
playSakenah10Button.setOnClickListener(this);

playSakenah11Button = (Button) findViewById( R.id.lestin_sakenah11 );
playSakenah11Button.setOnClickListener(this);

playSakenah12Button = (Button) findViewById( R.id.lestin_sakenah12 );
playSakenah12Button.setOnClickListener(this);

playSakenah13Button = (Button) findViewById( R.id.lestin_sakenah13 );
playSakenah13Button.setOnClickListener(this);

playSakenah14Button = (Button) findViewById( R.id.lestin_sakenah14 );
playSakenah14Button.setOnClickListener(this);

playSakenah14Alt1Button = (Button) findViewById( R.id.lestin_sakenah14_1 );
playSakenah14Alt1Button.setOnClickListener(this);

playSakenah16Button = (Button) findViewById( R.id.lestin_sakenah16 );
playSakenah16Button.setOnClickListener(this);


playSakenah17Button = (Button) findViewById( R.id.lestin_sakenah17 );
playSakenah17Button.setOnClickListener(this);

playSakenah18Button = (Button) findViewById( R.id.lestin_sakenah18 );
playSakenah18Button.setOnClickListener(this);

playSakenah19Button = (Button) findViewById( R.id.lestin_sakenah19 );
playSakenah19Button.setOnClickListener(this);

playSakenah20Button = (Button) findViewById( R.id.lestin_sakenah20 );
playSakenah20Button.setOnClickListener(this);


playSakenah21Button = (Button) findViewById( R.id.lestin_sakenah21 );
playSakenah21Button.setOnClickListener(this);

playSakenah22Button = (Button) findViewById( R.id.lestin_sakenah22 );
playSakenah22Button.setOnClickListener(this);

playSakenah23Button = (Button) findViewById( R.id.lestin_sakenah23 );
playSakenah23Button.setOnClickListener(this);
noonProgressBar = (ProgressBar) findViewById(R.id.pr_noon_sakenah);
// Starts hidden; playmp3 makes it visible only for the main clip.
noonProgressBar.setVisibility(View.GONE);

playNoonSakenahButton = (Button) findViewById( R.id.lestin_noon_sakenah );
playNoonSakenahButton.setOnClickListener(this);
playNoonSakenahButton.setText(DariGlyphUtils.reshapeText((String) playNoonSakenahButton.getText()));

stopNoonSakenahButton = (Button) findViewById( R.id.tawakf_noon_sakenah );
stopNoonSakenahButton.setOnClickListener(this);
stopNoonSakenahButton.setText(DariGlyphUtils.reshapeText((String) stopNoonSakenahButton.getText()));




		
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Releases any playing clip and stops call listening before the view tree is unbound.
	    Stop_mp();
	    unbindDrawables(findViewById(R.id.Layout_noon_sakenah_parent));
	    System.gc();
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Releases playback before onBackPressed, then still passes the key on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK) { 
		    if(mp != null)
		    {
	    	  mp.release() ;
	    	  mp = null ;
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
	protected void onSaveInstanceState(Bundle outState) {
	// Reapplies the locale from the language value held in RaltanixActvity to this Activity's
	// resources before the state is saved.
	Configuration config = getResources().getConfiguration();
	config.locale = new Locale(RaltanixActvity.language);
	getResources().updateConfiguration(config,
	getResources().getDisplayMetrics());

	super.onSaveInstanceState(outState);
	}
	  /**
	   * Only a ringing call during active playback stops the clip. Every other state, or a ring
	   * when nothing is playing, goes to the base handler.
	   */
	  PhoneStateListener phoneStateListener = new PhoneStateListener() {
          @Override
          public void onCallStateChanged(int state, String incomingNumber) {

              if ((state == TelephonyManager.CALL_STATE_RINGING) && (mp != null) && mp.isPlaying()) {
        		    mp.release();
         		    mp = null ;
         			if(progressBar != null)
        			{
        				progressBar.setVisibility(View.GONE);
        			}
         			   if(telephonyManager != null)
                      {
         				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                      } 
              }
              else
              {
                  // Falls back to the base handler; the player and listener are left as they are.
                  super.onCallStateChanged(state, incomingNumber);
              }
          }

      };

	@Override
	public void run() {
		// playmp3 starts this thread right after creating the player, so total is that clip's
		// length in milliseconds. A player already cleared or released ends the thread at once.
		MediaPlayer player = mp;
		int total;
		try
		{
			// getDuration on a released player can throw, which ends the thread at once.
			total = player.getDuration();
		}
		catch (Exception e)
		{
			return;
		}
		int current = 0;
		 
		// Polls once a second until mp no longer holds this thread's player or a position read
		// throws, which happens once the player is released. For a 5000 ms clip that is about
		// five updates, with current stepping roughly 1000, 2000 and so on up to 5000.
		while (mp == player  && current <= total  ) {
			try 
			{
				// Sleeps before reading, so the first update comes one second after start.
				Thread.sleep(1000);
				// Throws once the player has been released by another thread, and the catch below
				// then ends the loop.
				current = player.getCurrentPosition();
			}
			 catch (InterruptedException e) 
			{
				  return;
			} 
			 catch (Exception e)
			 {
			 	return;
			 }

			// Copies the field so that a concurrent reset to null between the check and the use
			// cannot cause a NullPointerException.
			ProgressBar bar = progressBar;
			if(bar != null)
			{
				// Called from this background thread; the value is in milliseconds, matching the
				// maximum set in playmp3.
				bar.setProgress(current);
			}
		}
	}

}
