/*
 * Declares the conversions a map view offers: its visible bounds, coordinate to pixel and back,
 * and transCoordination between two int-coded types.
 */
package tpmap.android.utils;

import android.graphics.Point;

import tpmap.android.map.Bounds;
import tpmap.android.map.Coord;
import tpmap.android.map.Pixel;

/**
 * Turns map coordinates into view pixels and back.
 */
public interface Projection {
	Bounds getBounds();

	Coord toCoord(Pixel pixel);

	Pixel toPixel(Coord coord);

	Point toPixel(Coord coord, Point reuse);

	Coord transCoordination(int sourceType, int targetType, Coord coord);
}
