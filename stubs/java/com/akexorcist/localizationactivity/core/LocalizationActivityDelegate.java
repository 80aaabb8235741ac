package com.akexorcist.localizationactivity.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Stand-in for the Localization Activity library's delegate (not served by any registry here),
 * with only what LocalizationActivity calls: the chosen language is kept in preferences, every
 * activity created afterwards is shown in it, and choosing one recreates the current screen.
 */
public class LocalizationActivityDelegate {
    private static final String PREFS = "localization";
    private static final String KEY_LANGUAGE = "language";
    private final Activity activity;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity's base context, with the kept language applied when there is one.
     */
    public Context attachBaseContext(Context base) {
        String language = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
        if (language.isEmpty()) {
            return base;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    public void setLanguage(String language) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        activity.recreate();
    }
}
