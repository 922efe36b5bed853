package tpmap.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import tpmap.android.map.Bounds;
import tpmap.android.map.Coord;
import tpmap.android.map.Pixel;
import tpmap.android.map.TPMap;

/**
 * 원 오버레이 그리기 클래스.
 */
public class Circle extends Overlay {
	/**
	 * 좌표
	 */
	protected Coord coord;
	/**
	 * 원의 반지름
	 */
	protected float radius = 5;

	/**
	 * 현재 확대값
	 */
	private int currentZoomlevel = -1;
	/**
	 * 해상도에 따른 radius
	 */
	private float scaledRadius = 0.f;
	/**
	 * 현재 해상도 값
	 */
	private int currentResolution = -1;

	/**
	 * 선 색
	 */
	protected int strokeColor = Color.BLACK;
	/**
	 * 선 두께
	 */
	protected int strokeWidth = 3;
	/**
	 * 선 투명도
	 */
	protected int strokeOpacity = 255;

	/**
	 * 채우는 색
	 */
	protected int fillColor;
	/**
	 * 채우는 색 투명도
	 */
	protected int fillOpacity = 255;

	/**
	 * 원 그리기 페인트
	 */
	protected Paint fillPaint;
	/**
	 * 테두리 그리기 페인트
	 */
	protected Paint strokePaint;

	/**
	 * 원에 대한 박스 좌표
	 */
	protected Bounds circleBounds = null;
	
	/**
	 * Center from the last draw, in screen pixels, used by touch hit tests. It stays (-1, -1)
	 * until the first draw, and is null while the circle lies outside the map view.
	 */
	private Pixel toPixelPoint = new Pixel(-1, -1);

