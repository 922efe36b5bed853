package com.gallarex.koreasubwaybus.activity.etc;

import android.app.Activity;
import android.os.Bundle;

import com.gallarex.koreasubwaybus.AnalyticsApplication;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of every screen: applies the saved app language before the screen sets its content, and
 * holds the analytics tracker and the language dialog of the top bar.
 */
public class BaseActivity extends Activity {

    protected Tracker tracker;

    public LanguageDialog languageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleLanguage.initLocale(this);
        tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        languageDialog = new LanguageDialog(this);
    }
}
