package tpmap.android.network.coordconvert;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;

/**
 * Makes a CoordConversion between two systems, each named by an EPSG code ("EPSG:4326"), by
 * "UTMK" (EPSG:5179) or by a proj4 parameter string ("+proj=...").
 */
public class CoordConversionFactory {
	private static final CRSFactory crsFactory = new CRSFactory();

	public static CoordConversion createCoordConversion(String from, String to) {
		return new CoordConversion(new CoordinateTransformFactory().createTransform(crs(from), crs(to)));
	}

	private static CoordinateReferenceSystem crs(String name) {
		if (name.equals("UTMK"))
			name = "EPSG:5179";
		if (name.startsWith("+"))
			return crsFactory.createFromParameters(null, name);
		return crsFactory.createFromName(name);
	}
}
