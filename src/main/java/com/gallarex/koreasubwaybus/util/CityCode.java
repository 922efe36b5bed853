/*
 * Collapses a detailed numeric city code into one of seventeen region codes and turns that region
 * into a localized name. getCityName always goes through getCode first, so a detailed code like
 * 1150 shows the R.string.gyeonggi string. Any code getCode cannot place ends up as the
 * R.string.seoul string.
 */
package com.gallarex.koreasubwaybus.util;

import android.content.Context;

import com.gallarex.koreasubwaybus.R;

public class CityCode {
	/**
	 * Region codes. Each is also the value getCode returns for its region, and several are the low
	 * end of a range.
	 */
	public static final int SEOUL = 1000;
	public static final int GYEONGGIDO = 1010;
	public static final int INCHEON = 2000;
	public static final int DAEJEON = 3000;
	public static final int CHUNGCHEONGNAMDO = 3010;
	public static final int DAEGU = 4000;
	public static final int GYEONGSANGBUKDO = 4010;
	public static final int GWANGJU = 5000;
	public static final int JEOLLANAMDO = 5010;
	public static final int ULSAN = 6000;
	public static final int BUSAN = 7000;
	public static final int GYEONGSANGNAMDO = 7010;
	public static final int JEJUDO = 8000;
	public static final int JEOLLABUKDO = 9000;
	public static final int GANGWONDO = 10000;
	public static final int CHUNGCHEONGBUKDO = 11000;
	// 세종시 코드
	public static final int SEJONG = 3300;

	public static String getCityName(final Context context, final int cityCode) {
		switch (getCode(cityCode)) {
		case SEOUL:
			return context.getString(R.string.seoul);
		case GYEONGGIDO:
			return context.getString(R.string.gyeonggi);
		case INCHEON:
			return context.getString(R.string.incheon);
		case DAEJEON:
			return context.getString(R.string.daejeon);
		case CHUNGCHEONGNAMDO:
			return context.getString(R.string.chungnam);
		case DAEGU:
			return context.getString(R.string.daegu);
		case GYEONGSANGBUKDO:
			return context.getString(R.string.gyongbuk);
		case GWANGJU:
			return context.getString(R.string.gwangju);
		case JEOLLANAMDO:
			return context.getString(R.string.jeonnam);
		case ULSAN:
			return context.getString(R.string.ulsan);
		case BUSAN:
			return context.getString(R.string.busan);
		case GYEONGSANGNAMDO:
			return context.getString(R.string.gyongnam);
		case JEJUDO:
			return context.getString(R.string.jejudo);
		case JEOLLABUKDO:
			return context.getString(R.string.jeonbuk);
		case GANGWONDO:
			return context.getString(R.string.gangwondo);
		case CHUNGCHEONGBUKDO:
			return context.getString(R.string.chungbuk);
		// 세종시 이름
		case SEJONG:
			return context.getString(R.string.sejong);
		// Reached when getCode returns -1. For example, 4500 is past the 4010–4230 range and
		// matches nothing else, so it displays as Seoul.
		default:
			return context.getString(R.string.seoul);
		}
	}

	/**
	 * Uses exact matches for single-code regions and inclusive ranges for the others. The ranges
	 * and exact codes don't overlap, so the order of checks changes no result. Anything else,
	 * including negative codes, returns -1.
	 */
	public static int getCode(final int cityCode) {
		if (cityCode == SEOUL) {
			return SEOUL;
		} else if (cityCode >= 1010 && cityCode <= 1310) {
			return GYEONGGIDO;
		} else if (cityCode == INCHEON) {
			return INCHEON;
		} else if (cityCode == DAEJEON) {
			return DAEJEON;
		} else if (cityCode >= 3010 && cityCode <= 3160) {
			return CHUNGCHEONGNAMDO;
		}
		// 세종시 코드
		else if (cityCode == SEJONG) {
			// 3300 lies outside the 3010–3160 range for CHUNGCHEONGNAMDO, so it is matched on its
			// own and not folded into that region.
			return SEJONG;
		}
		else if (cityCode == DAEGU) {
			return DAEGU;
		} else if (cityCode >= 4010 && cityCode <= 4230) {
			return GYEONGSANGBUKDO;
		} else if (cityCode == GWANGJU) {
			return GWANGJU;
		} else if (cityCode >= 5010 && cityCode <= 5220) {
			return JEOLLANAMDO;
		} else if (cityCode == ULSAN) {
			return ULSAN;
		} else if (cityCode == BUSAN) {
			return BUSAN;
		} else if (cityCode >= 7010 && cityCode <= 7200) {
			return GYEONGSANGNAMDO;
		} else if (cityCode >= 8000 && cityCode <= 8030) {
			return JEJUDO;
		} else if (cityCode >= 9000 && cityCode <= 9130) {
			return JEOLLABUKDO;
		} else if (cityCode >= 10000 && cityCode <= 10170) {
			return GANGWONDO;
		} else if (cityCode >= 11000 && cityCode <= 11110) {
			return CHUNGCHEONGBUKDO;
		} else {
			return -1;
		}

	}
}
