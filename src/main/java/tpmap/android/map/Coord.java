/*
 * A mutable point: add and setCoord change it in place, so every holder of the same instance sees
 * the change.
 */
package tpmap.android.map;

/**
 * A map coordinate in UTM-K metres (EPSG:5179); y grows northward.
 */
public class Coord {
	private float x;
	private float y;

	public Coord(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void add(float dx, float dy) {
		x += dx;
		y += dy;
	}

	public void setCoord(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coord))
			return false;
		Coord c = (Coord) o;
		// Float.compare makes NaN equal to itself and tells 0.0 from -0.0, which matches the
		// floatToIntBits values that hashCode uses.
		return Float.compare(x, c.x) == 0 && Float.compare(y, c.y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}
}
