/*
 * Holds a bus type code and a bus number, and takes its colour from FindIcon.findIncityColor using
 * the type. It goes through a Parcel as the type followed by the number. GetBusLineIcon is a
 * separate static helper that maps a numeric type code to a route icon drawable.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.util.FindIcon;

public class BusInfo implements Parcelable {
    private int busType;
    private String busNo;

    public BusInfo(int busType, String busNo) {
        this.busType = busType;
        this.busNo = busNo;
    }

    public int getColor() {
        return FindIcon.findIncityColor(busType);
    }

    public String getBusNo() {
        return busNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(busType);
        dest.writeString(busNo);
    }

    public static final Creator<BusInfo> CREATOR = new Creator<BusInfo>() {
        // Reads in the order writeToParcel writes: the int type first, then the bus number string.
        public BusInfo createFromParcel(Parcel source) {
            int busType = source.readInt();
            String busNo = source.readString();

            return new BusInfo(busType, busNo);
        }

        public BusInfo[] newArray(int size) {
            return new BusInfo[size];
        }
    };

    /**
     * Codes listed in a case return their own drawable. Any other value, including 1, keeps
     * icon_bus1_rte, which is set before the switch. Some codes share an icon: 21 and 22 both give
     * icon_bus13_rte, and 15 and 26 both give icon_bus14_rte.
     */
    public static int GetBusLineIcon(int nType) {
        int nIconID = R.drawable.icon_bus1_rte;
        switch (nType) {
            case 21:
            case 22:
                nIconID = R.drawable.icon_bus13_rte;
                break;
            case 12:
                nIconID = R.drawable.icon_bus9_rte;
                break;
            case 11:
                nIconID = R.drawable.icon_bus8_rte;
                break;
            case 20:
                nIconID = R.drawable.icon_bus12_rte;
                break;
            case 15:
            case 26:
                nIconID = R.drawable.icon_bus14_rte;
                break;
            case 14:
                nIconID = R.drawable.icon_bus11_rte;
                break;
            case 13:
                nIconID = R.drawable.icon_bus10_rte;
                break;
            case 3:
                nIconID = R.drawable.icon_bus3_rte;
                break;
            case 6:
                nIconID = R.drawable.icon_bus6_rte;
                break;
            case 10:
                nIconID = R.drawable.icon_bus7_rte;
                break;
            case 2:
                nIconID = R.drawable.icon_bus2_rte;
                break;
            case 5:
                nIconID = R.drawable.icon_bus15_rte;
                break;
            case 4:
                nIconID = R.drawable.icon_bus4_rte;
                break;

        }
        return nIconID;
    }
}
