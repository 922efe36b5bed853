/*
 * Holds one route result: its type code, index, total time, walking, transfer count and fee, plus
 * an ordered list of Transportation legs. The constructor sets the totals and starts an empty
 * list. Legs are then appended one by one with putTransPortation and read back in order through
 * getTransPortationList.
 */
package com.gallarex.koreasubwaybus.object.listdata;

import com.gallarex.koreasubwaybus.tpmapdata.Transportation;

import java.util.ArrayList;

public class FindIncityList {
	/**
	 * These are plain codes for the type field; nothing in the class checks that type holds one of
	 * them.
	 */
	public static final int PATH_TYPE_SUBWAY = 1;
	public static final int PATH_TYPE_BUS = 2;
	private int type;
	private int index;
	private int totalTime;
	private int totalWalk;
	private int totalTransfer;
	private int totalFee;
	private ArrayList<Transportation> transportationList;
	
	public int getIndex()
	{
		return index;
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getTotalTime()
	{
		return totalTime;
	}
	
	public int getTotalFee()
	{
		return totalFee;
	}
	
	public int getTotalWalk()
	{
		return totalWalk;
	}
	
	public int getTotalTransfer()
	{
		return totalTransfer;
	}
	
	/**
	 * Returns the list itself, not a copy, so a caller that changes it changes this object.
	 */
	public ArrayList<Transportation> getTransPortationList()
	{
		return transportationList;
	}
	
	public void putTransPortation(Transportation value)
	{
		transportationList.add(value);
	}
	
	public FindIncityList(int type, int index, int totalTime, int totalWalk, int totalTransfer, int totalFee)
	{
		this.type = type;
		this.index = index;
		this.totalTime = totalTime;
		this.totalWalk = totalWalk;
		this.totalTransfer = totalTransfer;
		this.totalFee = totalFee;
		transportationList = new ArrayList<Transportation>();
	}
}
