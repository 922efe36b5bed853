package tpmap.android.map;

/**
 * A point in screen pixels or in tile units. The values keep their fractions.
 */
public class Pixel {
	public Number x;
	public Number y;

	public Pixel(Number x, Number y) {
		this.x = x;
		this.y = y;
	}

	public Number getX() {
		return x;
	}

	public Number getY() {
		return y;
	}

	public void add(float dx, float dy) {
		x = x.doubleValue() + dx;
		y = y.doubleValue() + dy;
	}
}
