/*
 * Exercises the map view past its licence check. Each test starts the local map server, puts a
 * TPMap in an activity and waits for the licence check to report. It then hands the map a data set
 * built from the server's tile descriptions, so the map runs as if initialised. Tests read
 * projection and zoom state, draw into bitmaps and feed touches through tap, then check drawn
 * colours, which overlay listener got each tap and what the shared Events recorder saw. Two tests
 * drive MapManager directly, for the local tile cache and for extension tiles; stop halts the map
 * and the server after each test.
 */
package tpmap.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gallarex.koreasubwaybus.tpmapdata.MarkerLayer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import tpmap.MapTestSupport;
import tpmap.android.map.overlay.Circle;
import tpmap.android.map.overlay.Marker;
import tpmap.android.map.overlay.Overlay;
import tpmap.android.map.overlay.OverlayEventListener;
import tpmap.android.map.overlay.Polygon;
import tpmap.android.network.MapManager;
import tpmap.android.network.xml.TileMapResourceParser;
import tpmap.android.utils.CommonUtils;
import tpmap.android.utils.FileIO;
import tpmap.android.utils.Projection;

/** What lies behind the licence check: the map is handed a data set made from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TPMapTest {
    private HttpServer server;
    private Activity activity;
    private TPMap map;
    /**
     * One recorder serves the whole test: start registers it, and the second test registers it
     * again on a new map, so whatever it already holds carries over to that map.
     */
    private MapTestSupport.Events events = new MapTestSupport.Events();

    @Before
    public void start() throws Exception {
        server = MapTestSupport.startServer();
        activity = Robolectric.setupActivity(Activity.class);
        map = MapTestSupport.newMap(activity, "demo-client", "demo-token", "kor");
        map.dispatchMapEvent(events);
        map.setCacheLocation(false);
        activity.setContentView(map);
        // await gives false after 10 s rather than failing, so a check that never reports still
        // lets setup go on to the handover.
        MapTestSupport.await(() -> events.initialized != null);
        MapTestSupport.handOver(map, MapTestSupport.dataSet(activity));
    }

    @After
    public void stop() {
        map.stopView();
        server.stop(0);
    }

    @Test
    public void anUnknownMapTypeHasNoTileDescription() {
        assertNull(new TileMapResourceParser(7).getXMLData());
    }

    @Test
    public void initialisesWhenOneMapTypeHasNoTileDescription() throws Exception {
        map = MapTestSupport.newMap(activity, "demo-client", "demo-token", "kor");
        map.dispatchMapEvent(events);
        // initialized still holds the first map's result from start, so it must be reset or the
        // await below would return at once.
        events.initialized = null;
        activity.setContentView(map);
        MapTestSupport.await(() -> events.initialized != null);
        InitializeDataSet set = MapTestSupport.dataSet(activity);
        // Type 1 is left without a tile description while the other four types keep theirs.
        set.setBaseTileResourceInfo(1, null);
        MapTestSupport.handOver(map, set);
        assertEquals(Boolean.TRUE, events.initialized);
        assertEquals(13, map.getMaxZoomLevel());
    }

    @Test
    public void projectionTurnsCoordIntoPixelAndBack() {
        Projection projection = map.getProjection();
        Coord center = map.getMapCenter();
        // level 10 at the medium setting: 0.25 map units per screen pixel
        Pixel pixel = projection.toPixel(new Coord(center.getX() + 25, center.getY() - 50));
        // 25 units at 0.25 units per pixel is 100 px right; 50 units lower in map y is 200 px
        // further down the screen, because screen y grows the other way.
        assertEquals(map.getWidth() / 2 + 100, pixel.getX().floatValue(), 0.5f);
        assertEquals(map.getHeight() / 2 + 200, pixel.getY().floatValue(), 0.5f);
        Coord back = projection.toCoord(pixel);
        assertEquals(center.getX() + 25, back.getX(), 0.1f);
        assertEquals(center.getY() - 50, back.getY(), 0.1f);
        // one level out: 0.5 units per pixel at once, before any draw
        map.setZoomLevel(9);
        // 50 units at 0.5 units per pixel is again 100 px right of the centre.
        assertEquals(map.getWidth() / 2 + 100, map.getProjection().toPixel(new Coord(center.getX() + 50, center.getY())).getX().floatValue(), 0.5f);
        // Seoul City Hall, longitude/latitude to UTM-K
        Coord utmk = projection.transCoordination(1, 9, new Coord(126.978f, 37.5665f));
        assertEquals(953950, utmk.getX(), 500);
        assertEquals(1951950, utmk.getY(), 500);
    }

    @Test
    public void downloadsCachesAndDrawsTilesAndOverlaysZoomsAndHitTests() throws Exception {
        int w = map.getWidth(), h = map.getHeight();
        Coord c = map.getMapCenter();
        // At 0.25 units per pixel the circle's centre lies 80 px left of the screen centre, the
        // polygon spans 40 to 80 px right and 20 px above and below, and the marker's point is 100
        // px above; the taps below aim at these spots.
        Circle circle = new Circle(new Coord(c.getX() - 20, c.getY()), Color.RED, 5);
        Polygon polygon = new Polygon(new Coord[] {new Coord(c.getX() + 10, c.getY() - 5),
                new Coord(c.getX() + 20, c.getY() - 5), new Coord(c.getX() + 20, c.getY() + 5),
                new Coord(c.getX() + 10, c.getY() + 5)}, Color.BLACK, Color.BLUE, 1);
        Marker marker = new Marker(new Coord(c.getX(), c.getY() + 25));
        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(20);
        icon.setIntrinsicHeight(20);
        marker.setIcon(icon);
        MarkerLayer layer = new MarkerLayer();
        layer.addItem(marker);
        final List<Overlay> touched = new ArrayList<Overlay>();
        OverlayEventListener recorder = new OverlayEventListener() {
            public boolean onTouch(Overlay o, float x, float y) { return touched.add(o); }
            public boolean onDoubleTouch(Overlay o, float x, float y) { return false; }
            public boolean onLongTouch(Overlay o, float x, float y) { return false; }
        };
        circle.setOverlayEventListener(recorder);
        polygon.setOverlayEventListener(recorder);
        marker.setOverlayEventListener(recorder);
        // A U, 100 px wide, whose bottom bar runs 240 to 264 px below the centre.
        Polygon u = new Polygon(new Coord[] {new Coord(c.getX() - 5, c.getY() - 66), new Coord(c.getX() + 20, c.getY() - 66),
                new Coord(c.getX() + 20, c.getY() - 40), new Coord(c.getX() + 14, c.getY() - 40), new Coord(c.getX() + 14, c.getY() - 60),
                new Coord(c.getX() + 1, c.getY() - 60), new Coord(c.getX() + 1, c.getY() - 40), new Coord(c.getX() - 5, c.getY() - 40)},
                Color.BLACK, Color.GREEN, 1);
        u.setOverlayEventListener(recorder);
        map.getOverlays().add(circle);
        map.getOverlays().add(polygon);
        map.getOverlays().add(u);
        map.getOverlays().add(layer);

        final Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final File tiles = new File(activity.getFilesDir(), "localdata/KOR/normal/10");
        // The bitmap starts fully transparent, so the corner's red channel comes near 0xF2 only
        // once the map has drawn over it; the folder check shows the downloaded tiles were cached.
        assertTrue("tiles downloaded and cached", MapTestSupport.await(() -> {
            map.draw(new Canvas(screen));
            return tiles.list() != null && tiles.list().length > 0 && Math.abs(Color.red(screen.getPixel(5, 5)) - 0xF2) <= 8;
        }));
        assertEquals(Color.RED, screen.getPixel(w / 2 - 80, h / 2));
        assertEquals(Color.BLUE, screen.getPixel(w / 2 + 60, h / 2));

        tap(w / 2 - 80, h / 2);
        tap(w / 2 + 60, h / 2);
        // This tap lands 10 px above the marker's point, which itself is 100 px above the centre.
        tap(w / 2, h / 2 - 100 - 10);
        // Each overlay listener returns true here (the result of List.add), so every hit overlay
        // is recorded once, in tap order.
        assertEquals(3, touched.size());
        assertSame(circle, touched.get(0));
        assertSame(polygon, touched.get(1));
        assertSame(marker, touched.get(2));
        layer.removeMarker(new Coord(c.getX(), c.getY() + 25));
        // The marker is gone, so this tap at its old spot hits nothing; the next two fall outside
        // the U, to its left and in its gap, and must not hit it either.
        tap(w / 2, h / 2 - 100 - 10);
        tap(w / 2 - 20 - 130, h / 2 + 252); // left of the U, at the height of its bar
        tap(w / 2 + 30, h / 2 + 200); // inside the U's gap
        assertEquals(3, touched.size());
        // There have been six taps so far: the three that an overlay listener took are not
        // reported to the map's listener, while the three misses are.
        assertEquals("[touch, touch, touch]", events.seen.toString());
        // 70 px right and 252 px down lies in the U's bottom bar, to the right of the gap.
        tap(w / 2 + 70, h / 2 + 252);
        assertSame(u, touched.get(3));

        events.seen.clear();
        map.zoomIn();
        // The zoom events are asserted only after the main looper has run, so each step idles it
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        map.zoomOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[in 4, out 5]", events.seen.toString());
        // The steps onto the maximum (13) and the minimum (2) are zooms like the others.
        map.setZoomLevel(12);
        map.zoomIn();
        shadowOf(Looper.getMainLooper()).idle();
        map.zoomIn();
        shadowOf(Looper.getMainLooper()).idle();
        map.setZoomLevel(3);
        map.zoomOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[in 4, out 5, in 3, in 2, out 12, out 13]", events.seen.toString());
        assertEquals(2, map.getZoomLevel());
    }

    @Test
    public void aCircleOutOfViewIsNotTouched() throws Exception {
        int w = map.getWidth(), h = map.getHeight();
        Coord c = map.getMapCenter();
        Circle circle = new Circle(new Coord(c.getX() - 20, c.getY()), Color.RED, 5);
        final List<Overlay> touched = new ArrayList<Overlay>();
        circle.setOverlayEventListener(new OverlayEventListener() {
            public boolean onTouch(Overlay o, float x, float y) { return touched.add(o); }
            public boolean onDoubleTouch(Overlay o, float x, float y) { return false; }
            public boolean onLongTouch(Overlay o, float x, float y) { return false; }
        });
        map.getOverlays().add(circle);
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(screen));
        // 5000 units at 0.25 units per pixel is 20000 px, far off the screen; the second draw
        // gives the circle its new screen place before the tap at the spot where it was first
        // drawn.
        map.setMapCenter(new Coord(c.getX() + 5000, c.getY()));
        map.draw(new Canvas(screen));
        tap(w / 2 - 80, h / 2);
        assertTrue(touched.isEmpty());
    }

    @Test
    public void childWithPlainLayoutParamsIsPlacedAtTheOrigin() {
        View child = new View(activity);
        map.addView(child, new ViewGroup.LayoutParams(10, 10));
        map.measure(View.MeasureSpec.makeMeasureSpec(map.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(map.getHeight(), View.MeasureSpec.EXACTLY));
        map.layout(0, 0, map.getWidth(), map.getHeight());
        // The child's left edge should match the pixel of map coordinate (0, 0).
        assertEquals(map.getProjection().toPixel(new Coord(0, 0)).getX().intValue(), child.getLeft());
    }

    /** Type 3 tiles go to ENGLISH; a 1 MB cache over 80% loses the other level, then the far column. */
    @Test
    public void localCacheTrimKeepsTheCurrentLevelAndNearColumns() throws Exception {
        CommonUtils common = new CommonUtils();
        // This manager uses type 3 at level 10; the bounds set below make columns 20 to 22 and
        // rows 5 to 6 the current ones.
        MapManager manager = new MapManager(activity, common, 3, 10, false, true, map);
        // A size of 1 means 1 MB, so trimming starts above 80% of it, which is 819.2 KB.
        manager.setSavingSize(1);
        String english = activity.getFilesDir() + "/localdata/ENGLISH/normal/";
        FileIO.fileSave(english, "11", "5_5", new byte[300 * 1024]);
        for (String tile : new String[] {"1_5", "1_6", "11_5", "11_6", "21_5", "21_6"})
            FileIO.fileSave(english, "10", tile, new byte[150 * 1024]);
        // 300 KB at level 11 plus six 150 KB tiles at level 10 makes 1200 KB. Dropping level 11
        // leaves 900 KB, still over 819.2 KB, so column 1, the farthest from 20 to 22, goes too
        // and leaves 600 KB.
        manager.setBoundsTile(new Pixel(20, 5), new Pixel(22, 6));
        manager.memoryRecycle();
        ((Thread) ReflectionHelpers.getField(manager, "memoryClearThread")).join(10000);
        assertEquals("[10]", Arrays.toString(new File(english).list()));
        String[] left = new File(english + "10").list();
        Arrays.sort(left);
        assertEquals("[11_5, 11_6, 21_5, 21_6]", Arrays.toString(left));
    }

    @Test
    public void extensionTilesAreFoundUnderTheirOwnType() {
        MapManager manager = new MapManager(activity, new CommonUtils(), 4, 10, false, false, map);
        manager.setExtensionMapType(2);
        manager.setMapResolution(1001);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG serves as the tile's bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        manager.setExtensionMap(10, 3, 4, new ByteArrayInputStream(png.toByteArray()), 2, 1001);
        assertTrue(manager.existExtensionMap(10, 3, 4) != null);
    }

    private void tap(float x, float y) {
        // The up comes 50 ms after the down at the same point. The looper is then run one second
        // ahead, so the map's delayed tap handling finishes before the caller checks.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
