/*
 * Computes great-circle distances and formats integers for display.
 */
package com.gallarex.koreasubwaybus.util;

import java.text.NumberFormat;

public final class CommonUtil {

    private static final double Rad = Math.PI / 180.0;
    private static final double EARTH_R = 6371000;

    /**
     * Applies the spherical law of cosines on a 6,371,000 m radius and rounds to whole meters. If
     * rounding pushes the cosine sum above 1, acos yields NaN, which Math.round turns into 0.
     */
    public static final long calculateDistance(final double latSrc, final double lonSrc,
                                               final double latDes, final double lonDes) {
        final double radLatSrc = Rad * latSrc;
        final double radLatDes = Rad * latDes;
        final double radLonDiff = Rad * (lonSrc - lonDes);
        final double distance = EARTH_R * Math.acos(Math.sin(radLatSrc) * Math.sin(radLatDes)
                + Math.cos(radLatSrc) * Math.cos(radLatDes) * Math.cos(radLonDiff));
        return Math.round(distance);

    }

    /**
     * Uses the default locale's grouping, so 12345 becomes "12,345" under an English locale.
     */
    public static String getNumberString(final int value) {
        final NumberFormat format = NumberFormat.getInstance();
        return format.format(value);
    }

}
