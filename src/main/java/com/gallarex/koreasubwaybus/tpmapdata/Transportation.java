/*
 * Holds one boarding point: the station and exit text, a drawable id for its icon, an opaque
 * display color and a list of BusInfo entries that grows through putBus. The constructor sets all
 * state once; after that, only the bus list changes. getBusInfo hands out that same list, so
 * callers and putBus share one collection. The rest of the class is a table of static drawable ids
 * and ARGB color ints, keyed by travel mode and line or bus code. Many keys share one value, so an
 * icon or color cannot be traced back to a single key.
 */
package com.gallarex.koreasubwaybus.tpmapdata;

import android.graphics.Color;

import com.gallarex.koreasubwaybus.R;

import java.util.ArrayList;

public class Transportation {
	/**
	 * Drawable resource id stored exactly as the constructor received it; nothing checks that it
	 * is one of the constants below.
	 */
	private int icon;
	/**
	 * Created empty in the constructor and never reassigned, so putBus can always append without a
	 * null check.
	 */
	private ArrayList<BusInfo> bus;
	/**
	 * Always has alpha 0xff, because the constructor rebuilds it from its RGB channels only.
	 */
	private int color;
	/**
	 * Stored and returned as passed, including null.
	 */
	private String Station;
	private String Exit;

	/**
	 * Returns the opaque color built in the constructor, not the raw argument, so it can differ
	 * from what the caller passed in.
	 */
	public int getColor() {
		return color;
	}
	public String getStation(){
		return Station;
	}
	public String getExit(){
		return Exit;
	}

	/**
	 * boardPlace and exit are stored as given, so null is kept and returned later. iconTypeCode is
	 * kept unchanged and is expected to be one of the drawable constants declared below.
	 */
	public Transportation(String boardPlace, String exit, int iconTypeCode, int color) {
		Station = boardPlace;
		Exit = exit;
		
		icon = iconTypeCode;
		// Starts empty; getBusInfo returns an empty list until putBus has been called.
		bus = new ArrayList<BusInfo>();
		
		// The parameter named color shadows the field, so the result has to be written through
		// this.color below.
		int red = Color.red(color);
		int blue = Color.blue(color);
		int green = Color.green(color);
		// Color.rgb forces alpha to 0xff and drops any alpha in the input. For example, 0x80FF0000
		// splits into red 255, green 0 and blue 0, and becomes 0xFFFF0000. A color of 0
		// (transparent black) becomes 0xFF000000. The ARGB constants below already have alpha
		// 0xff, so they pass through unchanged.
		this.color = Color.rgb(red,green,blue);
		

	}

	/**
	 * Returns the id given to the constructor without any mapping.
	 */
	public int getIcon() {
		return this.icon;
	}

	/**
	 * Returns the internal list itself, so anything added or removed through it changes this
	 * object's bus list.
	 */
	public ArrayList<BusInfo> getBusInfo() {
		return this.bus;
	}


	/**
	 * Appends in call order; ArrayList accepts duplicates and null, so both end up in the list.
	 */
	public void putBus(BusInfo busInfo) {
		this.bus.add(busInfo);
	}


	/**
	 * Each int below is a generated R.drawable id, so its value is fixed only at build time;
	 * compare these ids only against the constants, never against literals.
	 */
	public static final int AIR_DEFAULT = R.drawable.icon_sum_flight;

