/*
 * Stand-in for the transit data behind the transit API server: a small hand-made data set of
 * cities, subway stations, bus stops and bus lanes. Every answer of StandInServer and the
 * station database it serves are computed from these tables. Coordinates are WGS84 (x = lng, y = lat).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the four pipe-separated row tables in the static initializer into maps keyed by id, kept
 * in row order, and a list of subway stations. Stop rows are parsed before lane rows because each
 * lane holds references to the parsed Stop objects. Every names array is indexed 0 Korean, 1
 * English, 2 Japanese, 3 Chinese. path() lists a round lane's stops out and back, so
 * 101,102,103,104,105 becomes 101,102,103,104,105,104,103,102,101. matches() gives false for a
 * blank query, and lanesAt() finds a stop's lanes by scanning every lane.
 */
final class StandInData {
    /** Names are indexed 0 Korean, 1 English, 2 Japanese, 3 Chinese. */
    static final class City {
        int cid; String[] names;
    }

    static final class Stop {
        int id, cid; String ars, local; double x, y; String[] names;
    }

    static final class Lane {
        int busID, cityCode, type; String busNo, local, first, last, interval; boolean round;
        List<Stop> stops = new ArrayList<>();

        /** Stops in riding order: a round lane comes back the same way from its last stop. */
        List<Stop> path() {
            List<Stop> p = new ArrayList<>(stops);
            if (round) {
                for (int i = stops.size() - 2; i >= 0; i--) p.add(stops.get(i));
            }
            return p;
        }
    }

    static final class SubwayStation {
        int id, type, cid; String[] names;
    }

    static final Map<Integer, City> CITIES = new LinkedHashMap<>();
    static final Map<Integer, Stop> STOPS = new LinkedHashMap<>();
    static final Map<Integer, Lane> LANES = new LinkedHashMap<>();
    static final List<SubwayStation> SUBWAY = new ArrayList<>();

    // cid|Korean|English|Japanese|Chinese
    private static final String[] CITY_ROWS = {
        "1000|서울|Seoul|ソウル|首尔", "1020|경기 수원|Suwon|水原|水原", "2000|인천|Incheon|仁川|仁川",
        "3000|대전|Daejeon|大田|大田", "4000|대구|Daegu|大邱|大邱", "5000|광주|Gwangju|光州|光州",
        "7000|부산|Busan|釜山|釜山",
    };

    // stationID|CID|arsID|localStationID|lng|lat|Korean|English|Japanese|Chinese
    private static final String[] STOP_ROWS = {
        "101|1000|02001|102000001|126.9707|37.5547|서울역|Seoul Station|ソウル駅|首尔站",
        "102|1000|02002|102000002|126.9779|37.5658|시청|City Hall|市庁|市厅",
        "103|1000|01003|101000003|126.9768|37.5714|광화문|Gwanghwamun|光化門|光化门",
        "104|1000|01004|101000004|126.9880|37.5700|종로2가|Jongno 2-ga|鍾路2街|钟路2街",
        "105|1000|01005|101000005|127.0095|37.5712|동대문|Dongdaemun|東大門|东大门",
        "106|1000|14001|114000001|126.9245|37.5572|홍대입구역|Hongik Univ. Station|弘大入口駅|弘大入口站",
        "107|1000|16001|116000001|126.8017|37.5622|김포공항|Gimpo Airport|金浦空港|金浦机场",
        "111|1020|03101|203000101|127.0001|37.2656|수원역|Suwon Station|水原駅|水原站",
        "201|2000||164000001|126.4505|37.4492|인천공항|Incheon Airport|仁川空港|仁川机场",
        "301|3000|31001|8001001|127.4343|36.3323|대전역|Daejeon Station|大田駅|大田站",
        "302|3000|32001|8001002|127.3845|36.3504|시청|City Hall|市庁|市厅",
        "303|3000|32002|8001003|127.3880|36.3613|정부청사|Government Complex|政府庁舎|政府厅舍",
        "401|4000|41001|7021001|128.5935|35.8656|반월당|Banwoldang|半月堂|半月堂",
        "402|4000|41002|7021002|128.6287|35.8793|동대구역|Dongdaegu Station|東大邱駅|东大邱站",
        "403|4000|41003|7021003|128.6554|35.8986|대구공항|Daegu Airport|大邱空港|大邱机场",
        "501|5000|51001|5001001|126.9180|35.1467|금남로4가|Geumnamno 4-ga|錦南路4街|锦南路4街",
        "502|5000|51002|5001002|126.7930|35.1373|광주송정역|Gwangju Songjeong Station|光州松汀駅|光州松汀站",
        "701|7000|03001|505780000|129.0403|35.1151|부산역|Busan Station|釜山駅|釜山站",
        "702|7000|05702|505790000|129.0592|35.1578|서면|Seomyeon|西面|西面",
        "703|7000|09001|505800000|129.1604|35.1587|해운대해수욕장|Haeundae Beach|海雲台海水浴場|海云台海水浴场",
        "704|7000|11001|505810000|128.9480|35.1731|김해공항|Gimhae Airport|金海空港|金海机场",
        "705|7000|03002|505820000|129.0282|35.0979|남포동|Nampo-dong|南浦洞|南浦洞",
    };