	/**
	 * <pre>
	 *
	 *  SAMPLE 코드
	 *
	 * 1. 원 오버레이 객체에 대한 관리

	 * 	private Circle mCircle;
	 *
	 * 2. 오버레이 객체 생성 및 추가

	 * 	mCircle = new Circle(originPoint, Color.RED, 250); // 250: 반지름
	 * 	map.addOverlay(mCircle);

	 * </pre>
	 * @param targetCoord 원의 중심좌표
	 * @param fillColor 채우기색
	 * @param radius 원의 반지름
	 */
	public Circle(Coord targetCoord, int fillColor, float radius) {
		super();

		if (targetCoord == null)
			throw new NullPointerException("Circle Coord is null");

		// A new Coord is stored, so later changes to targetCoord do not move the circle.
		this.coord = new Coord(targetCoord.getX(), targetCoord.getY());
		this.radius = radius;
		this.fillColor = fillColor;
		// Box in coordinate units, radius on each side of the center. For example, center (100,
		// 200) with radius 250 gives (-150, -50, 350, 450). draw skips the circle when the map
		// view misses this box.
		circleBounds = new Bounds(targetCoord.getX()-radius, targetCoord.getY()-radius, targetCoord.getX()+radius, targetCoord.getY()+radius);
		
		// Paints start from the field defaults, and each setter updates both the field and its
		// paint.
		fillPaint = new Paint(Paint.DITHER_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setAlpha(fillOpacity);

		strokePaint = new Paint(Paint.DITHER_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);
		strokePaint.setAlpha(strokeOpacity);

		currentOverlayType = 1;
	}

	@Override
	public void draw(Canvas canvas, TPMap map) {
		if(!this.isVisible)
			return;

		if( (circleBounds != null) ) {
			if(!map.getMapBounds().isIntersect(circleBounds)) {
				this.toPixelPoint = null;
				return;
			}
		}

		Pixel startPixel = map.getProjection().toPixel(this.coord);
		int currentCenterX = startPixel.getX().intValue();
		int currentCenterY = startPixel.getY().intValue();

		// The screen radius is recomputed only on a zoom or resolution change. It is the pixel
		// distance from the center to the box's left edge at the center's y. If that point lands
		// 40 px away, scaledRadius is 40.
		if((currentZoomlevel != map.getZoomLevel()) || (currentResolution != map.getMapResolution())) {
			currentZoomlevel = map.getZoomLevel();
			currentResolution = map.getMapResolution();

			Coord edgeCoord = new Coord(circleBounds.getLeft(), this.coord.getY());
			Pixel edgePixel = map.getProjection().toPixel(edgeCoord);

			double dxSquared = Math.pow((edgePixel.getX().doubleValue() - currentCenterX), 2);
			double dySquared = Math.pow((edgePixel.getY().doubleValue() - currentCenterY), 2);
			scaledRadius = (float) Math.sqrt(dxSquared + dySquared);
		}

		canvas.drawCircle(currentCenterX, currentCenterY, scaledRadius, fillPaint);
		canvas.drawCircle(currentCenterX, currentCenterY, scaledRadius, strokePaint);
		// Saved for isSelect, which compares touches against this center and scaledRadius.
		this.toPixelPoint = new Pixel(currentCenterX, currentCenterY);
	}

	/**
	 * 원 중심 좌표 반환
	 *
	 * @return 좌표
	 */
	public Coord getCoord() {
		return this.coord;
	}

	/**
	 * 선 색 설정
	 * @param targetColor 선색
	 */
	public void setStrokeColor(int targetColor) {
		this.strokeColor = targetColor;
		strokePaint.setColor(targetColor);
		strokePaint.setAlpha(strokeOpacity);
	}

	/**
	 * 선 두께 설정
	 * @param targetWidth 선 두께
	 */
	public void setStrokeWidth(int targetWidth) {
		this.strokeWidth = targetWidth;
		strokePaint.setStrokeWidth(targetWidth);
	}

	/**
	 * 선 투명도 설정
	 * @param targetOpacity 투명도
	 */
	public void setStrokeOpacity(int targetOpacity) {
		this.strokeOpacity = targetOpacity;
		strokePaint.setAlpha(strokeOpacity);
	}

	/**
	 * 채우는 색 설정
	 * @param targetColor 원 채우는 색
	 */
	public void setFillColor(int targetColor) {
		fillColor = targetColor;
		fillPaint.setColor(targetColor);
		fillPaint.setAlpha(fillOpacity);
	}

	/**
	 * 채우는 색 투명도 설정
	 * @param targetOpacity 채우는 색 투명도
	 */
	public void setFillOpacity(int targetOpacity) {
		this.fillOpacity = targetOpacity;
		fillPaint.setAlpha(fillOpacity);
	}

	public Bounds getBound() {
		return circleBounds;
	}

	@Override
	public Overlay onTouchEvent(TPMap map, float x, float y) {
		// Focus is recomputed on every touch. Returning this tells the caller which overlay took
		// the touch, and null means not hit.
		isFocus = isSelect(map, x, y);
		if (isFocus) {
			if(listener != null)
				listener.onTouch(this, x, y);
			return this;
		}
		return null;
	}

	@Override
	public Overlay onDoubleTouchEvent(TPMap map, float x, float y) {
		isFocus = isSelect(map, x, y);
		if (isFocus) {
			if(listener != null)
				listener.onDoubleTouch(this, x, y);
			return this;
		}
		return null;
	}

	@Override
	public Overlay onLongTouchEvent(TPMap map, float x, float y) {
		isFocus = isSelect(map, x, y);
		if (isFocus) {
			if(listener != null)
				listener.onLongTouch(this, x, y);
			return this;
		}
		return null;
	}

	private boolean isSelect(TPMap map, float x, float y) {
		if(this.toPixelPoint == null)
			return false;
			
		if(!this.isVisible)
			return false;

		double distance = Math.sqrt(Math.pow(x-this.toPixelPoint.getX().floatValue(), 2) + Math.pow((y-this.toPixelPoint.getY().floatValue()), 2));
		
		// Touches up to 5 px outside the drawn edge still select. With scaledRadius 40, a touch 45
		// px from the center is a hit.
		if( scaledRadius + 5/*OFFSET*/ >= distance )
			return true;


		return false;
	}
}