	/**
	 * Subway station icons keyed by the line code in the constant's name. SUBWAY_ICON_N pairs with
	 * SUBWAY_LINEICON_N and SubwayCode_N for the same code.
	 */
	public static final int SUBWAY_ICON_1 = R.drawable.icon_subway_seoul_1;
	public static final int SUBWAY_ICON_2 = R.drawable.icon_subway_seoul_2;
	public static final int SUBWAY_ICON_3 = R.drawable.icon_subway_seoul_3;
	public static final int SUBWAY_ICON_4 = R.drawable.icon_subway_seoul_4;
	public static final int SUBWAY_ICON_5 = R.drawable.icon_subway_seoul_5;
	public static final int SUBWAY_ICON_6 = R.drawable.icon_subway_seoul_6;
	public static final int SUBWAY_ICON_7 = R.drawable.icon_subway_seoul_7;
	public static final int SUBWAY_ICON_8 = R.drawable.icon_subway_seoul_8;
	public static final int SUBWAY_ICON_9 = R.drawable.icon_subway_seoul_9;
	public static final int SUBWAY_ICON_21 = R.drawable.icon_subway_seoul_21;
	public static final int SUBWAY_ICON_22 = R.drawable.icon_subway_seoul_22;
	public static final int SUBWAY_ICON_31 = R.drawable.icon_subway_daejeon_31;
	public static final int SUBWAY_ICON_41 = R.drawable.icon_subway_daegu_41;
	public static final int SUBWAY_ICON_42 = R.drawable.icon_subway_daegu_42;
	public static final int SUBWAY_ICON_43 = R.drawable.icon_subway_daegu_3;
	public static final int SUBWAY_ICON_51 = R.drawable.icon_subway_gwangju_51;
	public static final int SUBWAY_ICON_71 = R.drawable.icon_subway_busan_71;
	public static final int SUBWAY_ICON_72 = R.drawable.icon_subway_busan_72;
	public static final int SUBWAY_ICON_73 = R.drawable.icon_subway_busan_73;
	public static final int SUBWAY_ICON_74 = R.drawable.icon_subway_busan_74;
	public static final int SUBWAY_ICON_79 = R.drawable.icon_subway_busan_79;

	/**
	 * SUBWAY_ICON_103 and SUBWAY_ICON_104 hold the same drawable id, so an icon equality test
	 * cannot separate those two codes.
	 */
	public static final int SUBWAY_ICON_100 = R.drawable.icon_subway_seoul_100;
	public static final int SUBWAY_ICON_101 = R.drawable.icon_subway_seoul_101;
	public static final int SUBWAY_ICON_102 = R.drawable.icon_subway_air;
	public static final int SUBWAY_ICON_103 = R.drawable.icon_subway_seoul_103;
	public static final int SUBWAY_ICON_104 = R.drawable.icon_subway_seoul_103;
	public static final int SUBWAY_ICON_107 = R.drawable.icon_subway_ever;
	public static final int SUBWAY_ICON_108 = R.drawable.icon_subway_seoul_108;
	public static final int SUBWAY_ICON_109 = R.drawable.icon_subway_seoul_109;
	public static final int SUBWAY_ICON_110 = R.drawable.icon_subway_seoul_110;
	public static final int SUBWAY_ICON_111 = R.drawable.icon_subway_seoul_111;
	public static final int SUBWAY_ICON_112 = R.drawable.icon_subway_seoul_112;
	public static final int SUBWAY_ICON_113 = R.drawable.icon_subway_seoul_113;
	public static final int SUBWAY_ICON_114 = R.drawable.icon_subway_seoul_114;

	/**
	 * Every train constant except TRAIN_KTX resolves to icon_sum_train, the same id as
	 * SUBWAY_DEFAULT, TRAIN_DEFAULT and PROGRESSICON_INCITY.
	 */
	public static final int TRAIN_KTX = R.drawable.icon_int_trf04;
	public static final int TRAIN_ITX = R.drawable.icon_sum_train;
	public static final int TRAIN_SAEMAUL = R.drawable.icon_sum_train;
	public static final int TRAIN_NURIRO = R.drawable.icon_sum_train;
	public static final int TRAIN_SHARON = R.drawable.icon_sum_train;
	public static final int TRAIN_JOB = R.drawable.icon_sum_train;

	/**
	 * Mode-level fallbacks. EXBUS_DEFAULT and OUTCITY_EXBUS share one id, and OUTBUS_DEFAULT,
	 * INCITYBUS_DEFAULT and OUTCITY_OUTBUS share another.
	 */
	public static final int WALK_DEFAULT = R.drawable.walk_default;
	public static final int SUBWAY_DEFAULT = R.drawable.icon_sum_train;
	public static final int TRAIN_DEFAULT = R.drawable.icon_sum_train;
	public static final int EXBUS_DEFAULT = R.drawable.icon_sum_bus_e;
	public static final int OUTBUS_DEFAULT = R.drawable.icon_sum_bus;
	public static final int INCITYBUS_DEFAULT = R.drawable.icon_sum_bus;
	public static final int OUTCITY_EXBUS = R.drawable.icon_sum_bus_e;
	public static final int OUTCITY_OUTBUS = R.drawable.icon_sum_bus;

