/*
 * Holds one person's birthday and alert settings as a single object. Dates, times and check flags
 * are kept as strings, the picture as bytes, and the active and info states as ints. The long
 * constructor sets every field, and the short one delegates to it with defaults for the group,
 * event and snooze fields. Values are read only through package-private getters, and none can be
 * reassigned after construction.
 */
package com.evribex.milleniumalarmplus;

/**
 * A row of the Persons table (a birthday and its alert settings).
 */
class Contact {
	private String lastName;
	private String firstName;
	private String dateBirth;
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;
	private String phoneNumb;
	private String emailAdress;
	private String soundCheck;
	private String vibrateCheck;
	private String monthNum;
	private String dayOfWeek;
	/**
	 * Holds the same array the caller passed, with no copy, so changes made by the caller or by a
	 * reader of getContactPicture show up in this Contact.
	 */
	private byte[] contactPicture;
	private int activBirthday;
	private String moreInfos;
	private int contactInfoState;
	/**
	 * This field and the two after it are null, and the snooze time is 0, when the shorter
	 * constructor builds the Contact.
	 */
	private String contactGroup;
	private String contactEventName;
	private String contactEventDate;
	private long contactSnoozeTimeMillis;

	/**
	 * Delegates to the full constructor, passing null for group, event name and event date and 0L
	 * for the snooze time.
	 */
	Contact(int id, String lastName, String firstName, String dateBirth, String year, String month, String day, String hour, String minute, String phoneNumb, String emailAdress, String soundCheck, String vibrateCheck, String monthNum, String dayOfWeek, byte[] contactPicture, int activBirthday, String moreInfos, int contactInfoState) {
		this(lastName, firstName, dateBirth, year, month, day, hour, minute, phoneNumb, emailAdress, soundCheck, vibrateCheck, monthNum, dayOfWeek, contactPicture, activBirthday, moreInfos, contactInfoState, null, null, null, 0L);
	}
	/**
	 * Every argument is stored as given, with no parsing or checks, so strings such as year or
	 * hour may be null or any text.
	 */
	Contact(String lastName, String firstName, String dateBirth, String year, String month, String day, String hour, String minute, String phoneNumb, String emailAdress, String soundCheck, String vibrateCheck, String monthNum, String dayOfWeek, byte[] contactPicture, int activBirthday, String moreInfos, int contactInfoState, String contactGroup, String contactEventName, String contactEventDate, long contactSnoozeTimeMillis) {
		this.lastName = lastName;
		this.firstName = firstName;
		this.dateBirth = dateBirth;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.phoneNumb = phoneNumb;
		this.emailAdress = emailAdress;
		this.soundCheck = soundCheck;
		this.vibrateCheck = vibrateCheck;
		this.monthNum = monthNum;
		this.dayOfWeek = dayOfWeek;
		this.contactPicture = contactPicture;
		this.activBirthday = activBirthday;
		this.moreInfos = moreInfos;
		this.contactInfoState = contactInfoState;
		this.contactGroup = contactGroup;
		this.contactEventName = contactEventName;
		this.contactEventDate = contactEventDate;
		this.contactSnoozeTimeMillis = contactSnoozeTimeMillis;
	}
	/**
	 * There are no setters, so the values are fixed once built; only the picture array's contents
	 * can still change.
	 */
	String getLastName() { return lastName; }
	String getFirstName() { return firstName; }
	String getDateBirth() { return dateBirth; }
	String getYear() { return year; }
	String getMonth() { return month; }
	String getDay() { return day; }
	String getHour() { return hour; }
	String getMinute() { return minute; }
	String getPhoneNumb() { return phoneNumb; }
	String getEmailAdress() { return emailAdress; }
	String getSoundCheck() { return soundCheck; }
	String getVibrateCheck() { return vibrateCheck; }
	String getMonthNum() { return monthNum; }
	String getDayOfWeek() { return dayOfWeek; }
	byte[] getContactPicture() { return contactPicture; }
	int getActivBirthday() { return activBirthday; }
	String getMoreInfos() { return moreInfos; }
	int getContactInfoState() { return contactInfoState; }
	String getContactGroup() { return contactGroup; }
	String getContactEventName() { return contactEventName; }
	String getContactEventDate() { return contactEventDate; }
	long getContactSnoozeTimeMillis() { return contactSnoozeTimeMillis; }
}
