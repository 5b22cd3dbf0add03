/*
 * Saves the language code in the session, makes its locale the JVM default, and applies it to the
 * application context's resources, so strings loaded afterwards use that language.
 */
package com.aldalia.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.aldalia.ui.main.helper.SessionManager;

import java.util.Locale;

/**
 * Keeps the chosen language and applies it to the app's resources.
 */
public class Localization {

    public static void updateViews(String lang, Activity activity) {
        new SessionManager(activity.getApplicationContext()).setLanguage(lang);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = activity.getApplicationContext().getResources();
        // A copy of the current configuration is changed, so only the locale changes; views
        // already on screen keep their old text until they are loaded again.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