	/**
	 * Aliases: AIR equals AIR_DEFAULT, and BUS_ICON equals INCITYBUS_DEFAULT, so either name of a
	 * pair yields the same id.
	 */
	public static final int AIR = AIR_DEFAULT;
	public static final int BUS_ICON = INCITYBUS_DEFAULT;
	public static final int BUS_END_ICON = R.drawable.icon_sum_train_end;

	/**
	 * In-city bus icons keyed by bus type number. Several numbers share a drawable: 5 with 2, 20
	 * with 12, and 13, 21 and 22 together. A reverse lookup from drawable to number is therefore
	 * not one-to-one.
	 */
	public static final int INCITYBUS_1 = R.drawable.icon_bus01;
	public static final int INCITYBUS_2 = R.drawable.icon_bus02;
	public static final int INCITYBUS_3 = R.drawable.icon_bus03;
	public static final int INCITYBUS_4 = R.drawable.icon_bus04;
	public static final int INCITYBUS_5 = R.drawable.icon_bus02;
	public static final int INCITYBUS_6 = R.drawable.icon_bus06;
	public static final int INCITYBUS_10 = R.drawable.icon_bus10;
	public static final int INCITYBUS_11 = R.drawable.icon_bus11;
	public static final int INCITYBUS_12 = R.drawable.icon_bus12;
	public static final int INCITYBUS_20 = R.drawable.icon_bus12;
	public static final int INCITYBUS_21 = R.drawable.icon_bus13;
	public static final int INCITYBUS_13 = R.drawable.icon_bus13;
	public static final int INCITYBUS_22 = R.drawable.icon_bus13;
	public static final int INCITYBUS_14 = R.drawable.icon_bus14;
	public static final int INCITYBUS_26 = R.drawable.icon_bus14;
	public static final int INCITYBUS_15 = R.drawable.icon_bus15;

	/**
	 * Route-line fallback drawable, separate from the station icons above.
	 */
	public static final int LINEICON_DEFAULT = R.drawable.icon_walk_rte;
	
	public static final int PROGRESSICON_INCITY = R.drawable.icon_sum_train;
	
	/**
	 * Route-line drawables for in-city buses. The number in a constant's name is a lookup key and
	 * need not match the number in the drawable's name: BUS_LINEICON_10 points at icon_bus7_rte.
	 * Pairs such as 21 and 22, or 26 and 15, resolve to the same id.
	 */
	public static final int BUS_LINEICON_1 = R.drawable.icon_bus1_rte;
	public static final int BUS_LINEICON_2 = R.drawable.icon_bus2_rte;
	public static final int BUS_LINEICON_3 = R.drawable.icon_bus3_rte;
	public static final int BUS_LINEICON_4 = R.drawable.icon_bus4_rte;
	public static final int BUS_LINEICON_5 = R.drawable.icon_bus15_rte;
	public static final int BUS_LINEICON_6 = R.drawable.icon_bus6_rte;
	public static final int BUS_LINEICON_10 = R.drawable.icon_bus7_rte;
	public static final int BUS_LINEICON_11 = R.drawable.icon_bus8_rte;
	public static final int BUS_LINEICON_12 = R.drawable.icon_bus9_rte;
	public static final int BUS_LINEICON_20 = R.drawable.icon_bus12_rte;
	public static final int BUS_LINEICON_21 = R.drawable.icon_bus13_rte;
	public static final int BUS_LINEICON_13 = R.drawable.icon_bus10_rte;
	public static final int BUS_LINEICON_22 = R.drawable.icon_bus13_rte;
	public static final int BUS_LINEICON_14 = R.drawable.icon_bus11_rte;
	public static final int BUS_LINEICON_26 = R.drawable.icon_bus14_rte;
	public static final int BUS_LINEICON_15 = R.drawable.icon_bus14_rte;
	
