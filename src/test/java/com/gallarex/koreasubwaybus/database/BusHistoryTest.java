/*
 * Checks BusHistory's Realm-backed history: the cap and order of the history list, which entries
 * the auto search matches, and whether rows and counts survive closing and reopening. A Realm is
 * opened through RealmDBAdapter before each test and closed after it. Inserts sleep between calls
 * so each row gets a distinct time, which the newest-first order depends on.
 */
package com.gallarex.koreasubwaybus.database;

import com.gallarex.koreasubwaybus.database.bus.BusHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BusHistoryTest {

    private Realm realm;

    @Before
    public void open() {
        realm = new RealmDBAdapter(RuntimeEnvironment.getApplication()).getRealmInstance();
    }

    @After
    public void close() {
        realm.close();
    }

    /**
     * Inserts the same entry times times as TYPE_INTEGRATE, with empty second and third arguments.
     */
    private void insert(String id, String stationName, String laneName, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            BusHistory.insertBusHistory(realm, id, "", "", BusHistory.TYPE_INTEGRATE, stationName, laneName, 1000);
            Thread.sleep(2);
        }
    }

    private static List<String> ids(List<BusHistory> list) {
        List<String> ids = new ArrayList<>();
        for (BusHistory h : list) {
            ids.add(h.getBusHistoryID());
        }
        return ids;
    }

    @Test
    public void historyListIsCappedAfterTheBestThreeNewestFirst() throws Exception {
        // 104 station entries with ids "0@-1" to "103@-1". Only MAX_DATA_ROW rows come back, and
        // the newest, "103@-1", is first.
        for (int i = 0; i < 104; i++) {
            BusHistory.insertBusHistory(realm, i + "@-1", "", "", BusHistory.TYPE_STATION, "S" + i, null, 1000);
            Thread.sleep(1);
        }
        List<String> rest = ids(BusHistory.getHistoryList(realm));
        assertEquals(BusHistory.MAX_DATA_ROW, rest.size());
        assertEquals("103@-1", rest.get(0));
    }

    @Test
    public void autoSearchMatchesOnlyStationOrLaneEntriesByEitherName() throws Exception {
        insert("501@-1", "Gangnam", null, 1);
        insert("-1@77", null, "146@1@Gangnam-Jamsil", 1);
        insert("501@77", "Gangnam", "146@1@Gangnam-Jamsil", 1);
        insert("-1@88", null, "742@1@Seoul-Incheon", 1);
        // Only the lane entry "-1@77" and the station entry "501@-1" match "Gang", newest first.
        // "501@77" carries both names and is left out, and "-1@88" has no match.
        assertEquals(Arrays.asList("-1@77", "501@-1"), ids(BusHistory.getAutoSearchHistoryList(realm, "Gang")));
    }

    @Test
    public void historySurvivesClosingAndReopening() throws Exception {
        insert("501@-1", "Gangnam", null, 1);
        // Reopening through the adapter shows the row is kept in storage, not only in the open
        // instance.
        realm.close();
        realm = new RealmDBAdapter(RuntimeEnvironment.getApplication()).getRealmInstance();
        assertEquals("Gangnam", BusHistory.getStationIDContains(realm, "501").getBusStationName());
        insert("501@-1", "Gangnam", null, 1);
        // Inserting the same id again raises that entry's count to 2.
        assertEquals(2, BusHistory.getStationIDContains(realm, "501").getCount());
    }
}
