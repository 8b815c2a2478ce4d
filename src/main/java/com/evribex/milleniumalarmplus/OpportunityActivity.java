package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the opportunity page ({@link BusinessFragment}): shares its text and opens its videos.
 * {@link #trackEvent(String)} is a stand-in for an analytics call: it keeps the event names in
 * {@link #trackedEvents} and logs them, and sends nothing anywhere.
 */
public class OpportunityActivity extends AppCompatActivity {

	/** Events recorded by {@link #trackEvent(String)}, oldest first. */
	final List<String> trackedEvents = new ArrayList<>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleContextWrapper.wrap(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opportunity);
		// savedInstanceState is null only on the first creation. After a recreation the fragment
		// manager restores BusinessFragment itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.OpportunityContent, new BusinessFragment()).commit();
		}
	}

	/** Analytics stand-in: records the event name. */
	void trackEvent(String event) {
		trackedEvents.add(event);
		Log.d("OpportunityActivity", "event " + event);
	}

	/** Shares the text of the given page (an index into ShareTexts) through a chooser. */
	void shareContent(int page) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// page must be a valid index of ShareTexts, or this throws ArrayIndexOutOfBoundsException.
		send.putExtra(Intent.EXTRA_TEXT, getResources().getStringArray(R.array.ShareTexts)[page]);
		startActivity(Intent.createChooser(send, getString(R.string.ShareWith)));
	}

	/** Opens the page's videos. */
	void openVideos() {
		// If no app can open the link, startActivity throws. The event is recorded only after the
		// start succeeds.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.VideosUrl))));
		trackEvent("videos_jbusiness");
	}
}
