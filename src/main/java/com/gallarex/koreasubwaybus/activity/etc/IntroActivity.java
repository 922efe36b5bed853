/*
 * Decides at start whether the station database must be fetched. It checks the database folder and
 * compares the stored database version with STATION_DB_VERSION, then either starts DBFileDownload
 * or goes straight to the transport screen through AppStart. AppStart and AppFinish are static and
 * take a Context, so they can end this screen from outside it.
 */
package com.gallarex.koreasubwaybus.activity.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.bus.BusMainActivity;
import com.gallarex.koreasubwaybus.activity.subway.SubwayMainActivity;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.KSBPreference;
import com.gallarex.koreasubwaybus.util.download.DBFileDownload;

/**
 * The start: downloads the station database when it is missing or older than this app's, then
 * opens the last used transport.
 */
public class IntroActivity extends BaseActivity {

    /** Station database version this app needs; DBunzip stores it under "StationDB". */
    private static final int STATION_DB_VERSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView loading = new TextView(this);
        loading.setText(R.string.loading);
        // A plain loading text is set first, so the screen shows something while a download runs.
        setContentView(loading);

        String folder = getDatabasePath("odsaytransitdb.sqlite").getParent();
        // A missing key reads as 0, so on a first start the version is below STATION_DB_VERSION
        // (1) and the download runs.
        int version = getSharedPreferences("GallaRexTransit", MODE_PRIVATE).getInt("StationDB", 0);
        if (!DBFileDownload.fileExists(folder) || version < STATION_DB_VERSION) {
            new DBFileDownload(this, STATION_DB_VERSION, getString(R.string.station_db_server), folder,
                    folder + "/odsaytransitdb.zip").execute();
        } else {
            AppStart(this);
        }
    }

    /**
     * The context must be an Activity, here and in AppFinish; the cast fails for any other
     * Context.
     */
    public static void AppStart(Context context) {
        Activity activity = (Activity) context;
        int transport = KSBPreference.getInstance(context).getLastUsingTransportation();
        // Only IndexCode.BUS opens the bus screen; any other stored value opens the subway screen.
        activity.startActivity(new Intent(activity, transport == IndexCode.BUS ? BusMainActivity.class : SubwayMainActivity.class));
        // Finishing the intro keeps Back on the transport screen from returning to it.
        activity.finish();
    }

    public static void AppFinish(Context context) {
        // Shows the failure and closes this screen without opening another.
        Toast.makeText(context, R.string.db_download_fail, Toast.LENGTH_LONG).show();
        ((Activity) context).finish();
    }
}
