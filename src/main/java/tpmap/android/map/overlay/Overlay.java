package tpmap.android.map.overlay;

import android.graphics.Canvas;

import tpmap.android.map.TPMap;

/**
 * Something drawn over the map that can take touches. The touch methods return the overlay
 * itself when it was hit, else null.
 */
public abstract class Overlay {
	protected boolean isVisible = true;
	protected boolean isFocus;
	protected OverlayEventListener listener;
	protected int currentOverlayType;

	public Overlay() {
	}

	public abstract void draw(Canvas canvas, TPMap map);

	public abstract Overlay onTouchEvent(TPMap map, float x, float y);

	public abstract Overlay onDoubleTouchEvent(TPMap map, float x, float y);

	public abstract Overlay onLongTouchEvent(TPMap map, float x, float y);

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setOverlayEventListener(OverlayEventListener listener) {
		this.listener = listener;
	}
}
