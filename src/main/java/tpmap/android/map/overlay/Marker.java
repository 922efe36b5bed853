/*
 * Places a drawable at a map coordinate. draw projects the coordinate to view pixels and stores
 * the icon's screen rectangle, and the three touch handlers test the touch point against that
 * stored rectangle, set focus and tell the listener.
 */
package tpmap.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import tpmap.android.map.Coord;
import tpmap.android.map.Pixel;
import tpmap.android.map.TPMap;

/**
 * An icon standing on a map coordinate: drawn bottom-centred on it, hit by a touch inside the
 * icon's rectangle.
 */
public class Marker extends Overlay {
	private Coord coord;
	private Drawable icon;
	private String title;
	private Rect iconRect = new Rect();

	public Marker(Coord coord) {
		this.coord = coord;
		currentOverlayType = 2;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Coord getCoord() {
		return coord;
	}

	@Override
	public void draw(Canvas canvas, TPMap map) {
		if (!isVisible || icon == null)
			return;
		Pixel p = map.getProjection().toPixel(coord);
		int x = p.getX().intValue();
		int y = p.getY().intValue();
		int w = icon.getIntrinsicWidth();
		// Example: a 32×40 icon at pixel (100, 200) gets left 84, top 160, right 116, bottom 200;
		// with an odd width of 33, left is x−16 and right x+17.
		iconRect.set(x - w / 2, y - icon.getIntrinsicHeight(), x - w / 2 + w, y);
		icon.setBounds(iconRect);
		icon.draw(canvas);
	}

	@Override
	public Overlay onTouchEvent(TPMap map, float x, float y) {
		// Each call overwrites isFocus, so a touch outside the icon clears focus.
		isFocus = isSelect(map, x, y);
		if (isFocus && listener != null)
			listener.onTouch(this, x, y);
		return isFocus ? this : null;
	}

	@Override
	public Overlay onDoubleTouchEvent(TPMap map, float x, float y) {
		isFocus = isSelect(map, x, y);
		if (isFocus && listener != null)
			listener.onDoubleTouch(this, x, y);
		return isFocus ? this : null;
	}

	@Override
	public Overlay onLongTouchEvent(TPMap map, float x, float y) {
		isFocus = isSelect(map, x, y);
		if (isFocus && listener != null)
			listener.onLongTouch(this, x, y);
		return isFocus ? this : null;
	}

	private boolean isSelect(TPMap map, float x, float y) {
		// Uses the rectangle from the last draw, so a marker that has not yet been drawn has an
		// empty rect and is never hit. Rect.contains excludes right and bottom, so in the example
		// above x = 116 misses.
		return isVisible && iconRect.contains((int) x, (int) y);
	}
}
