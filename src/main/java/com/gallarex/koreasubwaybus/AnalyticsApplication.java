/*
 * Keeps the app-wide Google Analytics instance and hands out analytics trackers. Each tracker is
 * created on its first request and then cached by tracker name for the life of the process.
 */
package com.gallarex.koreasubwaybus;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private static GoogleAnalytics mAnalytics;

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        // 명시적인 추적기 작성을 초기화하기 위해 app-level 추적 오브젝트를 작성하는 방법입니다.
        mAnalytics = GoogleAnalytics.getInstance(this);
    }

    /**
     * The first request for a name builds a tracker from the commerce_tracker XML config, and
     * later requests return the same cached object. synchronized stops two threads from creating
     * two trackers for one name.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.commerce_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
