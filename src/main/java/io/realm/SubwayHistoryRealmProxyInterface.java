/*
 * Accessor pairs for one subway history record: region code, station lane, type, station name and
 * identifier, language, date and count. Each value has a get and a set method with the realmGet$
 * and realmSet$ prefixes.
 */
package io.realm;

import java.util.Date;

public interface SubwayHistoryRealmProxyInterface {
    public int realmGet$regionCode();
    public void realmSet$regionCode(int value);
    public String realmGet$stationLane();
    public void realmSet$stationLane(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$stationName();
    public void realmSet$stationName(String value);
    public String realmGet$stationID();
    public void realmSet$stationID(String value);
    /**
     * The language is held as an int code, not as a string.
     */
    public int realmGet$language();
    public void realmSet$language(int value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public int realmGet$count();
    public void realmSet$count(int value);
}
