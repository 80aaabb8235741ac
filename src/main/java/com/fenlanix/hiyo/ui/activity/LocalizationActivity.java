package com.fenlanix.hiyo.ui.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;

/**
 * An activity shown in the app language chosen with setLanguage, which is kept for later starts.
 */
public abstract class LocalizationActivity extends AppCompatActivity {
    private final LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    /**
     * Applies the language (a locale code such as "fr"), keeps it and reloads the screen.
     */
    public void setLanguage(String language) {
        localizationDelegate.setLanguage(language);
    }
}
