/*
 * Displays a pannable, zoomable and rotatable tile map as an Android ViewGroup, with child views
 * pinned to map coordinates, overlays, distance and area measuring, and a user-location marker.
 * The constructor reads the token, clientId and language attributes and starts an
 * InitializeThread. Its result comes back through mHandler2 into setInitializeValues, which
 * creates the tile info, download pools, MapManager and TileDownloadManager; touch handling and
 * zooming do nothing until that has run. Each dispatchDraw calls onDrawTile to rebuild the visible
 * tile grid from currentMapCenter and unitsPerPixel and to queue downloads for uncached tiles,
 * then draws the cached tiles, overlays, user location and measurements. Drags, flings, pinches
 * and double taps move shared geometry state (currentMapCenter, unitsPerPixel, resizedMapSize,
 * mMaxBounds and the originPoint/boundPoint/centerPoint tile indexes), which every change has to
 * keep consistent.
 */
package tpmap.android.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tpmap.android.map.overlay.Marker;
import tpmap.android.map.overlay.Overlay;
import tpmap.android.network.MapManager;
import tpmap.android.network.TileDownloadManager;
import tpmap.android.network.coordconvert.CoordConversion;
import tpmap.android.network.coordconvert.CoordConversionFactory;
import tpmap.android.network.coordconvert.DPoint;
import tpmap.android.network.xml.TileMapResourceInfo;
import tpmap.android.utils.CommonUtils;
import tpmap.android.utils.MapLog;
import tpmap.android.utils.Projection;

public class TPMap extends ViewGroup {
	/**
	 * Refreshed by updateNetworkStatus on every onDrawTile and pushed to the download manager
	 * before any tile is requested.
	 */
	private boolean isConnected = false;
	
	/* Setting Value */
	public static final int NORMAL_MID_FONT = 1000;
	/**
	 * NORMAL_*_FONT and HD_RESOLUTION are the allowed values of currentResolution;
	 * setMapResolution turns each one into a units-per-pixel multiplier and a tile draw-size
	 * multiplier.
	 */
	public static final int NORMAL_BIC_FONT = 1001;
	public static final int NORMAL_SMALL_FONT = 999;
	public static final int HD_RESOLUTION	= 1002;
	/**
	 * The map type codes also serve as indexes into InitializeDataSet's per-type tile info and
	 * allow flags, and as the type argument to MapManager.clearLocalData.
	 */
	public static final int CHINESE_MAP 	= 0;		// chinese map setting
	public static final int CHIKOR_MAP = 1;
	public static final int JAPANESE_MAP 	= 2;		// japanese map setting
	public static final int ENGLISH_MAP	= 3;		// english map setting
	public static final int KOREA_MAP = 4;
	
	private static final float SWIPE_MAX_OFF_PATH = 250.0f;
	
	/* Thread handle val */ 
    private static final int CORE_POOL_SIZE = 7;
    /**
     * ThreadPoolExecutor adds threads beyond the core size only when its queue refuses a task, and
     * the unbounded LinkedBlockingQueues used here accept every task, so each pool runs at most
     * seven threads and the rest of the work waits in the queue.
     */
    private static final int MAXIMUM_POOL_SIZE = 12;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Backing queue of executor; removeThreadQueue walks it to stop and drop tile downloads that
     * have not started yet.
     */
    private LinkedBlockingQueue<Runnable> mDownloadWorkQueue;
    private LinkedBlockingQueue<Runnable> mDownloadExtendsMapTileWorkQueue;
    /**
     * Both pools exist only after a successful setInitializeValues and are shut down with
     * shutdownNow when the view is detached.
     */
    private ThreadPoolExecutor executor;
    private ThreadPoolExecutor extendsExecutor;
    
    /* Images */
    private BitmapFactory.Options baseOpt;
    
	/* components */
	private InitializeThread initializeThread;
	/**
	 * Turns a tile index into a download Runnable for the current map type; created in
	 * setInitializeValues and re-pointed at other tile info when the language changes.
	 */
	private TileDownloadManager downloadManager;
	private Paint defaultPaint;
	/**
	 * Null until showUserLocation runs; every user-location getter and setter is a no-op or
	 * returns null while it is null.
	 */
	private UserLocation userLocation;
    /**
     * Created by mHandler2 only when the initialization message arrives, so touch and fling code
     * must tolerate it being null before that.
     */
    private FlingAnimation flingAnimation;
    private MoveAnimation moveAnimation;
    private ZoomAnimation zoomAnimation;
    /**
     * The longer view side times √2, set in onSizeChanged. A square this wide contains the view's
     * diagonal, so onDrawTile loads enough tiles to cover the screen at any rotation angle; a
     * 1080×1920 view gives 2715.
     */
    private int viewSize; 
    public CommonUtils commonUtils;

	/* map info value */ 
    private TileMapResourceInfo tileInfoChiMap;
    /**
     * One TileMapResourceInfo per map type, taken from the initialization result; any of them may
     * be null when the server sent none for that type.
     */
    private TileMapResourceInfo tileInfoChikorMap;
    private TileMapResourceInfo tileInfoJanMap;
    private TileMapResourceInfo tileInfoEngMap;
    private TileMapResourceInfo tileInfoKorMap;
    /**
     * Tile info of the active map type; it supplies the tile width, the maximum zoom levels and
     * the units per pixel of each level, and most geometry code needs it to be non-null.
     */
    private TileMapResourceInfo currentBaseTileInfo;
    /**
     * Tile cache addressed by zoom level and tile x/y; the drawing, zoom synthesis and download
     * code all read and write tiles through it.
     */
    private MapManager mapManagerBase;
    
	/**
	 * The "initInfo" preferences, which hold the last seen tile version of each map type for
	 * versionCheck.
	 */
	private SharedPreferences preferences;
	
	/* 터치 이벤트 */
	private Pixel pointClick;		// 터치 위치
	/**
	 * pointClick keeps the down position for tap detection, pointDrag accumulates the clamped
	 * drag, and pointPreClick holds the last move position from which each move delta is taken;
	 * touchEventUpSingle resets all three to null.
	 */
	private Pixel pointDrag;		// 터치 -> 이동
	private Pixel pointPreClick;	// 이동 바로전
	/**
	 * Visible extent in map units, captured when a drag or fling starts and shifted by
	 * checkBoundary as the map moves, so clamping always compares against where the view is now;
	 * null turns clamping off.
	 */
	private Bounds moveMapBoundary;
    /**
     * Set once a two-finger move gets past the 8 px threshold; at pointer-up it chooses between
     * applying the pinch scale and treating the gesture as a two-finger tap that zooms out.
     */
    private boolean isTouchEventMoveMulti;
    /**
     * Becomes true at the first dispatchDraw that has a tile grid; from then on setMapCenter keeps
     * the bounds and tile-index points instead of clearing them.
     */
    private boolean isDrawing;
    
	/* 이벤트 */
	private MapEventListener mapEventListener;		// 이벤트 리스너
	/**
	 * Fed every touch before the manual switch in dispatchTouchEvent; events it consumes (double
	 * tap, fling) skip the switch.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Holds the map rotation; used to rotate screen deltas into map axes and back in
	 * checkBoundary, toPixel and setZoomLevel.
	 */
	private MapCoreAngleController angleController;
	
	/* the map resolution for Window view */
	private float unitsPerPixel;			// 화면픽셀당 geo좌표의 단위

	/* 각 모드 및 조건 상태값 */
	private boolean isZoomin;
	private boolean isExtendsZoomin;
	private boolean isExtendsZoomOut;
	private boolean isZoomOut;
	private boolean isDown; 
	/**
	 * The three gesture flags are reset on every ACTION_DOWN and keep long press, double tap and
	 * fling from triggering for the same gesture.
	 */
	private boolean isGestureLongTouch;		// 롱 터치
	private boolean isGestureDoubleTouch;	// 더블 터치
	private boolean isGestureFling;			// 퀵 스와이핑
	/**
	 * Requests one onBoundsChange callback on the next dispatchDraw that has a tile grid; it is
	 * set after init, drags and flings.
	 */
	private boolean isBoundChanged;
	/**
	 * While true, taps add points to the measurement in progress and a double tap finishes it
	 * instead of zooming.
	 */
	private boolean isMeasuring;
	private boolean isMoving;
	private boolean isLongTouch;
	private boolean isDrag = false;
	private boolean isMultiTouch;
	private boolean isMultiTouchUp;
	/**
	 * Gate for touch handling and for setZoomLevel, which only stores the level until this is
	 * true.
	 */
	private boolean isInitialized;

	/* size of the whole map area in map units */
	private float mapWidth;
	/**
	 * Width and height of mMaxBounds in map units; divided by resizedMapSize and unitsPerPixel
	 * they give the number of tiles across each level.
	 */
	private float mapHeight;

	/* 현재 Resolution 설정값 */
	private int currentResolution = NORMAL_MID_FONT;
	/**
	 * One of the map type constants; the language attribute, the allow-flag fallback in
	 * setInitializeValues and the set* language methods change it.
	 */
	private int currentMapType = CHINESE_MAP;
	/**
	 * Chooses the language of the zoom-limit toast and is what getMultiLang reports.
	 */
	private LangType currentLang = LangType.TYPE_CHINESE;
	
	/* 타일사이즈 계산용 Multiplier */
	/* small : 1, mid : 2, big : 4 */
	private float unitPerPixelMultiplier = 0.5f;
	/**
	 * unitPerPixelMultiplier scales the server's units per pixel and mapSizeMultiplier scales the
	 * drawn tile size, so at the medium setting a 256 px tile is drawn 512 px wide while each
	 * screen pixel covers half the server resolution.
	 */
	private int mapSizeMultiplier = 2;
	
	/**
	 * Paired by setting, multiplier times size factor is 1 for small, medium and big (1×1, 0.5×2,
	 * 0.25×4) and 0.5 for HD (0.25×2).
	 */
	private static final float unitPerPixelMultiplier_small = 1.0f;
	private static final float unitPerPixelMultiplier_medium = 0.5f;
	private static final float unitPerPixelMultiplier_big = 0.25f;
	private static final float unitPerPixelMultiplier_hd = 0.25f;
	private static final int mapSizeMultiplier_small = 1;
	private static final int mapSizeMultiplier_medium = 2;
	private static final int mapSizeMultiplier_big = 4;
	private static final int mapSizeMultiplier_hd = 2;

	/* bitmap mapping preset */
	private int currentZoomLevel = 10;
	/**
	 * Both flags are handed to MapManager when it is built; setCacheLocation can change them
	 * later.
	 */
	private boolean isSDCardCache = true;
	private boolean isLocalCache = true;
	/**
	 * When true, dispatchDraw draws the matching extension tile on top of each base tile.
	 */
	private boolean isExtensionMap = false;
	/**
	 * Source tile size in pixels; setInitializeValues replaces it with the width reported in the
	 * tile info.
	 */
	private int mapsize = 256;

	/*
	 * clear Value
	 * 0 : CHINESE_MAP
	 * 1 : CHIKOR_MAP
	 * 2 : JAPANESE_MAP
	 * 3 : CADASTRAL_MAP
	 * 4 : KOREA_MAP
	 */
	private int cacheClearType = 0;

	/**
	 * Fallback center used when the stored center lies outside mMaxBounds during initialization.
	 */
	private Coord defaultMapCenter = new Coord(957097.7f  ,1943966f);
	/**
	 * Mutated in place by changeMapCenter, setMapCenter and mapBoundCheck; getMapCenter hands out
	 * copies only.
	 */
	private Coord currentMapCenter = new Coord(957097.7f ,1943966f); 

	/*
	 *  ==== Values ====
	 */
	private Pixel[][] tileinfo;
	/**
	 * Bounds of screen (map projection)
	 */
	private Bounds mCurrentBounds;
	/**
	 * range of MAX
	 */
	private Bounds mMaxBounds;
    protected Rect mScrollableAreaLimit;
	/**
	 * Pixel shift that lines the tile grid up with the center before drawing; x is stored negated
	 * and y as is, matching the translate in dispatchDraw.
	 */
	private Pixel mapOffset;
	/**
	 * MAX tile pixel index (projection)
	 */
	private Pixel maxMapTileIndex;
	
	/**
	 * Fractional tile indexes (tile units from the top-left of mMaxBounds, rows growing downward)
	 * of the extent's top-left, bottom-right and center; onDrawTile truncates them to get whole
	 * tile numbers.
	 */
	private Pixel originPoint = null;		// 좌상단 bound 지점
	private Pixel boundPoint = null;			// 우하단 bound 지점
	private Pixel centerPoint = null;			// 센터 BOUND 지점
	
	/* Measure Object */
	private MeasurableObject measurableObject;
	private ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	/**
	 * Finished measurements; created lazily by setDistanceUIMode or setSizeUIMode.
	 */
	private MeasurableObjectLayer measurableObjectLayer = null;
	/* 측정 모드 설정
	 * 0 : measure distance object
	 * 1 : measure area object
	 */
	private int measureType = MeasurableObject.MEASURE_TYPE_DISTANCE;
	/**
	 * Drawn in list order, so later overlays paint on top, while touch handling asks them in
	 * reverse so the topmost one is asked first.
	 */
	private ArrayList<Overlay> overlays = new ArrayList<Overlay>();
    /**
     * Reused by onMeasure so measuring children does not allocate a Point for each one.
     */
    private final Point mPoint = new Point();
    /**
     * Tile counts across and down at the current level, refreshed by updateMaxTileCount on every
     * onDrawTile.
     */
    private int currentMaxTileWidth;			// 현재 확대/축소 상태의 tile 전체 수 가로
    private int currentMaxTileHeight;			// 현재 확대/축소 상태의 tile 전체 수 세로
    private int resizedMapSize;
    
    /**
     * True while FlingAnimation runs; touch-down and setAngle check it.
     */
    private boolean isFling = false;
    /**
     * Finger distance at the last pinch scale step; 0 means the pinch has not started, and it is
     * reset at finger-up and after a pinch changes the level.
     */
    private double preDistance;
    /**
     * Canvas scale applied by drawZoomAction; pinches keep it within [0.5, 2], ZoomAnimation steps
     * it, and it returns to 1 when the zoom finishes.
     */
    private float scalePoint = 1.0f;
    /**
     * Screen pivot of a double-tap zoom; ZoomAnimation and setZoomLevel move the center toward it
     * and then clear it.
     */
    private Pixel zoomActionPoint;
    private boolean isZoomAnimation = false;
    /**
     * Extent requested through setZoomToExtent before initialization; dispatchDraw applies it once
     * and clears it.
     */
    private Bounds savedExtentBounds;
    private float mMapOrientation;
    /**
     * Built while the fields are initialized, so the final snapshot fields inside hold zoom 10,
     * null bounds and orientation 0; its getZoomLevel, getBoundingBox and getMapOrientation report
     * those, while its conversions read live fields.
     */
    private ProjectionImplement projection = new ProjectionImplement();
    /**
     * Set at the end of a successful setInitializeValues; until then dispatchDraw only fills the
     * background.
     */
    private boolean isMapInit = false;
	/**
	 * Per-type permissions from the initialization result; all stay false until it arrives, so
	 * getMapPermission answers false before then.
	 */
	private boolean chineseMapAllow = false;
	private boolean japanessMapAllow= false;
	private boolean englishMapAllow= false;
	private boolean koreaMapAllow= false;
	/**
	 * Found by setInitializeValues; during a drag its interception is turned off so finger moves
	 * pan the map instead of scrolling the page.
	 */
	ScrollView scView = null;
	private int gridSize = 50;
	private Context mContext;
	
	/*
	 * 생성자
	 */
    public TPMap(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// A view built without attributes returns here, so init never runs and the initialization
		// thread, paint, move animation, gesture detector and angle controller stay null.
		if(attrs==null)return; 
	 
		String token = null;
		String clientId = null;
		String authType = null; 
		
		// The static cache check runs on every construction with attributes, before any MapManager
		// instance exists.
		MapManager.cacheCheckRemoveAll();
		// map Type 설정
		int count = attrs.getAttributeCount();   
        // Attribute names are matched without regard to case; the loop looks at every attribute,
        // so the last token, clientId or language found wins.
        for(int i=0;i < count;i++){
        	
        	if(attrs.getAttributeName(i).equalsIgnoreCase("token"))
        		token = attrs.getAttributeValue(i);
        	if(attrs.getAttributeName(i).equalsIgnoreCase("clientId"))
        		clientId = attrs.getAttributeValue(i);
        	// The values eng, chi, chikor, jan and kor select both the map type and the language;
        	// any other value keeps the Chinese defaults.
        	if(attrs.getAttributeName(i).equalsIgnoreCase("language")){
        		String  lang = attrs.getAttributeValue(i);
        		if(lang!=null){
	    			if("eng".equals(lang.toLowerCase())){
	    				currentMapType=ENGLISH_MAP; 
	    				currentLang = LangType.TYPE_ENGLISH;  
	    			}else if("chi".equals(lang.toLowerCase())){
	    				currentMapType=CHINESE_MAP; 
	    				currentLang = LangType.TYPE_CHINESE;
	    			}else if("chikor".equals(lang.toLowerCase())){
	    				currentMapType=CHIKOR_MAP; 
	    				currentLang = LangType.TYPE_CHIKOR;
	    			}else if("jan".equals(lang.toLowerCase())){
	    				currentMapType=JAPANESE_MAP; 
	    				currentLang = LangType.TYPE_JAPANESE;
	    			}else if("kor".equals(lang.toLowerCase())){
	    				currentMapType=KOREA_MAP; 
	    				currentLang = LangType.TYPE_KOREA;
	    			}
        		}
        	}
        	
        	//인증 방법 분리작업 
        	if(clientId!=null && clientId.length()>=0){
        		authType = "auth_common";
        	}else{
        		authType = "auth_inner"; 
        	}
        }
        
        // The attribute values go to the initialization thread as the appID, userKey and authType
        // entries.
        init(clientId, token, authType);
    }
    
