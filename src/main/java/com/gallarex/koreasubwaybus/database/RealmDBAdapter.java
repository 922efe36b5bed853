/*
 * Sets up Realm storage for bus, subway and place history at schema version 2, with this class
 * acting as its own migration. getRealmInstance opens the realm with that config and makes it the
 * default. If Realm reports that a migration is still needed, it deletes the stored file and opens
 * a new one. migrate creates the three tables for a version 0 store and renames stored subway
 * stations for a version 1 store.
 */
package com.gallarex.koreasubwaybus.database;

import android.content.Context;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Date;

public final class RealmDBAdapter implements RealmMigration {

    private RealmConfiguration config;
    /**
     * Stored realms with a lower schema version are passed to migrate with their old version. A
     * new schema change needs this value raised and a matching branch there.
     */
    private static final int DB_VERSION = 2;

    public RealmDBAdapter(Context context){
        // Realm.init must run before a RealmConfiguration.Builder is created.
        Realm.init(context);
        config = new RealmConfiguration.Builder().schemaVersion(DB_VERSION).migration(this).build();
    }

    public Realm getRealmInstance() throws RealmMigrationNeededException{
        Realm realm;
        try {
            realm = Realm.getInstance(config);
            // Registers the config as the default, so Realm.getDefaultInstance elsewhere opens the
            // same file with the same migration.
            Realm.setDefaultConfiguration(config);
            return realm;
        }catch(RealmMigrationNeededException e){
            // When no migration applies, the file is deleted and reopened empty, which drops all
            // stored history. An exception from this second open goes to the caller.
            Realm.deleteRealm(config);
            realm = Realm.getInstance(config);
            Realm.setDefaultConfiguration(config);
            return realm;
        }
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Only exact old versions are matched: version 0 gets the three tables, version 1 gets the
        // station renames, and neither branch runs the other.
        if(oldVersion == 0){
            schema.create("BusHistory")
                    .addField("busHistoryID",String.class,FieldAttribute.PRIMARY_KEY)
                    .addField("busStationID",String.class)
                    .addField("busLaneID",String.class)
                    .addField("Type",int.class)
                    .addField("busStationName",String.class)
                    .addField("busLaneName",String.class)
                    .addField("date", Date.class)
                    .addField("count",int.class)
                    .addField("regionCode",int.class)
                    .addField("language", int.class);

            schema.create("SubwayHistory")
                    .addField("stationID", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("type", int.class)
                    .addField("stationName", String.class)
                    .addField("stationLane", String.class)
                    .addField("date", Date.class)
                    .addField("count",int.class)
                    .addField("regionCode", int.class)
                    .addField("language", int.class);

            schema.create("TransitHistory")
                    .addField("placeID", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("type", int.class)
                    .addField("poiName", String.class)
                    .addField("address", String.class)
                    .addField("coordX", String.class)
                    .addField("coordY", String.class)
                    .addField("date", Date.class)
                    .addField("count",int.class)
                    .addField("language", int.class);
        }
        else if(oldVersion == 1){
            // The same station is renamed under its stored names in the other languages.
            subwayNameChange(realm, "Keungogae", "Dong-gu Office");

            subwayNameChange(realm, "肯高盖", "东区厅");
            subwayNameChange(realm, "クンゴゲ", "東莱区庁");
        }
    }

    /**
     * Finds SubwayHistory rows whose stationName contains beforeName as a substring. Type 1 rows
     * have the whole name replaced. Type 0 rows are "first@second" paths, and only the side equal
     * to beforeName is replaced, so "Keungogae@X" becomes "Dong-gu Office@X". Rows of other types,
     * and paths where neither side matches exactly, are left unchanged.
     */
    private void subwayNameChange(DynamicRealm realm, String beforeName, String afterName){
        RealmResults<DynamicRealmObject> subwayHistoryResults = realm.where("SubwayHistory").contains("stationName", beforeName).findAll();

        for (int i = 0; i < subwayHistoryResults.size(); i++) {
            if (subwayHistoryResults.get(i).getInt("type") == 1)
                subwayHistoryResults.get(i).set("stationName", afterName);
            else if (subwayHistoryResults.get(i).getInt("type") == 0) {
                // Path entries store both station names joined by "@"
                String[] stationNames = subwayHistoryResults.get(i).getString("stationName").split("@");
                if (stationNames[0].equals(beforeName)) {
                    subwayHistoryResults.get(i).set("stationName", afterName + "@" + stationNames[1]);
                } else if (subwayHistoryResults.get(i).getString("stationName").split("@")[1].equals(beforeName)) {
                    subwayHistoryResults.get(i).set("stationName", stationNames[0] + "@" + afterName);
                }
            }

        }
    }
}
