/*
 * Gives each activity a base context whose locale comes from the saved language preference and
 * whose font scale is fixed at 1.14. wrap picks the API path for applying the locale and also sets
 * the process default Locale.
 */
package com.lordedex.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import com.lordedex.lib.ReaderSettingsActivity;

import java.util.Locale;

/**
 * An activity which supports locale changing
 *
 */
public abstract class LocalizationActivity extends StyledActivity {


	@Override
	protected void attachBaseContext(Context base) {
		// Runs before the activity has its own context, so getLanguage reads preferences through
		// the given base context.
		super.attachBaseContext(wrap(base, getLanguage(base)));
	}

	public static Context wrap(Context context, String language) {
		Resources res = context.getResources();
		Configuration configuration = res.getConfiguration();

// use locale value
		Locale locale = new Locale(language);

		float zoom = 1.14f;

		// Applied on every API level, whatever the user's system font scale.
		configuration.fontScale = zoom;

		// From N a one-entry LocaleList is set too; from JELLY_BEAN_MR1 a new configuration
		// context is made; older versions update the existing Resources in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Locale.setDefault(locale);
			configuration.setLocale(locale);
			LocaleList localeList = new LocaleList(locale);
			LocaleList.setDefault(localeList);
			configuration.setLocales(localeList);
			context = context.createConfigurationContext(configuration);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Locale.setDefault(locale);
			configuration.setLocale(locale);

			context = context.createConfigurationContext(configuration);

		} else {
			Locale.setDefault(locale);
			configuration.locale = locale;
			res.updateConfiguration(configuration, res.getDisplayMetrics());
		}
		return new ContextWrapper(context);

	}

	public String getLanguage(Context context) {
		// Falls back to the default locale's language, which wrap itself may have set on an
		// earlier call.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				ReaderSettingsActivity.PREFERENCES_LANGUAGE,
				Locale.getDefault().getLanguage());
	}

}