    // busID|busCityCode|busNo|type|localBusID|round or one-way|stops|first|last|interval
    // Types as the app's FindIcon reads them: 1 city, 2 seat, 6 airport, 10 trunk, 11 branch,
    // 13 wide area, 14 Incheon airport. Airport buses (busclass 5) are types 6 and 14.
    private static final String[] LANE_ROWS = {
        "1001|1000|150|10|100100150|R|101,102,103,104,105|04:30|22:40|8",
        "1002|1000|7016|11|100100471|R|106,101,102,103|05:00|23:30|12",
        "1003|1000|6015|6|100100600|O|102,101,106,107,201|05:10|22:00|20",
        "1004|1020|7770|13|234000077|R|111,101,102|05:00|23:00|15",
        "2001|2000|306|14|164000306|O|201,107,101|05:40|21:50|#12",
        "3001|3000|102|1|30300102|R|301,302,303|05:30|22:30|15",
        "4001|4000|401|1|7041001|R|401,402,403|05:30|22:00|11",
        "5001|5000|1000|2|5011000|R|502,501|05:40|22:20|20",
        "7001|7000|1003|2|5291003000|R|705,701,702,703|05:00|22:30|10",
        "7002|7000|307|6|5290307000|O|704,702,703|06:30|21:30|#20",
    };

    // stationID|type (subway line code)|CID|Korean|English|Japanese|Chinese
    private static final String[] SUBWAY_ROWS = {
        "133|1|1000|서울역|Seoul Station|ソウル駅|首尔站", "426|4|1000|서울역|Seoul Station|ソウル駅|首尔站",
        "132|1|1000|시청|City Hall|市庁|市厅", "201|2|1000|시청|City Hall|市庁|市厅",
        "239|2|1000|홍대입구|Hongik Univ.|弘大入口|弘大入口", "222|2|1000|강남|Gangnam|江南|江南",
        "3101|31|3000|대전역|Daejeon Station|大田駅|大田站", "3114|31|3000|시청|City Hall|市庁|市厅",
        "3116|31|3000|정부청사|Government Complex|政府庁舎|政府厅舍",
        "4132|41|4000|반월당|Banwoldang|半月堂|半月堂", "4232|42|4000|반월당|Banwoldang|半月堂|半月堂",
        "4137|41|4000|동대구|Dongdaegu|東大邱|东大邱",
        "5110|51|5000|문화전당|Asia Culture Center|文化殿堂|文化殿堂", "5117|51|5000|광주송정역|Gwangju Songjeong Station|光州松汀駅|光州松汀站",
        "7113|71|7000|부산역|Busan Station|釜山駅|釜山站", "7119|71|7000|서면|Seomyeon|西面|西面",
        "7219|72|7000|서면|Seomyeon|西面|西面", "7239|72|7000|해운대|Haeundae|海雲台|海云台",
    };

    static {
        for (String r : CITY_ROWS) {
            String[] f = r.split("\\|");
            City c = new City();
            c.cid = Integer.parseInt(f[0]);
            c.names = new String[]{f[1], f[2], f[3], f[4]};
            CITIES.put(c.cid, c);
        }
        for (String r : STOP_ROWS) {
            String[] f = r.split("\\|");
            Stop s = new Stop();
            s.id = Integer.parseInt(f[0]);
            s.cid = Integer.parseInt(f[1]);
            s.ars = f[2];
            s.local = f[3];
            s.x = Double.parseDouble(f[4]);
            s.y = Double.parseDouble(f[5]);
            s.names = new String[]{f[6], f[7], f[8], f[9]};
            STOPS.put(s.id, s);
        }
        for (String r : LANE_ROWS) {
            String[] f = r.split("\\|");
            Lane l = new Lane();
            l.busID = Integer.parseInt(f[0]);
            l.cityCode = Integer.parseInt(f[1]);
            l.busNo = f[2];
            l.type = Integer.parseInt(f[3]);
            l.local = f[4];
            l.round = f[5].equals("R");
            for (String id : f[6].split(",")) l.stops.add(STOPS.get(Integer.parseInt(id)));
            l.first = f[7];
            l.last = f[8];
            l.interval = f[9];
            LANES.put(l.busID, l);
        }
        for (String r : SUBWAY_ROWS) {
            String[] f = r.split("\\|");
            SubwayStation s = new SubwayStation();
            s.id = Integer.parseInt(f[0]);
            s.type = Integer.parseInt(f[1]);
            s.cid = Integer.parseInt(f[2]);
            s.names = new String[]{f[3], f[4], f[5], f[6]};
            SUBWAY.add(s);
        }
    }

    static boolean airport(Lane l) {
        return l.type == 6 || l.type == 14;
    }

    /** Name search: case-insensitive substring of any of the four names. */
    static boolean matches(String[] names, String q) {
        String k = q.trim().toLowerCase();
        if (k.isEmpty()) return false;
        for (String n : names) {
            if (n.toLowerCase().contains(k)) return true;
        }
        return false;
    }

    static List<Lane> lanesAt(Stop s) {
        List<Lane> out = new ArrayList<>();
        for (Lane l : LANES.values()) {
            if (l.stops.contains(s)) out.add(l);
        }
        return out;
    }

    private StandInData() {
    }
}
