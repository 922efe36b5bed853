/*
 * Keeps a Realm-backed history of viewed stations and paths, one record per stationID, read and
 * cleared per region code and language. insertStationHistory creates a record with count 1, or
 * hands an ID that already exists to addStationHistoryCount, which adds one to the count and
 * refreshes the date. getBestHistoryList returns up to three entries with the highest count, as
 * unmanaged copies. getHistoryList leaves out those same top-three IDs and returns up to 96 of the
 * remaining entries from a date-sorted query. The record type is never taken from the caller; it
 * always follows from whether the ID contains "@".
 */
package com.gallarex.koreasubwaybus.database.subway;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * history 방식의 최근 열람 or 길찾기 DB 클래스 realm 기반
 *
 */

public class SubwayHistory extends RealmObject {
    /**
     * Realm needs a public no-argument constructor, and the list builders below use it to make
     * unmanaged objects that are not tied to an open Realm.
     */
    public SubwayHistory() {
    }

    /**
     * Set from the ID alone: an ID containing "@" gets TYPE_SUBWAY_PATH (0), and any other ID gets
     * TYPE_SUBWAY_STATION (1).
     */
    public static final int TYPE_SUBWAY_PATH = 0;
    public static final int TYPE_SUBWAY_STATION = 1;

    /**
     * Being the primary key, one ID maps to at most one record across all regions and languages,
     * and createObject throws on a duplicate key, so insertStationHistory checks first.
     */
    @PrimaryKey
    private String stationID; // 자료형 스트링 + PK

    private int type;

    private String stationName;
    private String stationLane;

    private Date date; // 날짜
    /**
     * Starts at 1 on creation and grows by one on each later insert of the same ID.
     */
    private int count; // 리스너로 들어온 경우 count 횟수를 추가한다.

    private int regionCode;
    /**
     * Together with regionCode, this is a filter in every read and delete below.
     */
    private int language; // 언어 코드별로 DB추가

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationLane() {
        return stationLane;
    }

