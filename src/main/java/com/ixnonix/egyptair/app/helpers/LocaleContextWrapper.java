/*
 * Produces a context whose resources resolve in the requested language and its text direction,
 * also making that language the process default.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a base context in a configuration that uses the given language.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String abb) {
        Locale locale = new Locale(abb);
        Locale.setDefault(locale);

        // A copy is edited, so the base context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
