package tpmap.android.map;

/**
 * Holds the map rotation in degrees and turns pixel offsets by it.
 */
public class MapCoreAngleController {
	private float angle;

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	public boolean isRotate() {
		return angle != 0;
	}

	public Pixel convertRotatedPixel(float dx, float dy, boolean forward) {
		double a = Math.toRadians(forward ? angle : -angle);
		double cos = Math.cos(a);
		double sin = Math.sin(a);
		return new Pixel((float) (dx * cos + dy * sin), (float) (-dx * sin + dy * cos));
	}
}
