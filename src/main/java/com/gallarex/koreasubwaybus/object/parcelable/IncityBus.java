/*
 * Bus leg of a route. It adds a bus number, a type code, an ID, a stop count, a station ID and a
 * list of BusInfo entries to the shared TransportationInfo fields. The short constructor starts
 * with an empty BusInfo list and no station ID, and putBusInfo appends to that list. The long
 * constructor, used by CREATOR, takes a list that is already built. The Parcel layout is base
 * fields, bus number, BusInfo list, type, ID, stop count, station ID, and createFromParcel must
 * mirror it exactly.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class IncityBus extends TransportationInfo implements Parcelable {
    private String busNo;
    private int busType;
    private int busID;                //버스 번호의 고유 ID
    private int stationCount;        //버스 역간 정거장개수

    /**
     * The long constructor stores the caller's list as is, so later changes to that list show
     * here, and a null list makes putBusInfo fail.
     */
    private ArrayList<BusInfo> busInfo;
    private String busStationID;

    public IncityBus(int type, int distance, int sectionTime, Place startPlace, Place endPlace,
                     String busNo, int busType, int busID, int stationCount, ArrayList<BusInfo> busInfo, String busStationID) {
        super(type, distance, sectionTime, startPlace, endPlace);
        this.busNo = busNo;
        this.busType = busType;
        this.busID = busID;
        this.stationCount = stationCount;
        this.busInfo = busInfo;
        this.busStationID = busStationID;
    }

    public IncityBus(int type, int distance, int sectionTime, Place startPlace, Place endPlace,
                     String busNo, int busType, int busID, int stationCount) {
        super(type, distance, sectionTime, startPlace, endPlace);
        this.busNo = busNo;
        this.busType = busType;
        this.busID = busID;
        this.stationCount = stationCount;
        // busStationID stays null here. Parcel's writeString and readString carry a null through
        // unchanged.
        busInfo = new ArrayList<BusInfo>();
    }

    public int getBusID() {
        return busID;
    }

    public String getBusStationID() {
        return busStationID;
    }

    public String getBusNo() {
        return busNo;
    }

    public int getBusType() {
        return busType;
    }

    public void putBusInfo(BusInfo value) {
        this.busInfo.add(value);
    }

    public ArrayList<BusInfo> getBusInfo() {
        return busInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(distance);
        dest.writeInt(sectionTime);
        dest.writeParcelable(startPlace, 0);
        dest.writeParcelable(endPlace, 0);
        dest.writeString(busNo);
        // writeTypedList writes the list size and then each BusInfo through its own writeToParcel.
        // readTypedList with BusInfo.CREATOR rebuilds the list from the same position.
        dest.writeTypedList(busInfo);
        dest.writeInt(busType);
        dest.writeInt(busID);
        dest.writeInt(stationCount);
        dest.writeString(busStationID);
    }

    public static final Creator<IncityBus> CREATOR = new Creator<IncityBus>() {
        public IncityBus createFromParcel(Parcel source) {
            int type = source.readInt();
            int distance = source.readInt();
            int sectionTime = source.readInt();
            ClassLoader classLoader = Place.class.getClassLoader();
            Place startPlace = source.readParcelable(classLoader);
            Place endPlace = source.readParcelable(classLoader);

            String busNo = source.readString();

            // A fresh list is filled by readTypedList, so a restored leg always has a non-null
            // BusInfo list.
            ArrayList<BusInfo> busInfo = new ArrayList<BusInfo>();
            source.readTypedList(busInfo, BusInfo.CREATOR);

            int busType = source.readInt();
            int busID = source.readInt();
            int stationCount = source.readInt();
            String stationID = source.readString();
            return new IncityBus(type, distance, sectionTime, startPlace, endPlace, busNo, busType, busID, stationCount, busInfo, stationID);
        }

        public IncityBus[] newArray(int size) {
            return new IncityBus[size];
        }
    };

}
