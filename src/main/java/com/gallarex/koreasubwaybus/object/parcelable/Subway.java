/*
 * Holds one subway leg of a route on top of the shared leg data in TransportationInfo, adding line
 * identity, station count, direction and door, and flattens it into an Android Parcel.
 * writeToParcel and CREATOR must agree on field order: the five base fields come first, then the
 * seven subway fields, and each is read back by position into the twelve-argument constructor.
 * Static helpers map a lane number to an opaque ARGB color and to drawable resource ids, and fall
 * back to a default for any lane that is not listed.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallarex.koreasubwaybus.R;

public final class Subway extends TransportationInfo implements Parcelable
{
	/**
	 * Stays at the int default 0 when the object is built with the constructor that omits it, and
	 * that 0 is then parcelled like any other value.
	 */
	private int	subwayID;
	private String subwayName;
	private int subwayCode;
	private int stationCount;
	private String way;
	private int wayCode;
	private String door;
	
	/**
	 * Door is the only subway field with a setter; the other subway fields are set only by a
	 * constructor.
	 */
	public void setDoor(String door) {
		this.door = door;
	}
	
	public String getSubwayName()
	{
		return subwayName;
	}
	
	public int getSubwayID()
	{
		return subwayID;
	}

	public int getSubwayCode() {
		return subwayCode;
	}

	public int getStationCount() {
		return stationCount;
	}

	public String getWay() {
		return way;
	}

	public int getWayCode() {
		return wayCode;
	}

	public String getDoor() {
		return door;
	}
	
	public Subway(int type, int distance, int sectionTime, Place stationStart, Place stationEnd
			, int subwayID, String subwayName, int subwayCode, int stationCount, String way, int wayCode
			, String door)
	{
		super(type, distance, sectionTime, stationStart, stationEnd);
		
		this.subwayID = subwayID;
		this.subwayName = subwayName;
		this.subwayCode = subwayCode;
		this.stationCount = stationCount;
		this.way = way;
		this.wayCode = wayCode;
		this.door = door;
	}
	
	/**
	 * Leaves subwayID at 0. A parcel round trip then rebuilds the object through the
	 * twelve-argument constructor, passing that 0.
	 */
	public Subway(int type, int distance, int sectionTime, Place stationStart, Place stationEnd
			, String subwayName, int subwayCode, int stationCount, String way, int wayCode
			, String door)
	{
		super(type, distance, sectionTime, stationStart, stationEnd);

		this.subwayName = subwayName;
		this.subwayCode = subwayCode;
		this.stationCount = stationCount;
		this.way = way;
		this.wayCode = wayCode;
		this.door = door;
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	/**
	 * The write order here is the wire format. createFromParcel reads the same twelve values in
	 * the same sequence, so adding, removing or reordering a write without the matching read
	 * shifts every later value. The two places are nested parcelables written with flags 0.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeInt(distance);
		dest.writeInt(sectionTime);
		dest.writeParcelable(startPlace, 0);
		dest.writeParcelable(endPlace, 0);
		dest.writeInt(subwayID);
		dest.writeString(subwayName);
		dest.writeInt(subwayCode);
		dest.writeInt(stationCount);
		dest.writeString(way);
		dest.writeInt(wayCode);
		dest.writeString(door);
	}
	
    public static final Parcelable.Creator<Subway> CREATOR = new Parcelable.Creator<Subway>() {
    	public Subway createFromParcel(Parcel src)
    	{
    		// Java evaluates arguments left to right, so each read consumes the next value that
    		// writeToParcel wrote. The sixth value read is subwayID, which selects the
    		// twelve-argument constructor.
    		return new Subway(
   				src.readInt(),
   				src.readInt(),
   				src.readInt(),
   				(Place)src.readParcelable(Place.class.getClassLoader()),
   				(Place)src.readParcelable(Place.class.getClassLoader()),
   				src.readInt(), 					
   				src.readString(),
   				src.readInt(),
   				src.readInt(),
   				src.readString(),
   				src.readInt(),
   				src.readString());
    	}
    	
	  	public Subway[] newArray(int size)
	  	{
	  		return new Subway[size];
	  	}
    };
    
	/**
	 * Several lanes share a value, so GetSubwayColor(15) and GetSubwayColor(2) both return
	 * 0xFF37B42D. Any lane without a case, lane 1 and lane 112 included, falls through to
	 * 0xFF003499.
	 */
	public static int GetSubwayColor(int subwayLane)
	{		
		switch(subwayLane)
		{
		case 2: return 0xFF37B42D;
		case 3: return 0xFFFA5F2C;
		case 4: return 0xFF1E97DB;
		case 5: return 0xFF893BB6;			
		case 6: return 0xFF9A4F11;
		case 7: return 0xFF606D00;
		case 8: return 0xFFE71E6E;
		case 9: return 0xFFBF9F1E;
		case 14: case 15: return 0xFF37B42D;
		case 16: case 17: return 0xFF893BB6;
		case 19: return 0xFF7DC4A5;
		case 21: return 0xFF6691C9;
		case 22: return 0xFFED8000;	
		case 31: case 51: return 0xFF37B42D;
		case 41: return 0xFFFA5F2C;
		case 42: case 72: return 0xFF37B42D;
		case 100: return 0xFFEDB217;
		case 101: return 0xFF71B8E5;
		case 102: return 0xFFF78D46;
		case 103: case 104: return 0xFF7DC4A5;
		case 107: return 0xFF37B42D;
		case 108: return 0xFF26A97F;
		case 109: return 0xFFA8022D;
		case 110: return 0xFFFF8E00;
		case 111: return 0xFFEDB217;
		case 113: return 0xFFB7C452;
		case 114: return 0xFF81A913;
		case 43: return 0xFFFAB82C;
		case 73: return 0xFFBF9F1E;
		case 71: return 0xFFFA5F2C;
		case 74: return 0xFF1E97DB;
		case 79: return 0xFF893BB6;
		}
		return 0xFF003499;
	};
	
	/**
	 * Lanes 103 and 104 share one icon. Any unlisted lane, such as 14 which does have its own
	 * color, gets the same icon as lane 1.
	 */
	public static int GetSubwayIcon(int subwayLane)
	{
		switch(subwayLane)
		{
			case 1: return R.drawable.icon_subway_seoul_1;
			case 2: return R.drawable.icon_subway_seoul_2;
			case 3: return R.drawable.icon_subway_seoul_3;
			case 4: return R.drawable.icon_subway_seoul_4;
			case 5: return R.drawable.icon_subway_seoul_5;
			case 6: return R.drawable.icon_subway_seoul_6;
			case 7: return R.drawable.icon_subway_seoul_7;
			case 8: return R.drawable.icon_subway_seoul_8;
			case 9: return R.drawable.icon_subway_seoul_9;
			case 21: return R.drawable.icon_subway_seoul_21;
			case 22: return R.drawable.icon_subway_seoul_22;	
			case 31: return R.drawable.icon_subway_daejeon_31;
			case 41: return R.drawable.icon_subway_daegu_41;
			case 51: return R.drawable.icon_subway_gwangju_51;
			case 42: return R.drawable.icon_subway_daegu_42;
			case 72: return R.drawable.icon_subway_busan_72;
			case 100: return R.drawable.icon_subway_seoul_100;
			case 101: return R.drawable.icon_subway_seoul_101;
			case 102: return R.drawable.icon_subway_air;
			case 103: case 104: return R.drawable.icon_subway_seoul_103;
			case 107: return R.drawable.icon_subway_ever;
			case 108: return R.drawable.icon_subway_seoul_108;
			case 109: return R.drawable.icon_subway_seoul_109;
			case 110: return R.drawable.icon_subway_seoul_110;
			case 111: return R.drawable.icon_subway_seoul_111;
			case 112: return R.drawable.icon_subway_seoul_112;
			case 113: return R.drawable.icon_subway_seoul_113;
			case 114: return R.drawable.icon_subway_seoul_114;
			case 43: return R.drawable.icon_subway_daegu_3;
			case 71: return R.drawable.icon_subway_busan_71;
			case 73: return R.drawable.icon_subway_busan_73;
			case 74: return R.drawable.icon_subway_busan_74;
			case 79: return R.drawable.icon_subway_busan_79;
		}
		
		return R.drawable.icon_subway_seoul_1;
	}
	
	
	/**
	 * Has the same case list as GetSubwayIcon and returns the route variant of each icon, so a
	 * lane has a line icon here exactly when it has an icon there. The default is again lane 1's.
	 */
	public static int GetSubwayLineIcon(int subwayLane)
	{
		switch(subwayLane)
		{
			case 1: return R.drawable.icon_subway_seoul_1_rte;
			case 2: return R.drawable.icon_subway_seoul_2_rte;
			case 3: return R.drawable.icon_subway_seoul_3_rte;
			case 4: return R.drawable.icon_subway_seoul_4_rte;
			case 5: return R.drawable.icon_subway_seoul_5_rte;
			case 6: return R.drawable.icon_subway_seoul_6_rte;
			case 7: return R.drawable.icon_subway_seoul_7_rte;
			case 8: return R.drawable.icon_subway_seoul_8_rte;
			case 9: return R.drawable.icon_subway_seoul_9_rte;
			case 21: return R.drawable.icon_subway_seoul_21_rte;
			case 22: return R.drawable.icon_subway_seoul_22_rte;	
			case 31: return R.drawable.icon_subway_daejeon_31_rte;
			case 41: return R.drawable.icon_subway_daegu_41_rte;
			case 51: return R.drawable.icon_subway_gwangju_51_rte;
			case 42: return R.drawable.icon_subway_daegu_42_rte;
			case 72: return R.drawable.icon_subway_busan_72_rte;
			case 100: return R.drawable.icon_subway_seoul_100_rte;
			case 101: return R.drawable.icon_subway_seoul_101_rte;
			case 102: return R.drawable.icon_subway_air_rte;
			case 103: case 104: return R.drawable.icon_subway_seoul_103_rte;
			case 107: return R.drawable.icon_subway_ever_rte;
			case 108: return R.drawable.icon_subway_seoul_108_rte;
			case 109: return R.drawable.icon_subway_seoul_109_rte;
			case 110: return R.drawable.icon_subway_seoul_110_rte;
			case 111: return R.drawable.icon_subway_seoul_111_rte;
			case 112: return R.drawable.icon_subway_seoul_112_rte;
			case 113: return R.drawable.icon_subway_seoul_113_rte;
			case 114: return R.drawable.icon_subway_seoul_114_rte;
			case 43: return R.drawable.icon_subway_daegu_3_rte;
			case 71: return R.drawable.icon_subway_busan_71_rte;
			case 73: return R.drawable.icon_subway_busan_73_rte;
			case 74: return R.drawable.icon_subway_busan_74_rte;
			case 79: return R.drawable.icon_subway_busan_79_rte;
		}
		
		return R.drawable.icon_subway_seoul_1_rte;
	}
}
