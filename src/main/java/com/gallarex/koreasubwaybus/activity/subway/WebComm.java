/*
 * JavaScript bridge for a WebView that records each station the page reports as start, end or
 * search-path into Realm history. Each method hands the write to the UI thread and uses the static
 * realm and regionCode of SubwayMainActivity, so that activity must have set them first.
 */
package com.gallarex.koreasubwaybus.activity.subway;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.gallarex.koreasubwaybus.database.subway.SubwayHistory;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

public class WebComm {

    SubwayMainActivity activity;

    /**
     * Keeps the activity so bridge calls can reach its UI thread.
     */
    WebComm(SubwayMainActivity activity){
        Log.e("gm","WebComm init()");
        this.activity = activity;
    }

    @JavascriptInterface
    public void setStartStation(final String gallarex_station_id, final String ars_station_id, final String stationId, final String stationLane, final String stationName) {
        // Bridge methods are not called on the UI thread, and a Realm instance may only be used on
        // the thread that opened it, so the write is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only stationId, stationName and stationLane are stored, under the current region
                // and language.
                SubwayHistory.insertStationHistory(SubwayMainActivity.realm, stationId, stationName, stationLane, SubwayMainActivity.regionCode, LocaleLanguage.getIndexLang());
            }
        });
    }
    @JavascriptInterface
    public void setEndStation(final String gallarex_station_id, final String ars_station_id, final String stationId, final String stationLane, final String stationName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubwayHistory.insertStationHistory(SubwayMainActivity.realm, stationId, stationName, stationLane, SubwayMainActivity.regionCode, LocaleLanguage.getIndexLang());
            }
        });
    }
    @JavascriptInterface
    public void setSearchPath(final String gallarex_station_id, final String ars_station_id, final String stationId, final String stationLane, final String stationName) {
        // The same history write as the two methods above.
        Log.e("gm","setSearchPath");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubwayHistory.insertStationHistory(SubwayMainActivity.realm, stationId, stationName, stationLane, SubwayMainActivity.regionCode, LocaleLanguage.getIndexLang());
            }
        });
    }
}