	/**
	 * Route-line drawables for subway lines, one per code in the SUBWAY_ICON_ group, each naming
	 * the _rte variant of that icon.
	 */
	public static final int SUBWAY_LINEICON_1 = R.drawable.icon_subway_seoul_1_rte;
	public static final int SUBWAY_LINEICON_2 = R.drawable.icon_subway_seoul_2_rte;
	public static final int SUBWAY_LINEICON_3 = R.drawable.icon_subway_seoul_3_rte;
	public static final int SUBWAY_LINEICON_4 = R.drawable.icon_subway_seoul_4_rte;
	public static final int SUBWAY_LINEICON_5 = R.drawable.icon_subway_seoul_5_rte;
	public static final int SUBWAY_LINEICON_6 = R.drawable.icon_subway_seoul_6_rte;
	public static final int SUBWAY_LINEICON_7 = R.drawable.icon_subway_seoul_7_rte;
	public static final int SUBWAY_LINEICON_8 = R.drawable.icon_subway_seoul_8_rte;
	public static final int SUBWAY_LINEICON_9 = R.drawable.icon_subway_seoul_9_rte;
	public static final int SUBWAY_LINEICON_21 = R.drawable.icon_subway_seoul_21_rte;
	public static final int SUBWAY_LINEICON_22 = R.drawable.icon_subway_seoul_22_rte;
	public static final int SUBWAY_LINEICON_31 = R.drawable.icon_subway_daejeon_31_rte;
	public static final int SUBWAY_LINEICON_41 = R.drawable.icon_subway_daegu_41_rte;
	public static final int SUBWAY_LINEICON_42 = R.drawable.icon_subway_daegu_42_rte;
	public static final int SUBWAY_LINEICON_43 = R.drawable.icon_subway_daegu_3_rte;
	public static final int SUBWAY_LINEICON_51 = R.drawable.icon_subway_gwangju_51_rte;
	public static final int SUBWAY_LINEICON_71 = R.drawable.icon_subway_busan_71_rte;
	public static final int SUBWAY_LINEICON_72 = R.drawable.icon_subway_busan_72_rte;
	public static final int SUBWAY_LINEICON_73 = R.drawable.icon_subway_busan_73_rte;
	public static final int SUBWAY_LINEICON_74 = R.drawable.icon_subway_busan_74_rte;
	public static final int SUBWAY_LINEICON_79 = R.drawable.icon_subway_busan_79_rte;

	/**
	 * As with the station icons, 103 and 104 share the same route-line id.
	 */
	public static final int SUBWAY_LINEICON_100 = R.drawable.icon_subway_seoul_100_rte;
	public static final int SUBWAY_LINEICON_101 = R.drawable.icon_subway_seoul_101_rte;
	public static final int SUBWAY_LINEICON_102 = R.drawable.icon_subway_air_rte;
	public static final int SUBWAY_LINEICON_103 = R.drawable.icon_subway_seoul_103_rte;
	public static final int SUBWAY_LINEICON_104 = R.drawable.icon_subway_seoul_103_rte;
	public static final int SUBWAY_LINEICON_107 = R.drawable.icon_subway_ever_rte;
	public static final int SUBWAY_LINEICON_108 = R.drawable.icon_subway_seoul_108_rte;
	public static final int SUBWAY_LINEICON_109 = R.drawable.icon_subway_seoul_109_rte;
	public static final int SUBWAY_LINEICON_110 = R.drawable.icon_subway_seoul_110_rte;
	public static final int SUBWAY_LINEICON_111 = R.drawable.icon_subway_seoul_111_rte;
	public static final int SUBWAY_LINEICON_112 = R.drawable.icon_subway_seoul_112_rte;
	public static final int SUBWAY_LINEICON_113 = R.drawable.icon_subway_seoul_113_rte;
	public static final int SUBWAY_LINEICON_114 = R.drawable.icon_subway_seoul_114_rte;

