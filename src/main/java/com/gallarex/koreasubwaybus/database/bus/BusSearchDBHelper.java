/*
 * Looks up bus station names by prefix in a bundled SQLite database through SQLiteOpenHelper.
 * onCreate and onUpgrade only log, so the helper builds no schema; busNameRead expects the table
 * in tableName to already exist in the database file. setDB copies a database asset onto device
 * storage in 1 KB chunks. busNameRead opens the database, reads all matching names and closes it
 * again on each call.
 */
package com.gallarex.koreasubwaybus.database.bus;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class BusSearchDBHelper extends SQLiteOpenHelper {
    protected static final String DATABASE_NAME = "odsaytransitdb.sqlite";

    private static final int DATABASE_VERSION = 1;

    public String tableName = "BUS_STATION_LANG";

    private String LOG_I = "BusSearchDBHelper...";

    Context context;

    public BusSearchDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("onCreate", "database connect...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.e("onUpgrade", "Upgrade database...");
    }

    /**
     * Creates the target directory if needed and replaces any existing file, so every run writes a
     * fresh copy; any failure is printed and logged, and nothing is rethrown.
     */
    private void setDB(Context context) {
        AssetManager manager = context.getResources().getAssets();
        File fileName = new File("/data/data/kr.co.arointech.odsaytransit/databases/bussearchname.sqlite");
        File pathName = new File("/data/data/kr.co.arointech.odsaytransit/databases");

        try {
            InputStream in = manager.open("bussearchname.sqlite", AssetManager.ACCESS_BUFFER);
            BufferedInputStream bufferedIns = new BufferedInputStream(in);
            if (!pathName.exists()) {
                pathName.mkdirs();
            }

            if (fileName.exists()) {
                fileName.delete();
                fileName.createNewFile();
            }

            FileOutputStream fileout = new FileOutputStream(fileName);
            BufferedOutputStream bufferedOuts = new BufferedOutputStream(fileout);

            byte[] buffer = new byte[1024];
            int length = 0;

            while ((length = bufferedIns.read(buffer, 0, 1024)) != -1) {
                bufferedOuts.write(buffer, 0, length);
            }

            bufferedOuts.flush();
            fileout.close();
            bufferedOuts.close();
            in.close();
            bufferedIns.close();

            Log.e(LOG_I, "DB 생성");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_I, "DB 생성 실패");
        }
    }

    public ArrayList<String> busNameRead(String query) {
        try {
            ArrayList<String> list = new ArrayList<>();

            String selectQuery = "SELECT * FROM " + tableName + " WHERE Name LIKE ?";
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            // The bound argument with a trailing % makes this a prefix match: "강" becomes LIKE
            // "강%".
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{query + "%"});
            cursor.moveToFirst();

            // The do-while reads the current row before advancing, so it must not run on an empty
            // cursor.
            if (cursor.getCount() != 0) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex("Name")));
                } while (cursor.moveToNext());
            }

            cursor.close();
            sqLiteDatabase.close();

            return list;

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including a missing table, gives an empty list instead of an exception.
            return new ArrayList<>();
        }
    }

}
