/*
 * Common state for one leg of a route: a type code, distance, section time, and start and end
 * places. Each concrete leg writes these first in its parcel. getTime returns sectionTime under
 * another name.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcelable;

public abstract class TransportationInfo implements Parcelable
{
	protected int type;
	public int distance;
	public int sectionTime;
	protected Place startPlace;
	protected Place endPlace; 
	
	protected TransportationInfo(int type, int distance, int sectionTime, Place startPlace, Place endPlace)
	{
		this.type = type;
		this.distance = distance;
		this.sectionTime = sectionTime;
		this.startPlace = startPlace;
		this.endPlace = endPlace; 
	}
	
	public Place getStartPlace()
	{
		return startPlace;
	}
	
	public Place getEndPlace()
	{
		return endPlace;
	}
	
	public int getTime()
	{
		return sectionTime;
	}
}
