/*
 * Exercises the subway side: the map WebView and the region dialog, and the station search screen
 * with typed, server, voice and history searches. It also covers the JavaScript bridge that stores
 * stations and paths, and deleting history. Each test launches the app, builds the subway main
 * screen from the intent the launch started, and idles one second. openSearch takes the for-result
 * request the main screen starts, pauses and stops main, and builds the search screen from that
 * request. returnTo hands the search screen's result back to main and brings main back, so the map
 * URL or history can be checked. openSearch must run before returnTo, since returnTo answers the
 * request saved in searchRequest.
 */
package com.gallarex.koreasubwaybus.activity.subway;

import static com.gallarex.koreasubwaybus.AppTestSupport.idleUntil;
import static com.gallarex.koreasubwaybus.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.gallarex.koreasubwaybus.AppTestSupport;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.subway.SubwayHistory;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The subway jobs, each run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SubwayJobsTest {

    /**
     * Kept so main can be paused, stopped, restarted and resumed around the search screen.
     */
    private ActivityController<SubwayMainActivity> mainCtl;
    private SubwayMainActivity main;
    /**
     * Set by openSearch and read by returnTo to pair the result with its request.
     */
    private Intent searchRequest;

    @Before
    public void start() throws Exception {
        mainCtl = Robolectric.buildActivity(SubwayMainActivity.class, shadowOf(AppTestSupport.startApp()).getNextStartedActivity()).setup();
        main = mainCtl.get();
        // One second of looper time lets posted start-up work run before any test reads the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String mapUrl() {
        // Robolectric records the last loadUrl argument, so this returns page loads and
        // javascript: calls alike.
        return shadowOf((android.webkit.WebView) main.findViewById(R.id.sebway_wv)).getLastLoadedUrl();
    }

    private SubwaySearchActivity openSearch() {
        main.findViewById(R.id.btn_searchOpen).performClick();
        // The intent is consumed here, and saving it lets returnTo answer this exact request.
        searchRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        // Main is paused and stopped as it would be under the search screen; returnTo restarts and
        // resumes it.
        mainCtl.pause().stop();
        return Robolectric.buildActivity(SubwaySearchActivity.class, searchRequest).setup().get();
    }

    private void returnTo(SubwaySearchActivity search) {
        // The search screen has to have finished itself before its result can be delivered.
        assertTrue(search.isFinishing());
        // Delivers the code and data the search screen set to main's onActivityResult.
        shadowOf(main).receiveResult(searchRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        mainCtl.restart().resume();
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item must be a SubwayHistory. Each name ends with ';', so an empty
            // list gives "".
            sb.append(((SubwayHistory) list.getAdapter().getItem(i)).getStationName()).append(';');
        }
        return sb.toString();
    }

    private static void type(SubwaySearchActivity search, String text) {
        ((android.widget.EditText) search.findViewById(R.id.edit_subwaySearch)).setText(text);
    }

    private static void touch(View v, int action) {
        // Down time, event time and meta state are 0, and the point (10,10) lies inside the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void job1_mapLoadsRegionAndRegionDialogReloadsIt() {
        // The URL is the failure message, so a mismatch prints what actually loaded.
        assertTrue(mapUrl(), mapUrl().endsWith("/mapBrowser?mode=subway&lang=1&cityCode=1000"));
        main.findViewById(R.id.btn_regionChoice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = screenText(dialog.getWindow().getDecorView());
        assertEquals("Seoul\nBusan\nDaegu\nDaejeon\nGwangju\n", text);
        // Seoul is marked as the current region and Busan is not.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_regionchoice_seoul).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.layout_regionchoice_busan).getVisibility());
        // Picking Busan closes the dialog and reloads the map with cityCode=7000.
        dialog.findViewById(R.id.layout_busanRegion).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(mapUrl(), mapUrl().endsWith("lang=1&cityCode=7000"));
        // the next start shows the saved region
        main.getSharedPreferences("saveRegionCode", 0).edit().putInt("REGION_INFO", 4000).commit();
        // Built without an intent, the new screen takes its region from the REGION_INFO value 4000
        // stored just above.
        main = Robolectric.buildActivity(SubwayMainActivity.class).setup().get();
        assertTrue(mapUrl(), mapUrl().endsWith("lang=1&cityCode=4000"));
    }

    @Test
    public void job2_typingListsRegionStationsInAppLanguage() {
        // The language is set before the search screen opens, so the local lookup matches the
        // Japanese query below.
        LocaleLanguage.setLocale(main, "ja");
        SubwaySearchActivity search = openSearch();
        type(search, "市");
        assertEquals("市庁;市庁;", names(search.listview_stationSearch));
    }

    @Test
    public void job3_searchButtonAsksServerForRegionStations() throws Exception {
        final SubwaySearchActivity search = openSearch();
        type(search, "Hall");
        search.findViewById(R.id.btnparent_textSearch).performClick();
        // Rows arrive only after the server reply, so the looper is idled until the list fills.
        idleUntil(() -> search.listview_stationSearch.getAdapter().getCount() > 0);
        assertEquals("City Hall;City Hall;", names(search.listview_stationSearch));
        type(search, "zzz");
        ((android.widget.EditText) search.findViewById(R.id.edit_subwaySearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // For "zzz" the IME search action shows the no-results message instead of rows.
        final View message = search.findViewById(R.id.layout_Messge);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No results\n", screenText(message));
    }

    @Test
    public void job4_pickedStationGoesToHistoryAndMap() {
        SubwaySearchActivity search = openSearch();
        type(search, "Ci");
        ListView list = search.listview_stationSearch;
        // Position 1 of the "Ci" matches is the station the checks below expect: id 201, lane 2.
        list.performItemClick(null, 1, 1);
        returnTo(search);
        // The chosen station reaches main through returnTo and is passed to the page as a marker
        // call.
        assertEquals("javascript:settingMarKerFromApp(201);", mapUrl());
        // Reads the top row for cityCode 1000 and the same last argument that insertStationHistory
        // receives below; a count of 1 shows one pick was recorded.
        SubwayHistory row = SubwayHistory.getBestHistoryList(SubwayMainActivity.realm, 1000, 1).get(0);
        assertEquals("201 City Hall 2 1", row.getStationID() + " " + row.getStationName() + " " + row.getStationLane() + " " + row.getCount());
    }

    @Test
    public void job5_historyListsBestThenRecentAndDeletes() throws Exception {
        SubwaySearchActivity search = openSearch();
        // With no history yet, the search screen opens on the no-results message.
        assertEquals("No results\n", screenText(search.findViewById(R.id.layout_Messge)));
        // Finished by hand, because returnTo requires the screen to be finishing.
        search.finish();
        returnTo(search);
        // Counts are 201 four times, 133 three, 132 two, then 239 and 222 once each, with sleeps
        // giving each insert a distinct time. The expected order is the three by count, then 222
        // before 239 as the newer. The rows for region 3000 and for last argument 2 do not appear.
        for (String id : Arrays.asList("239", "133", "133", "133", "132", "132", "201", "201", "201", "201", "222")) {
            SubwayHistory.insertStationHistory(SubwayMainActivity.realm, id, "S" + id, "2", 1000, 1);
            Thread.sleep(3);
        }
        SubwayHistory.insertStationHistory(SubwayMainActivity.realm, "3114", "S3114", "31", 3000, 1);
        SubwayHistory.insertStationHistory(SubwayMainActivity.realm, "426", "S426", "4", 1000, 2);
        search = openSearch();
        ListView list = search.listview_stationHistory;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" S201\n S133\n S132\n S222\n S239\n", screenText(list));
        // A long press on position 1 (S133) opens the delete dialog. Cancel keeps the row, and the
        // second press with delete removes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_historyDelectCancel).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_historyDelect).performClick();
        assertEquals("S201;S132;S239;S222;", names(search.listview_stationHistory));
        // The all-delete button in the same dialog clears the history and brings the message back.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_historyAllDelect).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_Messge).getVisibility());
        assertEquals("No results\n", screenText(search.findViewById(R.id.layout_Messge)));
    }

    @Test
    public void job6_mapBridgeStoresStationsAndPathPickMarksBoth() {
        // The object the map registered under "myClient", called here as the page would call it.
        WebComm bridge = (WebComm) shadowOf((android.webkit.WebView) main.findViewById(R.id.sebway_wv)).getJavascriptInterface("myClient");
        bridge.setStartStation("g", "a", "133", "1", "Seoul Station");
        bridge.setEndStation("g", "a", "222", "2", "Gangnam");
        // A path sends its ids, lanes and names joined with '@', and it is listed as one history
        // row after the start and end stations.
        bridge.setSearchPath("g", "a", "133@222", "1@2", "Seoul Station@Gangnam");
        shadowOf(Looper.getMainLooper()).idle();
        SubwaySearchActivity search = openSearch();
        assertEquals("Seoul Station;Gangnam;Seoul Station@Gangnam;", names(search.listview_stationHistory));
        // Picking the path row marks both ends: 133 and 222 appear in the third and sixth
        // arguments of the marker call.
        search.listview_stationHistory.performItemClick(null, 2, 2);
        returnTo(search);
        assertEquals("javascript:setMarkerFromApp(0,0,133,0,0,222);", mapUrl());
    }

    @Test
    public void job7_voiceSearchAsksPermissionThenSearchesPhrase() throws Exception {
        final SubwaySearchActivity search = openSearch();
        View mic = search.findViewById(R.id.ib_searchpoi);
        mic.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Even after the dialog's negative button, a RECORD_AUDIO request is made.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        // With the permission granted, the mic button opens the voice overlay.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mic.performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_speech_search_parent).getVisibility());
        View talk = search.findViewById(R.id.stt_speech_text_state);
        touch(talk, MotionEvent.ACTION_DOWN);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Hall")));
        // Results that arrive while the button is held fill the text field on release and start a
        // server search.
        shadowOf(recognizer).triggerOnResults(heard);
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals("Hall", ((android.widget.EditText) search.findViewById(R.id.edit_subwaySearch)).getText().toString());
        idleUntil(() -> search.listview_stationSearch.getAdapter().getCount() > 0);
        assertEquals("City Hall;City Hall;", names(search.listview_stationSearch));
    }

    @Test
    public void job8_searchTakesTwoLetters() {
        // Neither the button nor the IME action searches with one letter, so the search button
        // stays visible.
        SubwaySearchActivity search = openSearch();
        type(search, "C");
        search.findViewById(R.id.btnparent_textSearch).performClick();
        ((android.widget.EditText) search.findViewById(R.id.edit_subwaySearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.btnparent_textSearch).getVisibility());
    }

    @Test
    public void job9_typingWithoutTheStationDatabaseKeepsTheShownRowsTappable() {
        SubwaySearchActivity search = openSearch();
        type(search, "Ci");
        search.deleteDatabase("odsaytransitdb.sqlite"); // the lookup fails and gives null
        type(search, "Cit");
        // The rows shown for "Ci" stay, and tapping one still finishes the screen with a result.
        search.listview_stationSearch.performItemClick(null, 1, 1);
        assertTrue(search.isFinishing());
    }

    /** Opens the voice overlay with RECORD_AUDIO granted and holds the talk button until the recognizer is ready. */
    private static View holdTalk(SubwaySearchActivity search) {
        // Granted first, so the mic opens the overlay without the permission dialog.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        search.findViewById(R.id.ib_searchpoi).performClick();
        View talk = search.findViewById(R.id.stt_speech_text_state);
        touch(talk, MotionEvent.ACTION_DOWN);
        // Marked ready so later results and touches apply to a running recognizer.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        return talk;
    }

    private static Bundle heard(String text) {
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return heard;
    }

    @Test
    public void job10_voiceReleasedInCancelZoneRunsNoSearch() {
        SubwaySearchActivity search = openSearch();
        View talk = holdTalk(search);
        // Moving to y = -300, above the button, enters the cancel zone; results heard there and
        // the release that follows start no search.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -300, 0));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("Hall"));
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_speech_search_parent).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.btnparent_textSearch).getVisibility());
    }

    @Test
    public void job11_voiceShortPressSearchesTextHeardAfterRelease() throws Exception {
        final SubwaySearchActivity search = openSearch();
        View talk = holdTalk(search);
        // Sound level is reported before release and no result arrives until after it; a partial
        // result that comes afterwards still fills the field and runs the search.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnRmsChanged(1f);
        touch(talk, MotionEvent.ACTION_UP);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(heard("Hall"));
        assertEquals("Hall", ((android.widget.EditText) search.findViewById(R.id.edit_subwaySearch)).getText().toString());
        idleUntil(() -> search.listview_stationSearch.getAdapter().getCount() > 0);
        assertEquals("City Hall;City Hall;", names(search.listview_stationSearch));
    }
}
