/*
 * Shows each Persons row with ActivBirthday=1 as "name firstname", then its DateBirth text and the
 * days until its next occurrence, soonest first. (days, row index) pairs are sorted beside the
 * text lines and then used to reorder them.
 */
package com.evribex.milleniumalarmplus;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The upcoming birthdays that ContactsFragment opens: each stored person whose birthday alert is
 * on, soonest first, with the days left.
 */
public class BirthdaysList extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ComingBirthdays);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		setContentView(list);

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		List<long[]> order = new ArrayList<>();
		List<String> rows = new ArrayList<>();
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		try (Cursor c = dbHelper.getReadableDatabase().query("Persons", new String[]{"nom", "prenom", "DateBirth", "MonthNum", "Day"},
				"ActivBirthday=1", null, null, null, null)) {
			while (c.moveToNext()) {
				Calendar next = (Calendar) today.clone();
				// MonthNum is set straight as a Calendar month, so "0" is January; the default
				// Calendar is lenient, so 29 February in a non-leap year rolls to 1 March.
				next.set(Calendar.MONTH, Integer.parseInt(c.getString(3)));
				next.set(Calendar.DAY_OF_MONTH, Integer.parseInt(c.getString(4)));
				// A birthday today is not before midnight today, so it stays this year with 0
				// days.
				if (next.before(today)) next.add(Calendar.YEAR, 1);
				// Both times are at midnight, and rounding absorbs a daylight-saving hour: 23
				// hours is 0.96 days, which rounds to 1.
				long days = Math.round((next.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
				String when = days == 0 ? getString(R.string.BirthdayIsToday) : getString(R.string.InDays, (int) days);
				order.add(new long[]{days, rows.size()});
				rows.add(c.getString(0) + " " + c.getString(1) + "\n" + c.getString(2) + " - " + when);
			}
		}
		dbHelper.close();
		// Collections.sort is stable, so birthdays on the same day keep the query's order.
		Collections.sort(order, (a, b) -> Long.compare(a[0], b[0]));
		List<String> sorted = new ArrayList<>();
		for (long[] entry : order) sorted.add(rows.get((int) entry[1]));
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sorted));
	}
}
