/*
 * A text view that makes its text selectable, reshapes it with DariGlyphUtils, applies a bundled
 * font and sets a size from one static field shared by all instances. setGlobalSize fills that
 * field from a base size and the smaller screen dimension in RaltanixActvity, so it must run
 * before views are built to affect them.
 */
package com.raltanix.tajweed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class exampl_Text_View extends TextView {

	/**
	 * Read only in the constructors, so changing it later leaves views already built at their old
	 * size.
	 */
	private static float  textSize =14;
	private final static float DEFAULT_TEXT_SIZE = 14;
	
	static int   minScreenDimension ;

	public exampl_Text_View(Context context) {
		super(context);
		setTextIsSelectable(true);

		setText(DariGlyphUtils.reshapeText(this.getText() .toString()));
		setTextSize(textSize);
		
		setFont(this);
	}

	public exampl_Text_View(Context context, AttributeSet attrs,
			       int defStyle) {
			super(context, attrs, defStyle);
			setTextIsSelectable(true);

			setText(DariGlyphUtils.reshapeText(this.getText().toString()));
			setTextSize(textSize);
			
			setFont(this);
    
	}
	public exampl_Text_View(Context context, AttributeSet attrs) {
			super(context, attrs);
			setTextIsSelectable(true);

			setText(DariGlyphUtils.reshapeText(this.getText().toString()));
			setTextSize(textSize);
			setFont(this);
	}
	
	

	public static float getGlobalSize() {
		return textSize;
	}

	public static void setFont(TextView view) {
		
		// Loads a new Typeface from assets on each call, one per view.
		Typeface typeFace=Typeface.createFromAsset(view.getContext().getAssets(),"fonts/2_with_arabic_number.ttf") ;
		view.setTypeface(typeFace);
	}

	
	
	
	/**
	 * Below 400 the sizes 20 and 30 become 18 and 20; from 400 to 699 s is kept; from 700 to 999
	 * it gains 5; from 1000 up it gains 10. For example, s of 12 with a shorter side of 1080 gives
	 * 22.
	 */
	public static void setGlobalSize(float s) {
		minScreenDimension= Math.min(RaltanixActvity.width, RaltanixActvity.hight);
		if((minScreenDimension) <400){
			
			if(s==20){
				textSize = 18 ;
			}else if(s==30){
				textSize = 20 ;
			}else{
				textSize = s ;
			}
			
		}else if ((400<=(minScreenDimension) )&&( minScreenDimension <700)){
			textSize = s ;
			
		}else if( (700<=(minScreenDimension) )&&( minScreenDimension <1000)){
			textSize = 5 + s ;
			
		}else if( 1000<=(minScreenDimension) ){
			textSize = 10 + s ;
			
		}
		

	}

}
