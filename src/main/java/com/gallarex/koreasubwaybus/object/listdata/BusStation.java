package com.gallarex.koreasubwaybus.object.listdata;

import com.gallarex.koreasubwaybus.database.bus.BusHistory;

/**
 * One bus stop of a stop-name search: its history record, WGS84 coordinates and detail text.
 */
public class BusStation {
    private BusHistory history;
    private double x;
    private double y;
    private String detailInfo;
    private String stationID;

    public BusStation(BusHistory history, double x, double y, String detailInfo, String stationID) {
        this.history = history;
        this.x = x;
        this.y = y;
        this.detailInfo = detailInfo;
        this.stationID = stationID;
    }

    public BusHistory getHistory() {
        return history;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
