/*
 * Accessor pairs for one bus history record: string lane, station and history identifiers and
 * names, an int region code, a count, an int type and a date. Each value has a get and a set
 * method named with the realmGet$ and realmSet$ prefixes.
 */
package io.realm;

import java.util.Date;

public interface BusHistoryRealmProxyInterface {
    public String realmGet$busLaneID();
    public void realmSet$busLaneID(String value);
    public String realmGet$busLaneName();
    public void realmSet$busLaneName(String value);
    public String realmGet$busStationID();
    public void realmSet$busStationID(String value);
    public String realmGet$busStationName();
    public void realmSet$busStationName(String value);
    public String realmGet$busHistoryID();
    public void realmSet$busHistoryID(String value);
    public int realmGet$regionCode();
    public void realmSet$regionCode(int value);
    public int realmGet$count();
    public void realmSet$count(int value);
    /**
     * This accessor name uses a capital T, unlike the lowercase type in
     * SubwayHistoryRealmProxyInterface, so implementers must match this exact spelling.
     */
    public int realmGet$Type();
    public void realmSet$Type(int value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
}
