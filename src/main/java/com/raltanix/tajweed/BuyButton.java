/*
 * A Button that, in each constructor, passes its text through DariGlyphUtils.reshapeText, applies
 * a shared static text size, sets the DroidSansArabic asset font and adds 15 px of top padding.
 * setGlobalSize_button sets that shared size from a requested size and the smaller of
 * RaltanixActvity.width and hight. It must therefore run before buttons are built for them to pick
 * up the new size.
 */
package com.raltanix.tajweed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class BuyButton extends Button {

	private static final float DEFAULT_TEXT_SIZE = 14;
	
	/**
	 * Shared by every BuyButton; each constructor reads it once, so a later change does not resize
	 * buttons already built.
	 */
	private static float textSize = DEFAULT_TEXT_SIZE;

	static int screenSize;
	
	public BuyButton(Context context) {
		super(context);
		setText(DariGlyphUtils.reshapeText((String) this.getText()));
		setTextSize(textSize);
		setFont(this);
		setPadding(0, 15, 0, 0);
	}

	public BuyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setText(DariGlyphUtils.reshapeText((String) this.getText()));
		  setTextSize(textSize);
		  setFont(this);
		  setPadding(0, 15, 0, 0);
	}

	public BuyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(DariGlyphUtils.reshapeText((String) this.getText()));
		  setTextSize(textSize);
		  setFont(this);
		  setPadding(0, 15, 0, 0);
	}
	
	public static float getGlobalSize() {
	    return  textSize;
	  }

	  public static void setFont(TextView tv) {
	    Typeface typeFace =
	        Typeface.createFromAsset(tv.getContext().getAssets(), "fonts/DroidSansArabic.ttf");
	    tv.setTypeface(typeFace);
	  }

	  public static void setGlobalSize_button(float x) {
		  // E.g. width 720 and hight 1280 give 720, so x = 12 yields 17; below 400, 20 becomes 18
		  // and 30 becomes 20.
		  screenSize=Math.min(RaltanixActvity.width, RaltanixActvity.hight);

		  if(screenSize < 400)	
		  {
		   	  if(x==20)
		   		  textSize=18;
		   	  
		   	  else if(x==30)
		   		  textSize=20;
		   	  
		   	  else
		   		  textSize=x;
		  }
		  else if(400 <= screenSize && screenSize < 700)
		  {
		   	  if(x==30)
		   		  textSize=20;
		   	  else
		   		  textSize=x;
		  }  
		  else if(700 <= screenSize && screenSize < 1000)
		     textSize=x+5; 
		  else if(1000 <= screenSize)
		     textSize=x+10; 
	  }
}
