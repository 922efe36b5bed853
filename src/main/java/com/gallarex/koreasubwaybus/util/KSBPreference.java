/*
 * Wraps the private SharedPreferences file named by PREF_KTG, with typed getters and setters for
 * the device id, update date, last-used selections, download flags and locale. getInstance hands
 * out one lazily created instance until releaseInstance clears it. Each setter writes one key
 * through a private helper that commits, and each getter supplies a default when the key is
 * absent.
 */
package com.gallarex.koreasubwaybus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class KSBPreference {
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile KSBPreference m_Instance = null;

	private final String PREF_KTG = "pref_ktg";
	private Context m_Context=null;
	private SharedPreferences m_Preference=null;
	
	public LocaleLanguage.T_Log tLog = null;

	private final String PREF_USER_DEVICEID 			= "pref_user_deviceid";
	private final String PREF_USER_FACILITY_UPDATE_DATE = "pref_user_facility_update_date";
	private static final String PREF_LAST_USING_TRANSPORTATION = "pref_last_using_transportation";
	private static final String PREF_LAST_USING_SUBWAY_LINE_MAP = "pref_last_using_subway_line_map";
	private final String PREF_LOCALE_SETTING			= "pref_locale_setting";
	
	private static final String PREF_MAP_DATA_DOWNLOADED = "pref_map_data_downloaded";
	private static final String PREF_POSITION_DATA_DOWNLOADED = "pref_position_data_downloaded";

	// 기본 언어 설정용
	public final String DEFAULT_LOCALE_KO = "ko";
	
	
	public KSBPreference(final Context context) {
		m_Context = context;

		// Every instance opened on this name reads the same store, including instances made with
		// the public constructor.
		m_Preference = m_Context.getSharedPreferences(PREF_KTG, Context.MODE_PRIVATE);	
		
		tLog = new LocaleLanguage.T_Log(m_Context);
	}

	/**
	 * The context of the first call is kept. Later calls ignore their argument until
	 * releaseInstance resets the field.
	 */
	public static KSBPreference getInstance(final Context context) {
		if (m_Instance == null) {
			synchronized (KSBPreference.class) {
				if (m_Instance == null) {
					m_Instance = new KSBPreference(context);
				}
			}
		}
		return m_Instance;
	}


	public static void releaseInstance() {
		m_Instance = null;
	}

	private void setStringValue(final String name, final String value) {
		final SharedPreferences.Editor editor = m_Preference.edit();
		editor.putString(name, value);
		// commit blocks until the write finishes and returns whether it succeeded; that result is
		// ignored here.
		editor.commit();
	}
	private void setIntegerValue(final String name, final Integer value) {
		final SharedPreferences.Editor editor = m_Preference.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	private void setBooleanValue(final String name, final boolean value) {
		final SharedPreferences.Editor editor = m_Preference.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	/**
	 * Lets callers tell a stored default such as 0 or false from a key that was never written.
	 */
	public boolean isContains(final String key) {
		return m_Preference.contains(key);
	}
	
	/**
	 * Removes every key in this file, including the locale and download flags.
	 */
	public void clearAllPref() {
		final SharedPreferences.Editor editor = m_Preference.edit();
		editor.clear();
		editor.commit();
	}
	public void setUserDeviceID(final String userDeviceID) {
		setStringValue(PREF_USER_DEVICEID, userDeviceID);
	}
	public String getUserDeviceID() {
		return m_Preference.getString(PREF_USER_DEVICEID, "");
	}
	
	
	
	public void setFacilityUpdateDate(final String updateDate) {
		setStringValue(PREF_USER_FACILITY_UPDATE_DATE, updateDate);
	}
	public String getFacilityUpdateDate() {

		return m_Preference.getString(PREF_USER_FACILITY_UPDATE_DATE, "");
	}
	
	public void setLastUsingTransportation(final int transportation) {
		LocaleLanguage.T_Log.test(String.valueOf(transportation));
		setIntegerValue(PREF_LAST_USING_TRANSPORTATION, transportation);
	}

	public int getLastUsingTransportation() {
		return m_Preference.getInt(PREF_LAST_USING_TRANSPORTATION, 0);
	}

	public void setLastUsingSubwayLineMap(final int index) {
		LocaleLanguage.T_Log.test(String.valueOf(index));
		setIntegerValue(PREF_LAST_USING_SUBWAY_LINE_MAP, index);
	}

	public int getLastUsingSubwayLineMap() {
		return m_Preference.getInt(PREF_LAST_USING_SUBWAY_LINE_MAP, 0);
	}
	
	
	public void setMapDataDownloaded(final boolean downloaded) {
		setBooleanValue(PREF_MAP_DATA_DOWNLOADED, downloaded);
	}
	public boolean getMapDataDownloaded() {
		return m_Preference.getBoolean(PREF_MAP_DATA_DOWNLOADED, false);
	}
	
	public void setPositionDataDownloaded(boolean downloaded) {
		setBooleanValue(PREF_POSITION_DATA_DOWNLOADED, downloaded);
	}
	
	public boolean getPositionDataDownloaded() {
		return m_Preference.getBoolean(PREF_POSITION_DATA_DOWNLOADED, false);
	}
	
	// Locale 설정
	public void setLocaleSetting(String locale) {
		setStringValue(PREF_LOCALE_SETTING, locale);
    }
	
	public String getLocaleSetting() {		
		// The fallback comes from LocaleLanguage.getDefaultLocale at read time, so an unset locale
		// follows whatever that returns.
		return m_Preference.getString(PREF_LOCALE_SETTING, LocaleLanguage.getDefaultLocale());
	}
	
	
}