    public TPMap(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    /**
     * Builds the credential map for InitializeThread and creates the helpers touch handling needs;
     * the zoom and fling animations are created later, when the initialization message is handled.
     */
    private void init(String appID, String userKey, String authType){
    	HashMap<String, String> keyTokenMap = new HashMap<String, String>();
    	
		// Decode options that ask for 16-bit RGB_565 bitmaps, which take half the memory of
		// ARGB_8888.
		if(baseOpt==null){
			baseOpt = new BitmapFactory.Options();
			baseOpt.inPreferredConfig = Bitmap.Config.RGB_565;
			baseOpt.inJustDecodeBounds = false;
			baseOpt.inDither = true;
		}
		
		keyTokenMap.put("appID", appID);
		keyTokenMap.put("userKey", userKey);
		keyTokenMap.put("authType", authType);

        // mHandler2 is a field initializer, so it already exists when the constructor body reaches
        // this call; the thread reports back through it.
        initializeThread = new InitializeThread(getContext(), keyTokenMap, mHandler2);
        initializeThread.start();

        // Idle drawing filters bitmaps without dithering; drags, flings and animations switch
        // these two settings while the map moves and switch them back at the end.
        if(defaultPaint == null){
			defaultPaint = new Paint();
			defaultPaint.setDither(false);
			defaultPaint.setFilterBitmap(true);
		}
        
        moveAnimation = new MoveAnimation();
        mGestureDetector = new GestureDetector(mContext, new TPMapGestureListener());  
        angleController = new MapCoreAngleController();
    }

    /**
     * Ignored during a single-finger drag; a redraw is requested only when no move, fling, zoom
     * animation or multitouch is running, since those already redraw every frame.
     */
    public void setAngle(float angle){
    	if (isDrag) return;

    	angleController.setAngle(angle);
    	
    	if (!isMoving && !isFling && !isZoomAnimation && !isMultiTouch) {
        	postInvalidate();
    	}
    }

    public float getMapOrientation() {
    	return mMapOrientation;
    }
    
    /**
     * Converts between screen pixels and map coordinates around currentMapCenter using
     * unitsPerPixel, where map y grows upward and screen y grows downward.
     */
    public class ProjectionImplement implements Projection{
        private final int mZoomLevelProjection = currentZoomLevel;
        private final Bounds currentBound = mCurrentBounds;
        private final float mMapOrientation =  TPMap.this.mMapOrientation;
        
        private ProjectionImplement() {}
        
		@Override
		public Bounds getBounds() {
	        // Side effect: replaces TPMap.mCurrentBounds, which onDrawTile and changeMapCenter
	        // also use, with the visible extent of half the view size times unitsPerPixel on each
	        // side of the center.
	        mCurrentBounds = new Bounds((float) (currentMapCenter.getX() - (getWidth() / 2.0 * unitsPerPixel)),
											(float) (currentMapCenter.getY() + (getHeight() / 2.0 * unitsPerPixel)),
											(float) (currentMapCenter.getX() + (getWidth() / 2.0 * unitsPerPixel)),
											(float) (currentMapCenter.getY() - (getHeight() / 2.0 * unitsPerPixel)));
	        return mCurrentBounds;
		}

		public int getZoomLevel() {
			return mZoomLevelProjection;
		}

		public Bounds getBoundingBox() {
			return currentBound;
		}

		public float getMapOrientation() {
			return mMapOrientation;
		}
		
		@Override
		public Coord toCoord(Pixel pixel){
			// Example: 1080×1920 view, unitsPerPixel 2, center (1000, 5000); pixel (640, 960) is
			// 100 px right of center and gives coordinate (1200, 5000). The map rotation is not
			// applied here.
			float centerX = pixel.getX().floatValue() - (getWidth() / 2);
			float centerY = pixel.getY().floatValue() - (getHeight() / 2);
			float coordX = centerX * unitsPerPixel + currentMapCenter.getX();
			float coordY = currentMapCenter.getY() - (centerY * unitsPerPixel);
			return new Coord(coordX,coordY);
		}
		
		@Override
		public Pixel toPixel(Coord coord) {
			// Inverse of toCoord: coordinate (1200, 5000) gives a map offset of (200, 0), which is
			// (100, 0) px, and pixel (640, 960) in the example above.
			float globalGeoX = coord.getX() - currentMapCenter.getX();
			float globalGeoY = currentMapCenter.getY() - coord.getY();
			// 좌표 기준이므로 픽셀이 기준이 아닌 unitsPerPixel 좌표기준으로 계산
			float deltaX = globalGeoX / unitsPerPixel;
			float deltaY = globalGeoY / unitsPerPixel;
			
			// With rotation, the screen offset is rotated by the angle controller before it is
			// moved to the view center.
			if(angleController.isRotate()){
			//rotate 계산 
				Pixel result = angleController.convertRotatedPixel(deltaX, deltaY, true);
				deltaX = result.getX().floatValue();
				deltaY = result.getY().floatValue();
			}

			deltaX += getWidth() / 2;
			deltaY += getHeight() / 2;

			return new Pixel(deltaX,deltaY);
		}

		@Override
		public Coord transCoordination(int source_type, int target_type, Coord coord){
			CoordConversion conv;
			float x =0;
			float y = 0;
			try {
				conv = CoordConversionFactory.createCoordConversion(getCoordString(source_type),getCoordString(target_type));
				DPoint source = new DPoint();
				source.x = coord.getX();
				source.y = coord.getY();
				DPoint target = conv.convert(source);
				x = (float) target.x;
				y = (float) target.y;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			return new Coord(x, y);
		}
		
		@Override
		public Point toPixel(Coord coord, Point reuse) {
			Point out;
			if(reuse == null){
				out = new Point(); 
			}
			else { out = reuse; }
			
			int centerX = (int) ((coord.getX() - currentMapCenter.getX()) / unitsPerPixel);
			int centerY = (int) ((currentMapCenter.getY() - coord.getY()) / unitsPerPixel);
			out.set(centerX + (getWidth() / 2), centerY + (getHeight() / 2));
			return out;
		}
		
		/**
		 * Maps integer type codes to projection definitions for CoordConversionFactory; codes
		 * without a case fall through to the final return.
		 */
		private String getCoordString(int type) {
			if(type == 5)
				return "EPSG:2096";
			if(type == 4)
				return "EPSG:2097";
			if(type == 3)
				return "EPSG:2098";
			if(type == 6)
				return "+proj=tmerc +lat_0=38 +lon_0=128 +k=0.9999 +x_0=400000 +y_0=600000 +ellps=bessel +units=m +no_defs"; 
			if(type == 8)
				return "EPSG:3092";
			if(type == 7)
				return "EPSG:3093";
			if(type == 9)
				return "UTMK";
			if(type == 1)
				return "EPSG:4326";
			if(type == 0){
				return "EPSG:61626405";
			}

			return "";
		}
    }
    
	public Projection getProjection() {
		return projection;
	}
	
	/*
	 * mapInitializing
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 switch(msg.what) {
			    // The animations are created after setInitializeValues whether or not it
			    // succeeded, as soon as any what=0 message arrives.
			    case 0: {
			    	setInitializeValues((InitializeDataSet) msg.obj);
					zoomAnimation = new ZoomAnimation();
					flingAnimation = new FlingAnimation();
			    	break;
			    }
			    // what=1 carries a message string shown as a short toast; setInitializeValues also
			    // sends it when the active tile info is missing and no listener is set.
			    case 1:{
					MapLog.d("sdk","TPMap initial FAIL :"+msg.obj);
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					
			    }
			 }
		}
	};

	/**
	 * Applies the result of the initialization thread.
	 */
	private void setInitializeValues(InitializeDataSet mInitializeDataSet){
		// On failure isInitialized is still false, so the listener is told
		// onMapInitializing(false) and nothing else is set up.
		if(!mInitializeDataSet.isSuccess()) {
			if(mapEventListener !=null){
				mapEventListener.onMapInitializing(isInitialized);
			}
			return;
		}
		// Set before the tile info is checked; from here on touch events are processed and
		// setZoomLevel no longer only stores the level.
		isInitialized = true;
		
		mDownloadWorkQueue = new LinkedBlockingQueue<Runnable>();
		mDownloadExtendsMapTileWorkQueue = new LinkedBlockingQueue<Runnable>();

		// Separate pools for base tiles and extension tiles, each with its own queue, so clearing
		// one queue leaves the other untouched.
		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDownloadWorkQueue);
		extendsExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDownloadExtendsMapTileWorkQueue);

		commonUtils = mInitializeDataSet.getCommonData();
		tileInfoChiMap = mInitializeDataSet.getBaseMapTileResourceInfo(0);
		tileInfoChikorMap = mInitializeDataSet.getBaseMapTileResourceInfo(1);
		tileInfoJanMap = mInitializeDataSet.getBaseMapTileResourceInfo(2);
		tileInfoEngMap = mInitializeDataSet.getBaseMapTileResourceInfo(3);
		tileInfoKorMap = mInitializeDataSet.getBaseMapTileResourceInfo(4);
		// There is no allow flag for type 1; getMapPermission answers CHIKOR requests with the
		// Chinese flag.
		chineseMapAllow = mInitializeDataSet.getMapAllow(0);
		japanessMapAllow = mInitializeDataSet.getMapAllow(2);
		englishMapAllow = mInitializeDataSet.getMapAllow(3);
		koreaMapAllow = mInitializeDataSet.getMapAllow(4);
		// These checks apply only when the Chinese map is not allowed and then replace what the
		// language attribute chose: with Chinese denied and Japanese allowed, even "eng" ends as
		// JAPANESE_MAP. currentLang is not changed by them.
		if(!chineseMapAllow && japanessMapAllow){
			currentMapType= JAPANESE_MAP;
		}
		if(!chineseMapAllow && !japanessMapAllow && englishMapAllow){
			currentMapType= ENGLISH_MAP;
		}
		
		if(!chineseMapAllow && !japanessMapAllow && !englishMapAllow && koreaMapAllow){
			currentMapType= KOREA_MAP;
		}
		MapLog.d("sdk","chineseMapAllow:"+chineseMapAllow+" japanessMapAllow:"+japanessMapAllow+" englishMapAllow:"+englishMapAllow+" koreaMapAllow:"+koreaMapAllow);
		// Created once per view; later calls keep the existing manager and only reconfigure it
		// below.
		if (mapManagerBase == null) {
			mapManagerBase = new MapManager(mContext, commonUtils, currentMapType, currentZoomLevel, isSDCardCache, isLocalCache, this);
		} 
		switch (currentMapType) {
			case CHINESE_MAP:	currentBaseTileInfo = tileInfoChiMap;		break;
			case CHIKOR_MAP:	currentBaseTileInfo = tileInfoChikorMap;	break;
			case JAPANESE_MAP:	currentBaseTileInfo = tileInfoJanMap;		break;
			case ENGLISH_MAP:	currentBaseTileInfo = tileInfoEngMap;		break;
			case KOREA_MAP:		currentBaseTileInfo = tileInfoKorMap;		break;
			default:			currentBaseTileInfo = tileInfoChiMap;		break;
        }
		
		// Without tile info for the chosen type setup stops here, with no executor-backed drawing,
		// and the failure reaches either the listener or a toast.
		if(currentBaseTileInfo ==null){
			 if(mapEventListener == null){
				 mHandler2.sendMessage(mHandler2.obtainMessage(1, "Network Fail... " )); 
			 }else{
				mapEventListener.onMapInitializing(isInitialized);
			 }
			 return;
		 }
		 
		 // The tile width is parsed from a string; at the medium setting a 256 px width makes
		 // resizedMapSize 512.
		 mapsize = Integer.parseInt(currentBaseTileInfo.getWidth());
		 resizedMapSize = mapsize * mapSizeMultiplier;
		 
		 // Set from the first tile info only; a later initialization keeps the existing maximum
		 // extent.
		 if (mMaxBounds == null) {
			final float minX = Float.parseFloat(currentBaseTileInfo.getMinX());
			final float minY = Float.parseFloat(currentBaseTileInfo.getMinY());
			final float maxX = Float.parseFloat(currentBaseTileInfo.getMaxX());
			final float maxY = Float.parseFloat(currentBaseTileInfo.getMaxY());
			mMaxBounds = new Bounds(minX, minY, maxX, maxY);
		 }

		 mapWidth = mMaxBounds.getRight() - mMaxBounds.getLeft();
		mapHeight = mMaxBounds.getTop() - mMaxBounds.getBottom();
		
		// Clamps the stored level into the allowed range, possibly showing the limit toast.
		currentZoomLevel = checkZoomLevel(currentZoomLevel);
		unitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomLevel) * unitPerPixelMultiplier;
		
		// Example: a 1,048,576-unit wide map, 512 px tiles and 4 units per pixel give 1,048,576 /
		// 512 / 4 = 512 tiles across.
		maxMapTileIndex = new Pixel((double) (mapWidth / resizedMapSize / unitsPerPixel), 
										(double) (mapHeight / resizedMapSize / unitsPerPixel));

		// Stored versions are compared with the server's in versionCheck, which clears the cache
		// of each type whose version differs.
		preferences = this.mContext.getSharedPreferences("initInfo", Context.MODE_PRIVATE);
		String chiVersion		= preferences.getString("CHI_MAP_Ver","");
		String chikorVersion	= preferences.getString("CHIKOR_MAP_Ver","");
		String japVersion		= preferences.getString("JAP_MAP_Ver","");
		String cadastralVersion	= preferences.getString("CADASTRAL_MAP_Ver","");
		String korVersion		= preferences.getString("KOR_MAP_Ver","");

		if(mapManagerBase!=null){
			versionCheck(chiVersion,chikorVersion,japVersion,cadastralVersion,korVersion);
		}
		
		// The manager is configured for type, level and resolution before the download manager is
		// built around it.
		mapManagerBase.setMapType(currentMapType);
		mapManagerBase.levelChange(currentZoomLevel);
		mapManagerBase.setMapResolution(currentResolution);
		
		// Only the active type's tile info, the Japanese tile info and the shared manager are
		// passed to the download manager here.
		downloadManager = new TileDownloadManager(mContext , currentBaseTileInfo, null, tileInfoJanMap, mapManagerBase);
		downloadManager.setMapType(currentMapType);
		
		// Each of the four checks below falls back to the default center when the current one lies
		// outside mMaxBounds on that side.
		if(currentMapCenter == null)currentMapCenter = defaultMapCenter;

		if(mMaxBounds.getTop() < currentMapCenter.getY())currentMapCenter = defaultMapCenter;
		if(mMaxBounds.getBottom() > currentMapCenter.getY())currentMapCenter = defaultMapCenter;
		if(mMaxBounds.getRight() < currentMapCenter.getX())currentMapCenter = defaultMapCenter;
		if(mMaxBounds.getLeft() > currentMapCenter.getX())currentMapCenter = defaultMapCenter;
		
		// 지도 범위 지정
		mCurrentBounds = new Bounds((float) (currentMapCenter.getX() - (getWidth() / 2.0 * unitsPerPixel)),
											(float) (currentMapCenter.getY() - (getHeight() / 2.0 * unitsPerPixel)),
											(float) (currentMapCenter.getX() + (getWidth() / 2.0 * unitsPerPixel)),
											(float) (currentMapCenter.getY() + (getHeight() / 2.0 * unitsPerPixel)));

		// Only reached with a listener; it receives true because the tile info was found.
		if( mapEventListener != null ) {
			isInitialized = true;
			mapEventListener.onMapInitializing(isInitialized);
		}
		
		if( mapEventListener != null && mCurrentBounds != null ) {		
			isBoundChanged = true;
		}

		// The same index formulas onDrawTile uses, so the first tile request already has valid
		// points.
		originPoint = new Pixel((mCurrentBounds.getLeft() - mMaxBounds.getLeft()) / resizedMapSize / unitsPerPixel, (mMaxBounds.getTop() - mCurrentBounds.getTop()) / resizedMapSize / unitsPerPixel);
		boundPoint = new Pixel((mCurrentBounds.getRight() - mMaxBounds.getLeft()) / resizedMapSize / unitsPerPixel, (mMaxBounds.getTop() - mCurrentBounds.getBottom()) / resizedMapSize / unitsPerPixel);
		centerPoint = new Pixel((currentMapCenter.getX() - mMaxBounds.getLeft()) / resizedMapSize / unitsPerPixel, (mMaxBounds.getTop() - currentMapCenter.getY()) / resizedMapSize / unitsPerPixel);
		// From here dispatchDraw starts calling onDrawTile.
		isMapInit = true;
		invalidate();
		
