package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

/**
 * The app's start: a tab host whose tabs are the app's screens, in this order: Alarms, Tasks,
 * Birthdays, Timers, Stopwatch.
 */
public class MainActivity extends AppCompatActivity {

	/** Flags that the screens set for the whole app. */
	static class Shared {
		/** 1 once a screen changed stored data since the last automatic backup. */
		static int restartApp;
	}

	/** Flags that the screens set for each other. */
	static class DateTask {
		static int NextAlarmUpdate;
		/** 1 when the theme changed: the activity is recreated on its next resume. */
		static int ThemeChanged;
	}

	private FragmentTabHost tabHost;

	@Override
	protected void attachBaseContext(Context base) {
		// The locale wrapper is applied to the base context before onCreate runs, so the tab
		// labels read through getString come from the wrapped context.
		super.attachBaseContext(LocaleContextWrapper.wrap(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// These tags must match the ones openTabFromIntent selects by. Tabs appear in the order
		// they are added, and the first one added (Alarms) shows on create.
		tabHost.addTab(tabHost.newTabSpec("Alarms").setIndicator(getString(R.string.Alarms)), AlarmsActivity.class, null);
		tabHost.addTab(tabHost.newTabSpec("Tasks").setIndicator(getString(R.string.Tasks)), TasksActivity.class, null);
		tabHost.addTab(tabHost.newTabSpec("Birthdays").setIndicator(getString(R.string.Birthdays)), ContactsFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("Timers").setIndicator(getString(R.string.Timers)), TimerActivity.class, null);
		tabHost.addTab(tabHost.newTabSpec("Stopwatch").setIndicator(getString(R.string.StopWatch)), StopwatchActivity.class, null);
		openTabFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so a later getIntent() returns this intent and not the one
		// that created the activity.
		setIntent(intent);
		openTabFromIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before recreate(). Otherwise the recreated activity would see 1 in its
		// own onResume and recreate itself again without end.
		if (DateTask.ThemeChanged == 1) {
			DateTask.ThemeChanged = 0;
			recreate();
		}
	}

	/** A timer's notification opens the Timers tab, the stopwatch's the Stopwatch tab, a birthday's the Birthdays tab. */
	private void openTabFromIntent(Intent intent) {
		// Only the first matching extra counts. An intent with none of these extras leaves the
		// current tab as it is.
		if (intent.hasExtra("OpenSlider")) {
			tabHost.setCurrentTabByTag("Timers");
		} else if (intent.hasExtra("OpenSlider2")) {
			tabHost.setCurrentTabByTag("Stopwatch");
		} else if (intent.hasExtra("EditContactID")) {
			tabHost.setCurrentTabByTag("Birthdays");
		}
	}

	/** Copies the database to the backup files of alarms, birthdays and tasks. */
	void runAutoBackup() {
		BackupRestore.exportDb(this);
		BackupRestore.exportBirthsDb(this);
		BackupRestore.exportTasksDb(this);
	}
}
