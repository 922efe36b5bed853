/*
 * Wraps a proj4j transform and applies it to single points.
 */
package tpmap.android.network.coordconvert;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Converts points from one coordinate system to another (made by CoordConversionFactory).
 */
public class CoordConversion {
	private final CoordinateTransform transform;

	CoordConversion(CoordinateTransform transform) {
		this.transform = transform;
	}

	public DPoint convert(DPoint source) {
		// The result goes into a fresh ProjCoordinate and a new DPoint; source is only read.
		ProjCoordinate out = transform.transform(new ProjCoordinate(source.x, source.y), new ProjCoordinate());
		DPoint target = new DPoint();
		target.x = out.x;
		target.y = out.y;
		return target;
	}
}
