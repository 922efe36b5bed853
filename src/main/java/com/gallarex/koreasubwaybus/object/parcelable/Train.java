/*
 * A train leg of a route: the shared leg data plus a fare and a train type string, parcelled in
 * the same positional order that CREATOR reads back into the constructor.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public final class Train extends TransportationInfo implements Parcelable 
{
	private int payment;		// 요금
	/**
	 * Has no getter in this class, so its value is read back only through the parcel.
	 */
	private String trainType;
	
	public int getPayment() {
		return payment;
	}
	
	public Train(int type, int distance, int sectionTime, Place startPlace, Place endPlace
			, int payment, String trainType)
	{
		super(type, distance, sectionTime, startPlace, endPlace);
		
		this.payment = payment;
		this.trainType = trainType;
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	/**
	 * Writes the base fields first, then payment and trainType. createFromParcel must read them in
	 * exactly this order.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeInt(distance);
		dest.writeInt(sectionTime);
		dest.writeParcelable(startPlace, 0);
		dest.writeParcelable(endPlace, 0);
		dest.writeInt(payment);
		dest.writeString(trainType);
	}
	
    public static final Parcelable.Creator<Train> CREATOR = new Parcelable.Creator<Train>() {
    	public Train createFromParcel(Parcel src)
    	{
    		return new Train(
				src.readInt(),
				src.readInt(),
				src.readInt(),
				(Place)src.readParcelable(Place.class.getClassLoader()),
				(Place)src.readParcelable(Place.class.getClassLoader()),
				src.readInt(), 					
				src.readString());
    	}
    	
	  	public Train[] newArray(int size)
	  	{
	  		return new Train[size];
	  	}
    };
}
