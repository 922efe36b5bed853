/*
 * Route leg type with the same shape as OutcityExBus: the shared TransportationInfo fields plus an
 * int payment fixed at construction. writeToParcel writes the type, distance, section time, both
 * Place objects and the payment. CREATOR reads them back in that same order to rebuild an equal
 * leg.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public final class OutcityOutBus extends TransportationInfo  implements Parcelable
{
	private int payment;
	
	public OutcityOutBus(int type, int distance, int sectionTime, Place startPlace, Place endPlace, int payment)
	{
		super(type, distance, sectionTime, startPlace, endPlace);
		this.payment = payment;
	}
	
	public int getPayment()
	{
		return payment;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeInt(distance);
		dest.writeInt(sectionTime);
		dest.writeParcelable(startPlace, 0);
		dest.writeParcelable(endPlace, 0);
		dest.writeInt(payment);
	}
	
	public static final Parcelable.Creator<OutcityOutBus> CREATOR = new Parcelable.Creator<OutcityOutBus>()
	{
		public OutcityOutBus createFromParcel(Parcel source)
		{
			int type = source.readInt();
			int distance = source.readInt();
			int sectionTime = source.readInt();
			// The Place class loader lets readParcelable find Place.CREATOR when it rebuilds the
			// start and end places.
			ClassLoader classLoader = Place.class.getClassLoader();
			Place startPlace = source.readParcelable(classLoader);
			Place endPlace = source.readParcelable(classLoader);
			int payment = source.readInt();
			return new OutcityOutBus(type, distance, sectionTime, startPlace, endPlace, payment);
		}
		public OutcityOutBus[] newArray(int size)
		{
			return new OutcityOutBus[size];
		}
	};
}
