/*
 * Keeps the route's markers in one Vector and acts as a single overlay for them. draw paints them
 * first to last, so later markers lie on top. Each touch handler asks them last to first, so the
 * topmost hit wins. The layer's own isVisible gates both drawing and touches.
 */
package com.gallarex.koreasubwaybus.tpmapdata;

import android.graphics.Canvas;

import java.util.Vector;

import tpmap.android.map.Coord;
import tpmap.android.map.TPMap;
import tpmap.android.map.overlay.Marker;
import tpmap.android.map.overlay.Overlay;

/**
 * One overlay holding the route's markers: draws them in the order added and passes a touch to
 * them topmost first, returning the marker that was hit.
 */
public class MarkerLayer extends Overlay {
    private Vector<Marker> list = new Vector<Marker>();

    public void addItem(Marker item) {
        list.add(item);
    }

    public void removeMarker(Coord coord) {
        // Walks from the end so that removing an entry does not shift one not yet checked; every
        // marker whose Coord equals coord by value is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getCoord().equals(coord)) {
                list.remove(i);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, TPMap map) {
        if (!isVisible)
            return;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).draw(canvas, map);
        }
    }

    @Override
    public Overlay onTouchEvent(TPMap map, float x, float y) {
        // Stops at the first marker that returns itself, and markers below it get no event; a
        // hidden layer returns null at once.
        for (int i = list.size() - 1; i >= 0 && isVisible; i--) {
            Overlay hit = list.get(i).onTouchEvent(map, x, y);
            if (hit != null)
                return hit;
        }
        return null;
    }

    @Override
    public Overlay onDoubleTouchEvent(TPMap map, float x, float y) {
        for (int i = list.size() - 1; i >= 0 && isVisible; i--) {
            Overlay hit = list.get(i).onDoubleTouchEvent(map, x, y);
            if (hit != null)
                return hit;
        }
        return null;
    }

    @Override
    public Overlay onLongTouchEvent(TPMap map, float x, float y) {
        for (int i = list.size() - 1; i >= 0 && isVisible; i--) {
            Overlay hit = list.get(i).onLongTouchEvent(map, x, y);
            if (hit != null)
                return hit;
        }
        return null;
    }
}
