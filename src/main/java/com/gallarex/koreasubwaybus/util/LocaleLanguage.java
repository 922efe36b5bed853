/*
 * Reads the JVM default locale string and classifies it as Korean, English, Chinese or Japanese.
 * It then maps that result to language codes, Locale constants and numeric indices. initLocale and
 * setLocale make a chosen language the JVM default, push it into the activity's resource
 * configuration and pass it to KSBPreference. setLocale also saves it under "lang" in the "lang"
 * preferences, which initLocale reads back with "en" as the default. Because every is* check reads
 * Locale.getDefault(), their answers follow whatever initLocale or setLocale last applied.
 */
package com.gallarex.koreasubwaybus.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class LocaleLanguage {
	/**
	 * Locale language codes as Locale.toString produces them; the LANGUAGE_DB_* codes below are a
	 * separate set in which Chinese and Japanese are "cn" and "jp".
	 */
	public static final String LOCALE_KO = "ko";
	public static final String LOCALE_EN = "en";
	public static final String LOCALE_CN = "zh";
	public static final String LOCALE_JP = "ja";

	public static final String LANGUAGE_DB_KOR = "ko";
	public static final String LANGUAGE_DB_ENG = "en";
	public static final String LANGUAGE_DB_CHI = "cn";
	public static final String LANGUAGE_DB_JAP = "jp";

	/**
	 * Numeric language indices returned by getIndexLang and getIndexMenuLang.
	 */
	public static final int INDEX_KOREAN = 0;
	public static final int INDEX_ENGLISH = 1;
	public static final int INDEX_JAPANESE = 2;
	public static final int INDEX_CHINESE = 3;
	
	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	public static String getLocaleName(Context con) {
		Locale locale = con.getResources().getConfiguration().locale;
		return locale.getDisplayName();
	}

	/**
	 * Only the exact strings "ko_KR" or "ko" match here; unlike the other checks there is no
	 * two-letter prefix test, so "ko_KP" returns false.
	 */
	public static boolean isKorean() {
		if (getLocale().equals("ko_KR") || getLocale().equals(LOCALE_KO)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEnglish() {
		String locale = getLocale();
		// The prefix test accepts any region, e.g. "en_GB" gives "en" and returns true, so the
		// "en_US" comparison is already covered by it.
		if (locale.equals("en_US") || locale.substring(0, 2).equalsIgnoreCase(LOCALE_EN)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isChinese() {
		String locale = getLocale();
		if (locale.equals("zh_CN") || locale.substring(0, 2).equalsIgnoreCase(LOCALE_CN)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isJapanese() {
		String locale = getLocale();
		if (locale.equals("ja_JP") || locale.substring(0, 2).equalsIgnoreCase(LOCALE_JP)) {
			return true;
		} else {
			return false;
		}
	}

	public static void allLocaleToLog() {
		Locale locale = null;
		Locale[] locales = Locale.getAvailableLocales();
		for (int i = 0; i < locales.length; i++) {
			locale = locales[i];
			T_Log.test(locale.toString());
		}
	}

	public static void initLocale(Activity act) {
		// Mode 0 is MODE_PRIVATE; with nothing saved yet, the language falls back to "en".
		String currentLocale = act.getSharedPreferences("lang", 0).getString("lang", "en");
		T_Log.test("++ setLocale() : app locale : " +  act.getBaseContext().getResources().getConfiguration().locale + " ::: new locale : " + currentLocale);
		Locale locale = new Locale(currentLocale);
		// Setting the JVM default is what makes isKorean and the other checks report the new
		// language afterwards.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Updating the base context's resources makes later string lookups through it use the new
		// locale.
		act.getBaseContext().getResources().updateConfiguration(config, act.getBaseContext().getResources().getDisplayMetrics());
		KSBPreference.getInstance(act.getApplicationContext()).setLocaleSetting(currentLocale);
	}

	public static void setLocale(Activity act, String language) {
		T_Log.test("++ setLocale() : app locale : " +  act.getBaseContext().getResources().getConfiguration().locale + " ::: new locale : " + language);
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		act.getBaseContext().getResources().updateConfiguration(config, act.getBaseContext().getResources().getDisplayMetrics());
		
		KSBPreference.getInstance(act.getApplicationContext()).setLocaleSetting(language);
		
		// commit writes synchronously, so the next initLocale reads this value.
		SharedPreferences pref = act.getSharedPreferences("lang", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("lang", language);
		edit.commit();
	}

	public static class T_Log {
		private static Context mContext;

		public T_Log(Context context) {
			mContext = context;
		}

		public static void test(String data) {
		}

	}

	/**
	 * Chinese is tested before Japanese; Korean and every unmatched locale fall through to "en".
	 */
	public static String getHeaderLanguage() {
		if(isChinese())
		{
			return LOCALE_CN;
		}else if(isJapanese()){
			return LOCALE_JP;
		}else{
			return LOCALE_EN;
		}
	}
	
	/**
	 * Gives the same codes as getHeaderLanguage, with an error-level log naming the branch taken.
	 */
	public static String getDefaultLocale() {
		String locale;
		if(isKorean()){
			Log.e("ktg_locale","kr");
			// 한국어 설정도 영어로 처리
			locale=LOCALE_EN;
		}else if(isChinese()){
			Log.e("ktg_locale","cn");
			locale=LOCALE_CN;
		}else if(isJapanese()){
			Log.e("ktg_locale","jp");
			locale=LOCALE_JP;
		}else{
			Log.e("ktg_locale","df");
			locale=LOCALE_EN;
		}
		return locale; 
	}
	
	/**
	 * Unlike getDefaultLocale, Korean keeps its own locale here rather than mapping to English.
	 */
	public static Locale getAppLocale() {
		if(isKorean())
			return Locale.KOREA;
		else if(isChinese())
			return Locale.CHINA;
		else if(isJapanese())
			return Locale.JAPAN;
		else
			return Locale.US;
	}
	
	/**
	 * 앱 설정언어 index 값 1 : 영어, 2 : 일본어, 3 : 중국어 (한국어도 1)
	 * @return index
	 */
	public static int getIndexLang(){
		// e.g. a default of "zh_CN" returns INDEX_CHINESE (3), while "ko" returns INDEX_ENGLISH
		// (1).
		if(isKorean()){
			return INDEX_ENGLISH;
		}else if(isChinese()){
			return INDEX_CHINESE;
		}else if(isJapanese()){
			return INDEX_JAPANESE;
		}else{
			return INDEX_ENGLISH;
		}
	}
	
	/**
	 * Korean and unmatched locales give 0, Chinese gives INDEX_ENGLISH (1), and Japanese gives 2.
	 */
	public static int getIndexMenuLang(){
		if(isKorean()){
			return INDEX_KOREAN;
		}else if(isChinese()){
			return INDEX_ENGLISH;
		}else if(isJapanese()){
			return INDEX_JAPANESE;
		}else{
			return INDEX_KOREAN;
		}
	}
	
}
