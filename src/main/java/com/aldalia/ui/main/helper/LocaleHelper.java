/*
 * Returns a context whose configuration uses the language stored in SessionManager, and also makes
 * that language the process-wide default locale.
 */
package com.aldalia.ui.main.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context the language kept in the session.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        Locale locale = new Locale(new SessionManager(context).getLanguage());
        Locale.setDefault(locale);
        // A copy, so the given context's configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
