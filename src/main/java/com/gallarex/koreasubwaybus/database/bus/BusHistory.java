/*
 * Stores the user's bus search history as Realm objects and reads it back in several ranked views.
 * insertBusHistory either creates a row with count 1 or hands off to addBusHistoryCount, which
 * increments the count and refreshes the date. The list readers sort by count or by date and copy
 * results into unmanaged BusHistory objects that are not tied to the Realm. getHistoryList joins
 * both orders, leaving out the three most-counted IDs through getBusHistoryRemoveRanking. The
 * static flags and constants are shared process-wide, and Realm does not persist static fields.
 */
package com.gallarex.koreasubwaybus.database.bus;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusHistory extends RealmObject {

    /**
     * Queries and deletes all match rows through this key, so at most one row exists per ID.
     */
    @PrimaryKey
    private String busHistoryID;

    private String busStationID;

    private String busLaneID;

    /**
     * Holds one of TYPE_INTEGRATE, TYPE_STATION or TYPE_LANE when written by insertBusHistory; it
     * decides which of the two names is filled.
     */
    private int Type;

    private String busStationName;

    private String busLaneName;

    private Date date;

    private int count;

    private int regionCode;

    public static boolean station_flag = false;

    public static boolean lane_flag = false;

    public static boolean all_flag;

    public final static int TYPE_INTEGRATE = 0;

    public final static int TYPE_STATION = 1;

    public final static int TYPE_LANE = 2;

    /**
     * Caps the date-ordered part of getHistoryList.
     */
    public final static int MAX_DATA_ROW = 100;


    public String getBusHistoryID() {
        return busHistoryID;
    }

    public void setBusHistoryID(String busHistoryID) {
        this.busHistoryID = busHistoryID;
    }

    public String getBusStationID() {
        return busStationID;
    }

    public void setBusStationID(String busStationID) {
        this.busStationID = busStationID;
    }

    public String getBusLaneID() {
        return busLaneID;
    }

    public void setBusLaneID(String busLaneID) {
        this.busLaneID = busLaneID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public void setBusStationName(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusLaneName() {
        return busLaneName;
    }

    public void setBusLaneName(String busLaneName) {
        this.busLaneName = busLaneName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * Realm needs a no-argument constructor; the list readers also use it to build unmanaged
     * copies.
     */
    public BusHistory() {
    }

    public BusHistory(String busHistoryID, String busStationID, String busLaneID, int type, String busStationName, String busLaneName, int regionCode) {
        this.busHistoryID = busHistoryID;
        this.busStationID = busStationID;
        this.busLaneID = busLaneID;
        Type = type;
        this.busStationName = busStationName;
        this.busLaneName = busLaneName;
        this.regionCode = regionCode;
    }

    public static void insertBusHistory(Realm realm, final String busHistoryID, final String busStationID, final String busLaneID, final int type, final String busStationName, final String busLaneName, final int regionCode) {
        // The existence check runs outside the transaction and decides between creating a row and
        // counting another use.
        final RealmResults<BusHistory> results = realm.where(BusHistory.class).equalTo("busHistoryID", busHistoryID).findAll();

        if (results.size() == 0) {
            //데이터 삽입
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The primary key must be passed at creation; creating a second row with an
                    // existing ID fails, which is why the check above comes first.
                    BusHistory busHistory = realm.createObject(BusHistory.class, busHistoryID);

                    // Any type other than the three constants sets neither a name nor the type.
                    if (type == TYPE_INTEGRATE) {
                        busHistory.setType(TYPE_INTEGRATE);
                        busHistory.setBusStationName(busStationName);
                        busHistory.setBusLaneName(busLaneName);

                    } else if (type == TYPE_STATION) {
                        busHistory.setType(TYPE_STATION);
                        busHistory.setBusStationName(busStationName);
                    } else if (type == TYPE_LANE) {
                        busHistory.setType(TYPE_LANE);
                        busHistory.setBusLaneName(busLaneName);
                    }
                    // IDs, region and timestamp are stored for every type; only the names depend
                    // on the type.
                    busHistory.setBusLaneID(busLaneID);
                    busHistory.setBusStationID(busStationID);
                    busHistory.setRegionCode(regionCode);
                    busHistory.setDate(new Date(System.currentTimeMillis()));
                    // A new entry counts as its first use, so ranking by count starts at 1.
                    busHistory.setCount(1);
                }
            });

        } else {
            //카운트 += 1
            addBusHistoryCount(realm, busHistoryID);
        }
    }

    /**
     * Expects the row to exist, because findFirst gives null for no match; insertBusHistory calls
     * it only after finding one. Refreshing the date also moves the entry to the front of the date
     * order.
     */
    public static void addBusHistoryCount(Realm realm, final String busHistoryID) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                BusHistory busHistory = realm.where(BusHistory.class)
                        .equalTo("busHistoryID", busHistoryID)
                        .findFirst();
                busHistory.setCount(busHistory.getCount() + 1);
                busHistory.setDate(new Date(System.currentTimeMillis()));
            }
        });
    }

    public static RealmResults getBusHistorySortedCount(Realm realm) {
        RealmQuery<BusHistory> query = realm.where(BusHistory.class);

        return query.findAllSorted("count", Sort.DESCENDING);
    }

    public static RealmResults getBusHistorySortedDate(Realm realm) {
        RealmQuery<BusHistory> query = realm.where(BusHistory.class);
        return query.findAllSorted("date", Sort.DESCENDING);
    }

    public static RealmResults getBusHistoryRemoveRanking(Realm realm, List<String> list) {
        // The query starts from the date-sorted results, and each notEqualTo is ANDed, so every
        // listed ID is excluded; an empty list excludes nothing.
        RealmQuery<BusHistory> builder = getBusHistorySortedDate(realm).where();
        for (int i = 0; i < list.size(); i++) {
            builder.notEqualTo("busHistoryID", list.get(i));
        }

        return builder.findAll();
    }

    public static ArrayList<BusHistory> getAutoSearchHistoryList(Realm realm, String text) {
        ArrayList<BusHistory> busHistoryArray = null;

        RealmQuery<BusHistory> historyRealmQueryBuilder = realm.where(BusHistory.class);
        // Only IDs containing the fixed substring "-1" match, and then the text must appear in
        // either name; the group keeps the OR from swallowing the ID condition.
        historyRealmQueryBuilder.contains("busHistoryID", "-1")
                .beginGroup()   //(
                .contains("busStationName", text)
                .or()
                .contains("busLaneName", text)
                .endGroup();        //괄호 닫기
        RealmResults<BusHistory> results = historyRealmQueryBuilder.findAllSorted("date", Sort.DESCENDING);

        busHistoryArray = new ArrayList<>();
        if (results.size() == 0) {
            return busHistoryArray;
        } else {
            busHistoryArray.clear();
            for (int i = 0; i < results.size(); i++) {
                BusHistory busHistory = new BusHistory();
                BusHistory result = results.get(i);

                busHistory.setBusHistoryID(result.getBusHistoryID());
                busHistory.setBusStationID(result.getBusStationID());
                busHistory.setBusLaneID(result.getBusLaneID());
                busHistory.setType(result.getType());
                busHistory.setBusStationName(result.getBusStationName());
                busHistory.setBusLaneName(result.getBusLaneName());
                busHistory.setRegionCode(result.getRegionCode());

                busHistoryArray.add(busHistory);

                // Stops after the fifth copy (indexes 0 to 4), so at most five suggestions come
                // back, newest first.
                if (i == 4) {
                    break;
                }
            }
        }

        return busHistoryArray;
    }

    public static ArrayList<BusHistory> getBestHistoryList(Realm realm) {
        ArrayList<BusHistory> busHistoryArray = null;
        RealmResults<BusHistory> results = getBusHistorySortedCount(realm);

        busHistoryArray = new ArrayList<>();
        if (results.size() == 0) {
            return busHistoryArray;
        } else {
            busHistoryArray.clear();
            for (int i = 0; i < results.size(); i++) {
                BusHistory busHistory = new BusHistory();
                BusHistory result = results.get(i);
                busHistory.setBusHistoryID(result.getBusHistoryID());
                busHistory.setBusStationID(result.getBusStationID());
                busHistory.setBusLaneID(result.getBusLaneID());
                busHistory.setType(result.getType());
                busHistory.setBusStationName(result.getBusStationName());
                busHistory.setBusLaneName(result.getBusLaneName());
                busHistory.setRegionCode(result.getRegionCode());

                busHistoryArray.add(busHistory);
                // Breaking at index 2 returns at most the three most-counted entries.
                if (i == 2) {
                    break;
                }
            }
        }

        return busHistoryArray;
    }

    public static ArrayList<BusHistory> getHistoryList(Realm realm) {
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        ArrayList<BusHistory> busHistoryArray = null;
        // Local copy of the cap so it can shrink to the number of available rows.
        int max_listrow = MAX_DATA_ROW;
        // IDs of the top three entries by count
        RealmResults<BusHistory> results = getBusHistorySortedCount(realm);

        busHistoryArray = new ArrayList<>();
        if (results.size() == 0) {
            return busHistoryArray;
        } else {
            busHistoryArray.clear();
            // These copies are never added to the result; only their IDs are kept, so the returned
            // list leaves out the top three by count.
            for (int i = 0; i < results.size(); i++) {
                BusHistory busHistory = new BusHistory();
                BusHistory result = results.get(i);
                busHistory.setBusHistoryID(result.getBusHistoryID());
                busHistory.setBusStationID(result.getBusStationID());
                busHistory.setBusLaneID(result.getBusLaneID());
                busHistory.setType(result.getType());
                busHistory.setBusStationName(result.getBusStationName());
                busHistory.setBusLaneName(result.getBusLaneName());
                busHistory.setRegionCode(result.getRegionCode());
                list.add(busHistory.getBusHistoryID());

                if (i == 2) {
                    break;
                }
            }
        }

        // remaining entries by date, without the top ranking
        RealmResults<BusHistory> remainingResults = getBusHistoryRemoveRanking(realm, list);

        // Bounds the loop to the available rows: 150 rows give 147 after excluding three, so 100
        // are copied; 10 rows give 7, all copied.
        if (remainingResults.size() <= max_listrow) {
            max_listrow = remainingResults.size();
        }

        for (int i = 0; i < max_listrow; i++) {
            BusHistory busHistory = new BusHistory();
            BusHistory result = remainingResults.get(i);

            busHistory.setType(result.getType());
            busHistory.setBusHistoryID(result.getBusHistoryID());
            busHistory.setBusStationID(result.getBusStationID());
            busHistory.setBusLaneID(result.getBusLaneID());
            busHistory.setType(result.getType());
            busHistory.setBusStationName(result.getBusStationName());
            busHistory.setBusLaneName(result.getBusLaneName());
            busHistory.setRegionCode(result.getRegionCode());
            // Copies omit date and count, so callers only get identity, type, names and region.
            busHistoryArray.add(busHistory);
        }
        return busHistoryArray;
    }

    public static BusHistory getStationIDContains(Realm realm, String id) {
        RealmQuery<BusHistory> builder = getBusHistorySortedDate(realm).where();
        // Matches any ID containing the given text as a substring and returns the most recent such
        // entry, or null when none matches.
        builder.contains("busHistoryID",id);
        return builder.findFirst();
    }

    public static void clearAll(Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(BusHistory.class).findAll().deleteAllFromRealm();
            }
        });
    }

    public static void clearSingle(Realm realm, final String busHistoryID) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes only the first match; the primary key leaves at most one.
                realm.where(BusHistory.class).equalTo("busHistoryID",busHistoryID).findAll().deleteFromRealm(0);
            }
        });
    }
}
