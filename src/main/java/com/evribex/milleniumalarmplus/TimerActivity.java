/*
 * Builds the Timers tab from ten inflated rows and keeps each row's views both in local arrays and
 * in the static fields that the timer services write to. Creating the view copies the text of
 * static views left from an earlier creation, so a running countdown survives a rebuild of the
 * tab; the new views are then published through the statics. Start or pause starts or stops that
 * timer's service, flips its CounterNRunning flag and rebuilds TimerService.RunArray from the
 * flags. Set times and labels are kept in preferences under TimerNTime and TimerNLabel.
 */
package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * The Timers tab: ten countdown timers, one row each with its radio button, remaining time,
 * label, start/pause control and icon. Timer N counts in TimerNService, which writes to the
 * static views below; the checked row's time is also shown in TimerTime.
 */
public class TimerActivity extends Fragment {

	/**
	 * Static, so code outside this fragment can reach the views; they point to the views of the
	 * latest onCreateView and are reassigned there.
	 */
	static TextView TimerTime;
	static TextView TimerTime1, TimerTime2, TimerTime3, TimerTime4, TimerTime5,
			TimerTime6, TimerTime7, TimerTime8, TimerTime9, TimerTime10;
	static RadioButton TimerRadioBtn1, TimerRadioBtn2, TimerRadioBtn3, TimerRadioBtn4, TimerRadioBtn5,
			TimerRadioBtn6, TimerRadioBtn7, TimerRadioBtn8, TimerRadioBtn9, TimerRadioBtn10;
	static TextView StartTimerTime1, StartTimerTime2, StartTimerTime3, StartTimerTime4, StartTimerTime5,
			StartTimerTime6, StartTimerTime7, StartTimerTime8, StartTimerTime9, StartTimerTime10;
	static ImageView IconTimerTime1, IconTimerTime2, IconTimerTime3, IconTimerTime4, IconTimerTime5,
			IconTimerTime6, IconTimerTime7, IconTimerTime8, IconTimerTime9, IconTimerTime10;
	/** 1 while timer N counts or rings. */
	static int Counter1Running, Counter2Running, Counter3Running, Counter4Running, Counter5Running,
			Counter6Running, Counter7Running, Counter8Running, Counter9Running, Counter10Running;
	/** Set to 1 by the service when timer N posted its finish notification. */
	static int FinishedTimer1, FinishedTimer2, FinishedTimer3, FinishedTimer4, FinishedTimer5,
			FinishedTimer6, FinishedTimer7, FinishedTimer8, FinishedTimer9, FinishedTimer10;

	/**
	 * Index i holds the service class of timer i + 1; startOrPause picks the service by this
	 * order.
	 */
	private static final Class<?>[] SERVICES = {Timer1Service.class, Timer2Service.class,
			Timer3Service.class, Timer4Service.class, Timer5Service.class, Timer6Service.class,
			Timer7Service.class, Timer8Service.class, Timer9Service.class, Timer10Service.class};

