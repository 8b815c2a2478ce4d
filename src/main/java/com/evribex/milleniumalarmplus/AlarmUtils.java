package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Fonts and small UI helpers shared by the screens.
 */
final class AlarmUtils {

	private AlarmUtils() {
	}

	/** The font at the given position of a font array (asset paths such as TextFontArray). */
	static Typeface getFontTypeface(int position, Context context, String[] fonts) {
		return Typeface.createFromAsset(context.getAssets(), fonts[position]);
	}
}
