/*
 * Tests OpportunityActivity with Robolectric. The first test writes style preferences and checks
 * that the page's text and button take their colour, size and font from them. The other tests
 * click the page's buttons and check the intents that get started and the events the activity
 * tracks. Send and Share wrap their intents in a chooser, so the chosen helper first checks for
 * the chooser action and then returns the inner intent.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OpportunityActivityTest {

    /**
     * Fails unless the intent is a chooser. It then returns the intent the chooser wraps, which is
     * the one whose action and extras the tests inspect.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pageIsStyledFromThePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // The preferences are written before setupActivity because the activity reads them while
        // it is being created. Writing them afterwards would leave the views styled from defaults.
        MySharedPreferences.writeInteger(context, "TitlesColor", 2);
        MySharedPreferences.writeInteger(context, "TextColor", 6);
        MySharedPreferences.writeInteger(context, "TextFont", 2);
        MySharedPreferences.writeInteger(context, "TextSize", 7);
        OpportunityActivity activity = Robolectric.setupActivity(OpportunityActivity.class);

        TextView body = activity.findViewById(R.id.BusinessPresentation10);
        Button send = activity.findViewById(R.id.Send);
        // A TextColor value of 6 selects colour resource TextColor6 for the body text. A
        // TitlesColor value of 2 selects TextColor2 for the button.
        assertEquals(ContextCompat.getColor(context, R.color.TextColor6), body.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(context, R.color.TextColor2), send.getCurrentTextColor());
        // A TextSize value of 7 selects dimension text_size7. The body is expected at 1.1 times
        // that size and the button at 1.2 times, within 0.01.
        float size = context.getResources().getDimension(R.dimen.text_size7);
        assertEquals(size * 1.1f, body.getTextSize(), 0.01f);
        assertEquals(size * 1.2f, send.getTextSize(), 0.01f);
        // A TextFont value of 2 selects the monospace DejaVu asset. The next assertion checks that
        // the serif face was not picked instead.
        assertEquals(Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansMono.ttf"), body.getTypeface());
        assertNotEquals(Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif.ttf"), body.getTypeface());
    }

    @Test
    public void eMailSendsToThePageAddress() {
        OpportunityActivity activity = Robolectric.setupActivity(OpportunityActivity.class);
        activity.findViewById(R.id.Send).performClick();

        // getNextStartedActivity removes and returns the most recently started intent, which here
        // is the chooser opened by Send.
        Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto: URI carries no address. The recipient comes from the EXTRA_EMAIL array
        // instead, which holds the AboutApp6 string.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {activity.getString(R.string.AboutApp6)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("About EXAMPLECO Opportunity +", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // trackedEvents records one entry for each button action. After a single Send click it
        // must hold exactly that one event.
        assertEquals(Collections.singletonList("send_jbusiness"), activity.trackedEvents);
    }

    @Test
    public void shareAndVideosStartTheirIntents() {
        OpportunityActivity activity = Robolectric.setupActivity(OpportunityActivity.class);
        activity.findViewById(R.id.Share).performClick();
        activity.findViewById(R.id.Videos).performClick();

        // the last started comes first
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, videos.getAction());
        assertEquals(activity.getString(R.string.VideosUrl), videos.getDataString());
        Intent share = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getResources().getStringArray(R.array.ShareTexts)[1],
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The events are listed in click order, Share then Videos, even though the started intents
        // were popped in reverse order.
        assertEquals(Arrays.asList("share_jbusiness", "videos_jbusiness"), activity.trackedEvents);
    }
}
