/*
 * Array adapter whose rows show each string in a CheckedTextView found by R.id.CheckText. Each row
 * is recoloured with one fixed text colour and, on API 21 and later, gets the given check-mark
 * tint. The tint flag is fixed at construction from the running SDK level.
 */
package com.evribex.milleniumalarmplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

@SuppressLint("NewApi") class CheckedTextAdapter extends ArrayAdapter<String> {
	private final int textColor;
	private ColorStateList checkTint = null;
	private boolean checkTintEnabled = false;
	CheckedTextAdapter(Context context, int resource, String[] objects, int textColor, ColorStateList colorStates) {
		super(context, resource, objects);
		this.textColor = textColor;
		this.checkTint = colorStates;
		this.checkTintEnabled = isTintSupported();
	}
	private boolean isTintSupported() {
		return Build.VERSION.SDK_INT >= 21;
	}
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CheckedTextView checkedTextView = view.findViewById(R.id.CheckText);
		checkedTextView.setTextColor(textColor);

		// setCheckMarkTintList exists only from API 21; any exception from it is dropped so the
		// row still renders, untinted.
		try{
			if(checkTintEnabled)checkedTextView.setCheckMarkTintList(checkTint);
		} catch (Exception ignored){}

		return view;
	}
}
