package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Small UI helpers that several screens share.
 */
class AlarmUtils {

	/**
	 * The typeface chosen at a font position: 0 to 3 are the built-in faces, a higher position
	 * loads the asset named at that position of FontNames (TextFontArray), sans-serif if that fails.
	 */
	static Typeface GetFont(int FontPosition, Context context, String[] FontNames) {
		if (FontPosition == 0) {
			return Typeface.DEFAULT;
		} else if (FontPosition == 1) {
			return Typeface.SERIF;
		} else if (FontPosition == 2) {
			return Typeface.SANS_SERIF;
		} else if (FontPosition == 3) {
			return Typeface.MONOSPACE;
		}
		try {
			return Typeface.createFromAsset(context.getAssets(), FontNames[FontPosition]);
		} catch (Exception e) {
			return Typeface.SANS_SERIF;
		}
	}
}