	/**
	 * Index i is timer i + 1; these are this instance's views, mirrored into the static fields at
	 * the end of onCreateView.
	 */
	private final TextView[] times = new TextView[10];
	private final TextView[] labels = new TextView[10];
	private final TextView[] starts = new TextView[10];
	private final RadioButton[] radios = new RadioButton[10];
	private final ImageView[] icons = new ImageView[10];
	private Context context;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is kept in a field and used by click handlers and preference
		// reads after creation.
		context = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.timers, container, false);
		LinearLayout list = view.findViewById(R.id.TimersList);
		// Views from an earlier creation of this tab still hold what the services last wrote.
		TextView[] oldTimes = {TimerTime1, TimerTime2, TimerTime3, TimerTime4, TimerTime5,
				TimerTime6, TimerTime7, TimerTime8, TimerTime9, TimerTime10};
		TextView[] oldStarts = {StartTimerTime1, StartTimerTime2, StartTimerTime3, StartTimerTime4,
				StartTimerTime5, StartTimerTime6, StartTimerTime7, StartTimerTime8, StartTimerTime9, StartTimerTime10};
		RadioButton[] oldRadios = {TimerRadioBtn1, TimerRadioBtn2, TimerRadioBtn3, TimerRadioBtn4,
				TimerRadioBtn5, TimerRadioBtn6, TimerRadioBtn7, TimerRadioBtn8, TimerRadioBtn9, TimerRadioBtn10};
		// The first row is checked when no earlier radio button was checked.
		int checked = 0;
		for (int i = 0; i < 10; i++) {
			final int n = i + 1;
			View row = inflater.inflate(R.layout.timer_row, list, false);
			radios[i] = row.findViewById(R.id.TimerRadioBtn);
			times[i] = row.findViewById(R.id.TimerRowTime);
			labels[i] = row.findViewById(R.id.TimerRowLabel);
			starts[i] = row.findViewById(R.id.StartTimerTime);
			icons[i] = row.findViewById(R.id.IconTimerTime);
			// On a first creation the statics are null and the row shows the stored set time.
			// Otherwise it shows the old view's last text, which may be a running countdown.
			times[i].setText(oldTimes[i] != null ? oldTimes[i].getText() : storedTime(n));
			starts[i].setText(oldStarts[i] != null ? oldStarts[i].getText() : getString(R.string.STARTMini));
			// If several old buttons were checked, the last one wins.
			if (oldRadios[i] != null && oldRadios[i].isChecked()) checked = i;
			labels[i].setText(labelOf(n));
			// check takes a zero-based index, while the other handlers take the timer number.
			radios[i].setOnClickListener(v -> check(n - 1));
			times[i].setOnClickListener(v -> showSetDialog(n));
			labels[i].setOnClickListener(v -> showSetDialog(n));
			starts[i].setOnClickListener(v -> startOrPause(n));
			list.addView(row);
		}
		// The statics are replaced only after the loop, so the loop could still read the old views
		// through them.
		TimerTime = view.findViewById(R.id.TimerTime);
		TimerTime1 = times[0]; TimerTime2 = times[1]; TimerTime3 = times[2]; TimerTime4 = times[3]; TimerTime5 = times[4];
		TimerTime6 = times[5]; TimerTime7 = times[6]; TimerTime8 = times[7]; TimerTime9 = times[8]; TimerTime10 = times[9];
		TimerRadioBtn1 = radios[0]; TimerRadioBtn2 = radios[1]; TimerRadioBtn3 = radios[2]; TimerRadioBtn4 = radios[3];
		TimerRadioBtn5 = radios[4]; TimerRadioBtn6 = radios[5]; TimerRadioBtn7 = radios[6]; TimerRadioBtn8 = radios[7];
		TimerRadioBtn9 = radios[8]; TimerRadioBtn10 = radios[9];
		StartTimerTime1 = starts[0]; StartTimerTime2 = starts[1]; StartTimerTime3 = starts[2]; StartTimerTime4 = starts[3];
		StartTimerTime5 = starts[4]; StartTimerTime6 = starts[5]; StartTimerTime7 = starts[6]; StartTimerTime8 = starts[7];
		StartTimerTime9 = starts[8]; StartTimerTime10 = starts[9];
		IconTimerTime1 = icons[0]; IconTimerTime2 = icons[1]; IconTimerTime3 = icons[2]; IconTimerTime4 = icons[3];
		IconTimerTime5 = icons[4]; IconTimerTime6 = icons[5]; IconTimerTime7 = icons[6]; IconTimerTime8 = icons[7];
		IconTimerTime9 = icons[8]; IconTimerTime10 = icons[9];
		// Must come after TimerTime is assigned, since check writes to it.
		check(checked);
		// Rebuilds RunArray from the static flags, which may have changed while this tab was not
		// shown.
		syncRunArray();
		return view;
	}

	/** Only one row is checked; its time is shown in TimerTime. */
	private void check(int index) {
		for (int i = 0; i < 10; i++) {
			radios[i].setChecked(i == index);
		}
		// Copies the text at this moment; later countdown ticks on the row are not mirrored by
		// this call.
		TimerTime.setText(times[index].getText());
	}

	/** Starts timer n from the time its row shows, or pauses it while it counts or rings. */
	private void startOrPause(int n) {
		int i = n - 1;
		Intent intent = new Intent(context, SERVICES[i]);
		if (isRunning(n)) {
			// The row keeps its remaining time as text, so pressing start again resumes from what
			// it then shows.
			context.stopService(intent);
			setRunning(n, 0);
			starts[i].setText(getString(R.string.STARTMini));
			icons[i].clearAnimation();
			syncRunArray();
			return;
		}
		// Starts from the row's shown text, which after a pause is the remaining time.
		long millis = toMillis(times[i].getText().toString());
		// A row showing 00:00:00, or text that does not parse, falls back to the stored set time;
		// a stored 00:05:00 restarts the timer at five minutes.
		if (millis == 0) {
			times[i].setText(storedTime(n));
			millis = toMillis(storedTime(n));
		}
		// Nothing starts when the stored time is zero as well.
		if (millis == 0) {
			return;
		}
		intent.putExtra("TimerNum", n);
		// The service gets the duration in milliseconds: 00:01:30 becomes 90000.
		intent.putExtra("TimerTime", millis);
		context.startService(intent);
		setRunning(n, 1);
		starts[i].setText(getString(R.string.PAUSE));
		syncRunArray();
	}

	private static void syncRunArray() {
		// Cleared and refilled in timer order, so it lists the running timer numbers in ascending
		// order, for example [2, 7].
		TimerService.RunArray.clear();
		for (int n = 1; n <= 10; n++) {
			if (isRunning(n)) TimerService.RunArray.add(n);
		}
	}

	/** Sets timer n's time and label, stored where TimerNService reads them. */
	private void showSetDialog(final int n) {
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.timer_set_dialog, null);
		final NumberPicker hours = dialogView.findViewById(R.id.TimerHours);
		final NumberPicker minutes = dialogView.findViewById(R.id.TimerMinutes);
		final NumberPicker seconds = dialogView.findViewById(R.id.TimerSeconds);
		final EditText label = dialogView.findViewById(R.id.TimerLabelEdit);
		// The hour picker goes to 99, which fits the two-digit hour field written below.
		hours.setMaxValue(99);
		minutes.setMaxValue(59);
		seconds.setMaxValue(59);
		// The stored time is split into the pickers in seconds: 3725 gives 1 hour, 2 minutes and 5
		// seconds.
		long stored = toMillis(storedTime(n)) / 1000;
		hours.setValue((int) (stored / 3600));
		minutes.setValue((int) (stored / 60 % 60));
		seconds.setValue((int) (stored % 60));
		label.setText(MySharedPreferences.readString(context, "Timer" + n + "Label", ""));
		label.setHint(getString(R.string.Timer) + " " + n);
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.Timer) + " " + n)
				.setView(dialogView)
				.setPositiveButton(R.string.Ok, (dialog, which) -> {
					// Locale.US keeps ASCII digits, so toMillis can parse the result whatever the
					// app's language.
					String time = String.format(Locale.US, "%02d:%02d:%02d",
							hours.getValue(), minutes.getValue(), seconds.getValue());
					MySharedPreferences.writeString(context, "Timer" + n + "Time", time);
					MySharedPreferences.writeString(context, "Timer" + n + "Label", label.getText().toString().trim());
					labels[n - 1].setText(labelOf(n));
					// A running timer keeps its countdown on screen; the new time shows in the row
					// only when the row falls back to the stored time.
					if (!isRunning(n)) {
						times[n - 1].setText(time);
						if (radios[n - 1].isChecked()) TimerTime.setText(time);
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.show();
	}

	private String storedTime(int n) {
		// The default 00:00:00 makes toMillis return 0, so an unset timer cannot start.
		return MySharedPreferences.readString(context, "Timer" + n + "Time", "00:00:00");
	}

	private String labelOf(int n) {
		String label = MySharedPreferences.readString(context, "Timer" + n + "Label", "");
		// An empty label is shown as "Timer n" in the app's language.
		return label.length() == 0 ? getString(R.string.Timer) + " " + n : label;
	}

	/** "HH:mm:ss" to milliseconds; 0 for any other text. */
	private static long toMillis(String time) {
		// Expects exactly three parts separated by colons; "5:00" or "" returns 0. Parts are not
		// range checked, so "00:75:00" gives 4500000.
		String[] parts = time.split(":");
		if (parts.length != 3) return 0;
		try {
			return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2])) * 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * n must be 1 to 10; 0 or 11 indexes outside the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static boolean isRunning(int n) {
		int[] running = {Counter1Running, Counter2Running, Counter3Running, Counter4Running, Counter5Running,
				Counter6Running, Counter7Running, Counter8Running, Counter9Running, Counter10Running};
		return running[n - 1] == 1;
	}

	private static void setRunning(int n, int value) {
		// Any n outside 1 to 9 falls to the default case and sets timer 10's flag.
		switch (n) {
			case 1: Counter1Running = value; break;
			case 2: Counter2Running = value; break;
			case 3: Counter3Running = value; break;
			case 4: Counter4Running = value; break;
			case 5: Counter5Running = value; break;
			case 6: Counter6Running = value; break;
			case 7: Counter7Running = value; break;
			case 8: Counter8Running = value; break;
			case 9: Counter9Running = value; break;
			default: Counter10Running = value; break;
		}
	}
}
