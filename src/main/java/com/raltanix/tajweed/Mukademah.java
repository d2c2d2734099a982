/*
 * Shows an introductory screen with back and next buttons. Back finishes it; next finishes it and
 * opens the screen registered for the ESTI3AZAH action. onCreate applies font-size preferences
 * before setting the layout, and onDestroy unbinds drawables from the layout's root. It plays no
 * audio.
 */
package com.raltanix.tajweed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

public class Mukademah extends Activity implements View.OnClickListener{

	 //Variables For button 
     Button backButton;
     Button nextButton; 
     
     Button menuButton;
   
   @Override
   public void onBackPressed() {
	   super.onBackPressed();
   }

   //------------------------- Selected show Setting from  Parent------------------------// 
        String fontSize;
        /**
         * Reads pref_font_size, "12" when absent, and passes the parsed float to the static size
         * setters. A non-numeric stored value makes Float.parseFloat throw NumberFormatException.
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
   public void onClick(View v) {
           
     if(v==backButton){
 	   
 	 onBackPressed();
 	 
 	}
     else if (v == nextButton) {
    	 
    	 // Finishing before startActivity keeps this screen off the back stack beneath the next
    	 // one.
    	 onBackPressed();
    	 
      // Resolved by action string, which must match an intent filter declared in the manifest.
      startActivity(new Intent("com.raltanix.tajweed.ESTI3AZAH"));
    	
    }
      
     else if(v ==menuButton){
    	
    	 openOptionsMenu();
      }
 }


     
   	@Override
   	protected void onCreate(Bundle savedInstanceState) {
   		
   		
   		 super.onCreate(savedInstanceState);
   	        
   		showUserSettings();
   	        
   	        setContentView(R.layout.muqdemah);
   	        
   	       
	 	setTitle(DariGlyphUtils.reshapeText("Raltanix Tajweed     \u0623\u062d\u0643\u0627\u0645 \u0627\u0644\u062a\u062c\u0648\u064a\u062f"));
   	        
   	        // Displays Buttons 
   	                    
   	        backButton = (Button) this.findViewById(R.id.back_mukaddemah);
   	        backButton.setOnClickListener(this);

   	        backButton.setText(DariGlyphUtils.reshapeText((String) backButton.getText()));
   	        
   	        nextButton = (Button) this.findViewById(R.id.next_mukaddemah);
   	     nextButton.setOnClickListener(this);

   	           nextButton.setText(DariGlyphUtils.reshapeText((String) nextButton.getText()));
     
   	}
   	
   	
   	@Override
   	protected void onDestroy() {
   		super.onDestroy();
   		// Layout_mukaddemah_parent is the root of this screen's layout, so the whole tree is
   		// unbound.
   		unbindDrawables(findViewById(R.id.Layout_mukaddemah_parent));
   		 System.gc();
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
	 
	 /**
	  * Returning true allows the options menu to be shown even though no items are added here.
	  */
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	     
		 return true;
	 }
	 

}
