/*
 * Tests the stop screen for stop 101: its name and stop number, the five lines that serve it, and
 * the calls made into its map page. It also checks that tapping a line stores history and opens
 * the route, and that the start button hands the stop to the transit guide app. RecordingWebView,
 * texts and pageCalls come from the route screen test.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusNoInfoActivityTest.RecordingWebView.class)
public class BusStationInfoActivityTest {

    @Test
    public void stopScreenShowsStopAndLinesOpensTheTappedLineAndHandsTheStopToTheGuideApp() throws Exception {
        AppTestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the screen does not stop at its permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The transit guide app, recent enough to be called directly.
        AppTestSupport.install("kr.co.arointech.transitguidekorea", 20);

        Intent intent = new Intent(app, BusStationInfoActivity.class).putExtra("busStationID", 101);
        final BusStationInfoActivity screen = Robolectric.buildActivity(BusStationInfoActivity.class, intent).setup().get();
        final ListView lines = screen.findViewById(R.id.listview_busstationinfo);
        // The line list is filled after a server reply, so the test waits for a count above zero.
        AppTestSupport.idleUntil(() -> lines.getCount() > 0);
        assertEquals("Seoul Station|02001", BusNoInfoActivityTest.texts(screen, R.id.txt_busStationName, R.id.txt_arsIDAndCity));
        assertEquals(5, lines.getCount());
        assertEquals("306@14@Incheon Airport - Seoul Station", ((BusHistory) lines.getItemAtPosition(4)).getBusLaneName());

        // A stop gets three map calls: setup in English, one start marker at the stop, then
        // centring the map on it.
        assertEquals("[javascript:initMap.view('en'), javascript:addMarker({lng: 126.9707, lat: 37.5547},iconList.start), "
                + "javascript:setCenterMap({lng: 126.9707, lat: 37.5547},iconList.start)]", BusNoInfoActivityTest.pageCalls(screen, 3).toString());

        // Position 4 is route 306 with ID 2001. The tap stores the key 101@2001, stop then route,
        // which heads the best list.
        lines.performItemClick(null, 4, 4);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusNoInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001, next.getIntExtra("busID", 0));
        assertEquals("306", next.getStringExtra("busNo"));
        assertEquals("101@2001", BusHistory.getBestHistoryList(new RealmDBAdapter(screen).getRealmInstance()).get(0).getBusHistoryID());

        // With version 20 installed, the start button sends a chooser wrapping the KTG point URI
        // rather than the store page.
        screen.findViewById(R.id.btn_busStart).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("KTG://point?x=126.9707&y=37.5547&name=Seoul%20Station(02001)&isDeparture=true",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
    }
}
