/*
 * Bundles a bus ID and a station ID with a TextView. All three are fixed at construction and
 * exposed only through getters, so a caller can keep track of which view belongs to which bus and
 * stop.
 */
package com.gallarex.koreasubwaybus.object.listdata;

import android.widget.TextView;

public final class RealTimeBus {
    private int busID;
    private String stationID;
    private TextView textView;

    public RealTimeBus(int busID, String stationID, TextView textView) {
        this.busID = busID;
        this.stationID = stationID;
        this.textView = textView;
    }

    public int getBusID() {
        return busID;
    }

    public String getStationID() {
        return stationID;
    }

    public TextView getTextView() {
        return textView;
    }
}
