/*
 * A walking leg of a route, carrying only the shared leg data and adding nothing to it.
 * writeToParcel writes the three ints and then the two places, and CREATOR reads them back in that
 * order into the constructor, so the two methods must change together.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public final class Walk extends TransportationInfo implements Parcelable
{
	public Walk(int type, int distance, int sectionTime, Place startPlace, Place endPlace)
	{
		super(type, distance, sectionTime, startPlace, endPlace);
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeInt(distance);
		dest.writeInt(sectionTime);
		dest.writeParcelable(startPlace, 0);
		dest.writeParcelable(endPlace, 0);
	}
	
    public static final Parcelable.Creator<Walk> CREATOR = new Parcelable.Creator<Walk>() {
    	public Walk createFromParcel(Parcel src)
    	{
    		return new Walk(
				src.readInt(),
				src.readInt(),
				src.readInt(),
				(Place)src.readParcelable(Place.class.getClassLoader()),
				(Place)src.readParcelable(Place.class.getClassLoader()));
    	}
    	
	  	public Walk[] newArray(int size)
	  	{
	  		return new Walk[size];
	  	}
    };
}
