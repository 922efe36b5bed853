package tpmap.android.network.coordconvert;

/**
 * A point in some coordinate system.
 */
public class DPoint {
	public double x;
	public double y;
}
