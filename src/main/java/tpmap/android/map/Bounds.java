/*
 * Holds a rectangle's four edges and answers questions about its size and centre, and about
 * overlap with or containment of another box.
 */
package tpmap.android.map;

/**
 * A box in map units with y growing upward: top is the larger y. The constructor orders the
 * corners itself.
 */
public class Bounds {
	public float left;
	public float right;
	public float top;
	public float bottom;

	/**
	 * Example: Bounds(10, 5, 2, 8) gives left 2, right 10, bottom 5, top 8, so width and height
	 * are never negative.
	 */
	public Bounds(float minX, float minY, float maxX, float maxY) {
		left = Math.min(minX, maxX);
		right = Math.max(minX, maxX);
		bottom = Math.min(minY, maxY);
		top = Math.max(minY, maxY);
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	public float getBottom() {
		return bottom;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return top - bottom;
	}

	public Pixel getCenter() {
		return new Pixel((left + right) / 2, (top + bottom) / 2);
	}

	public boolean isIntersect(Bounds b) {
		// Edges are inclusive: boxes that only share a border count as intersecting. A null box
		// gives false, here and in isContain.
		return b != null && b.left <= right && b.right >= left && b.bottom <= top && b.top >= bottom;
	}

	public boolean isContain(Bounds b) {
		return b != null && b.left >= left && b.right <= right && b.bottom >= bottom && b.top <= top;
	}
}
