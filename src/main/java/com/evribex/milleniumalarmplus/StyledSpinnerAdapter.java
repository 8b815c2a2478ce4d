/*
 * Spinner adapter over an array of strings that styles its two kinds of row differently. The
 * closed view's R.id.SpinnerText gets the given colour, typeface and pixel size. Each drop-down
 * row's R.id.CheckText gets its own colour and, on API 21 and later, a check-mark tint.
 * ArrayAdapter inflates and fills both rows; the overrides only restyle them, on every call,
 * including when a row is recycled.
 */
package com.evribex.milleniumalarmplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

@SuppressLint("NewApi") class StyledSpinnerAdapter extends ArrayAdapter<String> {

	private final int dropDownTextColor;
	private final int textColor;
	private final Typeface typeface;
	private final float textSize;
	private ColorStateList checkTint = null;
	private boolean checkTintEnabled = false;
	StyledSpinnerAdapter(Context context, int resource, String[] objects,
			int dropDownTextColor, int textColor, Typeface typeface,
			float textSize, ColorStateList colorStates) {
		super(context, resource, objects);
		this.dropDownTextColor = dropDownTextColor;
		this.textColor = textColor;
		this.typeface = typeface;
		this.textSize = textSize;
		this.checkTint = colorStates;
		this.checkTintEnabled = isTintSupported();
	}
	private boolean isTintSupported() {
		return Build.VERSION.SDK_INT >= 21;
	}
	@Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		// findViewById returns null if the drop-down layout lacks R.id.CheckText, and the next
		// line would then throw.
		CheckedTextView checkedTextView = view.findViewById(R.id.CheckText);
		checkedTextView.setTextColor(dropDownTextColor);
		try{
			if(checkTintEnabled)checkedTextView.setCheckMarkTintList(checkTint);
		} catch (Exception ignored){}

		return view;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textView = view.findViewById(R.id.SpinnerText);
		textView.setTextColor(textColor);
		textView.setTypeface(typeface);
		// COMPLEX_UNIT_PX takes textSize as raw pixels, so 42f stays 42 px on any screen density.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return view;
	}
}
