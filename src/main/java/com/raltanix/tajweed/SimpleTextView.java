/*
 * Passes each constructor straight to exampl_Text_View, so layouts can inflate this view with or
 * without attributes and a default style.
 */
package com.raltanix.tajweed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view of the help and lesson layouts; size and font come from exampl_Text_View.
 */
public class SimpleTextView extends exampl_Text_View {

	public SimpleTextView(Context context) {
		super(context);
	}

	public SimpleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
