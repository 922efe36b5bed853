/*
 * Opens an SQLite station database and searches one name column by prefix for a single city code.
 * The result is a list of SubwayHistory objects used only as data holders, not written to Realm.
 * The constructor chooses the name column from a language code, and subwayStationRead builds and
 * runs the query. onCreate and onUpgrade create or change no tables; they only log.
 */
package com.gallarex.koreasubwaybus.database.subway;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SubwaySearchDBHelper extends SQLiteOpenHelper {
    protected static final String DATABASE_NAME = "odsaytransitdb.sqlite"; // database name
    private static final int DATABASE_VERSION = 1; // database version
    public String tableName = "SUBWAY_STATION_LANG";
    /**
     * Stays NameEng for any language code other than 2 or 3, including 1.
     */
    public String name = "NameEng";
    private String LOG_I = "SubwaySearchDBHelper...";

    Context context;

    public SubwaySearchDBHelper(Context mContext, int localSelected) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        context = mContext;

        // 언어 코드에 따라 검색할 이름 컬럼을 정한다
        switch (localSelected) {
            case 1:
                name = "NameEng";
                break;
            // For example, code 2 searches and reads NameJpn, while 3 uses NameChn.
            case 2:
                name = "NameJpn";
                break;
            case 3:
                name = "NameChn";
                break;
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.e("onCreate", "database connect...");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        Log.e("onUpgrade", "Upgrade database...");
    }

    /**
     * 리스트뷰에 시행 해야할값은 이곳에서!
     */
    public ArrayList<SubwayHistory> subwayStationRead(String keyword, int cityCode) {
        try {
            Log.e("TEST", "SubwayStationRead");
            ArrayList<SubwayHistory> arrayData = new ArrayList<SubwayHistory>();

            // Only the keyword is bound as a parameter; with "%" appended it becomes a prefix
            // match, so "Gang" matches names that start with "Gang".
            String SQL_QUERY = "SELECT * FROM " +
                    tableName +
                    " WHERE " +
                    name +
                    " LIKE ?" +
                    " AND CityCode = " +
                    String.valueOf(cityCode) + " ORDER BY StationID ASC";

            SQLiteDatabase database = this.getWritableDatabase();
            Cursor c = database.rawQuery(SQL_QUERY, new String[]{keyword + "%"});
            // The do-while reads the current row before moving on, so the cursor must be on the
            // first row, and the count check avoids reading from an empty cursor.
            c.moveToFirst();

            if (c.getCount() != 0) {
                do {
                    SubwayHistory mSubwayHistoryObject = new SubwayHistory();

                    mSubwayHistoryObject.setStationName(c.getString(c.getColumnIndex(name)));

                    mSubwayHistoryObject.setStationID(c.getString(c.getColumnIndex("StationID")));

                    // The Type column is stored in stationLane.
                    mSubwayHistoryObject.setStationLane(c.getString(c.getColumnIndex("Type")));

                    arrayData.add(mSubwayHistoryObject);
                } while (c.moveToNext());

            } else {
                Log.e(LOG_I, "검색된 정보가 없습니다.");
            }

            c.close();
            database.close();

            return arrayData;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null rather than a list, so callers must handle both null and an
            // empty list.
            return null;
        }
    }
}
