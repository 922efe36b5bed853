/*
 * Tests the route screen: header texts and bus type icon, the stop list, the calls made into its
 * map page, map zoom, stop taps and a refused storage permission. RecordingWebView is installed as
 * the WebView shadow, so every loadUrl, javascript: calls included, lands in a static list.
 * openRoute builds the screen with permissions granted and waits for the stops. pageCalls reports
 * the page as loaded and collects the calls that follow. The stop screen test reuses these
 * helpers.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.AppTestSupport;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusNoInfoActivityTest.RecordingWebView.class)
public class BusNoInfoActivityTest {

    /** Keeps every URL the screens load into their map page, javascript: calls included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * The list is static, so the recording outlives any one WebView. It is shared across tests
         * and only emptied in pageCalls.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            // Each URL is recorded before the normal shadow behaviour runs, so the list keeps the
            // order of the loads.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** Opens the route screen as BusMainActivity does and waits for the route detail. */
    static BusNoInfoActivity openRoute(int busID, String busNo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the screen skip its permission dialog; the refusal test
        // leaves them out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These are the same extras the bus main screen sends: the route ID and the bus number as
        // text.
        Intent intent = new Intent(app, BusNoInfoActivity.class).putExtra("busID", busID).putExtra("busNo", busNo);
        final BusNoInfoActivity screen = Robolectric.buildActivity(BusNoInfoActivity.class, intent).setup().get();
        // The stop list fills from a server reply after setup, so a count above zero marks the
        // route as loaded.
        AppTestSupport.idleUntil(() -> ((ListView) screen.findViewById(R.id.listview_busnoinfo)).getCount() > 0);
        return screen;
    }

    /** The page loaded, as the device reports it; the screen calls the page 2 s later. */
    static List<String> pageCalls(Activity screen, int count) throws Exception {
        // The map WebView is the first child of the map container. The recording is cleared so
        // only calls after this page load are returned.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.layout_tpmap_parent)).getChildAt(0);
        RecordingWebView.urls.clear();
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
        // Moving the looper clock 2 s releases the screen's delayed calls, and the wait then lasts
        // until count calls are recorded. The live static list is returned, not a copy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.idleUntil(() -> RecordingWebView.urls.size() >= count);
        return RecordingWebView.urls;
    }

    static String texts(Activity screen, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Texts are joined with '|' between them, so the bus number and city ids give "150|Seoul".
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) screen.findViewById(id)).getText());
        return sb.toString();
    }

    @Test
    public void routeScreenShowsHeaderStopsAndMapAndOpensTheTappedStop() throws Exception {
        AppTestSupport.startApp();
        BusNoInfoActivity screen = openRoute(1001, "150");
        // The start time carries a leading space and a trailing tilde, and the interval is shown
        // in minutes for this route.
        assertEquals("150|Seoul|Seoul Station|Dongdaemun| 04:30~|22:40|8 min", texts(screen, R.id.txt_busNo, R.id.txt_cityName,
                R.id.txt_startPoint, R.id.txt_endPoint, R.id.txt_startTime, R.id.txt_endTime, R.id.txt_interval));
        // getCreatedFromResId gives the resource the drawable came from, so the icon check needs
        // no pixel compare.
        assertEquals(R.drawable.icon_bus10, shadowOf(((ImageView) screen.findViewById(R.id.img_busType)).getDrawable()).getCreatedFromResId());
        ListView stops = screen.findViewById(R.id.listview_busnoinfo);
        assertEquals(9, stops.getCount());
        // The list items are BusHistory rows built from the route detail, read here by stop name.
        assertEquals("Dongdaemun(01005)", ((BusHistory) stops.getItemAtPosition(4)).getBusStationName());

        // Five calls in order: map setup in English, the route line from the server's loadLane
        // API, a transfer marker, then start and end markers at the same point.
        assertEquals("[javascript:initMap.view('en'), javascript:setBusPolyline('http://127.0.0.1:8631/api/loadLane?output=json"
                + "&mapObject=0:0@1001:1:-1:-1&apiKey=standin-key&lang=1',true), javascript:addMarker({lng: 127.0095, lat: 37.5712},"
                + "iconList.transfer), javascript:addMarker({lng: 126.9707, lat: 37.5547},iconList.start), javascript:addMarker("
                + "{lng: 126.9707, lat: 37.5547},iconList.end)]", pageCalls(screen, 5).toString());

        // The zoom button toggles the info panel: the first press hides it with GONE, and the
        // second shows it again.
        screen.findViewById(R.id.btn_mapZoom).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_busNoInfo).getVisibility());
        screen.findViewById(R.id.btn_mapZoom).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_busNoInfo).getVisibility());

        // Tapping position 1 (stop 102) opens that stop's screen. It also stores the key 102@1001,
        // stop then route, which as the only entry heads the best list.
        stops.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusStationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("busStationID", 0));
        assertEquals("102@1001", BusHistory.getBestHistoryList(new RealmDBAdapter(screen).getRealmInstance()).get(0).getBusHistoryID());
    }

    @Test
    public void stopsStayTappableWhileTheLoadedMapAsksForTheRouteAgainAndKeepOneLineColumnWhenScrolledBack() throws Exception {
        AppTestSupport.startApp();
        BusNoInfoActivity screen = openRoute(1001, "150");
        ListView stops = screen.findViewById(R.id.listview_busnoinfo);
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.layout_tpmap_parent)).getChildAt(0);
        // the route asked for again once the page has loaded gets no reply
        StandInServer.stop();
        try {
            shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The sleep gives the failing request time to end off the main thread, and the idle
            // then runs whatever it posted back.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            StandInServer.start();
        }
        // After the failed request, position 1 must still open stop 102.
        stops.performItemClick(null, 1, 1);
        assertEquals(102, shadowOf(screen).getNextStartedActivity().getIntExtra("busStationID", 0));

        // Scrolling to the last stop and back makes the list recycle and rebind the first row. Its
        // layout_busline must still hold exactly one child, so rebinding does not stack another
        // line view.
        stops.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        stops.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) stops.getChildAt(0).findViewById(R.id.layout_busline)).getChildCount());
    }

    @Test
    public void intervalGivenAsTimesADayIsShownAsTimes() throws Exception {
        // Only the server is started here, not the app through startApp. Route 2001 gives its
        // interval as a count a day, shown as "12 times" instead of minutes.
        StandInServer.start();
        assertEquals("12 times", ((TextView) openRoute(2001, "306").findViewById(R.id.txt_interval)).getText().toString());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BusNoInfoActivity.class).putExtra("busID", 1001).putExtra("busNo", "150");
        // No permissions are granted, so setup stops at the explanation dialog.
        BusNoInfoActivity screen = Robolectric.buildActivity(BusNoInfoActivity.class, intent).setup().get();
        // Pressing its negative button and idling still leads to a runtime permission request,
        // which the shadow records.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Answering that request with both results denied makes the screen finish.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }
}
