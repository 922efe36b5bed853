/*
 * Opens one of two external transit apps through custom URI schemes, or sends the user to a store
 * page for that app when it is missing or too old. Each public start method calls isInstalledApp,
 * then isBelowMinVersion. Only when both pass does it build a VIEW intent wrapped in a chooser; a
 * missing or outdated app goes to startStore instead. startStore asks LinkedStoreManagment which
 * store exists and hands the package name to the matching private launcher. All intents start from
 * the Context given to the constructor, which is also passed on to LinkedStoreManagment.
 */
package com.gallarex.koreasubwaybus.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.gallarex.koreasubwaybus.R;

import java.util.List;

public class AppManager {
    /**
     * Used for every startActivity and PackageManager call here. FLAG_ACTIVITY_NEW_TASK on the app
     * launch intents lets this be a non-Activity context.
     */
    private Context mContext;

    public AppManager(Context context) {
        this.mContext = context;
        // The store manager gets the same context. Its constructor also replaces the static
        // context that all LinkedStoreManagment instances share.
        linkedStoreManagment = new LinkedStoreManagment(context);
    }

    /**
     * Checked for installation and version before the KTG scheme is used, and sent as the store id
     * when that check fails.
     */
    private final String PACKAGE_NAME_KTG = "kr.co.arointech.transitguidekorea";
    private final String PACKAGE_NAME_GALLAREX = "kr.co.arointech.odsaytransit";

    private LinkedStoreManagment linkedStoreManagment;

    /**
     * 1. 해당 앱이 설치되어 있는지 여부
     * 2. 버전 체크
     * 3. 모두 통과 해야 외부 앱 호출
     */

    public void startGallaRexTransit(){

        if (isInstalledApp(mContext, PACKAGE_NAME_GALLAREX)) {
            // Version 12 or lower counts as outdated: an installed version code of 12 goes to the
            // store, and 13 opens the app.
            if (isBelowMinVersion(PACKAGE_NAME_GALLAREX, 12) ) {
                startStore(PACKAGE_NAME_GALLAREX);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("GallaRexTransit" + "://call?"));
                // The chooser lets the user pick among handlers of this scheme, titled with
                // R.string.explore_other_apps.
                mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.explore_other_apps)));
            }
        } else {
            startStore(PACKAGE_NAME_GALLAREX);
        }
    }

    public void startKoreaTransitGuide() {

        if (isInstalledApp(mContext, PACKAGE_NAME_KTG)) {
            // Same check with limit 19: version code 19 goes to the store, and 20 or higher opens
            // the app.
            if (isBelowMinVersion(PACKAGE_NAME_KTG, 19) ) {
                startStore(PACKAGE_NAME_KTG);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("KTG" + "://call?"));
                    mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.explore_other_apps)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            startStore(PACKAGE_NAME_KTG);
        }

    }

    /**
     * Opens the KTG app at a given point, passing its coordinates, a name and whether it is the
     * trip start. For example, mapY 37.5 and isDeparture true give "y=37.5" and "isDeparture=true"
     * in the query. Missing or outdated installs go to the store, as in the no-argument version.
     */
    public void startKoreaTransitGuide(double mapX, double mapY, String locationName, boolean isDeparture) {

        if (isInstalledApp(mContext, PACKAGE_NAME_KTG)) {
            if (isBelowMinVersion(PACKAGE_NAME_KTG, 19) ) {
                startStore(PACKAGE_NAME_KTG);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // locationName is percent-encoded, so a name containing '&', '=' or '#' stays one
                    // value. Coordinates use Double.toString, e.g. 126.97 becomes "126.97".
                    intent.setData(Uri.parse("KTG" + "://point?" + "x=" + mapX + "&" + "y=" + mapY + "&name=" + Uri.encode(locationName) + "&" + "isDeparture=" + isDeparture));
                    mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.explore_other_apps)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            startStore(PACKAGE_NAME_KTG);
        }

    }

    /**
     * detectStore fills the static store choice on first use. Later calls reuse it even if store
     * apps are installed or removed afterwards.
     */
    public void startStore(String packageName) {
        // 스토어 정보 확인
        linkedStoreManagment.detectStore();

        // detectStore has just run, so storeName is set and exactly one of the three branches
        // runs.
        if (linkedStoreManagment.getStoreName() == LinkedStoreManagment.store.playstore) {
            startGooglePlayStore(packageName);

        } else if (linkedStoreManagment.getStoreName() == LinkedStoreManagment.store.wandoujia) {
            startWandoujia(packageName);

        } else if (linkedStoreManagment.getStoreName() == LinkedStoreManagment.store.none) {
            startInternet(packageName);
        }
    }

    private void startGooglePlayStore(String packageName) {
        // setPackage limits resolution to the Play Store app, so the market URI is not offered to
        // other handlers.
        Intent i = new Intent(Intent.ACTION_VIEW).setPackage( LinkedStoreManagment.PLAY_STORE_PACKAGE_NAME );
        i.setData( Uri.parse("market://details?id=" + packageName));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.startActivity(i);
    }

    private void startWandoujia(String packageName) {
        // Same market details URI, but bound to the package in WANDOUJIA_PACKAGE_NAME.
        Intent i = new Intent(Intent.ACTION_VIEW).setPackage( LinkedStoreManagment.WANDOUJIA_PACKAGE_NAME );
        i.setData(Uri.parse("market://details?id=" + packageName));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.startActivity(i);
    }

    private void startInternet(String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // With no store app found, the package name is appended to a web address and opened by
        // whatever handles http.
        i.setData(Uri.parse("http://www.wandoujia.com/apps/" + packageName));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.startActivity(i);
    }

    /**
     * 외부 앱이 설치되어 있는지 확인하는 메소드
     */
    public boolean isInstalledApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Linear scan over all installed applications; it uses the Context argument rather than
        // mContext.
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : apps) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 지정된 버전과 설치된 버전을 비교하여 설치된 버전이 지정된 버전 이하이면 true 반환
     */
    public boolean isBelowMinVersion(String packageName, int minVersion) {
        try {
            // Reads the installed versionCode. The comparison below is inclusive, so minVersion 19
            // with installed 19 returns true. NameNotFoundException falls through to false, so an
            // absent package never counts as outdated.
            int packageVersionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            Log.e("VersionCode : ", String.valueOf(packageVersionCode));
            if (minVersion >= packageVersionCode ) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

}
