/*
 * Keeps one shared registry of subway station hit areas, indexed two ways: a HashMap by station ID
 * for direct lookup, and an ArrayList kept sorted by X for hit testing. addChild fills both
 * together and ignores a station whose ID is already present. clearStation empties both.
 * getStationForXY binary-searches the X-sorted list for a station near the point, then tests the
 * remaining range with isInArea.
 */
package com.gallarex.koreasubwaybus.object.listdata;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubwayStationInfo {

    private static HashMap<Integer, SVGSubWayStation> stationHashmap;
    private static ArrayList<SVGSubWayStation> stationArray;

    static {
        stationHashmap = new HashMap<Integer, SVGSubWayStation>();
        stationArray = new ArrayList<SVGSubWayStation>();
    }

    public static void clearStation() {
        stationHashmap.clear();
        stationArray.clear();
    }

    public static ArrayList<SVGSubWayStation> getArray() {
        return stationArray;
    }

    public static HashMap<Integer, SVGSubWayStation> getHashMap() {
        return stationHashmap;
    }

    public static SVGSubWayStation getStationForID(int ID) {
        return stationHashmap.get(ID);
    }

    /**
     * Inserts before the first station with a strictly larger X, so stations with equal X keep
     * their insertion order. This sorted order is what getStationForXY depends on. Example: with X
     * values 10 and 30, adding 20 lands at index 1.
     */
    public static void addChild(SVGSubWayStation ss) {
        if (stationHashmap.get(ss.getStationID()) == null) {
            stationHashmap.put(ss.getStationID(), ss);
            if (stationArray.size() == 0) {
                stationArray.add(ss);
            } else {
                for (int i = 0; i < stationArray.size(); i++) {
                    if (ss.getX() < stationArray.get(i).getX()) {
                        stationArray.add(i, ss);
                        return;
                    }
                }
                stationArray.add(ss);
            }
        }
    }

    /**
     * Returns null on an empty list or when no candidate contains the point. Each step compares
     * the probe station's X with x, using a margin of 20 plus that station's radius. Example with
     * x=100 and radius 5: a station at X 126 moves max down, one at 74 moves min up, and one at 90
     * ends the search and starts the scan.
     */
    public static SVGSubWayStation getStationForXY(float x, float y) {
        int min = 0;
        int max = stationArray.size() - 1;
        float testLim = 20;
        while (min <= max) {
            int curPos = Math.round((min + max) / 2);
            if (stationArray.get(curPos).getX() > x + testLim + stationArray.get(curPos).getRadius()) {
                max = curPos - 1;
            } else if (stationArray.get(curPos).getX() < x - testLim - stationArray.get(curPos).getRadius()) {
                min = curPos + 1;
            } else {
                for (int i = min; i <= max; i++) {
                    if (stationArray.get(i).isInArea(x, y)) {
                        return stationArray.get(i);
                    }
                }
                break;
            }
        }
        return null;
    }

    public static class SVGSubWayStation {
        private int stationID = 0;
        private float imageX;
        private float imageY;
        private float imageRadius;

        public void setStationID(int value) {
            stationID = value;
        }

        public void setImageX(float value) {
            imageX = value;
        }

        public void setImageY(float value) {
            imageY = value;
        }

        public void setImageRadius(float value) {
            imageRadius = value;
        }

        public int getStationID() {
            return stationID;
        }

        public float getX() {
            return imageX;
        }

        public float getY() {
            return imageY;
        }

        public float getRadius() {
            return imageRadius;
        }

        /**
         * True when the point lies strictly inside a circle of radius imageRadius plus 20 around
         * the centre. Example: with radius 10 at (0,0), the point (29,0) is accepted but (30,0) is
         * not.
         */
        public boolean isInArea(float x, float y) {
            float testLim = 20;
            float dx = imageX - x;
            float dy = imageY - y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);

            return distance < imageRadius + testLim;
        }
    }
}
