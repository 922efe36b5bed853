/*
 * Route leg type that adds one int fare amount, payment, to the shared TransportationInfo fields
 * and exposes it through getPayment. Its Parcel layout is type, distance, section time, start
 * Place, end Place and then payment. CREATOR reads the same sequence, so a field added on one side
 * must go in at the same position on the other.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public final class OutcityExBus extends TransportationInfo implements Parcelable {
    private int payment;

    public OutcityExBus(int type, int distance, int sectionTime, Place startPlace, Place endPlace, int payment) {
        super(type, distance, sectionTime, startPlace, endPlace);
        this.payment = payment;
    }

    public int getPayment() {
        return payment;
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
        dest.writeInt(payment);
    }

    public static final Creator<OutcityExBus> CREATOR = new Creator<OutcityExBus>() {
        public OutcityExBus createFromParcel(Parcel source) {
            int type = source.readInt();
            int distance = source.readInt();
            int sectionTime = source.readInt();
            ClassLoader classLoader = Place.class.getClassLoader();
            Place startPlace = source.readParcelable(classLoader);
            Place endPlace = source.readParcelable(classLoader);
            // Payment is read last because writeToParcel writes it after both Place objects.
            // Reading it any earlier would shift every value that follows.
            int payment = source.readInt();
            return new OutcityExBus(type, distance, sectionTime, startPlace, endPlace, payment);
        }

        public OutcityExBus[] newArray(int size) {
            return new OutcityExBus[size];
        }
    };
}
