/*
 * Robolectric tests for small UI helpers: the DateInputMask text watcher, LocaleContextWrapper's
 * choice of language from a stored preference, and the row styling of two list adapters. type()
 * feeds digits to the mask one at a time, the way a user types them, and returns the formatted
 * text for comparison. The locale test writes PrefLanguage through MySharedPreferences and reads
 * the language back from the wrapped context's configuration. The adapter test builds rows with
 * getView and getDropDownView under a plain FrameLayout parent.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evribex.milleniumalarmplus.helper.DateInputMask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseHelpersTest {

    /**
     * Each character is appended and then reported as one inserted character (start 0, before 0,
     * count 1). afterTextChanged follows, so the mask can rewrite the Editable before the next
     * digit arrives, as it would while typing.
     */
    private static String type(String digits) {
        DateInputMask mask = new DateInputMask();
        Editable text = new SpannableStringBuilder();
        for (char c : digits.toCharArray()) {
            text.append(c);
            mask.onTextChanged(text, 0, 0, 1);
            mask.afterTextChanged(text);
        }
        return text.toString();
    }

    @Test
    public void dateInputMaskFormatsAndClampsDigits() {
        // A year ahead of today is never raised, so for example "2512" followed by that year comes
        // back as "25-12-" plus the same year.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertEquals("25-12-" + nextYear, type("2512" + nextYear));
        // Out-of-range parts are clamped: a day of 45 becomes 31, and 31 in April becomes 30, as
        // the assertions show.
        assertEquals("31", type("45"));
        assertEquals("30-04", type("3104"));
        assertEquals("12", type("12"));
        // a leading zero stays, and a past year is raised to this year or the next
        Calendar today = Calendar.getInstance();
        // With Y as the current year, a past year typed for 1 January becomes Y during January and
        // Y+1 from February on, because the date has already gone by later in the year.
        int year = today.get(Calendar.MONTH) > 0 ? nextYear : nextYear - 1;
        assertEquals("01-01-" + year, type("01012000"));
    }

    @Test
    @Config(qualifiers = "en")
    public void localeWrapperAppliesTheChosenLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored PrefLanguage of 2 must give a French context, while 0 must fall back to the en
        // locale set by the Config qualifier.
        MySharedPreferences.writeInteger(context, "PrefLanguage", 2);
        assertEquals("fr", LocaleContextWrapper.wrap(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
        MySharedPreferences.writeInteger(context, "PrefLanguage", 0);
        assertEquals("en", LocaleContextWrapper.wrap(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Restores the JVM default locale so a language set while wrapping cannot carry over into
        // later tests.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void adaptersStyleTheirRows() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ColorStateList tint = ColorStateList.valueOf(Color.GREEN);
        String[] items = {"One", "Two"};

        // assertSame checks that the very ColorStateList passed in is applied to the row's check
        // mark, not a copy.
        CheckedTextAdapter checked = new CheckedTextAdapter(context, R.layout.spinner_item, items, Color.RED, tint);
        CheckedTextView row = (CheckedTextView) checked.getView(1, null, parent);
        assertEquals("Two", row.getText().toString());
        assertEquals(Color.RED, row.getCurrentTextColor());
        assertSame(tint, row.getCheckMarkTintList());

        // The closed spinner view takes the second colour, the typeface and the size, while
        // drop-down rows take the first colour and the tint.
        StyledSpinnerAdapter spinner = new StyledSpinnerAdapter(context, R.layout.spinner_text_item, items,
                Color.BLUE, Color.MAGENTA, Typeface.MONOSPACE, 30f, tint);
        // The drop-down layout is a CheckedTextView row, which is what lets the drop-down view be
        // cast and its check-mark tint read.
        spinner.setDropDownViewResource(R.layout.spinner_item);
        TextView closed = (TextView) spinner.getView(0, null, parent);
        assertEquals(Color.MAGENTA, closed.getCurrentTextColor());
        assertSame(Typeface.MONOSPACE, closed.getTypeface());
        // The size passed in is compared with getTextSize, which reports pixels, within a
        // tolerance of 0.01.
        assertEquals(30f, closed.getTextSize(), 0.01f);
        CheckedTextView drop = (CheckedTextView) spinner.getDropDownView(0, null, parent);
        assertEquals(Color.BLUE, drop.getCurrentTextColor());
        assertSame(tint, drop.getCheckMarkTintList());
    }
}
