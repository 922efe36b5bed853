/*
 * Shared integer codes for route endpoints, search modes and a NEXT value.
 */
package com.gallarex.koreasubwaybus.util;

public interface Constants {
    int NEXT = 2;

    int POI_START = 0;
    int POI_END = 1;

    int MODE_TRANSIT = 0;
    int MODE_BUS = 1;
    int MODE_SUBWAY = 2;
    int MODE_BUS_STATION = 3;
}
