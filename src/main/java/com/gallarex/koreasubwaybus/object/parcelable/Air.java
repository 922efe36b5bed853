/*
 * Route leg type that adds no fields to TransportationInfo and only makes the shared leg data
 * Parcelable. writeToParcel writes the type, distance, section time and then the start and end
 * Place. CREATOR reads them back in exactly that order, so the two sides must change together.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public final class Air extends TransportationInfo implements Parcelable {

    public Air(int type, int distance, int sectionTime, Place startPlace, Place endPlace) {
        super(type, distance, sectionTime, startPlace, endPlace);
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
    }

    public static final Creator<Air> CREATOR = new Creator<Air>() {
        public Air createFromParcel(Parcel source) {
            int type = source.readInt();
            int distance = source.readInt();
            int sectionTime = source.readInt();
            // Passing Place's class loader lets readParcelable find Place.CREATOR when it rebuilds
            // the two nested places.
            ClassLoader classLoader = Place.class.getClassLoader();
            Place startPlace = source.readParcelable(classLoader);
            Place endPlace = source.readParcelable(classLoader);

            return new Air(type, distance, sectionTime, startPlace, endPlace);
        }

        public Air[] newArray(int size) {
            return new Air[size];
        }
    };
}
