package tpmap.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import tpmap.android.map.Bounds;
import tpmap.android.map.Coord;
import tpmap.android.map.Pixel;
import tpmap.android.map.TPMap;
import tpmap.android.utils.MapLog;

/**
 * 폴리곤 오버레이 그리기 클래스.
 */
public class Polygon extends Overlay {
	/**
	 * 좌표 배열
	 */
	private Coord[] coordArray;
	/**
	 * 좌표 Pixel 배열
	 */
	private Pixel[] toPixelArray;
	/**
	 * 테두리 선 색
	 */
	private int strokeColor;
	/**
	 * 선 두께
	 */
	private int strokeWidth;
	/**
	 * 선 투명도
	 */
	private int strokeOpacity = 255;
	/**
	 * 폴리곤 색
	 */
	private int fillColor;
	/**
	 * 폴리곤 색 투명도
	 */
	private int fillOpacity = 255;

	/**
	 * 채우기 Paint
	 */
	private Paint fillPaint;
	/**
	 * 라인 Paint
	 */
	private Paint strokePaint;
	/**
	 * Closed screen-space path, rebuilt only when zoom, angle or resolution changes. Pans in
	 * between are applied by translating it.
	 */
	private Path path;

	private Bounds polygonBounds = null;
	private int currentZoomlevel = -1;
	private float currentAngle = 0.f;
	private int currentResolution = -1;

	/**
	 * Pixel of the first vertex at the previous draw, which each draw measures the pan from.
	 */
	private Pixel startPixel;

	/**
	 * Pan offset summed since the last path rebuild.
	 */
	private float moveX;
	private float moveY;