		// Looks for an enclosing ScrollView so a map drag can stop it from intercepting touches.
		// The search starts at the direct parent.
		ViewParent parent = this;
		while(parent != null) {
			parent = parent.getParent();
			if(parent instanceof ScrollView){
				scView = (ScrollView)parent;
				Log.d("TEST","ScrollView");
				break;
			}
		}
	}

	/**
	 * 
	 * @param icon 이벤트 원형
	 */
	public void setUserLocationBaseIcon(Drawable icon){
		// Has no effect before showUserLocation; the icon is replaced in the tracker and redrawn
		// on the next frame.
		if(userLocation != null){
			userLocation.setBaseIcon(icon);
			this.postInvalidate();
		}
	}
	/**
	 * checkMemorySize may turn local caching off for the chosen storage; the new settings reach
	 * MapManager only if it already exists.
	 */
	public void setCacheLocation(boolean isSD) {
		isSDCardCache = isSD;
		
		checkMemorySize();
		if(mapManagerBase != null){
			mapManagerBase.setSaveExternalStorage(isSDCardCache);
			mapManagerBase.setLocalCaching(isLocalCache);
		}
	}
	
	/**
	 * isLocalCache is only ever set to false in this class, so once low space has turned local
	 * caching off it stays off for this view.
	 */
	private void checkMemorySize() {
		long totalMemory =0l;
		long availableMemory =0l;
		
		if(isSDCardCache){
			totalMemory = CommonUtils.getTotalExternalMemorySize();
			availableMemory = CommonUtils.getAvailableExternalMemorySize();
		}else{
			totalMemory = CommonUtils.getTotalInternalMemorySize();
			availableMemory = CommonUtils.getAvailableInternalMemorySize();
		}
		// 메모리 남은사이즈 10퍼 미만 및 24MB 미만일 때 로컬 캐시 사용 안 함
		if ((double)availableMemory / (double)totalMemory < 0.1 && availableMemory< 0x1800000 ) {
			isLocalCache = false; 
		}
	}

	/**
	 * Delegates the tracking mode; nothing happens before showUserLocation.
	 */
	public void setUserLocation(UserLocationType type){
		if(userLocation != null){
			userLocation.setLocationType(type);
		}
	}
	
	public void setUserLocationDirectionIcon(Drawable d){
		if(userLocation != null){
			userLocation.setDirectionIcon(d);
			this.postInvalidate();
		}
	}
	
	/**
	 * Returns null when no user location tracker is running.
	 */
	public UserLocationType getUserLocationType(){
		if(userLocation == null)
			return null;
		else 
			return userLocation.getLocationType();
	}
	
	/**
	 * The last converted fix, or null when tracking is off or no fix has arrived yet.
	 */
	public Coord getUserLocation(){
		if(userLocation != null)
			return userLocation.getLocation();
		else 
			return null;
	}

    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
        // 최대값 기본 x1.4 지정용 정사각형 기준 대각선 지정
        viewSize = (int) (Math.max(w,h)*1.4142135f);
        
		// Redraw only when the size really changed; the next onDrawTile uses the new viewSize.
		if(w != oldw || h != oldh) {
			this.postInvalidate();
		}
	}

	/**
	 * mapevent listener
	 */
	public void dispatchMapEvent(MapEventListener l) {
		// Stores a single listener, replacing any earlier one; null turns the callbacks off.
		mapEventListener = l;
	}

	/**
	 * cach Data Version check ...
	 */
    private int versionCheck(String chiVersion,String chikorVersion,String japVersion,String cadastralVersion,String korVersion){
		// Compares each stored version with the server's and clears only the types that differ,
		// recording the new version for each. A null stored version also triggers a clear. A type
		// without tile info is skipped.
		// Preferences are committed only when something was cleared, and the return value is
		// non-zero exactly then.
		int clearFlag = 0;
    	// All changed versions go through one editor, so they are written together by the single
    	// commit below.
    	SharedPreferences.Editor editPreferences = preferences.edit();

    	if(tileInfoChiMap != null && (chiVersion==null || !chiVersion.equals(tileInfoChiMap.getVersion()))){
    		clearFlag +=1;
    		mapManagerBase.clearLocalData(CHINESE_MAP);
    		editPreferences.putString("CHI_MAP_Ver" , tileInfoChiMap.getVersion());
    	}
  	
    	if(tileInfoChikorMap != null && (chikorVersion==null || !chikorVersion.equals(tileInfoChikorMap.getVersion()))){
    		clearFlag +=2;
    		mapManagerBase.clearLocalData(CHIKOR_MAP);
    		editPreferences.putString("CHIKOR_MAP_Ver" , tileInfoChikorMap.getVersion());
    	}

    	if(tileInfoJanMap != null && (japVersion==null || !japVersion.equals(tileInfoJanMap.getVersion()))){
    		clearFlag +=4;
    		mapManagerBase.clearLocalData(JAPANESE_MAP);
    		editPreferences.putString("JAP_MAP_Ver" , tileInfoJanMap.getVersion());
    	}
    	    	
    	if(tileInfoKorMap != null && (korVersion==null || !korVersion.equals(tileInfoKorMap.getVersion()))){
    		clearFlag +=5;
    		mapManagerBase.clearLocalData(KOREA_MAP);
    		editPreferences.putString("KOR_MAP_Ver" , tileInfoKorMap.getVersion());
    	}
    	
    	if(clearFlag>0)editPreferences.commit();
    	
    	return clearFlag;
    }

    /**
     * Clamps to [minimum, getMaxZoomLevel()], where the minimum is 1 for the small-font setting
     * and 0 otherwise; e.g. 12 with a maximum of 10 shows the limit toast and returns 10.
     */
    private int checkZoomLevel(int zoomLevel) {
    	int maxZoomLevel = getMaxZoomLevel();
    	int minZoomLevel = 0;
    	
    	if(currentResolution == TPMap.NORMAL_SMALL_FONT)minZoomLevel=1;
    	
    	if(minZoomLevel >zoomLevel){
    		globalToastLimitZoomOut();
    		zoomLevel = minZoomLevel;
    	}else if(maxZoomLevel < zoomLevel){
    		globalToastLimitZoomOut();
    		zoomLevel = maxZoomLevel;
    	}
    	
    	return zoomLevel;
    }
    
	/**
	 * 최대 줌 레벨 
	 * @return
	 */
	public int getMaxZoomLevel() {
		// Before the tile info exists the maximum is 0.
		if(currentBaseTileInfo == null){
			return 0;
		}
		
		// HD and normal settings read separate maximum-level strings from the tile info.
		if(HD_RESOLUTION == getMapResolution()){
			return Integer.parseInt(currentBaseTileInfo.getHdMaxLevel());
		}else{
			return Integer.parseInt(currentBaseTileInfo.getNormalMaxLevel());
		}
	}
	
	/**
	 * 최소 줌 레벨
	 * @return
	 */
	public int getMinZoomLevel() {
		// Fixed lower limit used by setZoomLevel, the zoom-out animation and getZoomToExtent.
		return 2;
	}
	
	/**
	 * 전체 해상도 상태값
	 * 
	 * @return
	 */
	public int getMapResolution() {
		return currentResolution;
	}
	
	/**
	 * Called before canvas.save in dispatchDraw, so the scale stays in effect for overlays and
	 * child views drawn after the tiles too.
	 */
	private void drawZoomAction(Canvas canvas) {
		// A double tap scales around the tapped point; every other zoom scales around the view
		// center.
		if (zoomActionPoint != null) {
			canvas.scale(scalePoint, scalePoint, zoomActionPoint.getX().floatValue(), zoomActionPoint.getY().floatValue());
		} else {
			canvas.scale(scalePoint, scalePoint, getWidth() / 2.0f, getHeight() / 2.0f);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing order: gray background, pending extent, tile grid refresh, tiles, overlays, user
		// location, measurements, bounds callback, then child views.
		MapLog.d("sdk","dispatchDraw !!");
		canvas.drawColor(Color.LTGRAY);	
		// Replaying the extent here runs it on the first frame after initialization, once the view
		// has a size.
		if(savedExtentBounds != null){
			setZoomToExtent(savedExtentBounds);
			savedExtentBounds = null;
		}
		// onDrawTile runs on every frame and recomputes the grid, offset and tile requests from
		// the current center and level.
		if(isMapInit){
			drawZoomAction(canvas);
			onDrawTile(this);
		}
		// Requested on every frame so child views are laid out again at their anchors' new screen
		// positions.
		requestLayout();
		
		canvas.save();
		
		// Rotates the tiles opposite to the map angle about the view center; the overlays position
		// themselves through the rotating projection.
		if(angleController.isRotate()){
			canvas.rotate(-angleController.getAngle(), this.getWidth() / 2, this.getHeight() / 2);
		}
		
		if(tileinfo != null) {
			isDrawing = true;
			// Moves the canvas so cell (1, 1) of the drawing loop lands on the origin tile's
			// screen position.
			canvas.translate(-mapOffset.getX().intValue(), mapOffset.getY().intValue());
		
			// tileinfo[0][0] holds the origin tile index; the loops cover one extra ring on every
			// side, e.g. a 6×6 grid from tile (10, 20) draws tiles 9…16 across and 19…26 down.
			Pixel lefttobase  = tileinfo[0][0];
			int x = lefttobase.getX().intValue();
			int y = lefttobase.getY().intValue();
			int maxRow = tileinfo[0].length;
			int maxCol = tileinfo.length;
			
			// Rows run bottom-up within each column; each cell is drawn at
			// ((col-1)·resizedMapSize, (row-1)·resizedMapSize).
			for (int col = 0; col < maxCol + 2; col++) {
				for (int row = maxRow + 1; row >= 0; row--) {
					// Cells outside 0…maxMapTileIndex on either axis are skipped and show the gray
					// background.
					if(maxMapTileIndex.getX().intValue() >= x - 1 +col && x - 1 + col>=0 && maxMapTileIndex.getY().intValue() >=  y -1 +row && y - 1 + row>=0){
						Bitmap tile = mapManagerBase.getMap(currentZoomLevel, x - 1 + col, y - 1 + row);
						if(tile == null){
							// A tile missing from the cache draws the placeholder image, stretched
							// from mapsize to resizedMapSize, until its download arrives.
							canvas.drawBitmap(commonUtils.DEFAULT_IMAGE, new Rect(0, 0, mapsize, mapsize), new Rect((col-1)*resizedMapSize, (row-1)*resizedMapSize, col*resizedMapSize, row*resizedMapSize), defaultPaint);
						}else if(tile != null && !tile.isRecycled()){
							canvas.drawBitmap(tile, new Rect(0, 0, mapsize, mapsize), new Rect((col-1)*resizedMapSize, (row-1)*resizedMapSize, col*resizedMapSize, row*resizedMapSize), defaultPaint);
						}
					
						// Extension tiles go on top of the base tile in the same cell.
						if(isExtensionMap){  
							Bitmap extensionTile = mapManagerBase.getExtensionMap(currentZoomLevel, x - 1 + col, y - 1 + row);
							if(extensionTile != null && !extensionTile.isRecycled()){ 
								try {
									canvas.drawBitmap(extensionTile, new Rect(0, 0, mapsize, mapsize), new Rect((col-1)*resizedMapSize, (row-1)*resizedMapSize, col*resizedMapSize, row*resizedMapSize), defaultPaint);
								} catch (IllegalArgumentException e) {
									// skip a tile that cannot be drawn
								} 
							}
						}
					}
				}
			}
			
			// Restores the state saved before rotation and translation; the zoom scale applied
			// earlier stays.
			canvas.restore();

			//overlay start
			for (int i=0; i<  overlays.size(); i++) {
				Overlay overlay = overlays.get(i);
				if(overlay != null && canvas != null)
					overlay.draw(canvas, this);
			}
			
			if(userLocation != null)
				userLocation.draw(canvas, this);
			
			if(measurableObjectLayer != null)
				measurableObjectLayer.draw(canvas, this);
			
			if(measurableObject != null)
				measurableObject.draw(canvas, this);
			//overlay end
			
			if(isBoundChanged){
				// One-shot: the listener is told about the extent once, and the flag is cleared
				// even without a listener.
				if(mapEventListener != null)
					mapEventListener.onBoundsChange(mCurrentBounds);
				
				isBoundChanged = false;
			}
		}
		
		// Child views are drawn last, above tiles and overlays.
		super.dispatchDraw(canvas);
	}
	 
	/**
	 * ZOOM-IN : 이미지 불러오기 setdata
	 */
	private void setBaseZoomInTile() {
		// Runs from baseMapTileRequest for the first grid cell, when tileinfo[0][0] is already
		// filled; it handles the whole grid at once and clears isZoomin, so the other cells take
		// the normal path.
		int x =(int) (originPoint.getX().doubleValue());
		int y =(int) (originPoint.getY().doubleValue());
		Pixel lefttobase  = tileinfo[0][0];
		Rect rect = new Rect(0, 0,mapsize,mapsize);
		Bitmap scratch = Bitmap.createBitmap(mapsize, mapsize, Bitmap.Config.ARGB_8888);
		

		// Each tile at the new level is one quarter of its parent at level−1: tile (21, 14) has
		// parent (10, 7) and parity (1, 0), so the top-right quarter is stretched to full size.
		for (int col = 0; col < tileinfo.length; col++) {
			for (int row = 0; row < tileinfo[col].length; row++) {

				// Cells whose tile index is outside the map are skipped.
				if(maxMapTileIndex.getX().intValue() < lefttobase.getX().intValue() -1+ col  || lefttobase.getX().intValue() -1 + col < 0 || maxMapTileIndex.getY().intValue() < lefttobase.getY().intValue() -1 + row || lefttobase.getY().intValue() -1 + row < 0){
					continue;
				}
				
				int cellX = x+col;
				int cellY = y+row;
				int tempX = (x + col) / 2;
				int tempY = (y + row) / 2;
				int posX = (x + col) % 2;
				int posY = (y + row) % 2;
				Bitmap tile = null;
				
				// A missing parent tile, or any exception, leaves the cell to the normal download
				// path.
				try {
					tile = mapManagerBase .getMap( currentZoomLevel - 1,	tempX, tempY);
				
					if (tile != null && !tile.isRecycled()) {
						Canvas cacheCanvas = null;
						
						// copy the matching quarter of the lower-level tile
						if(posX <= 0  && posY<= 0){
							cacheCanvas = new Canvas(scratch);
							cacheCanvas.drawBitmap(tile, new Rect(0, 0, 128, 128), rect, defaultPaint);
						}else if(posX > 0 && posY > 0){
							cacheCanvas = new Canvas(scratch);
							cacheCanvas.drawBitmap(tile, new Rect(128, 128, mapsize, mapsize), rect, defaultPaint);
						}else if(posX > 0 && posY <= 0){
							cacheCanvas = new Canvas(scratch);
							cacheCanvas.drawBitmap(tile, new Rect(128, 0, mapsize, 128), rect, defaultPaint);
						}else if(posX <= 0 && posY > 0){
							cacheCanvas = new Canvas(scratch); 
							cacheCanvas.drawBitmap(tile, new Rect(0, 128, 128, mapsize), rect, defaultPaint);
						}
				
						// The stretched quarter is cached as JPEG bytes under the new level, so
						// the draw loop finds it at once; the scratch bitmap is reused because its
						// bytes were already taken.
						mapManagerBase.setMap(currentZoomLevel, cellX, cellY, 
								bitmapToByteArray(scratch),
								null, currentMapType, currentResolution, false, false);
					}
				
				} catch (Exception e) {
				} 
			} 
		} 
		
		// One-shot: the next onDrawTile loads tiles normally again.
		isZoomin = false;
		postInvalidate();
	}
	
	/**
	 * ZOOM-OUT : 이미지 불러오기 setdata
	 */ 
	private void setBaseZoomOutTile() {
    	// Builds each tile of the new, coarser level from its four children at level+1, e.g. tile
    	// (5, 3) from (10, 6), (11, 6), (10, 7) and (11, 7), each shrunk into one quarter.
    	int x = (int) (originPoint.getX().doubleValue()); 
		int y = (int) (originPoint.getY().doubleValue());
		Rect rect = new Rect(0, 0,mapsize,mapsize);
		int halfTileSize = mapsize/2;
		// One scratch bitmap and canvas serve every cell; the cell is cleared before its children
		// are drawn.
		Bitmap scratch = Bitmap.createBitmap(mapsize, mapsize, Bitmap.Config.ARGB_8888);
		Canvas cacheCanvas = new Canvas(scratch);
		
		// setZoomLevel has already lowered currentZoomLevel, so level+1 is the level that was just
		// on screen.
		int nextZoom = currentZoomLevel + 1;
		Bitmap tile = null;
		for (int col = 0; col < tileinfo.length; col++ ) {
			for(int row = 0; row < tileinfo[col].length; row++) {
				// Refills the grid entry with the same index onDrawTile computed.
				tileinfo[col][row] = new Pixel(x + col, y + row);
				
				//left top
				int nextCol = (x + col) * 2;
				int nextRow = (y + row) * 2; 
				
				// Children missing from the cache leave that quarter as the placeholder image.
				tile = mapManagerBase.getMap(nextZoom, nextCol, nextRow);
				// Clearing first keeps pixels of the previous cell from showing through quarters
				// that have no child.
				cacheCanvas.drawColor(Color.LTGRAY);
				cacheCanvas.drawBitmap(commonUtils.DEFAULT_IMAGE, rect, rect, defaultPaint);

				try{
					if(tile != null && !tile.isRecycled()) {
						cacheCanvas.drawBitmap(tile, rect, new Rect(0,0, halfTileSize, halfTileSize), defaultPaint);
					}
					tile = mapManagerBase.getMap(nextZoom, nextCol+1, nextRow);
					if(tile != null && !tile.isRecycled()) {
						cacheCanvas.drawBitmap(tile, rect, new Rect(halfTileSize, 0, mapsize, mapsize-halfTileSize), defaultPaint);
					}

					tile = mapManagerBase.getMap(nextZoom, nextCol, nextRow+1);
					if(tile != null && !tile.isRecycled()) {
						cacheCanvas.drawBitmap(tile, rect, new Rect(0, halfTileSize, halfTileSize, mapsize), defaultPaint);
					}

					tile = mapManagerBase.getMap(nextZoom, nextCol+1, nextRow+1);
					if(tile != null && !tile.isRecycled()) {
						cacheCanvas.drawBitmap(tile, rect, new Rect(halfTileSize, halfTileSize, mapsize, mapsize), defaultPaint);
					}
					// 기존 Map 밀어넣는부분
					mapManagerBase.setMap(currentZoomLevel, x+col, y+row,
							bitmapToByteArray(scratch), null, currentMapType, currentResolution, false, false);
			
				}catch(Exception e) {
				}
			}
		}
		 
		// One-shot, like isZoomin in setBaseZoomInTile.
		isZoomOut = false;
		postInvalidate();
	}

    // convert bitmap to byteArray
    private byte[] bitmapToByteArray( Bitmap bitmap ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        // JPEG at quality 100 keeps no alpha channel.
        bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
        return stream.toByteArray() ;
    }
	
	// updates unitsPerPixel and the total tile count for the level
    private void updateMaxTileCount(int currentLevel) {
    	currentLevel = checkZoomLevel(currentLevel);
		float newUnitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentLevel);
		unitsPerPixel = newUnitsPerPixel * unitPerPixelMultiplier;
		currentMaxTileWidth = (int) ((mapWidth / resizedMapSize / unitsPerPixel));
		currentMaxTileHeight = (int) ((mapHeight / resizedMapSize / unitsPerPixel));
	}
	
    /**
     * Runs on every frame: takes a square of viewSize pixels around the center, turns its corners
     * into tile indexes, works out the pixel offset, resizes tileinfo, tells the manager the range
     * and requests every cell.
     */
    private void onDrawTile(TPMap mapView) {
		int viewWidth = mapView.getWidth();
		int viewHeight = mapView.getHeight();
		updateMaxTileCount(currentZoomLevel);
		MapLog.d("sdk","onDrawTile !!!");
		// The square spans viewSize/2 px each way; with viewSize 2715 and 2 units per pixel, that
		// is ±2714 map units around the center.
		mCurrentBounds = new Bounds(currentMapCenter.getX() - ((float) (viewSize/2) * unitsPerPixel),
				currentMapCenter.getY() - ((float) (viewSize/2) * unitsPerPixel),
				currentMapCenter.getX() + ((float) (viewSize/2) * unitsPerPixel),
				currentMapCenter.getY() + ((float) (viewSize/2) * unitsPerPixel));
		
		maxMapTileIndex = new Pixel(currentMaxTileWidth, currentMaxTileHeight);
		
		// Example: max-bounds left 0, extent left 100,000, 512 px tiles and 2 units per pixel give
		// origin x = 100,000 / 512 / 2 ≈ 97.66, i.e. tile 97.
		originPoint = new Pixel((mCurrentBounds.getLeft() - mMaxBounds.getLeft()) / resizedMapSize / unitsPerPixel,
				(mMaxBounds.getTop() - mCurrentBounds.getTop()) / resizedMapSize / unitsPerPixel);
		boundPoint = new Pixel((mCurrentBounds.getRight() - mMaxBounds.getLeft()) / resizedMapSize / unitsPerPixel,
				(mMaxBounds.getTop() - mCurrentBounds.getBottom()) / resizedMapSize / unitsPerPixel);
		centerPoint = new Pixel((currentMapCenter.getX() - mMaxBounds.getLeft()) / resizedMapSize / unitsPerPixel,
				(mMaxBounds.getTop() - currentMapCenter.getY()) / resizedMapSize / unitsPerPixel);

		// Truncation turns the fractional indexes into whole tile numbers; the fraction is kept
		// for the offset below.
		int x = (int) originPoint.getX().doubleValue();
		int y = (int) originPoint.getY().doubleValue();
		int bx = (int) boundPoint.getX().doubleValue();
		int by = (int) boundPoint.getY().doubleValue();
		int cx = (int) centerPoint.getX().doubleValue();
		int cy = (int) centerPoint.getY().doubleValue();
		
		// Where the origin tile's left edge lands: half the view width minus the center's offset
		// inside its tile minus whole tiles back to the origin; 540 − 0.25·512 − 3·512 = −1124 for
		// center x 100.25 and origin 97.
		int left   = (int)((viewWidth / 2) - ((centerPoint.getX().doubleValue() - cx) * resizedMapSize) - (resizedMapSize * (cx - x)));
		int top    = (int)((viewHeight / 2) - ((centerPoint.getY().doubleValue() - cy) * resizedMapSize) - (resizedMapSize * (cy - y)));
		
		// Stored as (−left, top) to match the translate in dispatchDraw.
		mapOffset = new Pixel(-left, top);
        Pixel originPixel = new Pixel(x, y);
        Pixel boundPixel = new Pixel(bx, by);

		// A new array on every frame, one cell per tile from origin to bound inclusive; a 2715 px
		// square of 512 px tiles needs 6 or 7 cells a side.
		tileinfo = new Pixel[bx - x + 1][by - y + 1];
		// Tells the tile manager which index range is visible now.
		mapManagerBase.setBoundsTile(originPixel, boundPixel);
		
		// Checked before the requests so the download manager knows whether it can reach the
		// network.
		updateNetworkStatus();
		for (int col = 0; col < tileinfo.length; col++) {
			for (int row = 0; row < tileinfo[col].length; row++) {
				int drawX = x + col;
				int drawY = y + row;
				tileinfo[col][row] = new Pixel(drawX, drawY);
				// request base map
				baseMapTileRequest(col, row, drawX, drawY, mapView);
			}
		}
	}

	/**
	 * Basic Data Download
	 */
	private void baseMapTileRequest(int col, int row, int x, int y, TPMap mapView) {
		// While a zoom flag is set the cell is not looked up; synthesis runs for the whole grid on
		// the first cell and clears the flag, so the other cells of the same pass take the branch
		// below.
		if (isZoomin) {
			setBaseZoomInTile();
		} else if (isZoomOut) {
			setBaseZoomOutTile();
		} else {
			// 지도 불러오기
			Bitmap temp = mapManagerBase.getMap(currentZoomLevel, x, y, true);
			// Only tiles that are not cached get a download task.
			if (temp == null) {
				// 다운로드 객체 생성
				Runnable r = downloadManager.setBaseMapTileData(
						currentMapType, currentZoomLevel,
						currentResolution, tileinfo[col][row], mapView);
				// Tasks run on the pool threads; this draw thread only submits them.
				try {
					if(executor != null){
						executor.execute(r);
					}else{
						MapLog.d("baseMapTileRequest","executor is null");
					}
					// Each uncached tile adds a 1 ms pause on the drawing thread; a 6×6 grid of
					// missing tiles adds about 36 ms.
					Thread.sleep(1);
				} catch (Exception e) {
					MapLog.d("baseMapTileRequest","Exception : " + e.getMessage());
					// Any exception from submitting or sleeping replaces the executor with a new
					// pool on the same work queue; this cell is not submitted again in this pass.
					executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDownloadWorkQueue);
					e.printStackTrace();
				}
			}
		}
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is sized to reach the farthest right and bottom edge of any visible child,
		// placed at its map anchor.
		int count = getChildCount();
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		int maxHeight = 0;
		int maxWidth = 0;
		
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				
				int childHeight = child.getMeasuredHeight();
				int childWidth = child.getMeasuredWidth();
				
				// Uses the Point-filling projection, which does no rotation, and reuses mPoint.
				getProjection().toPixel(lp.geoPoint, mPoint);
				
				int pivotX = mPoint.x;
				int pivotY = mPoint.y;
				
				// extent of the child beyond its anchor point
				switch (lp.alignment) {
				// Each case adds the part of the child that reaches right of and below its anchor:
				// a 40×60 BOTTOM_CENTER child anchored at (300, 500) reaches (320, 500).
				case LayoutParams.TOP_LEFT:
					pivotX += childWidth;
					break;
				case LayoutParams.CENTER_LEFT:
					pivotX += childWidth;
					pivotY += childHeight / 2;
					break;
				case LayoutParams.BOTTOM_LEFT:
					pivotX += childWidth;
					pivotY += childHeight;
					break;
				case LayoutParams.TOP_CENTER:
					pivotX += childWidth / 2;
					break;
				case LayoutParams.CENTER:
					pivotX += childWidth / 2;
					pivotY += childHeight / 2;
					break;
				case LayoutParams.BOTTOM_CENTER:
					pivotX += childWidth / 2;
					pivotY += childHeight;
					break;
				case LayoutParams.TOP_RIGHT:
					break;
				case LayoutParams.CENTER_RIGHT:
					pivotY += childHeight / 2;
					break;
				case LayoutParams.BOTTOM_RIGHT:
					pivotY += childHeight;
					break;
				}
				
				// Offsets are added after alignment, in pixels.
				pivotX += lp.offsetX;
				pivotY += lp.offsetY;
				
				maxWidth = Math.max(maxWidth, pivotX);
				maxHeight = Math.max(maxHeight, pivotY);
			}
		}
		
		// Padding is added to the largest extent found.
		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();
		
		// Check against our minimum height and width
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		
		// resolveSize lets the parent's measure spec override the computed size.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places every visible child so that the point named by its alignment sits on the screen
		// position of its geoPoint.
		int count = getChildCount();
		
		for (int i=0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				
				int childHeight = child.getMeasuredHeight();
				int childWidth = child.getMeasuredWidth();
				
				// Here the rotating projection is used, so children follow the map when it is
				// rotated.
				Pixel point = getProjection().toPixel(lp.geoPoint);
				int pivotX = point.getX().intValue();
				int pivotY = point.getY().intValue();
				
				// The alignment names the part of the child that sits on the anchor: a 40×60
				// BOTTOM_CENTER child at (300, 500) is laid out at (280, 440, 320, 500) with zero
				// padding.
				switch (lp.alignment) {
				case LayoutParams.TOP_LEFT:
					// 왼쪽 위
					pivotX += getPaddingLeft();
					pivotY += getPaddingTop();
					break;
				case LayoutParams.CENTER_LEFT:
					pivotX += getPaddingLeft();
					pivotY += getPaddingTop() - childHeight / 2;
					break;
				case LayoutParams.BOTTOM_LEFT:
					pivotX += getPaddingLeft();
					pivotY += getPaddingTop() - childHeight;
					break;
				case LayoutParams.TOP_CENTER:
					pivotX += getPaddingLeft() - childWidth / 2;
					pivotY += getPaddingTop();
					break;
				case LayoutParams.CENTER:
					pivotX += getPaddingLeft() - childWidth / 2;
					pivotY += getPaddingTop() - childHeight / 2;
					break;
				case LayoutParams.BOTTOM_CENTER:
					pivotX += getPaddingLeft() - childWidth / 2;
					pivotY += getPaddingTop() - childHeight;
					break;
				case LayoutParams.TOP_RIGHT:
					pivotX += getPaddingLeft() - childWidth;
					pivotY += getPaddingTop();
					break;
				case LayoutParams.CENTER_RIGHT:
					pivotX += getPaddingLeft() - childWidth;
					pivotY += getPaddingTop() - childHeight / 2;
					break;
				case LayoutParams.BOTTOM_RIGHT:
					pivotX += getPaddingLeft() - childWidth;
					pivotY += getPaddingTop() - childHeight;
					break;
				}
				
				pivotX += lp.offsetX;
				pivotY += lp.offsetY;
				
	            // Children are laid out at their measured size.
	            child.layout(pivotX, pivotY, pivotX + childWidth, pivotY + childHeight);
			}
		}
	}
	
	/**
	 * Layout parameters that anchor a child view (e.g. a marker) to a map coordinate,
	 * with an alignment relative to that point and a pixel offset.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams{
		final public static int TOP_LEFT = 1;
		final public static int TOP_CENTER = 2;
		final public static int TOP_RIGHT = 3;
		final public static int CENTER_LEFT = 4;
		final public static int CENTER = 5;
		final public static int CENTER_RIGHT = 6;
		final public static int BOTTOM_LEFT = 7;
		final public static int BOTTOM_CENTER = 8;
		final public static int BOTTOM_RIGHT = 9;
		
		/**
		 * Map coordinate the child is pinned to; it is read again on every layout pass, so
		 * changing it moves the child at the next layout.
		 */
		public Coord geoPoint;
		public int alignment;
		public int offsetX;
		public int offsetY;
		
		/**
		 * Inflated from XML: the anchor starts at (0, 0) with BOTTOM_CENTER alignment and no
		 * offsets, because no map attributes are read here.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			geoPoint = new Coord(0, 0);
			
			// XML children are anchored by their bottom center by default.
			alignment = BOTTOM_CENTER;
		}

		public LayoutParams(int width, int height, Coord geoPoint,
				int alignment, int offsetX, int offsetY) {
			super(width, height);
			
			// A null coordinate becomes (0, 0) so layout never has to check for one.
			if (geoPoint != null)
				this.geoPoint = geoPoint;
			else 
				this.geoPoint = new Coord(0, 0);
			
			this.alignment = alignment;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}

		/**
		 * The copy keeps only the size and starts at map coordinate (0, 0). alignment stays 0,
		 * which matches no alignment case.
		 */
		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
			geoPoint = new Coord(0, 0);
		}
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Lets XML children of this view get map layout parameters.
		return new LayoutParams(getContext(), attrs);
	}
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without parameters wrap their content and are pinned by the bottom center
		// at (0, 0).
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER, 0, 0);
	}
	
	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
	
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// ViewGroup converts any other parameters through generateLayoutParams(p), so every child
		// ends up with this class's fields.
		return p instanceof LayoutParams;
	}
	
	public void showUserLocation(Drawable baseIcon, Drawable directionIcon){
		// An existing tracker is released first so two sets of location listeners never run at
		// once.
		if(userLocation != null){
			userLocation.clearData();
			userLocation = null;
		}

		// The new tracker starts listening to GPS and network fixes in its constructor.
		userLocation = new UserLocation(baseIcon, directionIcon, mContext); 
	}
	
	public void stopUserLocation() {
		Log.d("tester", "stopUserLocation<<<<<<<<<<<<<<< ");
		// Nothing to release when tracking is already off.
		if(userLocation == null){
			return;
		}
		userLocation.clearData();
		userLocation = null;
		this.postInvalidate();
	}
	
	/**
	 * TYPE_BASE only shows the location; NORTH_UP_TRACE follows it with the map angle at 0;
	 * COMPASS_TRACE follows it and rotates the map with the orientation sensor.
	 */
	public enum UserLocationType
	{
		TYPE_BASE, TYPE_NORTH_UP_TRACE, TYPE_COMPASS_TRACE
	}

    /**
     * Language choices for setMultiLang; each maps to one map type constant.
     */
    public enum LangType {
        TYPE_CHINESE, TYPE_CHIKOR , TYPE_JAPANESE, TYPE_ENGLISH, TYPE_KOREA
    }
	/** current level .*/
	public int getZoomLevel() {
		// Internal zoom level, the inverse of the UI level.
		return currentZoomLevel;
	}

	/** current UI level .*/
	public int getLevel() {
		// The UI level counts the other way: internal zoom 10 is UI level 5.
		return 15 - currentZoomLevel;
	}

	public void setLevel(int level) {
		// UI level 3 becomes internal zoom 12, which then goes through the usual range checks.
		int currentLevel = 15 - level;
		setZoomLevel(currentLevel);
	}

    /**
    * 뷰 종료
    */
	@Override
	protected void onDetachedFromWindow() {
		// Order matters: drop cached maps, stop queued downloads, then shutdownNow to interrupt
		// the running ones. User location tracking stops too. stopView calls this method directly.
		if(mapManagerBase != null){
			// Cached maps go first, then location tracking, queued downloads and finally both
			// pools, whose running tasks are interrupted.
			mapManagerBase.clearAllMap();
		}
		stopUserLocation();
		
		removeThreadQueue();
		
		if(executor != null){
			executor.shutdownNow();
		}
		
		if(extendsExecutor != null){
			extendsExecutor.shutdownNow();
		}
		
		super.onDetachedFromWindow();
	}
	
	/**
	 * 뷰 종료
	 */
	public void stopView() {
		// Runs the detach cleanup at once; Android runs it again when the view really leaves its
		// window.
		onDetachedFromWindow();
	}

	private void touchEventDown(float x, float y) {
		// All three points start at the down position.
		pointClick = new Pixel(x, y);
		pointDrag = new Pixel(x, y);
		pointPreClick = new Pixel(x, y);
		
		// Snapshot of the visible extent in map units, used by checkBoundary to clamp the coming
		// drag.
		moveMapBoundary =  new Bounds(currentMapCenter.getX() - ((float) (getWidth() / 2) * unitsPerPixel),
				currentMapCenter.getY() - ((float) (getHeight() / 2) * unitsPerPixel),
				currentMapCenter.getX() + ((float) (getWidth() / 2) * unitsPerPixel),
				currentMapCenter.getY() + ((float) (getHeight() / 2) * unitsPerPixel));
	
		isDown = true;
		// A new finger stops a running fling or move animation so the drag starts from where the
		// map is now.
		if (isFling){
			mHandler2.removeCallbacks(flingAnimation);
			flingAnimation.stop();
		}
		
		if(isMoving){
			mHandler2.removeCallbacks(moveAnimation);
			moveAnimation.stop();
		}
		
		isDown = true;
		// While the finger is down, tiles are drawn dithered and unfiltered; finger-up restores
		// the idle settings.
		defaultPaint.setDither(true);
		defaultPaint.setFilterBitmap(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Until initialization succeeds every event is consumed here and nothing else runs.
		if (isInitialized == false) return true;
		
		int action = event.getAction();
		// With two or more pointers, the first two positions are read for pinch handling.
		int pointCount = event.getPointerCount();
		float x = event.getX(); 
		float y = event.getY(); 
		float x2 = 0;
		float y2 = 0;
		if(pointCount > 1){
			x2 = event.getX(1);
			y2 = event.getY(1);
		}

		// Guards against a center cleared through other code paths.
		if(currentMapCenter == null) return true;
		// A double tap or fling handled by the gesture detector ends processing of that event
		// here.
		if (mGestureDetector.onTouchEvent(event)) return true;
		
		// Masking removes the pointer-index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any pointer.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchEventDown(x, y);
			isMultiTouchUp = false;
			isGestureDoubleTouch = false;
			isGestureLongTouch = false;
			isGestureFling = false;
			isDown = true;
			
			break;
		case MotionEvent.ACTION_MOVE:
			// The enclosing ScrollView is told not to intercept for the rest of the gesture.
			if(scView != null) {
				scView.requestDisallowInterceptTouchEvent(true);
			}
			if(pointClick != null && pointDrag != null && pointPreClick != null) {
				// After the second finger lifts, isMultiTouchUp stays true until the next
				// ACTION_DOWN, so the remaining finger neither pans nor taps.
				if (isMultiTouch) {
					touchEventMoveMulti(x, y, x2, y2);
					this.postInvalidate();
				} else if (!isMultiTouchUp) {
					touchEventMoveSingle(x, y);
					this.postInvalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// Skipped after a pinch for the same reason.
			if (!isMultiTouchUp) touchEventUpSingle(x, y);

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger ends any single-finger drag and switches the moves to pinch
			// handling.
			isMultiTouch = true;
			isMultiTouchUp = true;
			this.isDrag=false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the pinch and applies its result.
			touchEventUpMulti();
			break;
		// Any other action, such as ACTION_CANCEL, is reported as not handled.
		default:
			return false;
		}

		return true;
	}

	/** drags the map with a single finger
	 * @param x
	 * @param y
	 */
	private void touchEventMoveSingle(float x, float y) {
		// Moves under 8 px from the drag point are ignored; pointPreClick is not updated then, so
		// the next accepted delta includes the ignored part.
		if (Math.sqrt(Math.pow(pointDrag.getX().floatValue() - x, 2) + Math.pow((Math.abs(pointDrag.getY().floatValue() - y)), 2)) < 8) return;
		
		// Once set, finger-up reports a bounds change and setAngle ignores rotation until the drag
		// ends.
		if (!isDrag) isDrag = true;

		// No max bounds means nothing to clamp against, so the move is dropped.
		if( mMaxBounds == null ) return;
		
		// The y delta is flipped because map y grows upward: a finger moving 20 px right and 10 px
		// down with 2 units per pixel moves the center by (−40, +20), so the content follows the
		// finger.
		float deltaX = x - pointPreClick.getX().floatValue();
		float deltaY = pointPreClick.getY().floatValue() - y;
		
		// Updated before clamping, so a move blocked by an edge is not retried by the next move.
		pointPreClick.x = x;
		pointPreClick.y = y;

		// Returns the clamped screen delta and the clamped map delta.
		float[] d = checkBoundary(deltaX, deltaY, moveMapBoundary);
		float dxx = d[0];
		float dyy = d[1];
		float geoX = d[2];
		float geoY = d[3];
	    
		// pointDrag builds up only the movement the bounds allowed.
		pointDrag.x = pointDrag.x.floatValue() + dxx;
		pointDrag.y = pointDrag.y.floatValue() - dyy;
		
		// Moves the center, extent and tile-index points together.
		changeMapCenter(geoX, geoY);
		// A drag cancels any leftover pinch scale.
		scalePoint = 1.0f;
		// The listener sees the accumulated drag position on each accepted move.
		if(mapEventListener != null)mapEventListener.onTouch(pointDrag);
	}

	/**
	 * Moves the center by a map-unit delta with no clamping; callers clamp first if they need to.
	 */
	private void changeMapCenter(float geoX, float geoY) {
		// Tile indexes move by the map delta over the tile span: 1024 units with 512 px tiles and
		// 2 units per pixel is one tile; y is negated because tile rows grow downward.
		final float transX = geoX / resizedMapSize / unitsPerPixel;
		final float transY = -(geoY / resizedMapSize / unitsPerPixel);

		// The points may be null after setMapCenter cleared them before the first draw.
		if (originPoint != null)	originPoint.add(transX, transY);
		if (boundPoint != null)	boundPoint.add(transX, transY);
		if (centerPoint != null)	centerPoint.add(transX, transY);
		
		// Mutates the shared center object in place.
		currentMapCenter.add(geoX, geoY);

		// Shifts the extent by the same delta so it stays centered on the new center.
		if (mCurrentBounds != null) {
			mCurrentBounds.left += geoX;
			mCurrentBounds.right += geoX;
			mCurrentBounds.top += geoY;
			mCurrentBounds.bottom += geoY;
		}
	}

	/** return current Map Boundaries
	 * @return Bounds
	 */
	public Bounds getMapBounds() {
		// Null before initialization or after a fling or move has cleared the extent.
		if (mCurrentBounds == null)
			return null;

		// Returns a new Bounds so callers cannot move the map through it; after a draw the extent
		// is onDrawTile's viewSize square, larger than the screen.
		return new Bounds(mCurrentBounds.getLeft(), mCurrentBounds.getBottom(),
				mCurrentBounds.getRight(), mCurrentBounds.getTop());
	}

	private void touchEventFling(float velocityX, float velocityY) {
		// Ignored during a pinch or zoom animation, or when the gesture listener did not mark this
		// gesture as a fling.
		if (isMultiTouch || isZoomAnimation || !isGestureFling)
			return;

		isDrag = false;
		flingAnimation.stop();
		// Velocities in pixels per second are truncated to int for Scroller.
		flingAnimation.startUsingVelocity((int) velocityX, (int) velocityY);
	}
    	
    /**
     * 해당 뷰도 등록 된 쓰레드를 모두 제거함
     */
    private void removeThreadQueue(){
    	// Nothing to clear before the pools exist.
    	if(executor==null){
    		return;
    	}
    	
        // The executor's lock keeps two callers from emptying the queue at the same time; tasks
        // already running are not touched.
        synchronized (executor) {
		    // Remove the download task from the pool's queue.
	        for (Runnable task : executor.getQueue()) {
	        	// LinkedBlockingQueue iterators are weakly consistent, so removing tasks while
	        	// iterating does not throw.
	        	TileDownloadManager.BaseDownloaderThread downloader = (TileDownloadManager.BaseDownloaderThread) task;
	        	downloader.stop();
	        	executor.remove(task);
	        }
		}	
	}
	
    /**
     * Fling scroll animation
     */
	private class FlingAnimation implements Runnable {
		/**
		 * Scroller positions are used only as a source of per-frame steps; each step becomes a map
		 * move through checkBoundary.
		 */
		boolean isMore = false;
		int lastFlingX = 0;
		int lastFlingY = 0;
		int deltaX = 0 ;
		int deltaY = 0;
		Scroller scroller = new Scroller(mContext);

		/**
		 * Cancels the pending frame, ends the scroller and restores the idle paint settings.
		 */
		void stop() {
			removeCallbacks(this);
			scroller.forceFinished(true);
			isFling = false;
			defaultPaint.setFilterBitmap(true);
			defaultPaint.setDither(false);
		}
		
		/**
		 * A zero velocity on both axes starts nothing.
		 */
		void startUsingVelocity(int velocityX, int velocityY) {
			if (velocityX == 0 && velocityY == 0) return;
			
			removeCallbacks(this);
			
			// Fresh extent snapshot so the fling is clamped from where the map is now.
			moveMapBoundary =  new Bounds(currentMapCenter.getX() - ((float) (getWidth() / 2) * unitsPerPixel),
					currentMapCenter.getY() - ((float) (getHeight() / 2) * unitsPerPixel),
					currentMapCenter.getX() + ((float) (getWidth() / 2) * unitsPerPixel),
					currentMapCenter.getY() + ((float) (getHeight() / 2) * unitsPerPixel));
			
			// Only the difference between successive positions matters, so the start value does
			// not change the motion.
			int initX = velocityX < 0 ? 100 : 0;
			int initY = velocityY < 0 ? 100 : 0;
			lastFlingX = initX;
			lastFlingY = initY;
			// The scroller limits are the level's tile counts used as pixel limits: 512 tiles
			// across keep the scroller between −512 and 512.
			int maxX = (int) (mapWidth / resizedMapSize / unitsPerPixel);
			int maxY = (int) (mapHeight / resizedMapSize / unitsPerPixel);
			int minX = -maxX;

			scroller.fling(initX, initY, velocityX, velocityY,
					minX, maxX, -maxY, maxY);
			isFling = true;
			defaultPaint.setFilterBitmap(false);
			defaultPaint.setDither(true);
			// Frames run as Runnables posted to this view on the UI thread.
			post(this);
		}

		@Override
		public void run() {
			// Each frame moves the map by the scroller's step since the last frame.
			isMore = scroller.computeScrollOffset();
			deltaX = lastFlingX - scroller.getCurrX();
			deltaY = lastFlingY - scroller.getCurrY();
			// x is negated so the fling moves the map in the same direction as a drag in that
			// direction would.
			float [] calValue = checkBoundary(-deltaX, deltaY, moveMapBoundary);
			// The last frame's step is dropped; the end branch settles the map instead.
			if (isMore) {
				changeMapCenter(calValue[2], calValue[3]);
				lastFlingX = scroller.getCurrX();
				lastFlingY = scroller.getCurrY();
				isMore = false;
				post(this);
				postInvalidate();
			} else {
				// Queued downloads for positions passed during the fling are dropped before the
				// resting view requests its own.
				removeThreadQueue();
				isFling = false;
				// Cleared so the next draw rebuilds the extent around the final center.
				mCurrentBounds = null;
				setMapCenter(new Coord(currentMapCenter.getX(), currentMapCenter.getY()));
			
				scroller.abortAnimation();
				scroller.forceFinished(true);
				deltaX = deltaY = 0;
				defaultPaint.setFilterBitmap(true);
				defaultPaint.setDither(false);
				if(mapEventListener != null) isBoundChanged = true;
			}
		}
	}
	
	/**
	 * Returns {screen dx, screen dy, map dx, map dy}: the screen delta is rotated into map axes,
	 * clamped so boundary stays inside mMaxBounds, then rotated back; boundary itself is shifted
	 * by the allowed move.
	 */
	private float[] checkBoundary(float deltaX, float deltaY, Bounds boundary) {
		float dxx, dyy, geoX, geoY;
		// With rotation, a screen delta is first turned into the map's own axes.
		if(angleController.isRotate()){
			//rotate 계산 
				Pixel result = angleController.convertRotatedPixel(deltaX, deltaY, true);
				dxx = result.getX().floatValue();
				dyy = result.getY().floatValue();
		}else{
				dxx = deltaX;
				dyy = deltaY;
		}
		
		// Moving the finger right moves the center left, hence the minus signs.
		geoX = -dxx * unitsPerPixel;
		geoY = -dyy * unitsPerPixel;
     
		// Without a boundary the delta is not clamped and the first two values are the unrotated
		// input.
		if(boundary==null) return new float[]{deltaX, deltaY, geoX, geoY};
		
		//현재위치가 원점보다 낮을경우 ==> 지도 및 계산값 정리 
		boolean isAtEdgeX = false;
		boolean isAtEdgeY = false;
		
		// Example: boundary left 100, max left 0, map dx −300 with 2 units per pixel: only −100
		// units are allowed, and the screen delta becomes 50 px.
		if (boundary.getLeft() + geoX <= mMaxBounds.getLeft()) {
			if(boundary.getLeft() <= mMaxBounds.getLeft()){
				geoX = 0;
				dxx = 0;
				isAtEdgeX = true;
			}else{
				geoX = mMaxBounds.getLeft() - boundary.getLeft();
				dxx = - (geoX / unitsPerPixel);
			}
		}
		
		//현재위치가 원점보다 높을경우
		if (boundary.getRight() + geoX >= mMaxBounds.getRight()) {
			// Already at or past the right edge: no horizontal movement at all.
			if(boundary.getRight() >= mMaxBounds.getRight()){
				geoX = 0;
				dxx = 0;
				isAtEdgeX = true;
			}else{
				geoX = mMaxBounds.getRight() - boundary.getRight();
				dxx = - (geoX / unitsPerPixel);
			}
		}
		
		// Top and bottom are handled like left and right, on the y axis.
		if (boundary.getTop() + geoY >= mMaxBounds.getTop()) {
			if(boundary.getTop() >= mMaxBounds.getTop()){
				geoY = 0;
				dyy = 0;
				isAtEdgeY =true;
			}else{
				geoY = mMaxBounds.getTop() - boundary.getTop();
				dyy = - (geoY / unitsPerPixel);
			}
		}
		
		// Already at or below the bottom edge stops vertical movement.
		if (boundary.getBottom() + geoY <= mMaxBounds.getBottom()) {
			if(boundary.getBottom() <= mMaxBounds.getBottom()){
				geoY = 0;
				dyy = 0;
				isAtEdgeY =true;
			}else{
				geoY = mMaxBounds.getBottom() - boundary.getBottom();
				dyy = - (geoY / unitsPerPixel);
			}
		}
		
		// An axis that touched an edge stays blocked even if the opposite side allowed part of a
		// move.
		if(isAtEdgeX){
			dxx=0; 
			geoX=0;
		}

		if(isAtEdgeY){
			dyy=0; 
			geoY=0;
		}
		
		// The boundary is moved in place, so the next call compares against the new extent.
		boundary.bottom += geoY;
		boundary.top += geoY;
				
		boundary.left += geoX;
		boundary.right += geoX;
		
		// The same angle controller is called again with false on the clamped screen delta before
		// it is returned.
		if(angleController.isRotate()){
		//rotate 계산 
			Pixel result = angleController.convertRotatedPixel(dxx, dyy, false);
			dxx = result.getX().floatValue();
			dyy = result.getY().floatValue();
		}

		return new float[]{dxx, dyy, geoX, geoY};
	}

    public float getAngle(){
    	return angleController.getAngle();
    }
    
	/**
	 * Pinch handling: the finger distance changes the canvas scale in steps; the level changes
	 * later, when a finger lifts.
	 */
	private void touchEventMoveMulti(float x, float y, float x2, float y2) {
		// The 8 px threshold is measured on the first finger only.
		if (Math.sqrt(Math.pow(pointDrag.getX().floatValue() - x, 2) + Math.pow((Math.abs(pointDrag.getY().floatValue() - y)), 2)) < 8) return;
		
		isTouchEventMoveMulti = true;
		// Straight-line distance between the two fingers in pixels.
		double distance = Math.sqrt(Math.pow(x2 - x, 2) + Math.pow(y2 - y, 2));
		// The first accepted move only records the starting distance.
		if (preDistance == 0.0) preDistance = distance;
		// Example: the distance grows from 200 to 215, so the scale goes 1 → 1.15 and 215 becomes
		// the new reference; it takes 7 such steps either way to reach 2 or 0.5.
		if(Math.abs(preDistance - distance) > 10.00){	//more than 10 pixels change then zoom
			if(preDistance < distance){
				scalePoint += 0.15f;
				scalePoint = Math.min(scalePoint, 2f);
			}else{
				scalePoint -= 0.075f;
				scalePoint = Math.max(scalePoint, 0.5f);
			}

			preDistance = distance;
		}
		
		// The listener receives both finger positions on each accepted pinch move.
		Pixel[] pixel = new Pixel[2];
		pixel[0] = new Pixel(x, y);
		pixel[1] = new Pixel(x2, y2);
		if(mapEventListener != null) mapEventListener.onMultiTouch(pixel);
	}
	
	private void zoomAction(float animateScale){
			// A running zoom animation is not restarted, and before initialization zoomAnimation
			// is null.
			if (isZoomAnimation) return;

			if (zoomAnimation != null) zoomAnimation.startZoom(animateScale);
    }

	private void touchEventUpMulti() {
		// Two fingers that never moved past the threshold count as a two-finger tap and zoom out
		// one level.
		if (!isTouchEventMoveMulti) {
			zoomOut();
		} else {
			// At the 0.5 limit the level drops at once, and the next draw builds its tiles from
			// the finer level's cache.
			if (scalePoint <= 0.5) {
				scalePoint = 1.0f;
				setZoomLevel(currentZoomLevel - 1);
				preDistance = 0.0;
				isZoomin = false;
				isExtendsZoomin = false;
				isExtendsZoomOut = true;
				isZoomOut = true;
				mapBoundCheck();
			} else if (scalePoint >= 2.0) {
				// At the 2.0 limit the level rises at once, and the next draw builds its tiles
				// from the coarser level's cache.
				scalePoint = 1.0f;
				setZoomLevel(currentZoomLevel + 1);
				preDistance = 0.0;
				isZoomin = true;
				isExtendsZoomin = true;
				isExtendsZoomOut = false;
				isZoomOut = false;
				mapBoundCheck();
			} else if (scalePoint != 1.0f) {
				// A scale between the limits is animated either to the next level or back to 1,
				// depending on how far it got.
				zoomAction(scalePoint);
				isMultiTouch = false;
			}
			isTouchEventMoveMulti = false;
			postInvalidate();
		}
		// Pinch mode ends in every branch; isMultiTouchUp stays set until the next touch-down.
		isMultiTouch = false;
	}

    public void setZoomLevel(int level) {
    MapLog.d("sdk", "setZoomLevel req:"+ level +" Current:"+ currentZoomLevel);
	// Before initialization the level is only stored; setInitializeValues clamps it later.
	if (isInitialized == false) {
		currentZoomLevel = level;
		return;
	}

	// Out-of-range requests change nothing except cancelling the zoom animation and pivot, then
	// show the toast.
	if (level < getMinZoomLevel() || level > getMaxZoomLevel()) {
		if(isZoomAnimation){	//애니메이션 중지
			isZoomAnimation = false; 
		}
		if(zoomActionPoint!=null){	//줌 포인트 초기화
			zoomActionPoint = null;  
		}
		
		globalToastLimitZoomOut();
		return;
	}

    //ScaleAnimationPosition Reset and Center off set   
    if (zoomActionPoint != null) {
		// Moves the center halfway toward the pivot: a tap 300 px right of center shifts it 150 px
		// at the old scale, which keeps the tapped point under the finger when the new level's
		// units per pixel are half the old.
		float dx = (zoomActionPoint.getX().floatValue() - (getWidth() / 2)) / 2f;
		float dy = ((getHeight() / 2) - zoomActionPoint.getY().floatValue()) / 2f;
		// With rotation, the pivot offset is turned into map axes first.
		if(angleController.isRotate()){
			//rotate 계산 
			Pixel result = angleController.convertRotatedPixel(dx*2, dy*2, true);
			dx = result.getX().floatValue() / 2f;
			dy = result.getY().floatValue() / 2f;
		}
		zoomActionPoint = null;  
		
		// The shift uses the old level's units per pixel, before the level changes below.
		changeMapCenter(dx * unitsPerPixel, dy * unitsPerPixel);
    }
    
    // The manager learns the new level before currentZoomLevel changes.
    mapManagerBase.levelChange(level);
    
	// isZoomIn compares against the old level; a request for the current level counts as zoom-in.
	boolean isZoomIn = true;
	if(currentZoomLevel > level){
		isZoomIn = false;
	}
    
	currentZoomLevel = level;
	
	// The level resolution times unitPerPixelMultiplier, as in setInitializeValues and updateMaxTileCount.
	unitsPerPixel = currentBaseTileInfo.getUnitPerPixel(level) * unitPerPixelMultiplier;

	// Tile counts for the new level, left fractional.
	double maxX = (mMaxBounds.getRight() - mMaxBounds.getLeft()) / resizedMapSize / unitsPerPixel;
	double maxY = (mMaxBounds.getTop() - mMaxBounds.getBottom()) / resizedMapSize / unitsPerPixel;
	
	maxMapTileIndex = new Pixel(maxX, maxY);
	
	if(mapEventListener != null){
		// The listener receives the UI level, 15 minus the internal one.
		mapEventListener.onChangeZoomLevel(isZoomIn, 15 - currentZoomLevel);
	}
    
	//initial
	if(isZoomAnimation){	//애니메이션
		isZoomAnimation = false; 
	}

	// Downloads queued for the old level are dropped.
	removeThreadQueue();
    }

    /**
     * Moves the center so the visible extent lies inside mMaxBounds on each axis; when the view is
     * wider than the map, the left or top edge is the one aligned.
     */
    private void mapBoundCheck(){
	    int halfHeight = (getHeight() / 2);
	    int halfWidth= (getWidth() / 2);
	    
    	// Half the view in map units on each axis.
    	float halfSpanY = unitsPerPixel * halfHeight;
    	float halfSpanX = unitsPerPixel * halfWidth;

    	float currentMidX = currentMapCenter.getX();
    	float currentMidY = currentMapCenter.getY();
    	
    	float toLeft = currentMidX - halfSpanX;
    	float toRight = currentMidX + halfSpanX;
    	float toTop = currentMidY + halfSpanY;
    	float toBottom = currentMidY - halfSpanY;
    	
    	//left
    	if( toLeft < mMaxBounds.getLeft()){		// 왼쪽 끝
    		// Example: an extent starting 300 units left of the map edge shifts the center 300
    		// units right.
    		currentMapCenter.add(mMaxBounds.getLeft() - toLeft, 0);
    	}else if( toRight > mMaxBounds.getRight()){ //right
    		currentMapCenter.add(mMaxBounds.getRight() - toRight, 0);
    	}

    	//bottom & top
       	if(toTop > mMaxBounds.getTop() ){
    		// Top is checked before bottom, just as left is before right.
    		currentMapCenter.add(0, mMaxBounds.getTop() - toTop);
    	}else if(toBottom < mMaxBounds.getBottom() ){
    		currentMapCenter.add(0, mMaxBounds.getBottom() - toBottom);
    	}
    }
    
	/**
	 * Gives overlays the long press from the topmost down; the first one that returns non-null
	 * consumes it, and otherwise the listener receives the position.
	 */
	private void touchEventLongTouch(MotionEvent e) {
		// Makes the following finger-up skip tap handling.
		isLongTouch = true;
		
		if (overlays != null && !overlays.isEmpty()) {
			Overlay res = null;
			Overlay overlay;

			int j = overlays.size() - 1;
			while (j >= 0) {
				overlay = overlays.get(j);
				
				// Overlays receive the raw screen position of the press.
				res = overlay.onLongTouchEvent(this, e.getX(), e.getY());
				if(res != null) return;
				
				j--;
			}
		}
		
		// Reached only when no overlay took the press.
		if(mapEventListener != null) mapEventListener.onLongTouch(new Pixel(e.getX(), e.getY()));
	}
	
	private void touchEventUpSingle(float x, float y) {
			// Nothing to finish when the gesture never had a down event, such as after a pinch.
			if (pointClick == null || pointDrag == null || pointPreClick == null) return;
			
			// Runs on every single-finger lift, including after a drag.
			mapManagerBase.memoryRecycle();
			
			// The next pinch starts from a fresh reference distance.
			preDistance = 0.0;

			// A lift under 8 px from the down position is a tap.
			if (Math.sqrt(Math.pow(pointClick.getX().floatValue() - x, 2) + Math.pow((Math.abs(pointClick.getY().floatValue() - y)), 2)) < 8) {
				// A lift after a long press is not a tap; only the flag is cleared.
				if (isLongTouch) {
					isLongTouch = false;
				
				} else {
					boolean res = false;
					Overlay overlay;

					// Unlike the long press, every overlay is offered the tap; if any returns
					// non-null the listener is not told.
					if (overlays != null) {
						int j = overlays.size() - 1;
						while (j >= 0) {
							overlay = overlays.get(j);
							
							if(overlay.onTouchEvent(this, pointClick.getX().floatValue(), pointClick.getY().floatValue()) != null) res = true;
							
							j--;
						}
					}
					
					// Receives the tap's down position.
					if(mapEventListener != null && res == false) mapEventListener.onTouch(pointClick);
				}
			
				// In measuring mode every tap adds a point, even one that ended a long press; the
				// first tap creates the measurement.
				if(isMeasuring){
					if(measurableObject == null){
						measurableObject = new MeasurableObject(measureType);
					}
				
					measurableObject.addPoint(pointClick);
				}
			}

			isDown = false;
			// After a drag the clamping snapshot is dropped and the next draw reports the new
			// bounds.
			if (isDrag){
				// checkBoundary returns unclamped deltas until the next touch-down sets it again.
				moveMapBoundary = null;
				if(mapEventListener != null) isBoundChanged = true;
				isDrag = false;
			}
			
			if (isFling) {
				isFling = false;
			}
		
			// Back to the idle drawing settings.
			defaultPaint.setDither(false);
			defaultPaint.setFilterBitmap(true);
			
			// Clearing the points marks the gesture as finished for the move and up handlers.
			pointClick = null;
			pointDrag = null;
			pointPreClick = null;
			postInvalidate();
		}

    /**
     *  set center geocoord  
     */
	public void setMapCenter(Coord mapCenter ){
		// Copies the values into the existing center object; the caller's Coord is not kept.
		if(currentMapCenter ==null){
			currentMapCenter = new Coord(mapCenter.getX(), mapCenter.getY());
		}else {
			// No clamping happens here, so a center outside the map is accepted as given.
			currentMapCenter.setCoord(mapCenter.getX(), mapCenter.getY());
		}

		// Before the first tile draw the stale extent and tile points are cleared; later draws
		// rebuild them anyway.
		if (!isDrawing) {
			mCurrentBounds = null;
			boundPoint = null;
			originPoint = null;
			centerPoint = null;
		}
		
		postInvalidate();
		}
   
   /**
    * Finishes the measurement in progress when measuring; otherwise zooms in around the tapped
    * point unless an overlay takes the double tap.
    */
   private void touchEventDoubleTouch(MotionEvent event){
    // Measuring mode ends on the double tap, and a finished measurement moves to the layer.
    if(isMeasuring){
   	 	isMeasuring = false;
   		if(measurableObject != null){
   			measurableObject.setComplete(true);
   			// The layer exists here because only setDistanceUIMode and setSizeUIMode turn
   			// measuring on, and both create it.
   			measurableObjectLayer.addItem(measurableObject);
   			measurableObject = null;
   		}

   		this.postInvalidate();
   		return;
    }
    
    // Pivot for drawZoomAction and for the center shift after the zoom.
    zoomActionPoint = new Pixel(event.getX(), event.getY());
	
	Overlay res = null;
	Overlay overlay;
	
	// Overlays are asked from the topmost down; one that takes the double tap cancels the zoom and
	// its pivot.
	if(overlays != null){
		int j = overlays.size() - 1;
		while (j >= 0) {
			overlay = overlays.get(j);
			
			res = overlay.onDoubleTouchEvent(this, event.getX(), event.getY());
			// The first non-null result stops the search.
			if(res != null){
				zoomActionPoint = null;
				return ;
			}
			j--;
		}
	}
	
    // Posted so the animation starts after the current touch dispatch has returned.
    mHandler2.post(new Runnable() {
		@Override
		public void run() { 
			zoomAction(2.0f);
		}
	});
}
    
    /**
     * 지도 화면 해상도 변경  
     * @param resolution  : NORMAL_SMALL_FONT, NORMAL_MID_FONT, NORMAL_BIC_FONT, HD_RESOLUTION
     */
    public void setMapResolution(int resolution){
    	// Setting the same resolution again does nothing.
    	if (this.currentResolution == resolution) return;
    	this.currentResolution = resolution;
    
    	// Before initialization only the multipliers change; setInitializeValues uses them to size
    	// tiles and scale units per pixel.
    	if (!isInitialized){
    		switch (resolution) {
			case NORMAL_SMALL_FONT: 
				unitPerPixelMultiplier = unitPerPixelMultiplier_small;
				mapSizeMultiplier = mapSizeMultiplier_small;
				break;
			case NORMAL_MID_FONT:
				unitPerPixelMultiplier = unitPerPixelMultiplier_medium;
				mapSizeMultiplier = mapSizeMultiplier_medium;
				break;
			case NORMAL_BIC_FONT:
				unitPerPixelMultiplier = unitPerPixelMultiplier_big;
				mapSizeMultiplier = mapSizeMultiplier_big;
				break;
			case HD_RESOLUTION:
				unitPerPixelMultiplier = unitPerPixelMultiplier_hd;
				mapSizeMultiplier = mapSizeMultiplier_hd;
				break;
			}
    		return;
    	}
    	
    	// The units per pixel set in each case are replaced by setZoomLevel below whenever the
    	// level is within [getMinZoomLevel(), getMaxZoomLevel()].
    	switch (resolution) {
			case NORMAL_SMALL_FONT:
				unitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomLevel);
				mapSizeMultiplier = mapSizeMultiplier_small;
				unitPerPixelMultiplier = unitPerPixelMultiplier_small;
				break;
			case NORMAL_MID_FONT:
				unitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomLevel);
				mapSizeMultiplier = mapSizeMultiplier_medium;
				unitPerPixelMultiplier = unitPerPixelMultiplier_medium;
				break;
			case NORMAL_BIC_FONT:
				unitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomLevel) / 2.0f;
				mapSizeMultiplier = mapSizeMultiplier_big;
				unitPerPixelMultiplier = unitPerPixelMultiplier_big;
				break;
			case HD_RESOLUTION:
				unitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomLevel) / 2.0f;
				mapSizeMultiplier = mapSizeMultiplier_hd;
				unitPerPixelMultiplier = unitPerPixelMultiplier_hd;
				break;
    	}
    	
    	// The drawn tile size follows the new multiplier: 256 px tiles become 1024 px at the big
    	// setting.
    	resizedMapSize = mapsize * mapSizeMultiplier;
		// The level is clamped first because HD and normal settings have different maximum levels.
		setZoomLevel(checkZoomLevel(currentZoomLevel));	//obtain new unitsperPixel
		// Keeps the extent inside the map after the scale change.
		mapBoundCheck();
		mapManagerBase.setMapResolution(currentResolution);
	
		// Same tile-count formula as setZoomLevel, using the final units per pixel.
		double maxX = mapWidth / (mapsize * mapSizeMultiplier) / unitsPerPixel;
		double maxY = mapHeight / (mapsize * mapSizeMultiplier) / unitsPerPixel;
		
		maxMapTileIndex = new Pixel(maxX, maxY);
		postInvalidate();
    }

    /**
     * The gesture flags make long press, double tap and fling exclusive within one gesture, and
     * none of them fire once a second finger has touched.
     */
    private class TPMapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
        	// A long press after a double tap, fling or second finger is ignored.
        	if (isGestureDoubleTouch || isGestureFling || isMultiTouch || isMultiTouchUp)
    			return;

    		isGestureLongTouch = true;
        	
        	touchEventLongTouch(e);
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	// Returning false lets the event go on to the manual switch in dispatchTouchEvent.
        	if (isGestureLongTouch || isGestureFling ||isMultiTouchUp) return false;

        	isGestureDoubleTouch = true;
        	
        	touchEventDoubleTouch(e);
        	
        	return true;
        }
         
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	// Before initialization flingAnimation is null and flings are refused.
        	if (isGestureLongTouch || isGestureLongTouch || isMultiTouchUp || flingAnimation == null) return false;
        	
        	isGestureFling = true;
        	
        	touchEventFling(velocityX, velocityY);
         
            return true;
        }
    }

    /**  
     * 더블터치 및 멀티터치 줌에 적용되는 애니메이션
     */
    private class ZoomAnimation implements Runnable {
    	/**
    	 * Steps scalePoint frame by frame toward a target, then resets it to 1 and changes the
    	 * level when the zoom is completed, or leaves the level when it is cancelled.
    	 */
    	boolean isMore = false;
    	float animationStep = 0;
    	/**
    	 * Eight frames, one per posted run.
    	 */
    	int frameCount = 8;
    	int frameIndex = 0;
    	
    	static final int ZOOM_TYPE_ZOOM_IN = 1;
    	static final int ZOOM_TYPE_ZOOM_OUT = 2;
    	static final int ZOOM_TYPE_ZOOM_IN_CANCEL = 3;
    	static final int ZOOM_TYPE_ZOOM_IN_ACTION = 4;
    	static final int ZOOM_TYPE_ZOOM_OUT_CANCEL = 5;
    	static final int ZOOM_TYPE_ZOOM_OUT_ACTION = 6;
    	
    	int zoomAnimationType = 0;
    	
    	/**
    	 * Classifies the request by scale: 2 is a full zoom-in, −1 a full zoom-out, and other
    	 * values are a pinch that finished between the limits.
    	 */
    	void startZoom(float animateScale) {
			zoomAnimationType = 0;
			
			// Example: zoom-in steps 1/8 = 0.125 per frame, so the scale goes 1 → 2 in 8 frames.
			if (animateScale == 2f) {
				zoomAnimationType = ZOOM_TYPE_ZOOM_IN;
    			animationStep = 1.0f / frameCount;
			} else if (animateScale == -1.0f) {
				zoomAnimationType = ZOOM_TYPE_ZOOM_OUT;
    			animationStep = -(0.5f / frameCount);
    		} else if(animateScale > 1.0f && animateScale <= 1.2f){
    			// A pinch that reached at most 1.2 goes back to 1; at 1.15 the step is −0.2/7 ≈
    			// −0.029.
    			zoomAnimationType = ZOOM_TYPE_ZOOM_IN_CANCEL;
    			animationStep = -(0.2f / (frameCount - 1));
    		} else if(animateScale > 1.19f){
    			// A pinch above 1.2 finishes to 2: from 1.6 the step is 0.4/7 ≈ 0.057.
    			zoomAnimationType = ZOOM_TYPE_ZOOM_IN_ACTION;
    			animationStep  = (2.0f - animateScale) / (frameCount - 1);
			} else if(animateScale < 1.0f && animateScale >= 0.9f){
				zoomAnimationType = ZOOM_TYPE_ZOOM_OUT_CANCEL;
				animationStep = 0.1f / (frameCount -1); 
			} else if(animateScale < 0.89f){
				// A pinch that fell below 0.89 finishes to 0.5: from 0.7 the step is −0.2/7.
				zoomAnimationType = ZOOM_TYPE_ZOOM_OUT_ACTION;
				animationStep = -((animateScale - 0.5f) / (frameCount - 1)) ;
			} 
			// A pending frame from an earlier start is cancelled before this one is posted.
			removeCallbacks(this);
			
			frameIndex = 0;
			
			isMore = true;
			
			// Blocks new zoom requests and some touch handling until the animation ends.
			isZoomAnimation = true;
			
			defaultPaint.setFilterBitmap(false);
			defaultPaint.setDither(true);
			post(this);
		}
    	
		@Override
		public void run() {
			// The animation also ends once the frame budget is used up, even if the target was not
			// reached.
			if (frameIndex >= frameCount && isMore) 
				isMore = false;
			
			if (isMore) {
				// The cases below stop early at their target and snap the scale to it.
				scalePoint += animationStep;
	
				//cancel-zoom-in
				if(zoomAnimationType == ZOOM_TYPE_ZOOM_IN_CANCEL){
					if(scalePoint < 1.0f){	//초기화
						scalePoint = 1.0f;
						isMore = false;
					}
				}else if(zoomAnimationType == ZOOM_TYPE_ZOOM_IN_ACTION){	//2배 줌 전환 완료
					if(scalePoint > 2.0f){
						scalePoint = 2.0f;
						isMore = false;
					}
				}else if(zoomAnimationType == ZOOM_TYPE_ZOOM_OUT_CANCEL){	//zoom-out-cancel
					if(scalePoint > 1.0f){	//초기화
						scalePoint = 1.0f;
						isMore = false;
					}
				}else if(zoomAnimationType == ZOOM_TYPE_ZOOM_OUT_ACTION){	//zoom-out 전환 
					if(scalePoint < 0.5f){
						scalePoint = 0.5f;
						isMore = false;
					}
				}
				
				frameIndex++;
				postInvalidate();
				post(this);
				
			} else {
				// End of the animation: idle paint settings and scale 1, then the level change or
				// cancel.
				defaultPaint.setFilterBitmap(true);
				defaultPaint.setDither(false);
				
				if(isDrag)isDrag = false;
				
				// Reset before the level changes so the first frame of the new level is not
				// scaled.
				scalePoint = 1.0f;
				
				// Animated zoom-in goes through setZoomLevel up to the maximum. Only at the maximum
				// does the toast show.
				if(zoomAnimationType == ZOOM_TYPE_ZOOM_IN || zoomAnimationType == ZOOM_TYPE_ZOOM_IN_ACTION){
					//zoom in Action!
					if(currentZoomLevel + 1 <= getMaxZoomLevel()){
						if (zoomActionPoint != null) {
							float dx = (zoomActionPoint.getX().floatValue() - (getWidth() / 2)) / 2f;
							float dy = ((getHeight() / 2) - zoomActionPoint.getY().floatValue()) / 2f;
							changeMapCenter(dx * unitsPerPixel, dy * unitsPerPixel);
						}
						zoomActionPoint = null; 
						
						// Set before the level change so the next draw builds the new tiles from
						// the current level's cache.
						isZoomin= true;
						setZoomLevel(currentZoomLevel + 1);
					}else{
						//toast..
						globalToastLimitZoomOut();
						currentZoomLevel = getMaxZoomLevel();
					}
					isZoomAnimation = false;
				}else if(zoomAnimationType == ZOOM_TYPE_ZOOM_OUT || zoomAnimationType == ZOOM_TYPE_ZOOM_OUT_ACTION){
					// Animated zoom-out goes through setZoomLevel down to the minimum. Only at the
					// minimum does the toast show.
					if(currentZoomLevel - 1 >= getMinZoomLevel()) {		//내보내고자하는 줌값이 minZoom보다 높으면
						
						if (zoomActionPoint != null) {	//새로운 zoom_level 원점이동
							float dx = (zoomActionPoint.getX().floatValue() - (getWidth() / 2)) / 2f;
							float dy = ((getHeight() / 2) - zoomActionPoint.getY().floatValue()) / 2f;
							changeMapCenter(dx * unitsPerPixel, dy * unitsPerPixel);
						}

						zoomActionPoint = null; 
						// Same for zoom-out: the next draw builds tiles from the finer level's
						// cache.
						isZoomOut = true;
						setZoomLevel(currentZoomLevel - 1);
					}else{
						//초과하게되면 초기화
						globalToastLimitZoomOut();
						currentZoomLevel = getMinZoomLevel();
					}
					isZoomAnimation = false;
				} else{//cancel
					isZoomAnimation = false;
				}
			}
		}
    }
	
    /**
     * True for every map type except CHINESE_MAP.
     */
    private boolean isSatellite() {
        return	(currentMapType != CHINESE_MAP)	? true : false;
    }

    /**
     * True only for JAPANESE_MAP.
     */
    private boolean isHybrid() {
        return (currentMapType == JAPANESE_MAP) ? true : false;
    }
    
    /**
     * Switches between the Japanese and CHIKOR map types; a second request for the Japanese type
     * does nothing.
     */
    private void setHybrid(boolean enable) {
        if (enable == true && currentMapType == JAPANESE_MAP)return;
        
        if (enable == true) {
            currentMapType = JAPANESE_MAP;
            if (tileInfoJanMap == null) return;
            
        } else {
            currentMapType = CHIKOR_MAP;
            if (tileInfoChikorMap == null) return;
        }

        mapManagerBase.clearBaseMap();
        
        if(isInitialized || downloadManager != null){
            removeThreadQueue();
            downloadManager.setTileInfo(tileInfoChikorMap);
            mapManagerBase.setMapType(currentMapType);
            downloadManager.setMapType(currentMapType);
			postInvalidate();
        }
    }

    /**
     * Switching types clears the base tile cache, drops queued downloads, points the downloader
     * and manager at the new tile info and redraws; false does nothing.
     */
    private void setChinese(boolean enable) {
        if (enable == true && currentMapType == CHINESE_MAP) return;
        
        if (enable == true) {
            currentMapType = CHINESE_MAP;
            if (tileInfoChiMap == null) return;
            mapManagerBase.clearBaseMap();
            
            if(isInitialized || downloadManager != null){
                removeThreadQueue();
                downloadManager.setTileInfo(tileInfoChiMap);
                mapManagerBase.setMapType(currentMapType);
                downloadManager.setMapType(currentMapType);
    			postInvalidate();
            }
        }
    }
    
    /**
     * Same steps as setChinese, for the CHIKOR tile info.
     */
    private void setChiKor(boolean enable) {
        if (enable == true && currentMapType == CHIKOR_MAP) return;
        
        if (enable == true) {
            currentMapType = CHIKOR_MAP;
            if (tileInfoChikorMap == null) return;
            mapManagerBase.clearBaseMap();
            
            if(isInitialized || downloadManager != null){
                removeThreadQueue();
                downloadManager.setTileInfo(tileInfoChikorMap);
                mapManagerBase.setMapType(currentMapType);
                downloadManager.setMapType(currentMapType);
    			postInvalidate();
            }
        }
    }
    
   /**
    * Same steps as setChinese, for the Japanese tile info.
    */
   private void setJapanese(boolean enable) {
        if (enable == true && currentMapType == JAPANESE_MAP) return;

        if (enable == true) {
            currentMapType = JAPANESE_MAP;
            
            if (tileInfoJanMap == null) return;

            mapManagerBase.clearBaseMap();
            
            if(isInitialized || downloadManager != null){
                removeThreadQueue();
                downloadManager.setTileInfo(tileInfoJanMap);
                mapManagerBase.setMapType(currentMapType);
                downloadManager.setMapType(currentMapType);
    			postInvalidate();
            }
        }
    }
 	/**
 	 * Same steps as setChinese, for the English tile info.
 	 */
 	private void setEnglish(boolean enable) {
        if (enable == true && currentMapType == ENGLISH_MAP) return;
        
        if (enable == true) {
            currentMapType = ENGLISH_MAP;
            
            if (tileInfoEngMap == null) return;
                
            mapManagerBase.clearBaseMap();

            if (isInitialized || downloadManager != null) {
                removeThreadQueue();
                downloadManager.setTileInfo(tileInfoEngMap);
                mapManagerBase.setMapType(currentMapType);
                downloadManager.setMapType(currentMapType);
                postInvalidate();
            }
        }
    }
	/**
	 * Same steps as setChinese, for the Korean tile info.
	 */
	private void setKorea(boolean enable) {
        if (enable == true && currentMapType == KOREA_MAP) return;
        
        if (enable == true) {
            currentMapType = KOREA_MAP;
            
            if (tileInfoKorMap == null) return;
                
            mapManagerBase.clearBaseMap();

            if (isInitialized || downloadManager != null) {
                removeThreadQueue();
                downloadManager.setTileInfo(tileInfoKorMap);
                mapManagerBase.setMapType(currentMapType);
                downloadManager.setMapType(currentMapType);
                postInvalidate();
            }
        }
    }
	
    /**
     * Returns false and changes nothing when the language is not permitted; otherwise records the
     * language and switches the map type.
     */
    public boolean setMultiLang(LangType curLang) {
		switch (curLang) {
		case TYPE_CHINESE:
			// Permission comes from the allow flags of the initialization result, so every request
			// fails before it arrives.
			if(getMapPermission(LangType.TYPE_CHINESE)){
				currentLang = curLang;
				setChinese(true);
			}else{
				return false;
			}
			break;
		case TYPE_JAPANESE:
			if(getMapPermission(LangType.TYPE_JAPANESE)){
				currentLang = curLang;
				setJapanese(true);
			}else{
				return false;
			}
			break;
		case TYPE_CHIKOR:
			// CHIKOR is checked against the Chinese permission.
			if(getMapPermission(LangType.TYPE_CHIKOR)){
				currentLang = curLang;
				setChiKor(true);
			}else{
				return false;
			}
			break;
		case TYPE_ENGLISH:
			if(getMapPermission(LangType.TYPE_ENGLISH)){
				currentLang = curLang;
				setEnglish(true);
			}else{
				return false;
			}
			break;
		case TYPE_KOREA:
			if(getMapPermission(LangType.TYPE_KOREA)){
				currentLang = curLang;
				setKorea(true);
			}else{
				return false;
			}
			break;
		default:
			Log.e("","Input Lang Data Error:" + curLang);
			return false;
		}
		// True means the language was recorded, even if the type setter found no tile info for it.
		return true;
	}

	/**
	 * Reports the language last chosen through the attribute or setMultiLang; the init fallback
	 * for denied Chinese does not change it.
	 */
	public LangType getMultiLang() {
		return currentLang;
	}

	/**
	 * CHINESE and CHIKOR share one flag; the other languages each have their own.
	 */
	public boolean getMapPermission(LangType lang) {
	    switch (lang) {
			case TYPE_CHINESE:
			case TYPE_CHIKOR:
				return chineseMapAllow;
			case TYPE_JAPANESE:
				return japanessMapAllow;
			case TYPE_ENGLISH:
				return englishMapAllow;
			case TYPE_KOREA:
				return koreaMapAllow;
			default:
				Log.e("","Input Lang Data Error:" + lang);
				return false;
	    }
	}
    
    /**
     * Called from onDrawTile on every frame; a connecting network counts as connected.
     */
    private boolean updateNetworkStatus(){
        ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network gives false.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if( isConnected ){
        	MapLog.d("sdk","isNetworkOn true");
        	this.isConnected = true;
        }else {
        	MapLog.d("sdk","isNetworkOn false");
        	this.isConnected = false;
        }

	     // The download manager exists only after successful initialization.
	     if(this.downloadManager!=null){
	          downloadManager.setNetworkInfo(this.isConnected);
	     }
	
	     return this.isConnected;
    }
    
    public void zoomIn() {
    	// 2.0 is the full zoom-in request of ZoomAnimation.
    	zoomAction(2.0f);
	}

    public void zoomOut() {
    	// −1 is the value ZoomAnimation treats as a full zoom-out.
    	zoomAction(-1.0f);
    }

    /**
     *  USER_LOCATION ENABLED
     * @return 
     */
    public boolean isUserLocationEnabled() {
        // True from showUserLocation until stopUserLocation.
        return (userLocation != null);
    }
    
    /**
    *  getOverlays
    * @return 
    */
    public List<Overlay> getOverlays(){
    	// The live list: adding to it shows the overlay on the next redraw.
    	return overlays;
    }
    
    /**
    *  removeOverlayData
    */
    public void removeAllOverlays(){
    	// Replaces the list, so a list obtained earlier from getOverlays no longer affects the
    	// map; finished measurements are cleared too.
    	overlays = new ArrayList<Overlay>();

    	if(measurableObjectLayer != null){
    		measurableObjectLayer.removeAll();
    	}
    	
    	this.postInvalidate();
    }

  /**
 * Invalidate (refresh) the view
 */
 private void refreshMap(){
     // Unlike postInvalidate, invalidate must be called on the UI thread.
     invalidate();
  }

   /**
    * cache clear
    *
    * @param clearType CHINESE_MAP =0, CHIKOR_MAP =1, JAPANESE_MAP =2, CADASTRAL_MAP=3, KOREA_MAP =4
    */
	public void clearCache(int clearType){
		// With a map manager the type's cache is cleared at once; otherwise the request is only
		// recorded in cacheClearType.
		if (mapManagerBase != null) mapManagerBase.clearLocalData(clearType);  
		else if (clearType == 0) {
			cacheClearType += 1;
		} else if (clearType == 1) {
			cacheClearType += 2;
		} else if (clearType == 2) {
			cacheClearType += 4;
		} else if (clearType == 3) {
			cacheClearType += 8;
		} else if (clearType == 4) {
			cacheClearType += 5;
		} 
    }

    public void clearAllCache(){
    	// Without a map manager only cacheClearType records the request.
    	if (mapManagerBase != null) mapManagerBase.clearLocalDataAll();
    	else cacheClearType = 7;
    }

	/**
	 * Clearing the tile points makes the next draw rebuild them from scratch.
	 */
	public void refreshSize() {
    	originPoint = null;
    	boundPoint = null;
    	centerPoint = null;
        refreshMap();
    }
    
    /**
     * Either value clears all finished measurements and the one in progress; true starts distance
     * measuring and false ends it.
     */
    public void setDistanceUIMode(boolean isMeasureMode){
    	measureType = MeasurableObject.MEASURE_TYPE_DISTANCE;
    	isMeasuring = isMeasureMode;	//거리 측정 모드 진입
    
        // The layer is created on first use.
        if( measurableObjectLayer != null ) {
    		measurableObjectLayer.removeAll();
    	} else if (measurableObjectLayer == null) {
            measurableObjectLayer = new MeasurableObjectLayer();
    	}
    	
    	if(!isMeasuring){
    		//mode end
    		for (int j = 0; j < measurableObjectLayer.list.size(); j++) {
    			MeasurableObject measurement = measurableObjectLayer.getObject(j);
    			if(measurement.measureType == MeasurableObject.MEASURE_TYPE_DISTANCE) measurableObjectLayer.list.remove(measurement);
    		}
    	}
    	
		// A measurement in progress is discarded, not finished.
		measurableObject = null;
		this.postInvalidate();
    }
    
    /*
     * animateTo (x y)
     */ 
    public void animateTo(float left, float bottom){
		// Before max bounds exist the center jumps there without animation.
		if (mMaxBounds == null) {
			currentMapCenter = new Coord(left, bottom);
		} else {

			// The target is clamped into the map, since the animation does no clamping of its own.
			if (mMaxBounds.getLeft() > left)
				left = mMaxBounds.getLeft();
			if (mMaxBounds.getRight() < left)
				left = mMaxBounds.getRight();
			if (mMaxBounds.getBottom() > bottom)
				bottom = mMaxBounds.getBottom();
			if (mMaxBounds.getTop() < bottom)
				bottom = mMaxBounds.getTop();
			
			// Example: from center (1000, 5000) to (1300, 4700) the gap is (300, −300), moved in
			// 30 steps of (10, −10).
			float gapLeft = left - currentMapCenter.getX();
			float gapBottom = bottom - currentMapCenter.getY();

			// Any running move is stopped and restarted toward the new target.
			if (moveAnimation != null) {
				moveAnimation.stop();
				moveAnimation.startUsingCoord(gapLeft, gapBottom);
			}
		}
    }
    
    /**
     * A fixed-step glide toward a target. changeMapCenter does no bounds clamping, so animateTo
     * clamps the target beforehand.
     */
    private class MoveAnimation implements Runnable {
    	/**
    	 * isMore ends the animation; isMoving tells touch-down and setAngle a move is running.
    	 */
    	boolean isMore = false;
    	float deltaX = 0;
    	float deltaY = 0;
    	/**
    	 * Thirty frames, one step each.
    	 */
    	int frameCount = 30;	// 업데이트 텀
    	int frameIndex = 0;
    	
		/**
		 * Stops the pending frame and restores the idle drawing settings; the map stays where the
		 * last frame left it.
		 */
		void stop() {
			removeCallbacks(this);
			
			isMoving = false;
			
			defaultPaint.setFilterBitmap(true);
			defaultPaint.setDither(false);
		}
		
		/**
		 * A zero gap on both axes starts nothing.
		 */
		void startUsingCoord(float gapX, float gapY) {
    		if (gapX == 0 && gapY == 0) return;
			frameIndex = 0;
			removeCallbacks(this);
			
			// The gap is split into equal steps.
			deltaX = gapX / frameCount;
			deltaY = gapY / frameCount;
			
			isMore = true;
			isMoving = true;
			
			defaultPaint.setFilterBitmap(false);
			defaultPaint.setDither(true);
			post(this);
		}

         @Override
		public void run() {
			// After the last step the next run finishes the move.
			if (frameIndex == frameCount) 
				isMore = false;
			
			if (isMore) {
				// Each step moves the center, extent and tile points together.
				changeMapCenter(deltaX, deltaY);
				frameIndex++;
				invalidate();
				post(this);
			} else {
				// Finishes like a fling: the extent is cleared and setMapCenter redraws around the
				// final center.
				isMoving = false;
				mCurrentBounds = null;
				setMapCenter(new Coord(currentMapCenter.getX(), currentMapCenter.getY()));

				deltaX = 0;
				deltaY = 0;

				defaultPaint.setFilterBitmap(true);
				defaultPaint.setDither(false);
			}
		}
    }

    /**
     * Area of the polygon by the shoelace formula, in squared map units; the square (0,0), (10,0),
     * (10,10), (0,10) sums to −200, giving 100.
     */
    public double getSize(ArrayList<Coord> coordData){
    	double result = -1d;
    	
    	// −1 means no area: null input.
    	if(coordData == null)return result;
    	
    	// Fewer than three points also return −1.
    	if(coordData.size() < 3){		//영역 최소 3개이상의 x,y값 필요
    		return result;
    	} 
    	
    	// The first point is repeated at the end to close the polygon.
    	Coord[] totalCoordData = new Coord[coordData.size() + 1]; // +1첫점
    	
    	for(int i=0; i < coordData.size(); ++i){
    		totalCoordData[i] = coordData.get(i);
    	}
    	 
    	totalCoordData[coordData.size()] = coordData.get(0); // +1첫점 
    	
    	double area = 0.0;
    	// Each edge adds (x₂−x₁)(y₂+y₁).
    	for(int i=0; i < totalCoordData.length-1; ++i){
    		area += (totalCoordData[i+1].getX() - totalCoordData[i].getX())*(totalCoordData[i+1].getY() + totalCoordData[i].getY());
    	}
    	
    	// The sign depends on the direction of travel, so the absolute value is taken.
    	result = Math.abs(area/2);
		
		return result;
	}
    
    /**
     * Same as setDistanceUIMode, for area measuring.
     */
    public void setSizeUIMode(boolean isMeasureMode){
    	measureType = MeasurableObject.MEASURE_TYPE_AREA;
    	isMeasuring = isMeasureMode;
    
        if(measurableObjectLayer != null){
    		measurableObjectLayer.removeAll();
    	}else if(measurableObjectLayer == null) {
    		measurableObjectLayer = new MeasurableObjectLayer();
    	}
    	
    	if(!isMeasuring){
    		//mode end
    		for (int j = 0; j < measurableObjectLayer.list.size(); j++) {
    			MeasurableObject measurement = measurableObjectLayer.getObject(j);
    			if(measurement.measureType == MeasurableObject.MEASURE_TYPE_AREA) measurableObjectLayer.list.remove(measurement);
    		}
    	}
    	
		measurableObject = null;
		this.postInvalidate();
    }
    
    /**
     * get the coord of center
     */
    public Coord getMapCenter() {
    	// Returns a copy, so callers cannot move the map through it.
    	if(currentMapCenter ==null) return null;
    	return new Coord(currentMapCenter.getX(), currentMapCenter.getY());
    }
    
    /**
     * Chooses the level that fits the extent and centers on it; before initialization the extent
     * is kept and applied at the first draw.
     */
    public void setZoomToExtent(Bounds extentBounds) {
    	if (extentBounds == null) return;
    	
    	// The saved extent replaces any earlier saved one.
    	if (!isInitialized) {
    		savedExtentBounds = extentBounds;
    		return;
    	}
    	
    	// The level is chosen before the center moves, using the current view size.
    	int zoomLevel = getZoomToExtent(extentBounds);
    	Coord center = new Coord(extentBounds.getCenter().getX().floatValue(),
    			extentBounds.getCenter().getY().floatValue());
    	if (getZoomLevel() != zoomLevel) {
    		setZoomLevel(zoomLevel);
    	}
    	setMapCenter(center);
    }
    
    /**
     * Finds the finest level whose units per pixel still fit the extent into the view.
     */
    public int getZoomToExtent(Bounds bounds) {
    	if (bounds == null) return -1;
    	
    	// Example: 20,000 units across a 1000 px view need 20 units per pixel; divided by the 0.5
    	// multiplier that is 40 at the server's resolution.
    	float scale = Math.max(bounds.getWidth() / getWidth(), bounds.getHeight() / getHeight()) / unitPerPixelMultiplier;
    	int maxZoomLevel = getMaxZoomLevel();
    	int level = getMinZoomLevel();
    	
    	// first level whose units per pixel no longer exceed the required scale
    	while (level <= maxZoomLevel) {
    		// Walking down from level 2 with 160, 80, 40 returns level 4 exactly; with 160, 80, 20
    		// it returns 3, the last level still coarse enough.
    		float unitPerPixel = currentBaseTileInfo.getUnitPerPixel(level);
    		// If even level 2 is finer than needed, the result is 1, which setZoomLevel refuses
    		// with the limit toast.
    		if (unitPerPixel < scale) return level - 1;
    		if (unitPerPixel == scale) return level;
    		level++;
    	}
    	// An extent small enough for every level gets the maximum level.
    	return getMaxZoomLevel();
    }
    
    /**
     * Shared limit toast for zoom requests beyond the allowed levels, in the current language.
     */
    private void globalToastLimitZoomOut() {
    	String message;
    	// currentLang picks the text; every language without its own case uses the English
    	// default.
    	switch (currentLang) {
    	case TYPE_CHINESE:
    		message = "\u4e0d\u5b58\u5728\u66f4\u591a\u7684\u6269\u5927\u53ca\u7f29\u5c0f\u7b49\u7ea7\u3002";
    		break;
    	case TYPE_CHIKOR:
    		// CHIKOR and KOREA use the same string.
    		message = "\ub354 \uc774\uc0c1 \ud655\ub300 \ubc0f \ucd95\uc18c \ub808\ubca8\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.";
    		break;
    	case TYPE_JAPANESE:
    		message = "\u3053\u308c\u4ee5\u4e0a\u62e1\u5927/\u7e2e\u5c0f\u30ec\u30d9\u30eb\u304c\u3042\u308a\u307e\u305b\u3093\u3002";
    		break;
    	case TYPE_KOREA:
    		message = "\ub354 \uc774\uc0c1 \ud655\ub300 \ubc0f \ucd95\uc18c \ub808\ubca8\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.";
    		break;
    	// Covers TYPE_ENGLISH.
    	default:
    		message = "No More Zoom-in or Zoom-out";
    		break;
    	}
    	Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
    
    // measurable object
    private class MeasurableObjectLayer extends Overlay{
        /**
         * Vector is synchronized per call.
         */
        Vector<MeasurableObject> list = new Vector<MeasurableObject>();
    	
    	public MeasurableObject getObject(int index) {
			return list.get(index);
		}

		@Override
        public void draw(Canvas canvas, TPMap mapView) {
            for (int j = 0; j < list.size(); j++) {
            	getObject(j).draw(canvas, mapView);
            }
		}
		
		/**
		 * Replaces the vector; a reference taken earlier keeps the old items.
		 */
		public void removeAll(){
			list = new Vector<MeasurableObject>();
		}
		
		public void addItem(MeasurableObject item){
			list.add(item);
		}

		@Override
		public Overlay onDoubleTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onLongTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}

		@Override
		public void setVisible(boolean visible) {
			
		}
    }
    
    /**
     * measurableObject
     */
    private class MeasurableObject extends Overlay{
    	/**
    	 * Points are stored as map coordinates, so a measurement stays in place when the map pans,
    	 * zooms or rotates; the path is rebuilt from them on every draw.
    	 */
    	static final int MEASURE_TYPE_DISTANCE = 0;
    	static final int MEASURE_TYPE_AREA = 1;
    	/**
    	 * Screen-space path, rebuilt by drawCheck on every draw.
    	 */
    	Path overlayPath = null;
        Paint defaultPaint = null;
        Pixel startOffset;
        
        int strokeColor;
        int strokeWidth = 3;
        boolean isComplete = false;
        int measureType;
        ArrayList<String> measureValueArray = new ArrayList<String>();
        ArrayList<Coord> pathCoordList = new ArrayList<Coord>();
        Coord previousCoord = null;
        /**
         * Running distance total for distance measurements; for area it holds the polygon area
         * after setComplete.
         */
        double totalMeasureValue = 0.0;
        /**
         * Up to two decimals with grouping: 12345.678 becomes "12,345.68".
         */
        NumberFormat resultFormat = new DecimalFormat("#,###.##");
        
		/**
		 * Distance measurements are red and area measurements blue.
		 */
		MeasurableObject(int measure_type) {
			measureType = measure_type;
			
			if(measureType == MEASURE_TYPE_DISTANCE){
				strokeColor = Color.RED;	
			}else{
				strokeColor = Color.BLUE;
			}

	        overlayPath = new Path();
	        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		@Override
		public void draw(Canvas canvas, TPMap mapView) {
			// A hidden measurement draws nothing.
			if(!isVisible) return;

            //point check
            defaultPaint.setColor(strokeColor);
            defaultPaint.setStrokeWidth(strokeWidth);
            
            //check normal rotate
            drawCheck(mapView.getZoomLevel(), mapView.getMapResolution(), mapView.getAngle());
            
            // The measurement cannot be empty here, because it is created in touchEventUpSingle
            // and given its first point in the same step.
            if(startOffset == null){
            	startOffset = mapView.getProjection().toPixel(pathCoordList.get(0));
            }
            
            //check move or rotate
            drawCheckOffset(mapView.getProjection());
            
            // A finished area is closed and filled at alpha 64 before the outline is drawn at
            // alpha 128.
            if(measureType == MEASURE_TYPE_AREA && isComplete){
            	  overlayPath.close();
                  defaultPaint.setStyle(Style.FILL);
                  defaultPaint.setAlpha(64);
                  canvas.drawPath(overlayPath, defaultPaint);
            }

            // The outline is drawn for every measurement, finished or not.
            defaultPaint.setStyle(Style.STROKE);
            defaultPaint.setAlpha(128);
            canvas.drawPath(overlayPath, defaultPaint);
            
            //draw points
            drawCirclePoint(canvas, mapView.getProjection());
           
           //draw this function for markup map result
            if(measureType == MEASURE_TYPE_DISTANCE){
            	drawDistanceMeasureValue(canvas, mapView.getProjection());
            }else if(measureType == MEASURE_TYPE_AREA && isComplete){
            	drawAreaMeasureValue(canvas, mapView.getProjection());
            }
		}

		/*
		 * 매번 호출 되므로 기본값 설정(setting)
		 */
		private void drawCheck(int currentZoomLevel, int currentResolution, float mapAngle) {
			// Rebuilds the path from the stored coordinates so it matches the current zoom,
			// position and rotation.
			overlayPath = null;
			overlayPath = new Path();
			Projection proj = TPMap.this.getProjection();
			
			// The first vertex starts the path; the loop below also draws a line to it, which has
			// zero length.
			Pixel firstPixel = proj.toPixel(pathCoordList.get(0));
            
            overlayPath.moveTo(firstPixel.getX().intValue(), firstPixel.getY().intValue());
            
            for (int k = 0; k < pathCoordList.size(); k++) {
            	Pixel pos = TPMap.this.getProjection().toPixel(pathCoordList.get(k));
                overlayPath.lineTo(pos.getX().intValue(), pos.getY().intValue());
            }
            
            // Cleared so draw takes the first point's pixel again before drawCheckOffset compares
            // against it.
            startOffset = null;
		}
		
		private void drawCheckOffset(Projection proj) {
			// Moves the path by the distance the first point has moved on screen since
			// startOffset, then remembers the new position.
			Pixel moveTO = proj.toPixel(pathCoordList.get(0));
            overlayPath.offset(moveTO.getX().floatValue() - startOffset.getX().floatValue(), moveTO.getY().floatValue() - startOffset.getY().floatValue());
            startOffset = moveTO;
		}

		/**
		 * draw the measured points
		 */
		private void drawCirclePoint(Canvas canvas, Projection proj) {
            // Each vertex is a white 5 px disc with a ring in the measurement color.
            for (int k = 0; k < pathCoordList.size(); k++) { 
            	Pixel pos = proj.toPixel(pathCoordList.get(k));
                defaultPaint.setAlpha(255);
                defaultPaint.setColor(Color.WHITE);
                defaultPaint.setStyle(Style.FILL);
                canvas.drawCircle(pos.getX().intValue(), pos.getY().intValue(), 5, defaultPaint);
                
                defaultPaint.setColor(strokeColor);
                defaultPaint.setStyle(Style.STROKE);
                canvas.drawCircle(pos.getX().intValue(), pos.getY().intValue(), 5, defaultPaint);
            }
		}
        
		/**
		 * set drawDistanceMeasureValue 
		 */
		private void drawDistanceMeasureValue(Canvas canvas, Projection proj) {
			// Labels each vertex: the first "Start", vertex k the length of segment k−1.
			for (int k = 0; k < pathCoordList.size(); k++) {
				Pixel pos = proj.toPixel(pathCoordList.get(k));
                pos.add(10, 5);
                
                String result = "Start";
                // After a finish with more than two segments, the last label shows the total
                // instead.
                if(k>0){
                	result = measureValueArray.get(k-1);
                }
               
                // The white label box is sized from the text width and text size of this paint.
                int valueRectWidth = (int) Math.ceil(defaultPaint.measureText(result));
                int valueRectHeight = (int) Math.ceil(defaultPaint.getTextSize());
                MapLog.d("sdk","valueRectHeight"+valueRectHeight);

                defaultPaint.setAlpha(255);
                defaultPaint.setColor(Color.WHITE);
                defaultPaint.setStyle(Style.FILL);
                canvas.drawRect(pos.getX().floatValue() - 5, pos.getY().floatValue(), pos.getX().floatValue() + valueRectWidth + 5, pos.getY().floatValue() + valueRectHeight + 5, defaultPaint);
                defaultPaint.setColor(Color.DKGRAY);
                defaultPaint.setStrokeWidth(1);
                defaultPaint.setStyle(Style.STROKE);
                canvas.drawRect(pos.getX().floatValue() - 5, pos.getY().floatValue(), pos.getX().floatValue() + valueRectWidth + 5, pos.getY().floatValue() + valueRectHeight + 5, defaultPaint);
                defaultPaint.setColor(Color.BLACK);
                defaultPaint.setStyle(Style.FILL);
                canvas.drawText(result, pos.getX().floatValue(), pos.getY().floatValue() + valueRectHeight + 1, defaultPaint);
            }
	}
        
        /**
         * draw measure Value 
         */
		private void drawAreaMeasureValue(Canvas canvas, Projection proj) {
                // The area label sits 10 px right and 5 px below the last vertex.
                Pixel pos = proj.toPixel(pathCoordList.get(pathCoordList.size()-1));
                pos.add(10, 5);
                
                StringBuilder result = new StringBuilder();
                // Above 1,000,000 square units the value is shown in km2: 2,500,000 becomes "Area:
                // 2.5km2".
                if(totalMeasureValue > 1000000){
                	result.append("Area: ").append(resultFormat.format((totalMeasureValue/1000000))).append("km2");
                }else{
                	result.append("Area: ").append(resultFormat.format(totalMeasureValue)).append("m2");
                }
                
                int valueRectWidth = (int) Math.ceil(defaultPaint.measureText(result.toString()));
                int valueRectHeight = (int) Math.ceil(defaultPaint.getTextSize());
                
                defaultPaint.setAlpha(255);
                defaultPaint.setColor(Color.WHITE);
                defaultPaint.setStyle(Style.FILL);
                canvas.drawRect(pos.getX().floatValue() - 5, pos.getY().floatValue(), pos.getX().floatValue() + valueRectWidth + 5, pos.getY().floatValue() + valueRectHeight + 5, defaultPaint);
                defaultPaint.setColor(Color.DKGRAY);
                defaultPaint.setStyle(Style.STROKE);
                defaultPaint.setStrokeWidth(1);
                canvas.drawRect(pos.getX().floatValue() - 5, pos.getY().floatValue(), pos.getX().floatValue() + valueRectWidth + 5, pos.getY().floatValue() + valueRectHeight + 5, defaultPaint);
                defaultPaint.setColor(Color.BLACK);
                defaultPaint.setStyle(Style.FILL);
                canvas.drawText(result.toString(), pos.getX().floatValue(), pos.getY().floatValue() + valueRectHeight + 1, defaultPaint);
		}
        
        /**
         * The tap position is turned into a map coordinate through toCoord; the first point starts
         * the path and later points extend it.
         */
        void addPoint(Pixel pos) {
            // toCoord does not undo the map rotation.
            Coord coord = TPMap.this.getProjection().toCoord(pos);
            pathCoordList.add(coord);
            
            // The first point also becomes the reference for drawCheckOffset.
            if(pathCoordList.size() == 1){
            	overlayPath.moveTo(pos.getX().intValue(), pos.getY().intValue());
            	startOffset = pos;
            }else{
            	overlayPath.lineTo(pos.getX().intValue(), pos.getY().intValue());
            }
            
			// Distance measurements record the new segment's length; area measurements compute
			// once, at the finish.
			if(measureType == MEASURE_TYPE_DISTANCE){
				setMeasureValue(coord);
        	}
        }

		/** set segment distance
		 * @param nextGeo
		 */
		private void setMeasureValue(Coord nextGeo) {
			// The first point only becomes the previous point; each later one adds a segment.
			String units;
			
             if(previousCoord == null){
            	 previousCoord = nextGeo;
             }else{
            	 // Euclidean length in map units: (0, 0) to (1500, 2000) is 2500, shown as
            	 // "2.5km".
            	 double measureValue = Math.sqrt(Math.pow(nextGeo.getX() - previousCoord.getX(), 2) + Math.pow(nextGeo.getY() - previousCoord.getY(), 2));
            	 totalMeasureValue += measureValue;
            	 
            	 // Above 1000 the value is divided by 1000 and labeled km.
            	 if(measureValue > 1000){
            		 measureValue /= 1000;
            		 units = "km";
            	 }else{
            		 units = "m";
            	 }
            	 
            	 // Labels line up with segments: label k−1 belongs to vertex k.
            	 measureValueArray.add(resultFormat.format(measureValue)+units);
            	 
            	 previousCoord = nextGeo;
             }
		}

		/**
		 * Finishes the measurement: distance measurements may relabel the last segment with the
		 * total, and area measurements compute their area.
		 */
		void setComplete(boolean complete){									//setting end
			isComplete = complete;
     
			// The total uses the same km/m rule as the segment labels.
			if(measureType == MEASURE_TYPE_DISTANCE){
				double value = totalMeasureValue;
				String units;
		       	 
		       	 if(value > 1000){
		       		value /= 1000;
		       		units = "km";
		       	 }else{
		       		units = "m";
		       	 }
				
				// Only with more than two segment labels: [a, b, c] becomes [a, b, "Distance:
				// total"]; with one or two segments the labels stay as they are.
				if(!measureValueArray.isEmpty() && measureValueArray.size() > 2){
					measureValueArray.remove(measureValueArray.size()-1);
					measureValueArray.add("Distance: " + resultFormat.format(value) + units);
				}
			}else if(measureType == MEASURE_TYPE_AREA){
				// The area of all vertices, closed back to the first one.
				totalMeasureValue = getSize(pathCoordList);
			}
		}

		@Override
		public void setVisible(boolean visible) {
			isVisible = visible;
		}

		@Override
		public Overlay onDoubleTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onLongTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}
	}
    
    /**
     * Listens to GPS and network fixes and converts them from longitude/latitude with
     * transCoordination(1, 9); GPS fixes are used whenever they arrive, network fixes only while
     * GPS is silent. It draws an accuracy circle, a direction icon while compass tracing, and a
     * base icon.
     */
    private class UserLocation extends Overlay{
		private final static long LM_REQUEST_INTERVAL = 2000;
		private final static float LM_MIN_DISTANCE = 5;
		/**
		 * 6000 ms without a GPS fix marks GPS as lost when the next check runs.
		 */
		private final static long LM_SIGNAL_CHECK_INTERVAL = LM_REQUEST_INTERVAL * 3;
		/**
		 * The starting mode follows the location with the map kept north-up.
		 */
		UserLocationType locationType = UserLocationType.TYPE_NORTH_UP_TRACE;
        private boolean isTraceCompass = false;
        /**
         * While true, network fixes are ignored.
         */
        private boolean isGpsReceiving = false;
        /**
         * Time of the last GPS fix, or of the last lost-signal check.
         */
        private long lastReceivedTime = 0;
		private float[] accelData;
		private float[] magData;
		private float[] rotationData = new float[9];
		private float[] resultData = new float[3];
    	private Drawable baseIcon;
    	private Drawable directionIcon;
		private Coord userLocation;
		private float accuracy;
		boolean isCompass = false;

		LocationManager locationManager;
		SensorManager sensorManager;
		Paint circlePaint;
		Sensor orientationSensor;
		Sensor accelSensor;
		
		int testIndex = 0;
		float testAngle = 0;
		
		UserLocation(Drawable base, Drawable direction, Context ctx){	
    		baseIcon = base;
    		directionIcon = direction;
    		
    		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    		// GPS updates are requested with no minimum time or distance; network updates every 6
    		// s or 15 m.
    		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
    		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LM_SIGNAL_CHECK_INTERVAL, 15, networkListener);
    		// Status events let FIRST_FIX mark GPS as receiving and satellite updates check for a
    		// lost signal.
    		locationManager.addGpsStatusListener(gpsStatusListener);
    		
    		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
    		// Sensors are looked up here but registered only when compass tracing starts.
    		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    		accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		circlePaint.setColor(Color.parseColor("#1A68C9"));
    		
    		// Counting starts now, so GPS has 6 s before a lost-signal check can succeed.
    		lastReceivedTime = System.currentTimeMillis();
    	}
    
		LocationListener gpsListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				MapLog.d("sdk","gpsListener onStatusChanged>>>>>>>> " + provider);
			}
			
			@Override
			public void onProviderEnabled(String provider) {
        		MapLog.d("sdk","gpsListener onProviderEnabled>>>>>>>> " + provider);
			}
			
			@Override
			public void onProviderDisabled(String provider) {
        		MapLog.d("sdk","gpsListener onProviderDisabled>>>>>>>> " + provider);
			}
			
			@Override
			public void onLocationChanged(Location location) {
        		MapLog.d("sdk","gpsListener onLocationChanged>>>>>>>> " + location);
				// Each GPS fix resets the lost-signal timer.
				lastReceivedTime = System.currentTimeMillis();
				if(!isGpsReceiving) isGpsReceiving = true;

				//setter location value
				userLocation = TPMap.this.getProjection().transCoordination(1, 9,
						new Coord((float) location.getLongitude(), (float) location.getLatitude()));
				// Accuracy is in meters; draw turns it into a pixel radius.
				accuracy = location.getAccuracy();
				
				// Every fix recenters the map unless the mode is TYPE_BASE, so a user's drag is
				// undone by the next fix.
				if (locationType != UserLocationType.TYPE_BASE)
				setMapCenter(userLocation);
			}
		};
    	
		LocationListener networkListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
        		MapLog.d("sdk","networkListener onStatusChanged>>>>>>>> " + provider);
			}
			
			@Override
			public void onProviderEnabled(String provider) {
        		MapLog.d("sdk","networkListener onProviderEnabled>>>>>>>> " + provider);
			}
			
			@Override
			public void onProviderDisabled(String provider) {
        		MapLog.d("sdk","networkListener onProviderDisabled>>>>>>>> " + provider);
			}

			@Override
			public void onLocationChanged(Location location) {
        		MapLog.d("sdk","networkListener onLocationChanged>>>>>>>> " + location);
				// Runs first so a lapsed GPS flag can clear before this fix is judged.
				checkGPSSignal();
				// Network fixes are used only while GPS is not delivering.
				if( !isGpsReceiving){
					//setter location value
					userLocation = TPMap.this.getProjection().transCoordination(1, 9,
							new Coord((float) location.getLongitude(), (float) location.getLatitude()));
					accuracy = location.getAccuracy();
					if (locationType != UserLocationType.TYPE_BASE)
					    setMapCenter(userLocation);
				}
			}
			
		};

		GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int event) {
				
				// Only FIRST_FIX and SATELLITE_STATUS change state; the other events are only
				// logged.
				switch (event) {
				case GpsStatus.GPS_EVENT_STARTED:
            		MapLog.d("sdk","gpsStatusListener onGpsStatusChanged>>>>>>>> GPS_EVENT_STARTED");
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
            		MapLog.d("sdk","gpsStatusListener onGpsStatusChanged>>>>>>>> GPS_EVENT_STOPPED");
					break;
				case GpsStatus.GPS_EVENT_FIRST_FIX:								// GPS INFO
            		MapLog.d("sdk","gpsStatusListener onGpsStatusChanged>>>>>>>> GPS_EVENT_FIRST_FIX");
					// A first fix marks GPS as receiving before any location arrives.
					isGpsReceiving = true;
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:						// GPS INFO
            		MapLog.d("sdk","gpsStatusListener onGpsStatusChanged>>>>>>>> GPS_EVENT_SATELLITE_STATUS");
					// Satellite updates arrive often, so the lost-signal check runs regularly even
					// without fixes.
					checkGPSSignal();
					break;
				}
			}
		};
    	
    	SensorEventListener sensorListener = new SensorEventListener() {
    		@Override
    		public void onSensorChanged(SensorEvent event) {
    			// While isCompass is true, sensor events are dropped.
    			if(isCompass) return;
    			
    			// For the orientation sensor, values[0] is the azimuth in degrees; only compass
    			// tracing turns the map with it, and accelerometer events are ignored here.
    			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && locationType == UserLocationType.TYPE_COMPASS_TRACE) {
					setAngle(event.values[0]);
				}
    		}

    		@Override
    		public void onAccuracyChanged(Sensor sensor, int accuracy) {
    		}
    	};

    	/**
    	 * Turns the rotation from accelerometer and magnetometer data into a 0–360° azimuth.
    	 */
    	void calcAngle() {
    		SensorManager.getRotationMatrix(rotationData, null, accelData, magData);
    		SensorManager.getOrientation(rotationData, resultData);
    		
    		// getOrientation returns radians: −1.5708 becomes −90°.
    		resultData[0] = (float) Math.toDegrees(resultData[0]);
    		
    		// Negative angles wrap: −90° becomes 270°.
    		if (resultData[0] < 0) {
    			resultData[0] += 360;
    		} 
    		
    		// testAngle adds four readings, and the fifth call divides the sum by 4.
    		if(testIndex == 4){
    			testAngle /= 4.0f;
    			testIndex = 0;
    		}else{
    			testAngle += resultData[0];
    			testIndex++;
    		}

    		isCompass = false;
    	}

    	/**
    	 * Marks GPS as lost when no fix arrived within 6 s: last fix at 10,000 ms and now 16,500
    	 * ms gives 16,000 < 16,500, so network fixes take over.
    	 */
    	private void checkGPSSignal(){
    		MapLog.d("sdk","checkGPSSignal isGpsReceiving>>>>>>>>" + isGpsReceiving);
			if(isGpsReceiving){
				// The timer is reset after the flag is cleared, so the next lapse needs another 6
				// s.
				if(lastReceivedTime + LM_SIGNAL_CHECK_INTERVAL < System.currentTimeMillis()){
            		MapLog.d("sdk","isGpsReceiving>>>>>>>> False SET");
					isGpsReceiving = false;
					lastReceivedTime = System.currentTimeMillis();					
				}				
			}
		}
    	
    	Coord getLocation() {
    		return userLocation;
    	}   	
    	
    	UserLocationType getLocationType()
    	{
    		return locationType;
    	}
    	
    	void setBaseIcon(Drawable d){
    		this.baseIcon = d;
    	}
    	
    	void setDirectionIcon(Drawable d){
    		this.directionIcon = d;
    	}
    	
		/**
		 * Removes both location listeners, the status listener and the sensor listener;
		 * stopUserLocation and showUserLocation call this before dropping the tracker.
		 */
		void clearData() {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
			locationManager.removeGpsStatusListener(gpsStatusListener);
			sensorManager.unregisterListener(sensorListener);	// 센서 정리
			lastReceivedTime = 0;
		}
    	
    	/**
    	 * Changes the tracking mode and recenters on the last fix, if one exists.
    	 */
    	public void setLocationType(UserLocationType type){
    		// Setting the same mode again does nothing, not even a recenter.
    		if(locationType == type)
    			return;

			this.locationType = type;
    		
    		// Only north-up resets the map angle to 0; TYPE_BASE keeps the current angle.
    		switch (type) {
			case TYPE_BASE:
				requestCompass(false);
				break;
			case TYPE_NORTH_UP_TRACE:
				requestCompass(false);
				setAngle(0);
				break;
			case TYPE_COMPASS_TRACE:
				requestCompass(true);
				break;
			}
    		
    		// Recenters at once instead of waiting for the next fix.
    		if(userLocation != null)
    			setMapCenter(userLocation);
    	}
    	
 		/**
 		 * Registers or unregisters the sensor listener; a repeated request with the same value
 		 * does nothing.
 		 */
 		public void requestCompass(boolean isTraceCompass) {
 			// Without this check, a repeated true would register the listener again.
 			if (this.isTraceCompass == isTraceCompass)
 				return;

         	this.isTraceCompass = isTraceCompass;  
     		isCompass = false;
 			
 			// Both sensors use the game rate, faster than the UI rate.
 			if (isTraceCompass) {
 				sensorManager.registerListener(sensorListener, accelSensor, SensorManager.SENSOR_DELAY_GAME);
 				sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
 			} else {
 				sensorManager.unregisterListener(sensorListener);
 			}

 		}
		@Override
		public void draw(Canvas canvas, TPMap mapView) {
			// Nothing to draw before the first fix.
			if(userLocation == null) return;
			
			Pixel pos = mapView.getProjection().toPixel(userLocation);
			
			int baseIconW = baseIcon.getIntrinsicWidth();
			int baseIconH = baseIcon.getIntrinsicHeight();
			// Meters over units per pixel: 30 m of accuracy at 2 units per pixel is a 15 px
			// radius.
			float accuracyRadius = accuracy / unitsPerPixel;
			
	    	// Translucent fill at alpha 40, then a 2 px ring at alpha 130.
	    	circlePaint.setStyle(Style.FILL);
    		circlePaint.setAlpha(40);
	    	canvas.drawCircle(pos.getX().intValue(), pos.getY().intValue(), accuracyRadius, circlePaint);
	    	
	    	circlePaint.setStyle(Style.STROKE);
	    	circlePaint.setStrokeWidth(2);
	    	circlePaint.setAlpha(130);
	    	canvas.drawCircle(pos.getX().intValue(), pos.getY().intValue(), accuracyRadius, circlePaint);
			
			// The direction icon is drawn only while compass tracing.
			if (isTraceCompass) {
				int w = directionIcon.getIntrinsicWidth();
				int h = directionIcon.getIntrinsicHeight();
				// Centered horizontally on the fix, with its bottom edge on it.
				directionIcon.setBounds(pos.getX().intValue() - w / 2, pos.getY().intValue() - h, pos.getX().intValue() + w / 2, pos.getY().intValue());

				directionIcon.draw(canvas);
			}
			
			// The base icon is drawn last, centered on the fix, above the direction icon.
			baseIcon.setBounds(pos.getX().intValue() - baseIconW / 2, pos.getY().intValue() - baseIconH / 2, pos.getX().intValue() + baseIconW / 2, pos.getY().intValue() + baseIconH / 2);

			baseIcon.draw(canvas);
	
		}

		@Override
		public void setVisible(boolean visible) {
			isVisible = visible;
		}

		@Override
		public Overlay onDoubleTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onLongTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(TPMap mapView, float x, float y) {
			return null;
		}
    }
}
