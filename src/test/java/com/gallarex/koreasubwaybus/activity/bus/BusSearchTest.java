/*
 * Tests the bus search screen reached from the bus main screen. Searches run from the keyboard or
 * the button, with tab counts, a city filter and a no-result message. Suggestions appear while
 * typing and page on as the list is dragged to its end. Taps store history and open route or stop
 * screens, and the history lists have a delete dialog. The start and arrive buttons hand a stop to
 * the transit guide app or its store page. Each test calls open first, the history test only after
 * seeding Realm, and the helpers read views of that one screen.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import static com.gallarex.koreasubwaybus.AppTestSupport.screenText;
import static com.gallarex.koreasubwaybus.activity.bus.BusMainTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.AppTestSupport;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.util.LinkedStoreManagment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class BusSearchTest {

    /**
     * The controller is kept so a test can pause and resume the screen; search is the activity it
     * drives.
     */
    private ActivityController<BusSearchActivity> screen;
    private BusSearchActivity search;
    /**
     * This store page URI is expected while the transit guide app is missing or too old.
     */
    private static final String STORE = "market://details?id=kr.co.arointech.transitguidekorea";

    private void open() throws Exception {
        // Going through the bus main screen gives the search screen the same intent a tap there
        // sends; setup then brings it to resumed.
        BusMainActivity main = BusMainTest.openBusMain();
        main.findViewById(R.id.btn_bus_search).performClick();
        screen = Robolectric.buildActivity(BusSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        search = screen.get();
    }

    private View v(int id) {
        return search.findViewById(id);
    }

    private String text(int id) {
        return screenText(v(id));
    }

    /** Types the text and presses the keyboard's search key, or the search button. */
    private void search(String text, boolean button) throws Exception {
        ((ViewGroup) v(R.id.layout_searchResult_exists_no)).removeAllViews();
        // Emptying the no-result layout and hiding the result layout resets both signals
        // waitResults watches, so only this search can satisfy it.
        v(R.id.layout_searchResult_exists).setVisibility(View.INVISIBLE);
        EditText edit = (EditText) v(R.id.edit_busSearch);
        edit.setText(text);
        // The search button and the keyboard's IME_ACTION_SEARCH are separate paths, and the tests
        // use both.
        if (button) v(R.id.btnparent_textSearch).performClick();
        else edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitResults();
    }

    private void waitResults() throws Exception {
        // Results count as arrived when the result layout shows or a no-result view is added. The
        // short sleep and idle then let later background work post its updates before the asserts.
        AppTestSupport.idleUntil(() -> v(R.id.layout_searchResult_exists).getVisibility() == View.VISIBLE
                || ((ViewGroup) v(R.id.layout_searchResult_exists_no)).getChildCount() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View root, String text) {
        // contentEquals compares with any CharSequence, so styled text from getText matches where
        // String.equals would not.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private ListView list(int layoutId) {
        // The result lists have no ID of their own, so the first ListView inside the given tab
        // layout is used.
        return (ListView) find(v(layoutId), v -> v instanceof ListView);
    }

    private Intent next() {
        return shadowOf(search).getNextStartedActivity();
    }

    private String guideUri() {
        // The start and arrive buttons send a chooser, so the guide app's URI sits in the wrapped
        // EXTRA_INTENT.
        return ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void searchShowsTabWithMoreHitsCountsCityFilterAndNoHitMessage() throws Exception {
        open();
        search("City Hall", false);
        assertEquals(View.VISIBLE, v(R.id.layout_busStationSearch).getVisibility());
        // "City Hall" matches two stops and no bus, and the stop tab is brought forward.
        assertEquals("Bus (0)\nStop (2)\n", text(R.id.btn_busNoSearch) + text(R.id.btn_busStationSearch));

        v(R.id.btn_citySelect).performClick();
        View cities = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("All\nSeoul\nDaejeon\n", screenText(cities));
        // Picking Daejeon relabels the city and narrows the stop list from two hits to one.
        withText(cities, "Daejeon").performClick();
        assertEquals("Daejeon\n", text(R.id.txt_cityName));
        assertEquals(1, list(R.id.layout_busStationSearch).getAdapter().getCount());

        // Pressing the bus tab hides the stop tab with INVISIBLE, not GONE.
        v(R.id.btn_busNoSearch).performClick();
        assertEquals(View.INVISIBLE, v(R.id.layout_busStationSearch).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layout_busNoSearch).getVisibility());

        search("10", true);
        assertEquals(View.VISIBLE, v(R.id.layout_busNoSearch).getVisibility());
        // "10" finds three buses and no stop, so the bus tab stays in front.
        assertEquals("Bus (3)\nStop (0)\n", text(R.id.btn_busNoSearch) + text(R.id.btn_busStationSearch));

        search("zzz", false);
        assertEquals("No results\n", text(R.id.layout_searchResult_exists_no));
    }

    @Test
    public void typingSuggestsHistoryAndNamesTapSearchesClearingShowsHistory() throws Exception {
        open();
        Realm realm = new RealmDBAdapter(search).getRealmInstance();
        BusHistory.insertBusHistory(realm, "102@-1", "", "", 1, "City Hall(02002)", null, 1000);
        realm.close();
        EditText edit = (EditText) v(R.id.edit_busSearch);
        edit.setText("City");
        assertEquals(View.VISIBLE, v(R.id.layout_autoSearch_parent).getVisibility());
        // Suggestions list the history match first, shown with its stop number, then plain names
        // from the stop names table.
        assertEquals("City Hall(02002)\nCity Hall\n", text(R.id.layout_autoSearch));

        ((View) withText(v(R.id.layout_autoSearch), "City Hall").getParent()).performClick();
        // No earlier search ran in this test, so the result layouts are still in their first state
        // and waitResults waits for this one.
        waitResults();
        assertEquals("Stop (2)\n", text(R.id.btn_busStationSearch));

        // The clear button empties the text and swaps the results for the history panel.
        v(R.id.btnparent_searchTextDelect).performClick();
        assertEquals(View.VISIBLE, v(R.id.layout_history_parent).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.layout_searchResult_parent).getVisibility());

        // Thirty names are written straight into the app's SQLite names table, so the suggestions
        // outgrow one page.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(search.getDatabasePath("odsaytransitdb.sqlite").getPath(), null, 0);
        for (int i = 0; i < 30; i++) db.execSQL("INSERT INTO BUS_STATION_LANG(Name) VALUES(?)", new Object[]{"City " + i});
        db.close();
        edit.setText("City"); // 1 history match, then 31 names
        ViewGroup rows = (ViewGroup) v(R.id.layout_autoSearch);
        ScrollView scroll = (ScrollView) v(R.id.scroll_autoSearch);
        // With one history match and 31 names, the list shows 20 rows, then 30, then all 32. Each
        // round scrolls to the bottom and drags.
        for (int shown : new int[]{20, 30, 32}) { // first page, then 10 more per drag to the bottom
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown, rows.getChildCount());
            scroll.scrollTo(0, rows.getBottom());
            // The drag is a DOWN at y 300 followed by MOVEs at 200 and 100: an upward swipe on a
            // list already at its bottom, which asks for the next page.
            for (int y = 300, a = MotionEvent.ACTION_DOWN; y > 0; y -= 100, a = MotionEvent.ACTION_MOVE) {
                scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, y, 0));
            }
        }

        // Without the database file the names query adds nothing, so only the history match is
        // shown.
        search.deleteDatabase("odsaytransitdb.sqlite"); // no names table: only the history match
        edit.setText("City");
        assertEquals("City Hall(02002)\n", text(R.id.layout_autoSearch));
    }

    @Test
    public void tappingResultsStoresHistoryAndOpensRouteOrStop() throws Exception {
        open();
        search("10", false);
        // The first bus hit for "10" is route 3001, bus number 102.
        shadowOf(list(R.id.layout_busNoSearch)).performItemClick(0);
        Intent route = next();
        assertEquals(BusNoInfoActivity.class.getName() + " 3001 102", route.getComponent().getClassName() + " "
                + route.getIntExtra("busID", 0) + " " + route.getStringExtra("busNo"));

        search("City Hall", false);
        shadowOf(list(R.id.layout_busStationSearch)).performItemClick(0);
        Intent stop = next();
        assertEquals(BusStationInfoActivity.class.getName() + " 102", stop.getComponent().getClassName() + " " + stop.getIntExtra("busStationID", 0));

        // Pausing and resuming reloads the history lists, which then show the route and the stop
        // just opened.
        screen.pause().resume();
        assertEquals("102\nDaejeon\nDaejeon Station-Government Complex\nCity Hall(02002)\n", text(R.id.busmain_historyranklist_parent));
    }

    @Test
    public void historyBestThreeAndRestDeleteAndReopen() throws Exception {
        Realm realm = new RealmDBAdapter(RuntimeEnvironment.getApplication()).getRealmInstance();
        for (int i = 0; i < 3; i++) {
            // The first pass inserts only route 3001, so it ends with three uses while the City
            // Hall stop and route 5001 get two. With one use of stop 302, the best list takes the
            // three repeated entries and the rest list holds one.
            BusHistory.insertBusHistory(realm, "-1@3001", "", "", 2, null, "102@1@Daejeon Station-Government Complex", 3000);
            if (i == 0) continue;
            BusHistory.insertBusHistory(realm, "102@-1", "", "", 1, "City Hall(02002)", null, 1000);
            BusHistory.insertBusHistory(realm, "-1@5001", "", "", 2, null, "1000@2@Geumnamno 4-ga", 5000);
        }
        BusHistory.insertBusHistory(realm, "302@-1", "", "", 1, "City Hall(32001)", null, 3000);
        realm.close();
        open();
        ViewGroup best = (ViewGroup) v(R.id.busmain_historyranklist_parent);
        ViewGroup rest = (ViewGroup) v(R.id.busmain_historylist_parent);
        assertEquals(3, best.getChildCount());
        assertEquals("City Hall(32001)\n", text(R.id.busmain_historylist_parent));

        // The first best row is the most used entry, route 3001.
        best.getChildAt(0).performClick();
        assertEquals(3001, next().getIntExtra("busID", 0));
        rest.getChildAt(0).performClick();
        assertEquals(302, next().getIntExtra("busStationID", 0));

        rest.getChildAt(0).performLongClick();
        // Cancel leaves the entry in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_historyDelectCancel).performClick();
        assertEquals(1, rest.getChildCount());
        rest.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_historyDelect).performClick();
        assertEquals(0, rest.getChildCount());
        best.getChildAt(0).performLongClick();
        // Delete-all, reached from a best row, clears the history, and the best list then shows
        // its empty message.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_historyAllDelect).performClick();
        assertEquals("No recent searches\n", text(R.id.busmain_historyranklist_parent));
    }

    @Test
    public void stopStartArriveGoToTransitGuideOrItsStorePage() throws Exception {
        // storeName is a static field, so it is cleared before the store package is installed.
        LinkedStoreManagment.storeName = null;
        AppTestSupport.install(LinkedStoreManagment.PLAY_STORE_PACKAGE_NAME, 1);
        open();
        search("City Hall", false);
        // The start and arrive buttons share one parent inside each result row, reached through
        // the first Button: child 0 is start and child 2 is arrive.
        ViewGroup buttons = (ViewGroup) find(list(R.id.layout_busStationSearch).getChildAt(0), v -> v instanceof Button).getParent();
        View start = buttons.getChildAt(0), arrive = buttons.getChildAt(2);

        // With the guide app not installed, the start button opens its store page.
        start.performClick();
        assertEquals(STORE, next().getDataString());
        // Version 19 still goes to the store page, while version 20 below is called directly.
        AppTestSupport.install("kr.co.arointech.transitguidekorea", 19);
        arrive.performClick();
        assertEquals(STORE, next().getDataString());

        AppTestSupport.install("kr.co.arointech.transitguidekorea", 20);
        start.performClick();
        // The call carries the stop's coordinates and its URL-encoded name, with isDeparture true
        // for start and false for arrive.
        assertTrue(guideUri().matches("KTG://point\\?x=126\\.\\d+&y=37\\.\\d+&name=City%20Hall\\(02002\\)&isDeparture=true"));
        arrive.performClick();
        assertTrue(guideUri().endsWith("&isDeparture=false"));
    }
}
