package tpmap.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;

import com.gallarex.koreasubwaybus.tpmapdata.MarkerLayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tpmap.MapTestSupport;
import tpmap.android.map.Coord;
import tpmap.android.map.TPMap;
import tpmap.android.map.overlay.Circle;
import tpmap.android.map.overlay.Marker;
import tpmap.android.map.overlay.Polygon;
import tpmap.android.network.Authorization;

/**
 * How a caller uses the map library: a TPMap with clientId, token and language, a
 * MapEventListener, a Circle, a Polygon and a MarkerLayer with a Marker. Against the stand-in
 * map server the licence is refused: the listener hears onMapInitializing(false) and the user
 * sees Authorization's message for the refusal.
 * (Named *Test so that the build's test run picks it up.)
 */
@RunWith(RobolectricTestRunner.class)
public class MapExampleTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void refusedLicenceIsReported() throws Exception {
        server = MapTestSupport.startServer();
        Activity activity = Robolectric.setupActivity(Activity.class);

        TPMap map = MapTestSupport.newMap(activity, "demo-client", "demo-token", "kor");
        final MapTestSupport.Events events = new MapTestSupport.Events();
        map.dispatchMapEvent(events);

        Coord center = new Coord(953900f, 1952000f);
        map.getOverlays().add(new Circle(center, Color.RED, 100));
        map.getOverlays().add(new Polygon(new Coord[] {new Coord(953800f, 1951900f),
                new Coord(954000f, 1951900f), new Coord(953900f, 1952100f)}, Color.BLUE, Color.CYAN, 2));
        MarkerLayer markers = new MarkerLayer();
        Marker marker = new Marker(center);
        marker.setIcon(new ShapeDrawable());
        marker.setTitle("City Hall");
        markers.addItem(marker);
        map.getOverlays().add(markers);
        activity.setContentView(map);

        assertTrue(MapTestSupport.await(() -> events.initialized != null));
        assertEquals(Boolean.FALSE, events.initialized);
        assertEquals(Authorization.getInstance().getErrorMessage(Authorization.RESULT_CODE_AUTHORIZATION_FAIL),
                ShadowToast.getTextOfLatestToast());
    }
}
