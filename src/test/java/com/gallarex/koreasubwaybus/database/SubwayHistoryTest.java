/*
 * Checks the station history kept through SubwayHistory's static methods, on a Realm from
 * RealmDBAdapter that each test opens before and closes after. One test mixes repeated and single
 * visits in one region and language to check the top-three-by-count list and the newest-first
 * remainder. Another checks that clearing one station or all of them touches no other region or
 * language. The last writes rows at schema version 1 and reopens through the adapter so that a
 * station gets renamed.
 */
package com.gallarex.koreasubwaybus.database;

import com.gallarex.koreasubwaybus.database.subway.SubwayHistory;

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
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SubwayHistoryTest {

    private Realm realm;

    @Before
    public void open() {
        realm = new RealmDBAdapter(RuntimeEnvironment.getApplication()).getRealmInstance();
    }

    @After
    public void close() {
        realm.close();
    }

    private void insert(String id, int regionCode, int language) {
        SubwayHistory.insertStationHistory(realm, id, "Name" + id, "2", regionCode, language);
    }

    private static List<String> ids(List<SubwayHistory> list) {
        List<String> ids = new ArrayList<>();
        for (SubwayHistory h : list) {
            ids.add(h.getStationID());
        }
        return ids;
    }

    @Test
    public void bestThreeByCountThenTheRestNewestFirstAndCapped() throws Exception {
        // n runs from 0 to i, so best1 is inserted twice, best2 three times and best3 four times;
        // the four is the count asserted for the first entry.
        for (int i = 1; i <= 3; i++) {
            for (int n = 0; n <= i; n++) {
                insert("best" + i, 1000, 1);
            }
        }
        for (int i = 0; i < 100; i++) {
            insert("s" + i, 1000, 1);
        }
        // The pause makes the date of "last" later than that of every earlier insert, so it comes
        // first in the newest-first list.
        Thread.sleep(2);
        insert("last", 1000, 1);
        assertEquals(Arrays.asList("best3", "best2", "best1"), ids(SubwayHistory.getBestHistoryList(realm, 1000, 1)));
        assertEquals(4, SubwayHistory.getBestHistoryList(realm, 1000, 1).get(0).getCount());
        List<SubwayHistory> rest = SubwayHistory.getHistoryList(realm, 1000, 1);
        // 104 distinct stations are stored, yet 96 are expected here, so the remainder and the
        // three best hold 99 between them.
        assertEquals(96, rest.size());
        assertEquals("last", rest.get(0).getStationID());
        assertEquals(SubwayHistory.TYPE_SUBWAY_STATION, rest.get(0).getType());
        assertEquals(1, rest.get(0).getCount());
        assertNotNull(rest.get(0).getDate());
    }

    @Test
    public void clearSingleAndClearAllKeepOtherRegionsAndLanguages() {
        insert("201", 1000, 1);
        insert("202", 1000, 1);
        insert("203", 1000, 2);
        insert("301", 3000, 1);
        SubwayHistory.clearSingle(realm, 1000, "201", 1);
        assertEquals(Arrays.asList("202"), ids(SubwayHistory.getBestHistoryList(realm, 1000, 1)));
        SubwayHistory.clearAll(realm, 1000, 1);
        assertEquals(0, SubwayHistory.getBestHistoryList(realm, 1000, 1).size());
        assertEquals(Arrays.asList("203"), ids(SubwayHistory.getBestHistoryList(realm, 1000, 2)));
        assertEquals(Arrays.asList("301"), ids(SubwayHistory.getBestHistoryList(realm, 3000, 1)));
    }

    @Test
    public void migrationFromVersionOneRenamesTheStation() {
        realm.close();
        // The file can only be deleted after the close above; the test relies on the default
        // configuration naming the same file that RealmDBAdapter opens, since the old rows are
        // read back through the adapter.
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        realm = Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(1).build());
        SubwayHistory.insertStationHistory(realm, "130", "Keungogae", "5", 1000, 1);
        SubwayHistory.insertStationHistory(realm, "130@131", "Keungogae@Sangil-dong", "5", 1000, 1);
        // Closing drops the last reference to the file's store, so the next open reads the file
        // again at its old version and migrates it.
        realm.close();
        realm = new RealmDBAdapter(RuntimeEnvironment.getApplication()).getRealmInstance();
        List<SubwayHistory> list = SubwayHistory.getBestHistoryList(realm, 1000, 1);
        assertEquals("Dong-gu Office", list.get(0).getStationName());
        assertEquals("Dong-gu Office@Sangil-dong", list.get(1).getStationName());
    }
}
