/*
 * Plays two user journeys from the app's launch under Robolectric: one through the side drawer,
 * the bus and subway switch and the transit-guide links, and one through the language dialog, a
 * double back press and a restart. Each next screen is built from the intent that the previous
 * activity started, kept in an ActivityController. A bus or subway switch is delivered as a new
 * intent to the screen on top, which then finishes and starts the other screen. The click helper
 * draws the window and advances the main looper so drawer animations end. Other helpers read text
 * colour and the last child of the content frame to check menu highlighting and the ad banner.
 */
package com.gallarex.koreasubwaybus.activity.etc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.AppTestSupport;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.bus.BusMainActivity;
import com.gallarex.koreasubwaybus.activity.subway.SubwayMainActivity;
import com.gallarex.koreasubwaybus.util.KSBPreference;
import com.gallarex.koreasubwaybus.util.LinkedStoreManagment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** The side menu, language dialog, back key and ad banner, from the launcher as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    @Before
    public void freshProcess() {
        // The app's statics live as long as the process; each test is a fresh start.
        KSBPreference.releaseInstance();
        // Cleared so a store chosen in an earlier test, or earlier in the same test, is not
        // reused.
        LinkedStoreManagment.storeName = null;
        // The default locale is pinned to US so the language dialog starts with English marked;
        // the restart test relies on the stored choice winning over this default.
        Locale.setDefault(Locale.US);
    }

    /** Opens the screen the activity started last and keeps its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next one. The class check fails the test at once if another screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The intent is passed in so the new screen receives its extras.
        return Robolectric.buildActivity(cls, next).setup();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Robolectric draws no frames by itself; the drawer slides while its screen is drawn.
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // 20 frames with 50 ms of idle each give the drawer 1000 ms of simulated time to finish
        // opening or closing.
        for (int i = 0; i < 20; i++) {
            a.getWindow().getDecorView().draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static boolean highlighted(Activity a, int txt) {
        // Any colour other than menu_transit_txt_on counts as not highlighted.
        return ((TextView) a.findViewById(txt)).getCurrentTextColor() == a.getResources().getColor(R.color.menu_transit_txt_on);
    }

    private static boolean adShown(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // With no children, getChildAt(-1) returns null and the instanceof check yields false, so
        // an empty content frame reads as no banner.
        View last = content.getChildAt(content.getChildCount() - 1);
        // The banner has to be the last child of the content frame and show the ad_placeholder
        // text.
        return last instanceof TextView && a.getString(R.string.ad_placeholder).equals(((TextView) last).getText().toString());
    }

    /** Menu button, close, Bus/Subway switch through onNewIntent, transit guide or its store; the ad banner. */
    @Test
    public void sideMenuAndAdBanner() throws Exception {
        ActivityController<SubwayMainActivity> sc = open(AppTestSupport.startApp(), SubwayMainActivity.class);
        SubwayMainActivity subway = sc.get();
        assertTrue(adShown(subway));
        DrawerLayout drawer = subway.findViewById(R.id.drawer_view);
        click(subway, R.id.imgbtn_menu_open);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        click(subway, R.id.imgbtn_menu_close);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(highlighted(subway, R.id.txt_menu_subway));
        assertFalse(highlighted(subway, R.id.txt_menu_bus));

        click(subway, R.id.layoutbtn_menu_bus);
        // The Bus menu item starts SubwayMainActivity itself, with other_transit set to 2 and
        // ui_init set, rather than starting the bus screen directly.
        Intent menu = shadowOf(subway).getNextStartedActivity();
        assertEquals(SubwayMainActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(2, menu.getIntExtra("other_transit", 0));
        assertTrue(menu.getBooleanExtra("ui_init", false));
        sc.newIntent(menu); // CLEAR_TOP | SINGLE_TOP on the top screen: delivered to it
        // Receiving that intent makes the subway screen finish and start BusMainActivity, which
        // open takes next.
        assertTrue(subway.isFinishing());
        ActivityController<BusMainActivity> bc = open(subway, BusMainActivity.class);
        BusMainActivity bus = bc.get();
        assertTrue(adShown(bus));
        assertTrue(highlighted(bus, R.id.txt_menu_bus));
        assertFalse(highlighted(bus, R.id.txt_menu_subway));

        // Transit guide: missing and no store app -> web page; the other store; the Play store.
        click(bus, R.id.layoutbtn_menu_KTG);
        assertEquals("http://www.wandoujia.com/apps/kr.co.arointech.transitguidekorea",
                shadowOf(bus).getNextStartedActivity().getDataString());
        // Installs the store app at version 1; storeName is cleared so the next click checks again
        // which store is present.
        AppTestSupport.install(LinkedStoreManagment.WANDOUJIA_PACKAGE_NAME, 1);
        LinkedStoreManagment.storeName = null;
        click(bus, R.id.layoutbtn_menu_KTG);
        assertEquals(LinkedStoreManagment.WANDOUJIA_PACKAGE_NAME, shadowOf(bus).getNextStartedActivity().getPackage());
        AppTestSupport.install(LinkedStoreManagment.PLAY_STORE_PACKAGE_NAME, 1);
        LinkedStoreManagment.storeName = null;
        // Version 19 of the guide still leads to its store page, while version 20 below launches
        // the app, so the threshold lies between those two versions.
        AppTestSupport.install("kr.co.arointech.transitguidekorea", 19); // too old
        click(bus, R.id.layoutbtn_menu_KTG);
        Intent store = shadowOf(bus).getNextStartedActivity();
        // With both store apps installed, the link goes to the Play store.
        assertEquals(LinkedStoreManagment.PLAY_STORE_PACKAGE_NAME, store.getPackage());
        assertEquals("market://details?id=kr.co.arointech.transitguidekorea", store.getDataString());
        AppTestSupport.install("kr.co.arointech.transitguidekorea", 20);
        click(bus, R.id.layoutbtn_menu_KTG);
        Intent chooser = shadowOf(bus).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("KTG://call?", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Subway from the bus screen goes back to the subway screen.
        click(bus, R.id.layoutbtn_menu_subway);
        // The same newIntent handover as above, in the other direction.
        bc.newIntent(shadowOf(bus).getNextStartedActivity());
        assertTrue(bus.isFinishing());
        assertEquals(SubwayMainActivity.class.getName(), shadowOf(bus).getNextStartedActivity().getComponent().getClassName());
    }

    /** Language pick reopens the screen in it, bus requests carry it; back twice closes; a restart keeps both. */
    @Test
    public void languageBackAndRestart() throws Exception {
        ActivityController<SubwayMainActivity> sc = open(AppTestSupport.startApp(), SubwayMainActivity.class);
        SubwayMainActivity subway = sc.get();
        click(subway, R.id.imgbtn_menu_language);
        // The dialog's list is the first child of its content frame.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("English\n中文\n日本語\n", AppTestSupport.screenText(list));
        for (int i = 0; i < 3; i++) { // the current language (English) is marked
            assertEquals(i == 0, list.getChildAt(i).findViewById(R.id.ll_img_parent).getVisibility() == View.VISIBLE);
        }
        // Picking position 2 stores "ja" under key "lang" in the "lang" preferences and starts the
        // subway screen again.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("ja", subway.getSharedPreferences("lang", 0).getString("lang", null));
        ActivityController<SubwayMainActivity> rc = open(subway, SubwayMainActivity.class);
        SubwayMainActivity reopened = rc.get();
        assertEquals("ja", reopened.getResources().getConfiguration().locale.getLanguage());

        click(reopened, R.id.layoutbtn_menu_bus);
        rc.newIntent(shadowOf(reopened).getNextStartedActivity());
        ActivityController<BusMainActivity> bc = open(reopened, BusMainActivity.class);
        final BusMainActivity bus = bc.get();
        // The bus screen shows the expected route name only after its data arrives, so the looper
        // is idled until that text appears.
        AppTestSupport.idleUntil(() -> AppTestSupport.screenText(bus.getWindow().getDecorView()).contains("市庁-仁川空港"));

        bus.onBackPressed();
        // The first back press leaves the screen open.
        assertFalse(bus.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bus.onBackPressed();
        // A second press one second of looper time later closes the screen.
        assertTrue(bus.isFinishing());
        // Destroyed fully so nothing from this run stays alive before the restart.
        bc.pause().stop().destroy();

        // Resets statics and the default locale as a new process would, while preferences on disk
        // stay. The relaunch therefore has to come from the stored values: the bus screen as last
        // used, and Japanese.
        freshProcess();
        ActivityController<BusMainActivity> again = open(AppTestSupport.startApp(), BusMainActivity.class);
        assertEquals("ja", again.get().getResources().getConfiguration().locale.getLanguage());
        AppTestSupport.idleUntil(() -> AppTestSupport.screenText(again.get().getWindow().getDecorView()).contains("市庁-仁川空港"));
    }
}
