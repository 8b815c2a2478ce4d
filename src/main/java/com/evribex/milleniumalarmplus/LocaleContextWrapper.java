/*
 * Resolves the app's Locale from the PrefLanguage preference and applies it to a Context. It
 * either wraps the context in a configuration context or, before Android O, updates the resources'
 * configuration in place. getLocale maps the stored position to a language code from the cached
 * languageCodes array, or to the system language. wrap and applyLocale both pass the result
 * through setConfigLocale, and wrap also makes it the JVM default.
 */
package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

class LocaleContextWrapper extends ContextWrapper {
	private static final Locale simplifiedChinese = Locale.SIMPLIFIED_CHINESE;
	private static final Locale traditionalChinese = Locale.TRADITIONAL_CHINESE;
	/**
	 * Loaded from LangagesCodes on first use and then kept for the life of the process, so later
	 * resource changes are not re-read.
	 */
	private static String[] languageCodes;

	private LocaleContextWrapper(Context base) {
		super(base);
	}

	/**
	 * get the system language
	 */
	static private String getSystemLanguage() {
		String szLanguage;
		Configuration configuration = Resources.getSystem().getConfiguration();
		// From API 24 the configuration holds a locale list, and its first entry is the primary
		// system language.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			szLanguage = configuration.getLocales().get(0).getLanguage();
		} else {
			//noinspection deprecation
			szLanguage = configuration.locale.getLanguage();
		}
		return szLanguage;
	}

	public static Locale getLocale(Context context) {
		// Get user app current language
		int ulp = MySharedPreferences.readInteger(context, "PrefLanguage", 0);
		String szLanguage;
		// Positive positions index languageCodes, 0 follows the system, and negative values fall
		// to the default locale. Positions 17 and 18 always map to the Chinese variants whatever
		// code sits there; position 5 becomes new Locale(languageCodes[5]).
		if (ulp > 0) {
			if (languageCodes == null) {
				languageCodes = context.getResources().getStringArray(R.array.LangagesCodes);
			}
			szLanguage = languageCodes[ulp];
		} else if (ulp == 0) {// System language
			szLanguage = getSystemLanguage();
		} else {// no language, use the default locale
			szLanguage = "";
		}
		// Set user language
		Locale locale;
		if ((szLanguage != null) && (!szLanguage.equals(""))) {
			switch (ulp) {
				case 17:// chinese simplified
					locale = simplifiedChinese;
					break;
				case 18:// chinese traditional
					locale = traditionalChinese;
					break;
				default:
					locale = new Locale(szLanguage);
					break;
			}
		} else {
			locale = Locale.getDefault();
		}
		return locale;
	}

	/*
	 * Apply the user defined locale to the context resources before Android Oreo
	 */
	@SuppressWarnings({"ConstantConditions", "deprecation"})
	static void applyLocale(Context context) {
		try {
			// Before API 26 the context's own resources are updated in place; from API 26 this
			// method does nothing, and any exception here is ignored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				Configuration config = context.getResources().getConfiguration();
				setConfigLocale(config, getLocale(context));
				context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
			}
		} catch (Exception ignored) {
		}
	}

	private static void setConfigLocale(Configuration config, Locale locale) {
		// Catching Throwable lets an Error, such as a missing setLocale method, fall back to
		// assigning the public locale field directly.
		try {
			config.setLocale(locale);
		} catch (Throwable ignored) {
			try {
				config.locale = locale;
			} catch (Throwable ignoredAgain) {
			}
		}
	}

	/**
	 * Wraps the context with the user defined locale.
	 */
	public static Context wrap(Context context) {
		Configuration config = context.getResources().getConfiguration();
		Locale locale = getLocale(context);
		// Setting the default also changes Locale-dependent formatting elsewhere in the process.
		Locale.setDefault(locale);
		setConfigLocale(config, locale);
		context = context.createConfigurationContext(config);
		return new LocaleContextWrapper(context);
	}
}
