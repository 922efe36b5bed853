/*
 * Maps train names and numeric transport or bus type codes to drawable resource ids and bus
 * background colors. Every method is a pure lookup with a fallback for unknown input: the walking
 * icon for findTypeIcon, the general bus icon for the bus-icon methods, and Color.BLACK for the
 * color methods. findIncityColor and findIncityColorRealTime use different numbering, so the same
 * type number can give different colors in each.
 */
package com.gallarex.koreasubwaybus.util;

import android.graphics.Color;

import com.gallarex.koreasubwaybus.R;

public final class FindIcon {
    // 열차 종류별 아이콘 함수 (KTX 외에는 모두 일반 열차 아이콘)
    public static final int findTrainIcon(final String trainName) {
        // The match is exact and case-sensitive, so "ktx" gets the general train icon. A null name
        // throws NullPointerException.
        if (trainName.equals("KTX")) {
            return R.drawable.icon_int_trf04;
        }
        return R.drawable.icon_sum_train;
    }

    public static final int findAirIcon() {
        return R.drawable.icon_sum_flight;
    }

    // 교통편별 아이콘 함수
    public static final int findTypeIcon(final int trafficType) {

        // Codes 1 and 4 share the train icon, and 2 and 6 share the bus icon. 3 and any unlisted
        // value fall to the walking icon.
        switch (trafficType) {
            case 1:
                return R.drawable.icon_sum_train;
            case 2:
                return R.drawable.icon_sum_bus;
            case 4:
                return R.drawable.icon_sum_train;
            case 5:
                return R.drawable.icon_sum_bus_e;
            case 6:
                return R.drawable.icon_sum_bus;
            case 7:
                return R.drawable.icon_sum_flight;
            default:
                return R.drawable.walk_default;
        }

    }

    public static final int findWalkIcon() {
        return R.drawable.walk_default;
    }

    // 버스 타입 별 아이콘 코드
    public static final int findIncityIcon(final int type) {
        // Several types reuse an icon: 2 and 5 share icon_bus02, 12 and 20 share icon_bus12, 13,
        // 21 and 22 share icon_bus13, and 14 and 26 share icon_bus14.
        switch (type) {
            case 1:
                //버스
                return R.drawable.icon_bus01;
            case 2:
                //직행좌석버스
                return R.drawable.icon_bus02;
            case 3:
                //마을버스
                return R.drawable.icon_bus03;
            case 4:
                //직행좌석버스
                return R.drawable.icon_bus04;
            case 5:
                //직행좌석버스
                return R.drawable.icon_bus02;
            case 6:
                //공항버스
                return R.drawable.icon_bus06;
            case 10:
                //간선버스
                return R.drawable.icon_bus10;
            case 11:
                //지선버스
                return R.drawable.icon_bus11;
            case 12:
                //순환버스
                return R.drawable.icon_bus12;
            case 13:
                //광역버스
                return R.drawable.icon_bus13;
            case 14:
                //인천공항버스(6번이랑 오버랩)
                return R.drawable.icon_bus14;
            case 15:
                //경기도순환버스
                return R.drawable.icon_bus15;
            case 20:
                //농어촌순환버스
                return R.drawable.icon_bus12;
            case 21:
                //읍면버스
                return R.drawable.icon_bus13;
            case 22:
                //마을버스
                return R.drawable.icon_bus13;
            case 26:
                //인천공항버스(14번이랑 오버랩)
                return R.drawable.icon_bus14;
            default:
                //그 외 버스
                return R.drawable.icon_sum_bus;
        }
    }

    // 버스 타입 별 아이콘 코드
    public static final int findOutcitybusIcon(final int type) {
        // Types 1–4, 6 and unknown values fall through to the shared default. Case 5 still matches
        // even though it comes after default, because switch labels are matched by value, not
        // position.
        switch (type) {
            case 1:
                //우등형고속버스
            case 2:
                //직행형시외버스
            case 3:
                //마을버스
            case 4:
                //일반형시외버스
            case 6:
                //공항버스
            default:
                //일반버스
                return R.drawable.icon_sum_bus;
            case 5:
                //고속버스
                return R.drawable.icon_sum_bus_e;
        }
    }

    // 버스 타입 별 배경색 코드
    public static final int findIncityColor(final int type) {
        // Values are signed ARGB ints; the default is Color.BLACK.
        switch (type) {
            case 1:
                return -10773084;
            // Types 4, 6, 14 and 15 share one color; 3, 10 and 12 share another.
            case 4:
            case 6:
            case 14:
            case 15:
                return -3192576;
            case 2:
                return -8685130;
            case 3:
                //마을버스
                return -15226588;
            case 5:
                //직행좌석버스
                return -7215622;
            case 10:
                //간선버스
                return -15226588;
            case 11:
                //지선버스
                return -15250775;
            case 12:
                //순환버스
                return -15226588;
            case 13:
                //광역버스
                return -547840;
            case 20:
                //농어촌순환버스
                return -950497;
            case 21:
            case 22:
                //읍면버스, 마을버스
                return -783616;
            case 26:
                //인천공항버스(14번이랑 오버랩)
                return -8689426;
            default:
                return Color.BLACK;
        }
    }

    /**
     * Uses its own type numbering. Type 1 here returns the color of type 5 in findIncityColor, 4
     * matches type 10, and 8 matches type 1.
     */
    public static final int findIncityColorRealTime(final int type) {
        switch (type) {
            case 1:
                //직행좌석버스
                return -7215622;
            case 3:
                //마을버스
                return -15250775;
            case 4:
                //간선버스
                return -15226588;
            case 5:
                //일반버스
                return -6751336;
            // Types 6 and 7 share the color that findIncityColor gives 4, 6, 14 and 15.
            case 6:
            case 7:
                return -3192576;
            case 8:
                return -10773084;

            default:
                return Color.BLACK;
        }
    }

}
