/*
 * Carries a bus type code and route number between Android components through Parcel, and maps
 * type codes to route icon drawables. writeToParcel writes the int type and then the string
 * number, and CREATOR reads them back in that same order, so the two must change together. The
 * display color is looked up from the stored type through FindIcon.findIncityColor each time it is
 * requested.
 */
package com.gallarex.koreasubwaybus.tpmapdata;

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

    /**
     * Parcelable requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BusInfo> CREATOR = new Creator<BusInfo>() {
        @Override
        public BusInfo createFromParcel(Parcel source) {
            // Reads must follow the write order in writeToParcel: int first, then string.
            int type = source.readInt();
            String busno = source.readString();

            return new BusInfo(type, busno);
        }

        @Override
        public BusInfo[] newArray(int size) {

            return new BusInfo[size];
        }
    };

    public int getColor() {
        // Not cached; each call looks the color up again from busType.
        return FindIcon.findIncityColor(busType);
    }

    public String getBusNo() {
        return busNo;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(busType);
        dest.writeString(busNo);
    }

    /**
     * A static lookup that needs no instance. Codes not listed, such as 7 or 0, fall back to
     * icon_bus1_rte. Some codes share a drawable: 21 and 22 both map to icon_bus13_rte, and 15 and
     * 26 both map to icon_bus14_rte.
     */
    public static int GetBusLineIcon(int nType) {
        int nResource;

        switch (nType) {
            case 1:
                nResource = R.drawable.icon_bus1_rte;
                break;
            case 2:
                nResource = R.drawable.icon_bus2_rte;
                break;
            case 3:
                nResource = R.drawable.icon_bus3_rte;
                break;
            case 4:
                nResource = R.drawable.icon_bus4_rte;
                break;
            case 5:
                nResource = R.drawable.icon_bus15_rte;
                break;
            case 6:
                nResource = R.drawable.icon_bus6_rte;
                break;
            case 10:
                nResource = R.drawable.icon_bus7_rte;
                break;
            case 11:
                nResource = R.drawable.icon_bus8_rte;
                break;
            case 12:
                nResource = R.drawable.icon_bus9_rte;
                break;
            case 13:
                nResource = R.drawable.icon_bus10_rte;
                break;
            case 14:
                nResource = R.drawable.icon_bus11_rte;
                break;
            case 15:
                nResource = R.drawable.icon_bus14_rte;
                break;
            case 20:
                nResource = R.drawable.icon_bus12_rte;
                break;
            case 21:
                nResource = R.drawable.icon_bus13_rte;
                break;
            case 22:
                nResource = R.drawable.icon_bus13_rte;
                break;
            case 26:
                nResource = R.drawable.icon_bus14_rte;
                break;
            default:
                nResource = R.drawable.icon_bus1_rte;
        }
        return nResource;
    }
}
