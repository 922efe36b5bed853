/*
 * Decides which store app the device has: the Play Store package first, then
 * WANDOUJIA_PACKAGE_NAME, else none. The answer is kept in a static field shared by all instances.
 * The package scan reads a static Context that each constructor call replaces, so an instance must
 * exist before getPackageList is used.
 */
package com.gallarex.koreasubwaybus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class LinkedStoreManagment {

    public enum store {
        playstore, wandoujia, none
    }

    /**
     * Stays null until detectStore runs; getStoreName returns null before that.
     */
    public static store storeName = null;
    public static final String WANDOUJIA_PACKAGE_NAME = "com.wandoujia.phoenix2";
    public static final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";

    public LinkedStoreManagment(final Context _context) {
        context = _context;
    }

    private static Context context;

    public store getStoreName() {
        return storeName;
    }

    /**
     * 설치된 스토어 앱을 확인하여 storeName 을 한 번만 결정
     */
    public void detectStore() {

        // The full package list is built on every call, even when storeName is already set and the
        // list goes unused.
        final List<String> packageList = getPackageList();
        //Lock
        if (storeName == null) {
            // Locks on AppManager.class. The second null check stops a thread that waited here
            // from overwriting a value just set.
            synchronized (AppManager.class) {
                if (storeName == null) {
                    if (packageList.contains(PLAY_STORE_PACKAGE_NAME)) {
                        storeName = store.playstore;
                    } else if (packageList.contains(WANDOUJIA_PACKAGE_NAME)) {
                        storeName = store.wandoujia;
                    } else {
                        storeName = store.none;
                    }
                }
            }
        }
    }

    /**
     * 설치된 앱의 패키지 이름 목록
     */
    public static List<String> getPackageList() {
        final List<String> list = new ArrayList<String>();
        final PackageManager pm = context.getPackageManager();
        final List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (final ApplicationInfo info : apps) {
            list.add(info.packageName);
        }
        return list;
    }

}
