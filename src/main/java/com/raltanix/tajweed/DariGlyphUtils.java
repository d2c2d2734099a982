/*
 * Converts Arabic letters to their joined presentation forms with ICU shaping, and returns the
 * input unchanged when shaping throws.
 */
package com.raltanix.tajweed;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Joins Arabic letters into their presentation forms, so the bundled fonts draw them connected.
 */
public class DariGlyphUtils {

	public static String reshapeText(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
