/*
 * Holds one route result whose values are all fixed in the constructor: index, type code, total
 * time, payment and the start and end station names. The icon comes from the type through
 * FindIcon.findTypeIcon, while the colour is one fixed value.
 */
package com.gallarex.koreasubwaybus.object.listdata;

import com.gallarex.koreasubwaybus.util.FindIcon;

public class FindOutcityList {
	private int type;
	private int index;
	private int totalTime;
	private int totalPayment;
	private String startStation;
	private String endStation;
	
	
	public int getType()
	{
		return type;
	}
	
	public int getIcon()
	{
		return FindIcon.findTypeIcon(type);
	}
	
	public int getTotalTime()
	{
		return totalTime;
	}
	
	public int getTotalPayment()
	{
		return totalPayment;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public String getStartStation()
	{
		return startStation;
	}
	
	public String getEndStation()
	{
		return endStation;
	}
	
	/**
	 * The index comes before the type here, which is the reverse of FindIncityList's constructor.
	 */
	public FindOutcityList(int index, int type, int totalTime, int totalPayment, String startStation, String endStation)
	{
		this.index = index;
		this.type = type;
		this.totalTime = totalTime;
		this.totalPayment = totalPayment;
		this.startStation = startStation;
		this.endStation = endStation;
	}
	
	public int getColor()
	{
		return 0xffbfc3c8;
	}
}