	/**
	 * Colors are ARGB ints with alpha 0xff, so they can be passed straight to the graphics APIs or
	 * to the constructor without change. Walk_Progress has the same value as Default_Line.
	 */
	public static final int Walk = 0xff000000;
	public static final int Walk_Progress = 0xffbfc3c8;
	public static final int Bus = 0xff6a8da9;
	/**
	 * Line colors keyed by subway code. Values repeat across codes: 2, 31, 42, 51, 72 and 107 are
	 * all 0xff37b42d. A color alone therefore cannot identify a line.
	 */
	public static final int SubwayCode_1 = 0xff003499;
	public static final int SubwayCode_2 = 0xff37b42d;
	public static final int SubwayCode_3 = 0xfffa5f2c;
	public static final int SubwayCode_4 = 0xff1e97db;
	public static final int SubwayCode_5 = 0xff893bb6;
	public static final int SubwayCode_6 = 0xff9a4f11;
	public static final int SubwayCode_7 = 0xff606d00;
	public static final int SubwayCode_8 = 0xffe71e6e;
	public static final int SubwayCode_9 = 0xffbf9f1e;
	public static final int SubwayCode_21 = 0xff6691c9;
	public static final int SubwayCode_22 = 0xffed8000;
	public static final int SubwayCode_31 = 0xff37b42d;
	public static final int SubwayCode_41 = 0xfffa5f2c;
	public static final int SubwayCode_42 = 0xff37b42d;
	public static final int SubwayCode_43 = 0xfffab82c;
	public static final int SubwayCode_51 = 0xff37b42d;
	public static final int SubwayCode_71 = 0xfffa5f2c;
	public static final int SubwayCode_72 = 0xff37b42d;
	public static final int SubwayCode_73 = 0xffbf9f1e;
	public static final int SubwayCode_74 = 0xff1e97db;
	public static final int SubwayCode_79 = 0xff893bb6;

	/**
	 * Same key scheme for codes 100 to 114. 103 and 104 are equal, and 100 and 111 are equal.
	 */
	public static final int SubwayCode_100 = 0xffedb217;
	public static final int SubwayCode_101 = 0xff71b8e5;
	public static final int SubwayCode_102 = 0xfff78d46;
	public static final int SubwayCode_103 = 0xff7dc4a5;
	public static final int SubwayCode_104 = 0xff7dc4a5;
	public static final int SubwayCode_107 = 0xff37b42d;
	public static final int SubwayCode_108 = 0xff26a97f;
	public static final int SubwayCode_109 = 0xffa8022d;
	public static final int SubwayCode_110 = 0xffff8e00;
	public static final int SubwayCode_111 = 0xffedb217;
	public static final int SubwayCode_112 = 0xff003499;
	public static final int SubwayCode_113 = 0xffb7c452;
	public static final int SubwayCode_114 = 0xff81a913;

	/**
	 * Bus colors keyed by the same type numbers as INCITYBUS_. 4, 6, 14 and 15 share 0xffcf4900.
	 * BUS_COLOR_DEFAULT is opaque black, the same value as Walk.
	 */
	public static final int BUS_COLOR_1 = 0xff5b9da4;
	public static final int BUS_COLOR_2 = 0xff7b79b6;
	public static final int BUS_COLOR_3 = 0xff98fb98;
	public static final int BUS_COLOR_4 = 0xffcf4900;
	public static final int BUS_COLOR_5 = 0xff91e5fa;
	public static final int BUS_COLOR_6 = 0xffcf4900;
	public static final int BUS_COLOR_10 = 0xff17a924;
	public static final int BUS_COLOR_11 = 0xff174aa9;
	public static final int BUS_COLOR_12 = 0xff17a924;
	public static final int BUS_COLOR_20 = 0xfff17f1f;
	public static final int BUS_COLOR_21 = 0xfff40b00;
	public static final int BUS_COLOR_13 = 0xfff7a400;
	public static final int BUS_COLOR_22 = 0xfff40b00;
	public static final int BUS_COLOR_14 = 0xffcf4900;
	public static final int BUS_COLOR_26 = 0xff7b68ee;
	public static final int BUS_COLOR_15 = 0xffcf4900;
	public static final int BUS_COLOR_DEFAULT = 0xff000000;
	
	/**
	 * Default_Line equals Walk_Progress. OutCity is opaque pure red, with only the red channel at
	 * 0xff.
	 */
	public static final int Default_Line = 0xffbfc3c8;
	public static final int OutCity = 0xffff0000;
}
