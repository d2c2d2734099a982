/*
 * Builds the settings screen from R.xml.setting, where the pref_font_size and pref_lang keys read
 * by Sefat are edited. The titles and summaries of the language preference and its category are
 * passed through DariGlyphUtils.reshapeText; the font size preference gets its own text set back
 * unchanged.
 */
package com.raltanix.tajweed;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

public class Setting extends PreferenceActivity {
		
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		
		
		  	       super.onCreate(savedInstanceState);
		  	      addPreferencesFromResource(R.xml.setting);
		  	    setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     أحكام التجويد"));
		  		      
		  	  	    // findPreference returns null if the key is absent from R.xml.setting, so each
		  	  	    // lookup here depends on that file.
		  	  	    Preference fontSizePreference =findPreference("pref_font_size");
		  	  	    // The String casts require the summary and title to be plain Strings, not
		  	  	    // other CharSequence types.
		  	  	    fontSizePreference.setSummary((String)fontSizePreference.getSummary());
		  	  	    fontSizePreference.setTitle((String)fontSizePreference.getTitle());
		  	        
		  	        
		  	        
		  	        
		  	      Preference language =findPreference("pref_lang");
		  	    
		  	    language.setSummary(DariGlyphUtils.reshapeText((String)language.getSummary()));
		  		language.setTitle(DariGlyphUtils.reshapeText((String)language.getTitle()));
		  		PreferenceCategory firstCat = (PreferenceCategory)findPreference("firstCat");
		  	    firstCat.setSummary(DariGlyphUtils.reshapeText((String)firstCat.getSummary()));
		  	    firstCat.setTitle(DariGlyphUtils.reshapeText((String)firstCat.getTitle()));
		         
		         
		      
	 
	 }
		
}
