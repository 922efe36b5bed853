package tpmap.android.map.overlay;

/**
 * Told when an overlay is touched.
 */
public interface OverlayEventListener {
	boolean onTouch(Overlay overlay, float x, float y);

	boolean onDoubleTouch(Overlay overlay, float x, float y);

	boolean onLongTouch(Overlay overlay, float x, float y);
}
