/*
 * Drives the bus history screen in its two roles under Robolectric. When opened with a stop ID and
 * mode extras, it hands off to the search screen, which goes on to the stop screen, and a place
 * sent back is returned to the caller as the result. When opened with no extras, it lists the
 * stored Realm history as a most-used group and the rest, with taps, a delete dialog and a search
 * button. Both tests begin with AppTestSupport.startApp, so the app is set up before the screen is
 * built.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.gallarex.koreasubwaybus.AppTestSupport;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class BusHistoryActivityTest {

    /** Starts the app, then opens the history screen as another app does to show stop 101. */
    private static BusHistoryActivity openForStop101() throws Exception {
        AppTestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // The extras copy a call from another app: isBusStation with busStationID 101 and MODE 3.
        // setup() takes the activity through create, start and resume, so its hand-off to the
        // search screen has already been started when this returns.
        Intent call = new Intent(app, BusHistoryActivity.class).putExtra("isBusStation", true).putExtra("MODE", 3).putExtra("busStationID", 101);
        return Robolectric.buildActivity(BusHistoryActivity.class, call).setup().get();
    }

    @Test
    public void opensAStopForAnotherAppAndShowsHistory() throws Exception {
        BusHistoryActivity history = openForStop101();
        // The search screen is built from the intent that history started, so forwarding it here
        // checks that stop ID 101 reaches the stop screen unchanged.
        Intent search = shadowOf(history).getNextStartedActivity();
        assertEquals(BusSearchActivity.class.getName(), search.getComponent().getClassName());
        BusSearchActivity searchScreen = Robolectric.buildActivity(BusSearchActivity.class, search).setup().get();
        Intent stop = shadowOf(searchScreen).getNextStartedActivity();
        assertEquals(BusStationInfoActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals(101, stop.getIntExtra("busStationID", 0));

        // Opened plainly: best and recent history with the search screen's rows, taps and delete dialog.
        Application app = RuntimeEnvironment.getApplication();
        Realm realm = new RealmDBAdapter(app).getRealmInstance();
        // Keys are stop@route, with -1 for the absent side. As the asserts below show, repeated
        // inserts rank an entry higher: stop 101 three times, route 1001 twice, stop 102 on route
        // 1001 twice, and stop 301 once.
        for (int i = 0; i < 3; i++) BusHistory.insertBusHistory(realm, "101@-1", "", "", 1, "Seoul Station(02001)", null, 1000);
        for (int i = 0; i < 2; i++) BusHistory.insertBusHistory(realm, "-1@1001", "", "", 2, "", "150@10@Seoul Station-Dongdaemun", 1000);
        for (int i = 0; i < 2; i++) BusHistory.insertBusHistory(realm, "102@1001", "", "", 0, "City Hall(02002)", "150@10@A - B", 1000);
        BusHistory.insertBusHistory(realm, "301@-1", "", "", 1, "Daejeon Station(31001)", null, 3000);
        // The screen reads through its own Realm instance, so this one is closed once the rows are
        // written.
        realm.close();

        BusHistoryActivity screen = Robolectric.buildActivity(BusHistoryActivity.class, new Intent(app, BusHistoryActivity.class)).setup().get();
        ViewGroup best = screen.findViewById(R.id.busmain_historyranklist_parent);
        ViewGroup recent = screen.findViewById(R.id.busmain_historylist_parent);
        // The three repeated entries fill the best list. The route row shows the bus number from
        // the front of the lane name, a Seoul line, then the route name. The single-use Daejeon
        // stop is left for the recent list.
        assertEquals("Seoul Station(02001)\n150\nSeoul\nSeoul Station-Dongdaemun\nCity Hall(02002)\n  150\n", AppTestSupport.screenText(best));
        assertEquals("Daejeon Station(31001)\n", AppTestSupport.screenText(recent));

        // Child 1 is the route row, so the tap opens the route screen with ID 1001 and the bus
        // number 150 taken from the stored lane name.
        best.getChildAt(1).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusNoInfoActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(1001, route.getIntExtra("busID", 0));
        assertEquals("150", route.getStringExtra("busNo"));
        // Each getNextStartedActivity call consumes one intent, so this reads the stop screen
        // opened by the recent row rather than the route intent already checked.
        recent.getChildAt(0).performClick();
        assertEquals(301, shadowOf(screen).getNextStartedActivity().getIntExtra("busStationID", 0));

        // A long press opens the delete dialog, and its delete button removes the only recent
        // entry, leaving the list empty.
        recent.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_historyDelect).performClick();
        assertEquals(0, recent.getChildCount());

        screen.findViewById(R.id.btn_busSearch).performClick();
        assertEquals(BusSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The first Tracker log line is expected to name the search screen opened by the button.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("BusSearch"));
    }

    @Test
    public void aPlaceHandedBackByTheStopScreensGoesToTheCallingApp() throws Exception {
        BusHistoryActivity history = openForStop101();
        // In this role the history screen starts the search screen for a result. The pending
        // request is read back and answered directly, as though the stop screens had chosen a
        // place.
        Intent search = shadowOf(history).getNextStartedActivityForResult().intent;
        Intent place = new Intent().putExtra("isTransit", true).putExtra("x", 126.9707).putExtra("y", 37.5547).putExtra("name", "Seoul Station(02001)");
        shadowOf(history).receiveResult(search, Activity.RESULT_OK, place);

        // The place goes back to the calling app: the screen finishes with RESULT_OK, keeps
        // isTransit, name and coordinates, and adds MODE 100.
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        Intent result = shadowOf(history).getResultIntent();
        assertTrue(result.getBooleanExtra("isTransit", false));
        assertEquals(100, result.getIntExtra("MODE", 0));
        // Joining the three values into one string checks them together; the doubles print as
        // written, 126.9707 and 37.5547.
        assertEquals("Seoul Station(02001) 126.9707 37.5547", result.getStringExtra("name") + " " + result.getDoubleExtra("x", 0) + " " + result.getDoubleExtra("y", 0));
    }
}
