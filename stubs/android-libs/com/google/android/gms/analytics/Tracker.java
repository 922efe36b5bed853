// Stands in for Google Analytics' com.google.android.gms.analytics.Tracker: logs each hit instead of
// sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", "hit for tracker config 0x" + Integer.toHexString(configResId) + ": " + params);
    }
}
