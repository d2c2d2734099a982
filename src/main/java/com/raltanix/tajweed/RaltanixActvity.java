/*
 * Builds the app's main menu screen. It reads the saved font size and language from the default
 * shared preferences and applies the language to the resources configuration. It then measures the
 * display and binds each topic and control button to one click handler. Each topic button opens
 * another screen through an action-string intent, while the language buttons and the settings
 * result store or reread preferences and restart the activity so that onCreate runs again with
 * them. The public static fields keep the measured size and the language choice at class level.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.Locale;

public class RaltanixActvity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
	/**
	 * Topic buttons, each assigned in onCreate and compared by reference in onClick to pick the
	 * intent action to start.
	 */
	Button  mukademahButton , esti3azahButton
			, makharegButton , methlanButton , sefatButton
			, noonMushaddadahButton
			, noonSakenahButton
			, meemSakenahButton
			, modoodButton
			, tafkhimButton
			, haa2Button
			, laamButton
			, waqfButton
			, hamzahButton;
	/**
	 * Control buttons; onCreate hides one of arabicButton and englishButton, leaving only the one
	 * that switches to the other language.
	 */
	Button settingMainButton , helpMainButton , exitMainButton , arabicButton , englishButton;
	/**
	 * width and hight are set in onCreate from the measured display size in pixels; being static,
	 * they are held by the class rather than by one activity instance.
	 */
	public static int width , hight , btnhight;
	/**
	 * Request code passed with the settings screen to startActivityForResult and matched in
	 * onActivityResult.
	 */
	private static final int RESULT_SETTINGS = 1 ;
	/**
	 * True for Arabic and false for English; set by showUserSettings and the language buttons, and
	 * read in onCreate to choose which language button to hide.
	 */
	public static Boolean isArabic ;
	/**
	 * Raw preference strings; showUserSettings reads them with defaults of "15" for the size and
	 * "AR" for the language when nothing is stored.
	 */
	String fontSize ; static String language ;
	Locale locale ;
	int mode = 1 ;
	
	
	/**
	 * @param aIntent
	 * @return true if the activity was started
	 */
	private boolean MyStartActivity(Intent aIntent) {
		// Catches ActivityNotFoundException and returns false instead, so the caller can report
		// that no app handled the intent, as the rate entry does.
		try {
			startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e) {
			return false;
		}
	}
	private void restartActivity () {
		// Reuses the intent that launched this activity, so the new instance starts the same way
		// and runs onCreate with the current locale and settings.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}
	/**
	 * @param button
	 */
	public static void setFontMain(Button button) {
		// The cast requires the button text to be a plain String; the reshaped text and the
		// bundled Arabic font are applied on every call, and a new Typeface is loaded from assets
		// each time.
		button.setText(DariGlyphUtils.reshapeText((String) button.getText()));
        button.setTypeface(Typeface.createFromAsset(button.getContext().getAssets(), "fonts/DroidSansArabic.ttf"));
	}
	private void showUserSettings() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        fontSize = sharedPrefs.getString("pref_font_size", "15");
        language = sharedPrefs.getString("pref_lang", "AR");
        if (fontSize.equals(null)) {
        	BuyButton.setGlobalSize_button(12);
            exampl_Text_View.setGlobalSize(12);
            SimpleTextView.setGlobalSize(12);
        } else {
			// The stored string is parsed once for each view class, so a non-numeric value throws
			// NumberFormatException; for example, the default "15" gives 15f to BuyButton,
			// exampl_Text_View and SimpleTextView.
			BuyButton.setGlobalSize_button(Float.parseFloat(fontSize));
			exampl_Text_View.setGlobalSize(Float.parseFloat(fontSize));
			SimpleTextView.setGlobalSize(Float.parseFloat(fontSize));
        }
        // set the lang
        if (language.equals(null)) {
        	setLocale("ar");
        	isArabic = true ;
        }
        else {
         		// "AR" selects the ar locale and "EN" selects en; any other value only shows a
         		// toast and leaves both the locale and isArabic as they were.
         		if (language.equals("AR")) {
         			setLocale("ar");
         			isArabic = true ;
         		} 
         		else {
         			if (language.equals("EN")){
         				setLocale("en");
         				isArabic = false ;
         			} else {
         				Toast.makeText(this, "Nothing" , Toast.LENGTH_SHORT).show();
         			}
        }
        }
	}
    /**
     * Releases drawable callbacks and removes child views recursively.
     *
     * @param view
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Detaches the background drawable from the view so the drawable no longer refers back
            // to it.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child before removeAllViews, so every descendant's background is
            // detached before the tree is emptied.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings request is handled; whatever resultCode comes back, the preferences
		// are reread and the screen restarts so a new size or language takes effect.
		switch (requestCode) {
		case RESULT_SETTINGS :
			showUserSettings () ;
			restartActivity();
			break;
		}
	}
	@Override
	// onClick Listener
	 public void onClick(View v) {
		  // Each topic maps to an implicit intent action string; if no activity declares an intent
		  // filter for that action, startActivity throws ActivityNotFoundException.
		  if (v == esti3azahButton) { 
			  startActivity(new Intent ("com.raltanix.tajweed.ESTI3AZAH")) ;
		  } else if (v == mukademahButton) { 
			  startActivity(new Intent ("com.raltanix.tajweed.MUKADEMAH")) ;
		  } else if (v == makharegButton) { 
			  startActivity( new Intent("com.raltanix.tajweed.Makhareg")) ;
		  } else if (v == methlanButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Methlan")) ;
		  } else if (v == sefatButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Sefat")); 
		  } else if (v == noonMushaddadahButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Noon_Mushaddadah")) ;
		  } else if (v == noonSakenahButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Noon_Sakenah")) ;
		  } else if (v == meemSakenahButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Meem_Sakenah")) ;
		  } else if (v == modoodButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Modood")) ;
		  } else if (v == tafkhimButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Tafkhim")) ;
		  } else if (v == haa2Button) { 
			  startActivity(new Intent("com.raltanix.tajweed.Haa2")) ;
		  } else if (v == laamButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Laam")) ;
		  } else if (v == waqfButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Waqf")) ;
		  } else if (v == hamzahButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Hamzah")) ;
		  } else if (v == settingMainButton) { 
			  // Opens the same options menu as the menu key, so the choice is handled in
			  // onOptionsItemSelected.
			  openOptionsMenu();
		  } else if (v == helpMainButton) { 
			  startActivity(new Intent("com.raltanix.tajweed.Help")) ;
		  } else if (v == exitMainButton) { 
			  // Exit the app
			  android.os.Process.killProcess(android.os.Process.myPid());
			  System.exit(1);
		  } else if (v == englishButton) { 
			  // Change the lang to english
			  if (isArabic) {
		  			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		  			SharedPreferences.Editor ed = sharedPrefs.edit();
		  			ed.putString("pref_lang","EN");
		  			ed.commit(); 		  			
			  		setLocale("en");
			  		isArabic = false ;
			  		restartActivity() ;
			  }
		  } else if (v == arabicButton) { 
			  // Change the lang to arabic
			  if (!isArabic) {
		  			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		  			SharedPreferences.Editor ed = sharedPrefs.edit();
		  			ed.putString("pref_lang","AR");
		  			ed.commit(); 
		  			setLocale("ar");		  			
		  			isArabic = true ;
			  		restartActivity() ;
			  }
		  }
	} 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the new configuration to the base resources, then rebuilds the screen through
		// onCreate, which restores the chosen language and binds the buttons again.
		getBaseContext().getResources().updateConfiguration(newConfig ,getBaseContext().getResources().getDisplayMetrics());
		recreate();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView so the locale is set before the layout strings are
        // inflated, and so isArabic is set before it is read below.
        showUserSettings();
		setContentView(R.layout.activity_raltanix_actvity);
		setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     أحكام التجويد"));
		
	    Display display = getWindowManager().getDefaultDisplay();  
	    DisplayMetrics metrics = new DisplayMetrics();  
	    display.getMetrics(metrics);
	    // Starts from getMetrics, which can leave out the space taken by system decorations; the
	    // branches below replace it with the full size where the methods are available.
	    int realWidth = metrics.widthPixels;  
	    int realHeight = metrics.heightPixels;  
	    // Prefer the raw display size where the hidden methods exist
	    if (Build.VERSION.SDK_INT < 14) {  
	        try {  
	            // Calls getRawWidth and getRawHeight by reflection; if either lookup or call
	            // fails, the exception is swallowed and the getMetrics values stay.
	            realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);  
	            realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);  
	        } catch (Exception ignored) {  
	        }  
	    }  
	    if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {  
	        try {  
	            realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);  
	            realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);  
	        } catch (Exception ignored) {  
	        }  
	    }  
	    // From API 17 on, use the real display size
	    if (Build.VERSION.SDK_INT >= 17) {  
	        try {  
	            android.graphics.Point realSize = new android.graphics.Point();  
	            // getRealSize fills the Point passed to it, so realSize holds the full display
	            // size after the call.
	            Display.class.getMethod("getRealSize", android.graphics.Point.class).invoke(display, realSize);  
	            realWidth = realSize.x;  
	            realHeight = realSize.y;  
	        } catch (Exception ignored) {  
	        }  
	    }  
	    width = realWidth ;
	    hight = realHeight ;
		// Each id must exist in the inflated layout; a missing one makes findViewById return null
		// and the next setOnClickListener throw.
		mukademahButton = (Button) findViewById(R.id. b_mukademah);
		mukademahButton.setOnClickListener(this);
		esti3azahButton = (Button) findViewById(R.id.b_esti3azah);
		esti3azahButton.setOnClickListener(this);
		makharegButton = (Button) findViewById(R.id.b_makhareg);
		makharegButton.setOnClickListener(this);
		methlanButton = (Button) findViewById(R.id.b_methlan);
		methlanButton.setOnClickListener(this);
		sefatButton = (Button) findViewById(R.id.b_sefat);
		sefatButton.setOnClickListener(this);
		noonMushaddadahButton = (Button) findViewById(R.id.noonmushaddadah);
		noonMushaddadahButton.setOnClickListener(this);
		noonSakenahButton = (Button) findViewById(R.id.noonsakenah);
		noonSakenahButton.setOnClickListener(this);
		meemSakenahButton = (Button) findViewById(R.id.meem_sakenah);
		meemSakenahButton.setOnClickListener(this);
		modoodButton = (Button) findViewById(R.id.b_modood);
		modoodButton.setOnClickListener(this);
		tafkhimButton = (Button) findViewById(R.id.b_tafkhim);
		tafkhimButton.setOnClickListener(this);
		haa2Button = (Button) findViewById(R.id.b_haa2);
		haa2Button.setOnClickListener(this);
		laamButton = (Button) findViewById(R.id.b_laam);
		laamButton.setOnClickListener(this);
		waqfButton = (Button) findViewById(R.id.b_waqf);
		waqfButton.setOnClickListener(this);
		hamzahButton = (Button) findViewById(R.id.b_hamzah);
		hamzahButton.setOnClickListener(this);
		settingMainButton = (Button) findViewById(R.id.setting_main);
		settingMainButton.setOnClickListener(this);
		helpMainButton = (Button) findViewById(R.id.help_main);
		helpMainButton.setOnClickListener(this);
		exitMainButton = (Button) findViewById(R.id.exit_main);
		exitMainButton.setOnClickListener(this);
		englishButton =  (Button) findViewById(R.id.english);
		englishButton.setOnClickListener(this);
		arabicButton =  (Button) findViewById(R.id.arabic);
		arabicButton.setOnClickListener(this);
		if (!isArabic ) {
			englishButton.setVisibility(View.GONE);
		} else {
			arabicButton.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_raltanix_actvity, menu);
		// Each of the five ids must exist in the menu resource, and each title must be a plain
		// String for the cast before it is reshaped.
		MenuItem lang_fontSize =  menu.findItem(R.id.lang_font_menu_size);
		lang_fontSize.setTitle(DariGlyphUtils.reshapeText((String)lang_fontSize.getTitle())) ;
		MenuItem shareItem =  menu.findItem(R.id.Share_App);
		shareItem.setTitle(DariGlyphUtils.reshapeText((String)shareItem.getTitle())) ;
		MenuItem ratingItem =  menu.findItem(R.id.Rate_App);
		ratingItem.setTitle(DariGlyphUtils.reshapeText((String)ratingItem.getTitle())) ;
		MenuItem marage3Item =  menu.findItem(R.id.marage3);
		marage3Item.setTitle(DariGlyphUtils.reshapeText((String)marage3Item.getTitle())) ;
		MenuItem exitItem =  menu.findItem(R.id.exit);
		exitItem.setTitle(DariGlyphUtils.reshapeText((String)exitItem.getTitle())) ;
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the view tree under Scroll_quran to detach drawables and remove children once the
		// activity is destroyed.
		unbindDrawables(findViewById(R.id.Scroll_quran));
		System.gc();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the whole process instead of returning to a previous screen; the super
		// call is reached only for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} 
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result =true ;
		switch (item.getItemId()) {
		case R.id.lang_font_menu_size:
			// Started for a result, so closing the settings screen leads to onActivityResult,
			// which reloads the preferences.
			startActivityForResult(new Intent (this , Setting.class) , RESULT_SETTINGS);
			break;
		case R.id.Rate_App:
			Intent rate = new Intent (Intent.ACTION_VIEW);
			rate.setData(Uri.parse("market://details?id=com.raltanix.tajweed"));
			// If no app can open the store URI, a toast is shown instead of crashing.
			if (!MyStartActivity(rate)) {
				Toast.makeText(this, "Could not find the wanted package, please check Internet Connectivity",Toast.LENGTH_SHORT).show();
			}
			result =true ;
			break;
		case R.id.Share_App:
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			//Add data to the intent, the receiving app will decide what to do with it.
			shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.raltanix.tajweed") ;
			// Wraps the send intent in a chooser so the user picks which app receives the text.
			startActivity(Intent.createChooser(shareIntent, "مشاركة عبر : ")) ;
			result = true  ;
			break;
		case R.id.marage3:
			startActivity(new Intent(this , Marage3.class));
			break;
		case R.id.exit:
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			break;
		default:
			// Only unknown items go to the superclass; every handled case returns true.
			result = super.onOptionsItemSelected(item) ;
			break ;
		}
		return result ;
	    
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any change, whatever its key, restarts the activity so that it is rebuilt from the
		// stored values.
		restartActivity();
	}
	/**
	 * @param lang
	 */
	public void setLocale(String lang) {
		// Changes the locale in this activity's Resources configuration; only resources loaded
		// afterwards use it, so callers either call it before setContentView or restart the
		// activity.
		locale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
	}
}
