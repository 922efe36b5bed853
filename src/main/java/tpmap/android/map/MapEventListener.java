package tpmap.android.map;

/**
 * Events a TPMap reports to its caller (see TPMap.dispatchMapEvent).
 */
public interface MapEventListener {
	void onMapInitializing(boolean isSuccess);

	void onBoundsChange(Bounds bounds);

	void onChangeZoomLevel(boolean isZoomIn, int level);

	void onTouch(Pixel pixel);

	void onLongTouch(Pixel pixel);

	void onMultiTouch(Pixel[] pixels);
}
