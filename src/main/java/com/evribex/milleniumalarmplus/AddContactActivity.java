/*
 * Keeps one person's Persons row in step with three things: the table, the alarm-manager alerts
 * under the row id (birthday) and its negative (event), and the card in ContactsFragment's static
 * list. onCreate fills the form from preferences for a new person, or from intent extras for an
 * existing one. save validates, inserts or updates the row, cancels both old alerts, and lets
 * scheduleAlerts reread the stored row to set them again. It then moves the card to the row's
 * index under CONTACTS_ORDER and records the changed positions in ContactsFragment.ListUpdates.
 */
package com.evribex.milleniumalarmplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The birthday editor that ContactsFragment opens: a new person (ContactID -1) or the Persons row
 * whose fields editContact sends. Saving stores the row, schedules its birthday (and event) alert
 * as the contacts import does, and puts its card into ContactsFragment's list, where the fragment's
 * onResume shows it (ListUpdates).
 */
public class AddContactActivity extends AppCompatActivity {

	/**
	 * contactId is -1 for a new person. listPosition is the card's index in ContactsFragment's
	 * list, or -1 when there is none.
	 */
	private int contactId, listPosition;
	/**
	 * Set only from the intent's bytes, so a new person keeps null and is stored without a
	 * picture.
	 */
	private byte[] photo;
	private EditText nomEdit, prenomEdit, phoneEdit, emailEdit, groupEdit, notesEdit, eventNameEdit, eventDateEdit;
	private Spinner yearSpinner, monthSpinner, daySpinner;
	private TimePicker timePicker;
	private CheckBox activeCheck, soundCheck, vibrateCheck, showNotesCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		nomEdit = findViewById(R.id.EditNom);
		prenomEdit = findViewById(R.id.EditPrenom);
		yearSpinner = findViewById(R.id.EditYear);
		monthSpinner = findViewById(R.id.EditMonth);
		daySpinner = findViewById(R.id.EditDay);
		timePicker = findViewById(R.id.EditTime);
		phoneEdit = findViewById(R.id.EditPhone);
		emailEdit = findViewById(R.id.EditEmail);
		activeCheck = findViewById(R.id.EditActive);
		soundCheck = findViewById(R.id.EditSound);
		vibrateCheck = findViewById(R.id.EditVibrate);
		groupEdit = findViewById(R.id.EditGroup);
		notesEdit = findViewById(R.id.EditNotes);
		showNotesCheck = findViewById(R.id.EditShowNotes);
		eventNameEdit = findViewById(R.id.EditEventName);
		eventDateEdit = findViewById(R.id.EditEventDate);
		timePicker.setIs24HourView(MySharedPreferences.readBoolean(this, "TimeFormat", true));

