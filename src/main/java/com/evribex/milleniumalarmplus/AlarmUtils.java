package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

/**
 * Fonts and small UI helpers shared by the screens.
 */
final class AlarmUtils {

	private AlarmUtils() {
	}

	/** The font at the given position of a font array (asset paths such as TextFontArray). */
	static Typeface getFontTypeface(int position, Context context, String[] fonts) {
		// Each call loads the font from assets again. A position outside the array throws
		// ArrayIndexOutOfBoundsException.
		return Typeface.createFromAsset(context.getAssets(), fonts[position]);
	}

	/** A tint for check boxes and radio buttons: one colour when checked, the other otherwise. */
	static ColorStateList createColorStateList(int checkedColor, int uncheckedColor) {
		// The first matching state set wins, so the empty set, which matches everything, must stay
		// last as the unchecked fallback.
		return new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}},
				new int[] {checkedColor, uncheckedColor});
	}

	/** Shows the snackbar's message in the given colour. */
	static void styleSnackbar(Snackbar snackbar, int textColor) {
		// This depends on Material's own snackbar_text id for the message view.
		TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
		text.setTextColor(textColor);
	}

	/** A snackbar with an action: the message in textColor on a backgroundColor bar. */
	static void styleActionSnackbar(Snackbar snackbar, int textColor, int backgroundColor) {
		styleSnackbar(snackbar, textColor);
		snackbar.getView().setBackgroundColor(backgroundColor);
	}

	/** The screen's height in pixels when height is true, else its width. */
	static int getScreenSize(Activity activity, boolean height) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The values follow the current orientation, so height and width swap when the screen
		// turns.
		return height ? metrics.heightPixels : metrics.widthPixels;
	}

	/** The display's rotation, a Surface.ROTATION_* value. */
	static int getRotation(WindowManager windowManager, Activity activity) {
		return windowManager.getDefaultDisplay().getRotation();
	}

	/** The default locale's name, such as "en_US". */
	static String getLocaleName() {
		return Locale.getDefault().toString();
	}

	/** The MediaStore volume that holds the device's music and playlists. */
	static String getVolumeName() {
		// VOLUME_EXTERNAL covers all external volumes together.
		return MediaStore.VOLUME_EXTERNAL;
	}
}
