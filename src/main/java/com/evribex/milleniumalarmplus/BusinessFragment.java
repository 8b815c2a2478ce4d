/*
 * Builds and themes a fixed presentation screen with three actions: an email button, a share
 * button and a video image. onCreateView inflates the layout once and caches it in rootView. It
 * then wires the click handlers and styles every view from positions read through
 * MySharedPreferences. Later calls return the cached view after detaching it from its old parent.
 * The handlers cast the host activity to OpportunityActivity, so the fragment must be attached to
 * one; sendEmail and share also log an event through trackEvent.
 */
package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class BusinessFragment extends Fragment {

	/**
	 * Inflated tree kept across onCreateView calls so the layout and its styling are built once
	 * per fragment instance; nothing in this class clears it, which is why the else branch has to
	 * detach it before reuse.
	 */
	private View rootView;


	// Constructor
	public BusinessFragment() {
	}

	/*
	 * Send an email
	 */
	private void sendEmail(View v) {
		// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

		// EXTRA_EMAIL expects a String array, so the single recipient from the AboutApp6 string
		// resource is wrapped in a one-element array.
		String[] subject = new String[1];

		subject[0] = getString(R.string.AboutApp6);
		String subSubject = "About EXAMPLECO Opportunity +";

		String selectPrompt = getString(R.string.SendEmailIn);

		// build the email
		sendIntent.putExtra(Intent.EXTRA_EMAIL, subject);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subSubject);
		sendIntent.setData(Uri.parse("mailto:"));

		// The event below is logged as soon as the chooser is started, whether or not the user
		// then picks an app or sends anything.
		startActivity(Intent.createChooser(sendIntent, selectPrompt));

		// Track the action
		((OpportunityActivity)requireActivity()).trackEvent("send_jbusiness");

	}

	/*
	 * Share
	 */
	private void share(View v) {
		// Start sharing
		((OpportunityActivity)requireActivity()).shareContent(1);
		// Track the action
		((OpportunityActivity)requireActivity()).trackEvent("share_jbusiness");
	}


	/*
	 * Open videos
	 */
	private void openVideos(View v) {
		// Open the videos
		((OpportunityActivity)requireActivity()).openVideos();
	}

	/**
	 * Returns null without inflating when there is no container; otherwise every call returns the
	 * same cached rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (container == null) {
			// We currently have no view to return
			return null;
		}

		int appColorPos;
		int textColorPos;
		TypedArray appColorsReferences;
		int appColorResId;
		int textColorResId;
		int appColor;
		int textColor;
		int textFontPos;
		int textThemeSizePos;
		TypedArray textSizeReferences;
		int textSizeResId;
		float textSize;
		int buttonColor;

		// Only the first call inflates and styles; any later call takes the else branch and reuses
		// the cached tree.
		if (rootView == null) {

			// attachToRoot is false because the framework adds the returned view to container
			// itself.
			rootView = inflater.inflate(R.layout.jbusiness_lay, container, false);
			// Preferences and resources are read through the application context; requireNonNull
			// throws if the fragment is not attached to an activity.
			Context context = Objects.requireNonNull(getActivity()).getApplicationContext();

			super.onCreate(savedInstanceState);

			// Handle User theme customization
			// ********************************
			// Get the user App color
			appColorPos = MySharedPreferences.readInteger(context, "TitlesColor", 20);
			// Get the text color
			textColorPos = MySharedPreferences.readInteger(context, "TextColor", 0);

			// Resolve the color resources
			appColorsReferences = context.getResources().obtainTypedArray(R.array.TextColors);
			// Preference positions index into the TextColors array, with defaults 20 for titles
			// and 0 for text; an entry holding no resource falls back to R.color.TitlesColors. For
			// example, TextColor 3 picks the resource at index 3.
			appColorResId = appColorsReferences.getResourceId(appColorPos, R.color.TitlesColors);
			textColorResId = appColorsReferences.getResourceId(textColorPos, R.color.TitlesColors);

			// Both resource ids are read before recycling, because the TypedArray must not be used
			// after this call.
			appColorsReferences.recycle();

			// Get the corresponding colors
			buttonColor = ContextCompat.getColor(context, R.color.TitlesColors);
			// buttonColor is the fixed TitlesColors value, independent of the user's choices, and
			// is only passed to the header's shadow call below.
			appColor = ContextCompat.getColor(context, appColorResId);
			textColor = ContextCompat.getColor(context, textColorResId);


			// Get the font
			textFontPos = MySharedPreferences.readInteger(context, "TextFont", 1);
			// Get the selected text style
			String[] fontsArray = context.getResources().getStringArray(R.array.TextFontArray);
			// TextFont (default 1) selects an entry of TextFontArray, and
			// AlarmUtils.getFontTypeface turns it into the Typeface applied to the ten
			// presentation texts.
			Typeface textFont = AlarmUtils.getFontTypeface(textFontPos, context, fontsArray);
			// Get the text size
			textThemeSizePos = MySharedPreferences.readInteger(context, "TextSize", 3);
			float px;
			// Resolve the text size
			textSizeReferences = context.getResources().obtainTypedArray(R.array.TextSizes);
			// TextSize (default 3) picks a dimension from TextSizes, falling back to
			// R.dimen.text_size5; getDimension returns that size already converted to pixels.
			textSizeResId = textSizeReferences.getResourceId(textThemeSizePos, R.dimen.text_size5);

			textSize = context.getResources().getDimension(textSizeResId);
			textSizeReferences.recycle();

			// Get the button objects
			Button send = rootView.findViewById(R.id.Send);
			// Method references route clicks to the private handlers; the View argument they
			// receive is not used by any of them.
			send.setOnClickListener(this::sendEmail);

			Button share = rootView.findViewById(R.id.Share);
			share.setOnClickListener(this::share);

			ImageView myVideos = rootView.findViewById(R.id.Videos);
			myVideos.setOnClickListener(this::openVideos);

			// Get the text views
			TextView videoTitle = rootView.findViewById(R.id.YoutubeHeader);

			// The ten presentation paragraphs all receive the same text color, font and size
			// below.
			TextView tv1 = rootView.findViewById(R.id.BusinessPresentation1);
			TextView tv2 = rootView.findViewById(R.id.BusinessPresentation2);
			TextView tv3 = rootView.findViewById(R.id.BusinessPresentation3);
			TextView tv4 = rootView.findViewById(R.id.BusinessPresentation4);
			TextView tv5 = rootView.findViewById(R.id.BusinessPresentation5);
			TextView tv6 = rootView.findViewById(R.id.BusinessPresentation6);
			TextView tv7 = rootView.findViewById(R.id.BusinessPresentation7);
			TextView tv8 = rootView.findViewById(R.id.BusinessPresentation8);
			TextView tv9 = rootView.findViewById(R.id.BusinessPresentation9);
			TextView tv10 = rootView.findViewById(R.id.BusinessPresentation10);

			// Apply colors
			videoTitle.setTextColor(appColor);

			// The title color themes both action buttons and the header, and tints the video image
			// through a color filter.
			share.setTextColor(appColor);
			send.setTextColor(appColor);
			myVideos.setColorFilter(appColor);

			tv1.setTextColor(textColor);
			tv2.setTextColor(textColor);
			tv3.setTextColor(textColor);
			tv4.setTextColor(textColor);
			tv5.setTextColor(textColor);
			tv6.setTextColor(textColor);
			tv7.setTextColor(textColor);
			tv8.setTextColor(textColor);
			tv9.setTextColor(textColor);
			tv10.setTextColor(textColor);

			// Apply fonts
			tv1.setTypeface(textFont);
			tv2.setTypeface(textFont);
			tv3.setTypeface(textFont);
			tv4.setTypeface(textFont);
			tv5.setTypeface(textFont);
			tv6.setTypeface(textFont);
			tv7.setTypeface(textFont);
			tv8.setTypeface(textFont);
			tv9.setTypeface(textFont);
			tv10.setTypeface(textFont);
			// Apply sizes
			px = textSize * 1.2f;
			// Sizes are set in COMPLEX_UNIT_PX because textSize is already in pixels; the default
			// sp unit would scale it a second time. Example: a 20px base gives 24px for the
			// buttons and header.
			send.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			share.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			videoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);


			// Body text is 10 percent larger than the base, so a 20px base gives 22px, staying
			// below the 24px headings.
			px = textSize * 1.1f;
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv9.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			tv10.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);

			// Apply shadows for these text colors
			if (textColorPos == 1 || textColorPos == 3) {
				// Only text color positions 1 and 3 reach this call, and it changes the header
				// alone.
				videoTitle.setShadowLayer(1.0f, buttonColor, 0, Color.TRANSPARENT);
			}


			// End handle theme customization
			// ***********************************

			videoTitle.setSelected(true);
		} else {
			// On reuse the cached view may still belong to the previous container, and adding a
			// view that has a parent fails. When there is no parent the cast yields null and the
			// resulting exception is swallowed.
			try {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			} catch (final Exception ignored) { }
		}

		return rootView;
	}
}