		// the same years as ContactsFragment's adapter, so YearPosition selects the same year
		Calendar now = Calendar.getInstance();
		List<String> years = new ArrayList<>();
		years.add(getString(R.string.Year));
		// Index 0 is the placeholder, followed by years from the current year Y down to 1900, so
		// index 1 is Y and index Y-1899 is 1900.
		for (int y = now.get(Calendar.YEAR); y >= 1900; y--) years.add(String.valueOf(y));
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, years);
		yearSpinner.setAdapter(yearAdapter);
		daySpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.DaysOFMonth4)));

		Intent intent = getIntent();
		contactId = intent.getIntExtra("ContactID", -1);
		listPosition = intent.getIntExtra("ListPosition", -1);
		if (contactId == -1) {
			// a new person gets the defaults of BirthdayDefaultProfile
			boolean useDefaults = MySharedPreferences.readBoolean(this, "BirthProfileState", false);
			// These are spinner indexes: the month is 0–11 as Calendar gives it, and the day is
			// 0-based, so the 1st is index 0.
			int month = now.get(Calendar.MONTH), day = now.get(Calendar.DAY_OF_MONTH) - 1;
			if (useDefaults) {
				month = MySharedPreferences.readInteger(this, "BirthDefMonthPosition", month);
				day = MySharedPreferences.readInteger(this, "BirthDefDayPosition", day);
				// A stored year position of 0 means no default year, and the spinner stays on its
				// placeholder. Otherwise a stored year missing from the list gives -1, which
				// Math.max turns into the placeholder.
				if (MySharedPreferences.readInteger(this, "BirthDefYearPosition", 0) != 0) {
					int year = MySharedPreferences.readInteger(this, "BirthDefYear", now.get(Calendar.YEAR));
					yearSpinner.setSelection(Math.max(0, yearAdapter.getPosition(String.valueOf(year))));
				}
			}
			monthSpinner.setSelection(month);
			daySpinner.setSelection(day);
			// Falls back to 10:30 when no default time is stored.
			timePicker.setCurrentHour(MySharedPreferences.readInteger(this, "BirthDefHour", 10));
			timePicker.setCurrentMinute(MySharedPreferences.readInteger(this, "BirthDefMinute", 30));
			soundCheck.setChecked(MySharedPreferences.readBoolean(this, "BirthSoundCheckState", false));
			vibrateCheck.setChecked(MySharedPreferences.readBoolean(this, "BirthVibrateCheckState", false));
			activeCheck.setChecked(true);
		} else {
			nomEdit.setText(intent.getStringExtra("ContactNom"));
			prenomEdit.setText(intent.getStringExtra("ContactPrenom"));
			// Math.max turns a negative position into the placeholder.
			yearSpinner.setSelection(Math.max(0, intent.getIntExtra("YearPosition", 0)));
			monthSpinner.setSelection(intent.getIntExtra("BMonthN", 0));
			daySpinner.setSelection(intent.getIntExtra("BUpdateDay", 0));
			timePicker.setCurrentHour(intent.getIntExtra("BirthAlertHour", 10));
			timePicker.setCurrentMinute(intent.getIntExtra("BirthAlertMinute", 30));
			phoneEdit.setText(intent.getStringExtra("UpPhoneNumb"));
			emailEdit.setText(intent.getStringExtra("UpEmailAdress"));
			// The flags arrive as "1" or "0" strings. Anything else, including null, leaves the
			// box unchecked.
			soundCheck.setChecked("1".equals(intent.getStringExtra("UpSoundCheck")));
			vibrateCheck.setChecked("1".equals(intent.getStringExtra("UpVibrateCheck")));
			photo = intent.getByteArrayExtra("photo");
			// A missing ActivBirthday extra counts as active.
			activeCheck.setChecked(intent.getIntExtra("ActivBirthday", 1) == 1);
			notesEdit.setText(intent.getStringExtra("MoreInfos"));
			showNotesCheck.setChecked(intent.getIntExtra("ContactInfoState", 0) == 1);
			groupEdit.setText(intent.getStringExtra("ContactGroupStr"));
			eventNameEdit.setText(intent.getStringExtra("ContactEventName"));
			// stored as year-month-day-flag: the flag is not the user's
			String eventDate = intent.getStringExtra("ContactEventDate");
			// For example, "1990-5-17-1" shows "1990-5-17". A value with three parts or fewer is
			// shown unchanged, and null shows as empty.
			String[] parts = eventDate == null ? new String[0] : eventDate.split("-");
			eventDateEdit.setText(parts.length > 3 ? parts[0] + "-" + parts[1] + "-" + parts[2] : eventDate);
		}
		// Only an existing contact that has a picture gets one shown.
		if (photo != null) {
			((ImageView) findViewById(R.id.EditPhoto)).setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
		}
		findViewById(R.id.EditSave).setOnClickListener(v -> save());
	}

	private static String text(EditText edit) {
		// Trimmed, so a field holding only spaces counts as empty.
		return edit.getText().toString().trim();
	}

	/** Stores the row, schedules its alerts and hands its card to ContactsFragment. */
	private void save() {
		String nom = text(nomEdit), prenom = text(prenomEdit);
		// At least one name is required. With both empty, the error goes on the last-name field
		// and nothing is stored.
		if (nom.isEmpty() && prenom.isEmpty()) {
			nomEdit.setError(getString(R.string.LastName));
			return;
		}
		Calendar now = Calendar.getInstance();
		int monthIndex = monthSpinner.getSelectedItemPosition();
		// The spinner is 0-based and the stored day is 1-based.
		int day = daySpinner.getSelectedItemPosition() + 1;
		// Position 0 is the placeholder and gives an empty year.
		String year = yearSpinner.getSelectedItemPosition() > 0 ? yearSpinner.getSelectedItem().toString() : "";
		int hour = timePicker.getCurrentHour(), minute = timePicker.getCurrentMinute();
		String phone = text(phoneEdit), email = text(emailEdit), group = text(groupEdit), notes = text(notesEdit);
		boolean active = activeCheck.isChecked(), sound = soundCheck.isChecked(), vibrate = vibrateCheck.isChecked();
		String[] monthNames = getResources().getStringArray(R.array.MonthsOFYear);
		String monthName = monthNames[monthIndex];
		// The card's date text, in the order dateText chooses.
		String dateBirth = dateText(this, monthName, day, year);
		String dayOfWeek = "";
		// A weekday is only known when a year is given.
		if (!year.isEmpty()) {
			Calendar birth = Calendar.getInstance();
			// set keeps the current time of day, which does not change the weekday.
			birth.set(Integer.parseInt(year), monthIndex, day);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 and is used as the array index as it is.
			dayOfWeek = getResources().getStringArray(R.array.DaysOFWeek)[birth.get(Calendar.DAY_OF_WEEK)];
		}
		String eventName = text(eventNameEdit);
		String eventTitle = eventName.isEmpty() ? getString(R.string.Event) : eventName;
		int[] event = parseDate(text(eventDateEdit));
		// Stored as year-month-day-1 with the month back to 1-based. For example, "1990-5-17"
		// parses to {1990, 4, 17} and is stored as "1990-5-17-1". Text that does not parse stores
		// "".
		String eventDate = event == null ? "" : event[0] + "-" + (event[1] + 1) + "-" + event[2] + "-" + 1;

		Contact contact = new Contact(nom, prenom, dateBirth, year, monthName, String.valueOf(day), String.valueOf(hour),
				String.valueOf(minute), phone, email, sound ? "1" : "0", vibrate ? "1" : "0", String.valueOf(monthIndex),
				dayOfWeek, photo, active ? 1 : 0, notes, showNotesCheck.isChecked() ? 1 : 0, group, eventTitle, eventDate, 0L);
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		int id = contactId;
		// A new row's id is found by reading back the highest id after the insert.
		if (contactId == -1) {
			dbHelper.insertContact(contact);
			// Ordering by id descending with limit 1 makes the first row the highest id.
			try (Cursor c = dbHelper.getReadableDatabase().query("Persons", new String[]{"id"}, null, null, null, null, "id DESC", "1")) {
				c.moveToFirst();
				id = c.getInt(0);
			}
		} else {
			// An existing row is updated in place under the id it came with.
			dbHelper.getWritableDatabase().update("Persons", DatabaseHelper.contactValues(contact), "id=?", new String[]{String.valueOf(id)});
		}

		// Both alerts are cancelled first, so a turned-off birthday or a cleared event leaves no
		// alert behind. scheduleAlerts then sets only what the stored row still has.
		cancelAlerts(this, id);
		cancelAlerts(this, -id);
		// 0 stands for no year, and card then leaves the age empty.
		int birthYear = year.isEmpty() ? 0 : Integer.parseInt(year);
		// Reads the row just written, so the alerts use exactly the stored values.
		String eventInfo = scheduleAlerts(this, id);

		// the card: the old one leaves its place, the new one goes where the sorted list has it
		ArrayList<HashMap<String, Object>> list = ContactsFragment.contactList;
		if (list != null) {
			// The edited card leaves its old index first. For a new person listPosition is -1 and
			// nothing is removed.
			if (listPosition > -1 && listPosition < list.size()) {
				list.remove(listPosition);
				ContactsFragment.ListUpdates.removedPosition = listPosition;
			}
			int position = 0;
			// Counts the rows before this id in the fragment's order. If the id is not found, the
			// count runs to the end, and Math.min then clips it to the list size.
			try (Cursor c = dbHelper.getReadableDatabase().query("Persons", new String[]{"id"}, null, null, null, null, ContactsFragment.CONTACTS_ORDER)) {
				while (c.moveToNext() && c.getInt(0) != id) position++;
			}
			position = Math.min(position, list.size());
			list.add(position, card(contact, birthYear, monthIndex, day, eventInfo, now));
			ContactsFragment.ListUpdates.addedPosition = position;
			// Added and changed both point at the new index. removedPosition is set only when a
			// card was removed.
			ContactsFragment.ListUpdates.changedPosition = position;
		}
		dbHelper.close();
		MainActivity.Shared.restartApp = 1;
		finish();
	}

	/** year-month-day with a 1-based month, as the contacts provider gives event dates; null if not a date. */
	private static int[] parseDate(String date) {
		// split drops only trailing empty parts, so "1990-5-17-1" gives four parts and only the
		// first three are read.
		String[] parts = date.split("-");
		if (parts.length < 3) return null;
		try {
			int year = Integer.parseInt(parts[0]), month = Integer.parseInt(parts[1]) - 1, day = Integer.parseInt(parts[2]);
			// Accepts months 1–12 and days 1–31 whatever the month's length. For example,
			// "2000-13-1" gives month index 12 and returns null.
			return month >= 0 && month < 12 && day > 0 && day < 32 ? new int[]{year, month, day} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The card's fields, as ContactsFragment.loadContacts makes them. */
	private HashMap<String, Object> card(Contact contact, int birthYear, int month, int day, String eventInfo, Calendar now) {
		HashMap<String, Object> map = new HashMap<>();
		byte[] picture = contact.getContactPicture();
		// A missing picture is put as null.
		map.put("img", picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length));
		map.put("FullName", contact.getLastName() + " " + contact.getFirstName());
		map.put("Search", 0);
		map.put("EventInfo", eventInfo);
		String age = "", yearsOld = "";
		if (birthYear > 0) {
			// For example, a person born in year Y-30 gives 30 in year Y, lowered to 29 while the
			// birthday is still ahead.
			int years = now.get(Calendar.YEAR) - birthYear;
			// not yet this year's birthday
			if (now.get(Calendar.MONTH) < month || now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < day) years--;
			// Up to one year takes the singular YearOld string and more takes YearsOld; under one
			// year shows "< 1".
			age = years < 1 ? "< 1" : String.valueOf(years);
			yearsOld = getString(years > 1 ? R.string.YearsOld : R.string.YearOld);
		}
		boolean active = contact.getActivBirthday() == 1;
		// An inactive birthday blanks the card's date and age.
		map.put("Birthday", active ? contact.getDateBirth() : "");
		map.put("Age", active ? age : "");
		map.put("YearsOld", active ? yearsOld : "");
		map.put("ContactMoreInfo", contact.getMoreInfos());
		map.put("ContactInfoState", contact.getContactInfoState());
		map.put("PhoneNumbStr", contact.getPhoneNumb());
		map.put("EmailAdressStr", contact.getEmailAdress());
		map.put("ContactGroupStr", contact.getContactGroup());
		map.put("MoreInfoShow", contact.getContactInfoState());
		return map;
	}

	/** "May 17, 1990" in English, else "17 May 1990"; without the year for "". */
	private static String dateText(Context context, String monthName, int day, String year) {
		// English order applies only when PrefLanguage is 0 and the locale name starts with en_US.
		// For example, "May", 17, "" gives "May 17" in that case and "17 May" otherwise.
		boolean english = MySharedPreferences.readInteger(context, "PrefLanguage", 0) == 0 && AlarmUtils.getLocaleName().startsWith("en_US");
		String date = english ? monthName + " " + day : day + " " + monthName;
		return year.isEmpty() ? date : date + (english ? ", " : " ") + year;
	}

	private static String column(Cursor c, String name) {
		String value = c.getString(c.getColumnIndexOrThrow(name));
		// Null columns read as "", so the parseInt calls below fail only on non-numeric text.
		return value == null ? "" : value;
	}

	/**
	 * Sets the alerts of the stored row id from its columns, as save stores them: the birthday if
	 * it is active, and the event under -id. Returns the event's card text, "" without an event.
	 */
	static String scheduleAlerts(Context context, int id) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		try (Cursor c = dbHelper.getReadableDatabase().query("Persons", null, "id=?", new String[]{String.valueOf(id)}, null, null, null)) {
			// A missing row schedules nothing.
			if (!c.moveToFirst()) return "";
			String nom = column(c, "nom"), prenom = column(c, "prenom"), year = column(c, "Year");
			String phone = column(c, "PhoneNumb"), email = column(c, "EmailAdress"), notes = column(c, "MoreInfos");
			// MonthNum is the 0-based spinner index that save stores.
			int monthIndex = Integer.parseInt(column(c, "MonthNum")), day = Integer.parseInt(column(c, "Day"));
			int hour = Integer.parseInt(column(c, "Hour")), minute = Integer.parseInt(column(c, "Minute"));
			boolean sound = "1".equals(column(c, "SoundCheck")), vibrate = "1".equals(column(c, "VibrateCheck"));
			// Last name and first name joined by a space, or whichever one is not empty.
			String fullName = nom.isEmpty() ? prenom : prenom.isEmpty() ? nom : nom + " " + prenom;
			// An inactive birthday still lets the event be scheduled below.
			if (c.getInt(c.getColumnIndexOrThrow("ActivBirthday")) == 1) {
				schedule(context, id, prenom, fullName, year.isEmpty() ? 0 : Integer.parseInt(year), column(c, "Month"), monthIndex,
						day, column(c, "DayofWeek"), hour, minute, phone, email, sound, vibrate, notes);
			}
			int[] event = parseDate(column(c, "ContactEventDate"));
			if (event == null) return "";
			String[] monthNames = context.getResources().getStringArray(R.array.MonthsOFYear);
			String eventDateText = dateText(context, monthNames[event[1]], event[2], String.valueOf(event[0]));
			String eventTitle = column(c, "ContactEventName");
			// The event goes under -id, apart from the birthday's request code. It reuses the
			// birthday's hour and minute, and its weekday slot carries the event title.
			schedule(context, -id, prenom, fullName, event[0], eventDateText, event[1], event[2], eventTitle, hour, minute, phone, email, sound, vibrate, notes);
			// For example, a title "Wedding" gives "Wedding : May 17, 1990" in English order.
			return eventTitle + " : " + eventDateText;
		} finally {
			dbHelper.close();
		}
	}

	/** The alert under id (the row id, or minus it for the event) at its next date, as ContactsFragment sets it. */
	private static void schedule(Context context, int id, String prenom, String fullName, int year, String monthText, int month, int day,
								 String dayOfWeek, int hour, int minute, String phone, String email, boolean sound, boolean vibrate, String notes) {
		// The date is built in the current year from now. The year argument only travels as an
		// extra.
		Calendar alarm = Calendar.getInstance();
		long now = alarm.getTimeInMillis();
		alarm.set(Calendar.MONTH, month);
		alarm.set(Calendar.DAY_OF_MONTH, day);
		alarm.set(Calendar.HOUR_OF_DAY, hour);
		alarm.set(Calendar.MINUTE, minute);
		alarm.set(Calendar.SECOND, 0);
		// A date already passed this year moves to next year. For example, month 4 day 17 at
		// 10:30, once past, is set for next year's.
		if (alarm.getTimeInMillis() < now) alarm.add(Calendar.YEAR, 1);
		Intent intent = new Intent(context, BirthdaysNotificationsReceiver.class);
		intent.putExtra("NotifID", id);
		intent.putExtra("Prenoms", prenom);
		intent.putExtra("Perso", fullName);
		intent.putExtra("BirthYear", year);
		intent.putExtra("BirthMonth", monthText);
		intent.putExtra("BirthMonthNum", month);
		intent.putExtra("BirthDay", day);
		intent.putExtra("DayofWeek", dayOfWeek);
		intent.putExtra("BirthHour", hour);
		intent.putExtra("BirthMinute", minute);
		intent.putExtra("PhoneNumb", phone);
		intent.putExtra("EmailAdress", email);
		intent.putExtra("SoundCheckCase", sound ? 1 : 0);
		intent.putExtra("VibrateCheckCase", vibrate ? 1 : 0);
		intent.putExtra("MoreInfos", notes);
		// The request code is the id, so FLAG_UPDATE_CURRENT replaces an earlier alert for the
		// same id, and cancelAlerts finds it with the same code and receiver.
		PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, alarm.getTimeInMillis(), pending);
	}

	private static void cancelAlerts(Context context, int id) {
		Intent intent = new Intent(context, BirthdaysNotificationsReceiver.class);
		// FLAG_NO_CREATE only looks up an existing PendingIntent. null means nothing is scheduled
		// under that id and there is nothing to cancel.
		PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
		if (pending != null) ((AlarmManager) context.getSystemService(ALARM_SERVICE)).cancel(pending);
	}
}
