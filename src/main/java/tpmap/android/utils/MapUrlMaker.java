package tpmap.android.utils;

/**
 * Builds a tile URL: profile/ZZ/XXXXXXXX/YYYYYYYY.imageType, with the hex digits in upper case
 * when caseFlag is set.
 */
public class MapUrlMaker {

	public static StringBuilder makeMapUrl(String profile, String zz, String hexX, String hexY,
			String imageType, boolean caseFlag) {
		if (caseFlag) {
			hexX = hexX.toUpperCase();
			hexY = hexY.toUpperCase();
		}
		return new StringBuilder(profile).append('/').append(zz).append('/').append(hexX)
				.append('/').append(hexY).append('.').append(imageType);
	}
}