    public void setStationLane(String stationLane) {
        this.stationLane = stationLane;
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

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * 기능별로 메서드 추가
     * 노선 추가하기
     * 방식 : 인서트 --> insert or update 방식으로 진행 필요
     */
    public static void insertStationHistory(Realm mRealm, final String stationID, final String stationName
            , final String stationLane, final int regionCode, final int language) {
        // Matches on ID only, so an ID stored under another region or language is treated as
        // existing: its count is raised, but its region and language stay unchanged.
        long existingCount = mRealm.where(SubwayHistory.class)
                .equalTo("stationID", stationID)
                .findAll().size(); // 타입설정까지 포함

        // 처음 만들어진 인스턴스라면 create 방식
        if (0 == existingCount) {
            // 트랜젝션형태 사용.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    SubwayHistory mSubwayHistory = realm.createObject(SubwayHistory.class, stationID);
                    // For example, "A@B" becomes a path record (0), while "0201" becomes a station
                    // record (1).
                    if (stationID.contains("@")) { // type 설정 @가 포함된 경우 근거리 :: 관련 근거리는 path 를 넣는 방식을 채택한다
                        mSubwayHistory.setType(TYPE_SUBWAY_PATH); // 근거리
                    } else {
                        mSubwayHistory.setType(TYPE_SUBWAY_STATION); // 역검색
                    }
                    mSubwayHistory.setDate(new Date(System.currentTimeMillis()));
                    mSubwayHistory.setStationName(stationName);
                    mSubwayHistory.setStationLane(stationLane);
                    mSubwayHistory.setRegionCode(regionCode);
                    mSubwayHistory.setLanguage(language);
                    mSubwayHistory.setCount(1);
                }
            });
        } else { // 이미 있는 항목이면 카운트를 추가한다

            // count 조정 메서드 진행.
            addStationHistoryCount(mRealm, stationID, language); // 카운트 増
        }
    }

    /**
     * insert 오브젝트 기준에서 리스너가 실행된 경우 count를 증가시행
     */
    public static void addStationHistoryCount(Realm mRealm, final String stationID, final int language) {

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // findFirst returns null when nothing matches, so the record must already exist,
                // as it does when this is reached from insertStationHistory.
                SubwayHistory mSubwayHistory = realm.where(SubwayHistory.class)
                        .equalTo("stationID", stationID)
                        .findFirst();

                // For example, a count of 4 becomes 5, and the new date also moves the entry to
                // the top of the date ordering.
                mSubwayHistory.setCount(mSubwayHistory.getCount() + 1);

                mSubwayHistory.setDate(new Date(System.currentTimeMillis()));// 리스너가 들어오는 시점의 시간대로 업데이트

            }
        });
    }

    /**
     * 카운트순으로 정렬시행
     * regionCode 에 따라 다른 최근열람
     */

    public static RealmResults getStationHistorySortedCount(Realm mRealm, int regionCode, int targetLanguage) {

        // Only records for this region and language are returned, with the most-used first;
        // getBestHistoryList and getHistoryList both rank by this.
        return mRealm.where(SubwayHistory.class)
                .equalTo("regionCode", regionCode)
                .equalTo("language", targetLanguage)
                .findAllSorted("count", Sort.DESCENDING);
    }


    /**
     * 날짜순으로 정렬시행
     * regionCode 에 따라 다른 최근열람
     */
    public static RealmResults getStationHistorySortedDate(Realm mRealm, int regionCode, int targetLanguage) {

        // Newest first, by the date set on creation or on the last count increase.
        return mRealm.where(SubwayHistory.class)
                .equalTo("regionCode", regionCode)
                .equalTo("language", targetLanguage)
                .findAllSorted("date", Sort.DESCENDING);
    }

    /**
     * BEST 3 항목제거
     */
    public static RealmResults getStationHistoryRemoveRanking(Realm mRealm, int regionCode, List removeStationID, int targetLanguage) {

        // Narrows the date-sorted results for this region and language instead of querying the
        // whole table again.
        RealmResults mRealmResults = getStationHistorySortedDate(mRealm, regionCode, targetLanguage);

        RealmQuery mRealmQuery = mRealmResults.where();

        // Each ID adds a further notEqualTo condition, and these are combined with AND, so an
        // empty list leaves the results unfiltered.
        for (int i = 0; i < removeStationID.size(); i++) {
            mRealmQuery.notEqualTo("stationID", removeStationID.get(i).toString());
        }

        return mRealmQuery.findAll();
    }

    /**
     * 베스트 3 검색 항목 시행
     */
    public static ArrayList<SubwayHistory> getBestHistoryList(Realm mRealm, int regionCode, int targetLanguage) {

        RealmResults mRealmResults = getStationHistorySortedCount(mRealm, regionCode, targetLanguage);

        ArrayList<SubwayHistory> mSubwayHistoryList = new ArrayList<SubwayHistory>();

        // No history for this region and language gives an empty list, never null.
        if (0 == mRealmResults.size()) {
            return mSubwayHistoryList;
        } else {
            mSubwayHistoryList.clear();

            for (int i = 0; i < mRealmResults.size(); i++) {
                // Copying fields into a new, unmanaged object keeps the returned list readable
                // apart from the Realm.
                SubwayHistory subwayHistoryCopy = new SubwayHistory();

                SubwayHistory mSubwayHistory = (SubwayHistory) mRealmResults.get(i);

                if (mSubwayHistory.getStationID().contains("@")) {
                    subwayHistoryCopy.setType(TYPE_SUBWAY_PATH); // @포함 타입검색
                } else {
                    subwayHistoryCopy.setType(TYPE_SUBWAY_STATION); // 역검색
                }

                subwayHistoryCopy.stationID = mSubwayHistory.getStationID();
                subwayHistoryCopy.stationName = mSubwayHistory.getStationName();
                subwayHistoryCopy.stationLane = mSubwayHistory.getStationLane();
                subwayHistoryCopy.regionCode = mSubwayHistory.getRegionCode();
                subwayHistoryCopy.count = mSubwayHistory.count;
                subwayHistoryCopy.date = mSubwayHistory.date;
                subwayHistoryCopy.regionCode = mSubwayHistory.getRegionCode();
                subwayHistoryCopy.language = mSubwayHistory.getLanguage();

                mSubwayHistoryList.add(subwayHistoryCopy);

                // Stops after index 2, so at most three entries are returned; for example, five
                // results give indices 0, 1 and 2.
                if (i == 2) {
                    break;
                }
            }

            return mSubwayHistoryList;
        }
    }


    /**
     * 베스트 3 항목제거 부문 항목설정
     */
    public static ArrayList<SubwayHistory> getHistoryList(Realm mRealm, int regionCode, int language) {

        // Collects the IDs of the top three entries by count, which are then left out of the
        // returned list.
        List mStationID = new ArrayList<>();
        mStationID.clear();
        // Caps the number of entries returned: 120 remaining entries give 96, while 10 give 10.
        int maxLength = 96;

        RealmResults mRealmResults = getStationHistorySortedCount(mRealm, regionCode, language);

        ArrayList<SubwayHistory> mSubwayHistoryListRemovedRanking = new ArrayList<SubwayHistory>();

        if (0 == mRealmResults.size()) {
            return mSubwayHistoryListRemovedRanking;
        } else {
            mSubwayHistoryListRemovedRanking.clear();

            for (int i = 0; i < mRealmResults.size(); i++) {
                mStationID.add(((SubwayHistory) mRealmResults.get(i)).getStationID()); // stationID 를 mStationID 에 저장

                // This uses the same cutoff and the same count ordering as getBestHistoryList, so
                // the two lists do not overlap.
                if (i == 2) {
                    break;
                }
            }

            RealmResults mRealmResultsSorted = getStationHistoryRemoveRanking(mRealm, regionCode, mStationID, language);

            int len = mRealmResultsSorted.size() > maxLength ? maxLength : mRealmResultsSorted.size();

            for (int t = 0; t < len; t++) {
                SubwayHistory mSubwayHistoryRemoveRanking = new SubwayHistory();
                SubwayHistory mSubwayHistory = (SubwayHistory) mRealmResultsSorted.get(t); // 세팅정보를 얻어옴.

                mSubwayHistoryRemoveRanking.setStationID(mSubwayHistory.getStationID());
                mSubwayHistoryRemoveRanking.setStationName(mSubwayHistory.getStationName());
                mSubwayHistoryRemoveRanking.setStationLane(mSubwayHistory.getStationLane());
                // The type follows from the ID by the same "@" rule as in getBestHistoryList.
                mSubwayHistoryRemoveRanking.setType(mSubwayHistory.getStationID().contains("@") ? TYPE_SUBWAY_PATH : TYPE_SUBWAY_STATION);
                mSubwayHistoryRemoveRanking.setCount(mSubwayHistory.getCount());
                mSubwayHistoryRemoveRanking.setDate(mSubwayHistory.getDate());

                // These equal the stored values, because the query already filtered on this region
                // and language.
                mSubwayHistoryRemoveRanking.setRegionCode(regionCode);
                mSubwayHistoryRemoveRanking.setLanguage(language);

                mSubwayHistoryListRemovedRanking.add(mSubwayHistoryRemoveRanking);
            }

            return mSubwayHistoryListRemovedRanking;
        }
    }

    /**
     * Deletes every record for this region and language in one transaction; records for other
     * regions and languages stay.
     */
    public static void clearAll(Realm mRealm, final int regionCode, final int language) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                realm.where(SubwayHistory.class).equalTo("regionCode", regionCode).equalTo("language", language).findAll().deleteAllFromRealm();
            }
        });
    }

    /**
     * 단일 항목 제거 ID값 입력
     */
    public static void clearSingle(Realm mRealm, final int regionCode, final String stationID, final int language) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Since stationID is the primary key, this matches at most one record, and only
                // when its region and language also match.
                RealmResults results = realm.where(SubwayHistory.class)
                        .equalTo("regionCode", regionCode)
                        .equalTo("stationID", stationID)
                        .equalTo("language", language)
                        .findAll();

                // Index 0 must exist, so the caller must make sure the entry is stored under this
                // region and language.
                results.deleteFromRealm(0);
            }
        });
    }
}
