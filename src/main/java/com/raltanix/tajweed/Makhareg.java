/*
 * Shows a lesson screen with back, next and previous navigation and a WebView that embeds a
 * packaged animation asset through plugin HTML. When the language flag is Arabic, it also shows a
 * listen and stop pair that plays one raw clip with a progress bar. The activity is also the
 * Runnable: each play starts a new thread running run(), which polls the player's position once a
 * second into progressBar. The fields mediaPlayer and progressBar are shared by the UI thread, the
 * completion and phone listeners and the poll thread. Setting mediaPlayer to null also ends that
 * thread's loop. Font sizes from preferences are applied before the layout is inflated.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.Locale;

public class Makhareg extends Activity implements View.OnClickListener,
		Runnable {

	Button backButton;
	Button nextButton;
	Button prevButton;
	Button listenButton;
	Button stopButton;
	/**
	 * Taken from the layout and hidden at start. progressBar stays null until the first listen tap
	 * copies this bar into it, which happens before any playback begins.
	 */
	ProgressBar loadingBar;
	SimpleTextView infoText;

	String fontSize;
	
	/**
	 * Shared with the poll thread, which compares it with the player it captured to tell whether
	 * its clip is still the current one.
	 */
	MediaPlayer mediaPlayer;
	private ProgressBar progressBar;

	TelephonyManager telephonyManager;
	/**
	 * Copied once when the instance is created. Later changes to RaltanixActvity.isArabic do not
	 * affect an open screen.
	 */
	boolean isArabic =RaltanixActvity.isArabic;

	/**
	 * On a ring during playback, the clip is released, the bar hidden and the listener
	 * unregistered. Every other state goes to the base class.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING
					&& mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.release();
				mediaPlayer = null;

				progressBar.setVisibility(View.GONE);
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
	 * Works on the fields mediaPlayer and progressBar rather than its parameters. Any playing clip
	 * is released, a new one is created and started, call listening is enabled, and a poll thread
	 * is launched.
	 */
	private void playmp3(MediaPlayer mp, ProgressBar bar,
			int resourceId) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(this, resourceId);

		// keep track when done
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer finishedPlayer) {
				finishedPlayer.release();
				mediaPlayer = null;
				progressBar.setVisibility(View.GONE);
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				}
			}
		});

		// start
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.start();
		telephonyManager.getCallState();
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
		// progress bar
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		// The maximum is the clip length in milliseconds, the same unit the poll thread writes. A
		// 90-second clip gives a max of 90000, so about 30 s in, the bar is roughly one third
		// full.
		progressBar.setMax(mediaPlayer.getDuration());
		// Each play gets its own thread. An earlier thread stops at its next check, because the
		// field no longer holds its player.
		new Thread(this).start();
	}// end play file
	
	/**
	 * Parses pref_font_size, default "12", and passes the float to three static global-size
	 * setters. A non-numeric value throws NumberFormatException.
	 */
	private void showUserSettings() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fontSize = prefs
		          .getString("pref_font_size", "12");
		if(fontSize.equals(null) ){
			BuyButton.setGlobalSize_button(12);
			exampl_Text_View.setGlobalSize(12);
			SimpleTextView.setGlobalSize(12);

		}else{//not null
			
			BuyButton.setGlobalSize_button(Float.parseFloat(fontSize));
			exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));
			SimpleTextView.setGlobalSize(Float.parseFloat(fontSize));
	
		}
		
		}

	/**
	 * Clears background drawable callbacks depth first and removes each group's children after
	 * handling them.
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

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
		} else if (v == nextButton) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
			onBackPressed();
			startActivity(new Intent("com.raltanix.tajweed.Sefat"));
		}

		else if (v == prevButton) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
			onBackPressed();
			startActivity(new Intent("com.raltanix.tajweed.ESTI3AZAH"));
		}

		else if (v == listenButton) {

			// A non-null player here was started after an earlier listen tap, so progressBar is
			// already set and can be hidden.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;

				progressBar.setVisibility(View.GONE);
			}

			// Reassigned on each tap, always to the same loadingBar.
			progressBar = loadingBar;
			this.playmp3(mediaPlayer, progressBar, R.raw.makhareg);
		} else if (v == stopButton) {
			// Acts only when a clip is loaded: it releases the clip, hides the bar and
			// unregisters. Setting the field to null ends the poll thread on its next check.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
				progressBar.setVisibility(View.GONE);
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showUserSettings();//to show the user settings

		setContentView(R.layout.makhareg);

		setTitle(DariGlyphUtils
				.reshapeText("Raltanix Tajweed     \u0623\u062D\u0643\u0627\u0645 \u0627\u0644\u062A\u062C\u0648\u064A\u062F"));

		// Read by playmp3 and the listeners; it must be set before any listen tap.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		backButton = (Button) findViewById(R.id.back_makhareg);
		backButton.setOnClickListener(this);
		backButton.setText(DariGlyphUtils.reshapeText((String) backButton
				.getText()));

		nextButton = (Button) findViewById(R.id.next_makhareg);
		nextButton.setOnClickListener(this);
		nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton
				.getText()));

		prevButton = (Button) findViewById(R.id.prev_makhareg);
		prevButton.setOnClickListener(this);
		prevButton.setText(DariGlyphUtils.reshapeText((String) prevButton
				.getText()));

		loadingBar = (ProgressBar) findViewById(R.id.pr_makhareg);
		loadingBar.setVisibility(View.GONE);

		listenButton = (Button) findViewById(R.id.lestin_makhareg);
		listenButton.setOnClickListener(this);
		listenButton.setText(DariGlyphUtils.reshapeText((String) listenButton
				.getText()));

		stopButton = (Button) findViewById(R.id.tawakf_makhareg);
		stopButton.setOnClickListener(this);
		stopButton.setText(DariGlyphUtils.reshapeText((String) stopButton
				.getText()));

		// set the swf for the makhareg animation
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setLoadWithOverviewMode(false);
		webview.getSettings().setUseWideViewPort(false);

		String swfPath = "<object width=\"500\" height=\"400\"> <param name=\"movie\" value=\"file:///android_asset/makhareg.swf\"> <embed src=\"file:///android_asset/makhareg.swf\" width=\"400\" height=\"600\"> </embed> </object>";

		webview.loadDataWithBaseURL("null", swfPath, "text/html", "utf-8", "");

		infoText = (SimpleTextView) findViewById(R.id.Makhareg_3_1);
		// Outside Arabic, the listen, stop, bar and info text are hidden, leaving only the
		// animation and navigation, so playback cannot be started from this screen.
		if (!isArabic) {

			stopButton.setVisibility(View.GONE);
			listenButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);

		}// end if not arabic

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releasing and nulling the player here also ends any running poll thread at its next
		// check.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		unbindDrawables(findViewById(R.id.Layout_makhareg_parent));
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The clip is released and listening stopped before onBackPressed. The event is still
			// handed to the base class.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		// Forces the resources to RaltanixActvity.language so that state saved and reloaded uses that
		// language.
		final Configuration config = this.getResources().getConfiguration();
		final Locale locale = new Locale(RaltanixActvity.language);

		config.locale = locale;
		this.getResources().updateConfiguration(config,
				this.getResources().getDisplayMetrics());

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void run() {
		// update the progress bar while there's a MediaPlayer
		int position = 0;
		// The player and its length are read once at thread start. A later play gets its own
		// thread with its own player and length.
		MediaPlayer player = mediaPlayer;
		int len;
		try {
			// If no player is set when the thread starts, getDuration throws and the thread ends
			// without touching the bar.
			len = player.getDuration();
		} catch (Exception e) {
			return;
		}
		// Polls once per second. The loop ends when the field no longer holds this thread's
		// player, when the position passes the length, or when any exception occurs, such as
		// reading a released player.
		while (mediaPlayer == player && position <= len) {
			try {
				Thread.sleep(1000);
				position = player.getCurrentPosition();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				return;
			}
			// Each read position is written before the loop condition is checked again, so the bar
			// shows the last position read before the clip ended or was replaced.
			progressBar.setProgress(position);
		}

	}

}