	/**
	 * 폴리곤 객체 생성자
	 * @param targetCoord 꼭지점
	 * @param strokeColor 테두리선색
	 * @param fillColor 채우는 색
	 * @param strokeWidth 선 두께
	 */
	public Polygon(Coord[] targetCoord, int strokeColor, int fillColor,
			int strokeWidth) {
		super();

		// A null array returns here, leaving coordinates, paints and bounds unset.
		if (targetCoord == null) {
			return;
		}
		// The array is kept as given, not copied, so the caller's array and this polygon share
		// vertices.
		coordArray = targetCoord;
		// makeBounds reads indices 0 and 1, so at least two vertices are required.
		makeBounds();
		toPixelArray = new Pixel[coordArray.length];
		
		fillPaint = new Paint(Paint.DITHER_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setStrokeWidth(strokeWidth);
		fillPaint.setAlpha(fillOpacity);

		strokePaint = new Paint(Paint.DITHER_FLAG);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAlpha(strokeOpacity);

		currentOverlayType = 8;
	}

    /**
     * 획득된 좌표들에서 Bounds 좌표 생성.
     */
	private void makeBounds() {
		// Seeds the box from the first two vertices, then widens it. top ends as the smallest y.
		// For example, (1,5), (4,2) and (3,9) give left 1, top 2, right 4, bottom 9.
		float left = coordArray[0].getX();
		float top = coordArray[0].getY();
		float right = 0.f;
		float bottom = 0.f;

		if (left < coordArray[1].getX()) {
			right = coordArray[1].getX();
		} else {
			right = left;
			left = coordArray[1].getX();
		}

		if (top < coordArray[1].getY()) {
			bottom = coordArray[1].getY();
		} else {
			bottom = top;
			top = coordArray[1].getY();
		}

		for (int i = 2; i < coordArray.length; i++) {
			if (left > coordArray[i].getX()) {
				left = coordArray[i].getX();
			} else if (right < coordArray[i].getX()) {
				right = coordArray[i].getX();
			}

			if (top > coordArray[i].getY()) {
				top = coordArray[i].getY();
			} else if (bottom < coordArray[i].getY()) {
				bottom = coordArray[i].getY();
			}
		}

		polygonBounds = new Bounds(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas, TPMap map) {
		if(!this.isVisible)
			return;

		if (polygonBounds != null) {
			MapLog.i("sdk", "polygonBounds != null");
			Bounds mapBounds = map.getMapBounds();
			// Drawing is skipped only when the box neither intersects nor lies within the map
			// view.
			if (!mapBounds.isIntersect(getBound()) && !mapBounds.isContain(getBound())) {
				return;
			}
		}

		if ((currentZoomlevel != map.getZoomLevel())
				|| currentAngle != map.getAngle()
				|| currentResolution != map.getMapResolution()) {
			makePath(map);

			// The pan restarts from the rebuilt path. makePath has just set startPixel, so the
			// step below adds zero on this draw.
			moveX = 0.f;
			moveY = 0.f;
			currentZoomlevel = map.getZoomLevel();
			currentAngle = map.getAngle();
			currentResolution = map.getMapResolution();
		}

		// Adds how far the first vertex moved on screen since the last draw. For example, x 100 at
		// rebuild and 130 now gives moveX 30.
		Pixel firstCoordPixel = map.getProjection().toPixel(coordArray[0]);
		moveX = moveX + firstCoordPixel.getX().intValue() - startPixel.getX().intValue();
		moveY = moveY + firstCoordPixel.getY().intValue() - startPixel.getY().intValue();

		startPixel = firstCoordPixel;

		// save and restore keep the translation from carrying over to later drawing on this
		// canvas.
		canvas.save();
		canvas.translate(moveX, moveY);
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);
		canvas.restore();
	}

	/**
	 * Projects each vertex, truncated to whole pixels, into a path in array order. It also records
	 * the pixels and the first vertex's pixel for panning.
	 */
	private void makePath(TPMap map) {
		path = new Path();

		Coord tempCoord = coordArray[0];
		
		Pixel startPixel = map.getProjection().toPixel(tempCoord);
		int currentStartX = startPixel.getX().intValue();
		int currentStartY = startPixel.getY().intValue();

		// move(이동), line(선), 첫 좌표부터 연결할 것이면 close
		path.moveTo(currentStartX, currentStartY);

		toPixelArray[0] = startPixel;
		this.startPixel = startPixel;
		
		for (int i = 1; i < coordArray.length; i++) {
			tempCoord = coordArray[i];
			Pixel pixel = map.getProjection().toPixel(tempCoord);
			int currentX = pixel.getX().intValue();
			int currentY = pixel.getY().intValue();

			path.lineTo(currentX, currentY);
			toPixelArray[i] = pixel;
		}
		// close joins the last vertex back to the first, so the first need not be repeated.
		path.close();
	}

	/**
	 * 꼭지점 좌표 배열 반환
	 *
	 * @return 좌표 배열
	 */
	public Coord[] getCoordArray() {
		return coordArray;
	}

	/**
	 * 채우는 색 설정
	 *
	 * @param color 채우는 색
	 */
	public void setFillColor(int color) {
		fillColor = color;
		fillPaint.setColor(fillColor);
		fillPaint.setAlpha(fillOpacity);
	}

	/**
	 * 채우는 색 투명도 설정
	 *
	 * @param fillOpacity 투명도
	 */
	public void setFillOpacity(int fillOpacity) {
		this.fillOpacity = fillOpacity;
		fillPaint.setAlpha(this.fillOpacity);
	}

	/**
	 * 선 색 설정
	 *
	 * @param strokeColor 선 색
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		strokePaint.setColor(strokeColor);
		strokePaint.setAlpha(this.strokeOpacity);
	}

	/**
	 * 선 두께 설정
	 *
	 * @param strokeWidth 선 두께
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		strokePaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * 선 투명도 설정
	 *
	 * @param strokeOpacity 선 투명도
	 */
	public void setStrokeOpacity(int strokeOpacity) {
		this.strokeOpacity = strokeOpacity;
		strokePaint.setAlpha(strokeOpacity);
	}

	public Bounds getBound() {
		// Fewer than three vertices give no bounds.
		if ((coordArray == null) || (coordArray.length < 3))
			return null;

		return polygonBounds;
	}

	@Override
	public Overlay onTouchEvent(TPMap map, float x, float y) {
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

	/**
	 * Point-in-polygon test in coordinate units. The touch is converted to a coordinate, and a
	 * horizontal segment is cast to its right. An odd number of edge crossings means inside.
	 */
	private boolean isSelect(TPMap map, float x, float y) {
		if(!this.isVisible)
			return false;
		
		Coord point = map.getProjection().toCoord(new Pixel(x, y));
		
		float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        for(int i = 0; i < coordArray.length; ++i) {
        	if( coordArray[i].getX() < minX ) {
        		minX = coordArray[i].getX();
        	}
        	if ( coordArray[i].getX() > maxX ) {
        		maxX = coordArray[i].getX();
			}
        }
        
        // The ray reaches the x span's length past the rightmost vertex from any touch. A touch at
        // 0 with a span of 10 to 30 gives length 50. A span of 0 from a touch on it gives a
        // zero-length ray that crosses nothing.
        float rayLength = Math.abs(maxX - point.getX()) + (maxX - minX);
		
		ArrayList<Float> keys = new ArrayList<Float>();
		int crossCount = 0, occuCount = 0;
		int i;
		// Covers edges i to i+1. After the loop, i is the last index, used for the closing edge.
		for (i = 0; i < toPixelArray.length - 1; i++)
        {
			//  i-i+1변이 점 xy 좌표와 교차된다면(좌에 하나, 우에 하나)
			//  1 그렇지 않으면 0을 반환하는 함수
			if (I_IsIntersectPoint(coordArray[i], coordArray[i+1], point,rayLength) == 1)
			{
				// An edge counts when the ray meets it, endpoints included. When the ray passes
				// through a vertex whose neighbors lie on opposite y sides, both edges count. The
				// vertex x is stored in keys so the second edge is taken off as a duplicate.
				crossCount++;
				//  점의 y 좌표가 변의 끝점(i+1) y 좌표와 일치하는 경우
                if (coordArray[i + 1].getY() == point.getY())
                {
                    // For the second-to-last index, the vertex after i+1 wraps to index 0.
                    if (i == coordArray.length - 2)
                    {
                        //  마지막 변: 앞 점(i)과 첫 번째 점(0)의 y 좌표로 판정
                        //  i = n-2 and (polygonPointList[0].Y > pointToTest.Y && polygonPointList[n - 2].Y < pointToTest.Y 
                        if (coordArray[i].getY() < point.getY() &&
                            coordArray[0].getY() > point.getY())
                        {
                            keys.add(new Float(coordArray[i + 1].getX()));
                            continue;
                        }
                        // i = n-2 and (polygonPointList[0].Y < pointToTest.Y && polygonPointList[n - 2].Y > pointToTest.Y
                        else if (coordArray[i].getY() > point.getY() &&
                                  coordArray[0].getY() < point.getY())
                        {
                            keys.add(new Float(coordArray[i + 1].getX()));
                            continue;
                        }
                    }else
                    {  
                        //  polygonPointList[i].Y < pointToTest.Y && polygonPointList[i+2].Y > pointToTest.Y 
                        //  polygonPointList[i].Y > pointToTest.Y && polygonPointList[i+2].Y < pointToTest.Y
                    	if (coordArray[i].getY() < point.getY() &&
                            coordArray[i + 2].getY() > point.getY())
                        {
                            keys.add(new Float(coordArray[i + 1].getX()));
                            continue;
                        }
                    	else if(coordArray[i].getY() > point.getY() &&
                                coordArray[i + 2].getY() < point.getY())
                        {
                            keys.add(new Float(coordArray[i + 1].getX()));
                            continue;
                        }
                    }
                }
				//  점의 y 좌표와 변의 시작점 y 좌표가 일치하는 경우
                else if (coordArray[i].getY() == point.getY())
                {
                    //  앞에서 이미 교차로 기록된 꼭지점이면 중복 교차 수를 늘린다.
                    if (keys.contains(new Float(coordArray[i].getX())))
                    {
                        // The previous edge recorded this vertex, so its second crossing is taken
                        // off.
                        occuCount++;
                    }
                    else
                    {
                        //  첫 번째 점이면 마지막 변 판정을 위해 기록해 둔다.
                        if (i == 0)
                        {
                            // Vertex 0 is recorded so the closing edge can recognize it as a
                            // duplicate.
                            keys.add(new Float(coordArray[0].getX()));
                        }
                    }
                }
                continue;

			}
		}
		//  i=n-1일 때, 마지막 점과 첫 번째 점 사이에 교차가 존재하는지 한 번만 더 판단하면 됩니다.
        if (I_IsIntersectPoint(coordArray[i], coordArray[0], point, rayLength) == 1)
        {
            // Closing edge from the last vertex back to vertex 0, with the same duplicate rules at
            // both ends.
            crossCount++;

            // polygonPointList[0].Y == pointToTest.Y
            if (coordArray[0].getY() == point.getY())
            {
                // polygonPointList[i].Y < pointToTest.Y && polygonPointList[1].Y > pointToTest.Y
                if (coordArray[i].getY() < point.getY() &&
                    coordArray[1].getY() > point.getY() &&
                    keys.contains(new Float(coordArray[0].getX())) )
                {
                    occuCount++;
                }
                // polygonPointList[i].Y > pointToTest.Y && polygonPointList[1].Y < pointToTest.Y
                else if (coordArray[i].getY() > point.getY() &&
                          coordArray[1].getY() < point.getY() &&
                          keys.contains(new Float(coordArray[0].getX())))
                {
                    occuCount++;
                }
            }
            // polygonPointList[i].Y == pointToTest.Y
            else if (coordArray[i].getY() == point.getY() &&
                keys.contains(new Float(coordArray[i].getX())))
            {
                occuCount++;
            }
        }
		
		// Parity of crossings minus duplicates. For example, 3 crossings with 1 duplicate leaves
		// 2, which is even, so outside.
		return ((crossCount - occuCount)%2 != 0);
	}
	
	//  TEST-1) From Left End
    //      To RIGHT Side
    private int I_IsIntersectPoint(Coord LPoint1, Coord LPoint2, Coord TPoint,float rayLength)
    {
        // Tests edge LPoint1 to LPoint2 against the ray from TPoint to rayLength units right.
        // Returns 1 when they meet, else 0.
        Coord RPoint1 = new Coord(TPoint.getX() + rayLength, TPoint.getY());       //x 오른쪽 확장
        
        //  TEST-2) Is parallel TWO Finite-Line
        double Val = (RPoint1.getY() - TPoint.getY()) * (LPoint2.getX() - LPoint1.getX()) -
        		(RPoint1.getX() - TPoint.getX()) * (LPoint2.getY() - LPoint1.getY());

        // Val is -rayLength times the edge's y change. It is 0 for horizontal edges and for a zero
        // rayLength, and those never count.
        if (Val == 0)
        {
            return 0;
        }
        //  TEST-3) 두 선분의 교차 매개변수 T1, T2 계산
        double T1 = ((RPoint1.getX() - TPoint.getX()) * (LPoint1.getY() - TPoint.getY()) -
                     (RPoint1.getY() - TPoint.getY()) * (LPoint1.getX() - TPoint.getX())) / Val;

        
        double T2 = ((LPoint2.getX() - LPoint1.getX()) * (LPoint1.getY() - TPoint.getY()) -
                     (LPoint2.getY() - LPoint1.getY()) * (LPoint1.getX() - TPoint.getX())) / Val;

         // T1 is the position along the edge and T2 the position along the ray, each counted only
         // within 0 to 1. Both 0 means the touch sits on LPoint1 and does not count. For example,
         // edge (0,0) to (0,10), touch (-5,5) and rayLength 10 give T1 0.5 and T2 0.5, so 1.
         return  ((T1 < 0) || (T1 > 1) || (T2 < 0) || (T2 > 1))? 0:
                   ((T1 == 0)  && (T2 == 0))?   0: 1 ;         //  3 종류의 정교점 판정

    }

}
