/*
 * Saves a language abbreviation, sets it as the process default locale and writes it into the
 * given context's resources; later reads come from the preference.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app language under the "appLocale" preference and applies it to the resources.
 */
public class LocalizationHelper {

    private static final String KEY_APP_LOCALE = "appLocale";
    private static final String DEFAULT_LANGUAGE = "en";

    public static void changeAppLanguage(String abb, Context context) {
        // The choice is saved first, so getLanguage returns it even if updating the resources
        // fails.
        AppPreferences.setString(KEY_APP_LOCALE, abb, context);

        Locale locale = new Locale(abb);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLanguage(Context context) {
        // Falls back to "en" when no language has been saved.
        return AppPreferences.getString(KEY_APP_LOCALE, context, DEFAULT_LANGUAGE);
    }

    public static Locale getLocale(Context context) {
        // The Locale carries a language only, with no country.
        return new Locale(getLanguage(context));
    }
}
