/*
 * Drives the intro screen under Robolectric through four start paths: a first start that downloads
 * and installs the station database and then opens the subway screen, a second start that needs no
 * download and opens the saved transport screen, a download sent chunked inside a zip with a
 * folder entry, and a download that fails because nothing is listening. Before each test the
 * KSBPreference instance is released so no preference value from an earlier test carries over.
 * After each test any HttpServer the test made is stopped and StandInServer is started again,
 * because some tests stop it to free its port or to make the download fail.
 */
package com.gallarex.koreasubwaybus.activity.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.gallarex.koreasubwaybus.AppTestSupport;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.bus.BusMainActivity;
import com.gallarex.koreasubwaybus.activity.subway.SubwayMainActivity;
import com.gallarex.koreasubwaybus.database.bus.BusSearchDBHelper;
import com.gallarex.koreasubwaybus.database.subway.SubwaySearchDBHelper;
import com.gallarex.koreasubwaybus.util.KSBPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * The Robolectric application, used for database paths, shared preferences and string
     * resources.
     */
    private Application app;
    /**
     * Bound to StandInServer.PORT only by the chunked-reply test; it stays null in the others, so
     * the after-hook stops it only when it exists.
     */
    private HttpServer other;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Releasing the singleton means a value such as the last used transport set in one test is
        // not seen by the next.
        KSBPreference.releaseInstance();
    }

    @After
    public void restartServer() {
        // This server must stop before StandInServer starts, because both bind the same port.
        if (other != null) other.stop(0);
        StandInServer.start();
    }

    @Test
    public void firstStartDownloadsTheStationDatabaseAndOpensTheSubwayScreen() throws Exception {
        Activity screen = AppTestSupport.openNext(AppTestSupport.startApp());

        assertTrue(screen instanceof SubwayMainActivity);
        assertTrue(app.getDatabasePath("odsaytransitdb.sqlite").exists());
        // The StationDB key in the GallaRexTransit preferences reads 1 after the install; 0 is
        // only the getInt default for a key never written.
        assertEquals(1, app.getSharedPreferences("GallaRexTransit", 0).getInt("StationDB", 0));
        // Both helpers read from the installed file, so the database came down whole and was
        // placed where they look.
        assertEquals("Seoul Station", new SubwaySearchDBHelper(app, 1).subwayStationRead("Seoul", 1000).get(0).getStationName());
        assertTrue(new BusSearchDBHelper(app).busNameRead("Gwanghwa").contains("Gwanghwamun"));
    }

    @Test
    public void secondStartOpensTheLastUsedBusScreenWithoutDownloading() throws Exception {
        AppTestSupport.startApp();
        // The value 2 is what the assertion below ties to BusMainActivity.
        KSBPreference.getInstance(app).setLastUsingTransportation(2);
        // With the server stopped, any download attempt would fail, so reaching the bus screen
        // shows that this start needed none.
        StandInServer.stop();

        // No looper idling is needed here: the intro is already finishing right after setup.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        assertTrue(intro.isFinishing());
        assertEquals(BusMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replyWithoutLengthAndZipWithAFolderEntryStillInstallTheStationDatabase() throws Exception {
        StandInServer.start();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds a new zip from the served one: a "db/" folder entry followed by the database
        // inside that folder, so the install has to get past a folder entry and a nested path.
        try (InputStream in = new URL(app.getString(R.string.station_db_server)).openStream();
             ZipInputStream unzip = new ZipInputStream(in); ZipOutputStream out = new ZipOutputStream(zip)) {
            // Only the first entry of the served zip is read, and its bytes become the nested
            // database entry.
            unzip.getNextEntry();
            out.putNextEntry(new ZipEntry("db/"));
            out.putNextEntry(new ZipEntry("db/odsaytransitdb.sqlite"));
            out.write(unzip.readAllBytes());
        }
        // Frees the port so the replacement server below can bind it at the address the app
        // downloads from.
        StandInServer.stop();
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.PORT), 0);
        other.createContext("/db/odsaytransitdb.zip", ex -> {
            ex.sendResponseHeaders(200, 0); // 0: chunked, no content length
            try (OutputStream body = ex.getResponseBody()) {
                body.write(zip.toByteArray());
            }
        });
        other.start();

        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Unlike the second-start case, this intro finishes only after the download completes, so
        // the main looper is idled until it does.
        AppTestSupport.idleUntil(() -> intro.isFinishing());

        assertEquals(SubwayMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Seoul Station", new SubwaySearchDBHelper(app, 1).subwayStationRead("Seoul", 1000).get(0).getStationName());
    }

    @Test
    public void serverDownEndsInAppFinish() throws Exception {
        // Nothing is listening on the port now, so the download fails.
        StandInServer.stop();

        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> intro.isFinishing());

        // No next activity was started: the app finishes on the intro instead of opening a
        // transport screen.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals(app.getString(R.string.db_download_fail), ShadowToast.getTextOfLatestToast());
        // The failed download leaves no database file behind.
        assertFalse(app.getDatabasePath("odsaytransitdb.sqlite").exists());
    }
}
