/*
 * Stand-in for the remote servers the app talks to: the transit API (airport buses, bus number and
 * stop search, stop and route detail, route line, subway station search) and the station database
 * download. It serves them on 127.0.0.1:8631, every answer computed from StandInData. Not part of
 * the app. Replies are single-line UTF-8 JSON with HTTP 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInData.Lane;
import standin.StandInData.Stop;
import standin.StandInData.SubwayStation;

public final class StandInServer {
    public static final int PORT = 8631;
    private static HttpServer server;

    /** Starts the server once (idempotent) and returns it. */
    public static synchronized HttpServer start() {
        if (server != null) return server;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            api(server, "/api/airportBus", StandInServer::airportBus);
            api(server, "/api/searchBusLane", StandInServer::searchBusLane);
            api(server, "/api/searchStation", StandInServer::searchStation);
            api(server, "/api/busStationInfo", StandInServer::busStationInfo);
            api(server, "/api/busLaneDetail", StandInServer::busLaneDetail);
            api(server, "/api/loadLane", StandInServer::loadLane);
            api(server, "/api/searchSubwayStation", StandInServer::searchSubwayStation);
            final byte[] zip = stationDbZip();
            server.createContext("/db/odsaytransitdb.zip", ex -> send(ex, "application/zip", zip));
            MapServer.register(server);
            server.start();
            StandInServer.server = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Stops the server, as a server that is down. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    // ---- transit API ----

    /** Airport buses (busclass=5: lane types 6 and 14), grouped by city. */
    private static Object airportBus(Map<String, String> p) {
        int lang = busLang(p);
        List<Object> lanes = new ArrayList<>();
        Set<Integer> cities = new LinkedHashSet<>();
        for (Lane l : StandInData.LANES.values()) {
            if (StandInData.airport(l)) {
                lanes.add(lane(l, lang));
                cities.add(l.cityCode);
            }
        }
        if (lanes.isEmpty()) return o("result", null);
        return o("result", o("totalCityList", cityList(cities), "lane", lanes));
    }

    /** Lanes whose number contains busNo. */
    private static Object searchBusLane(Map<String, String> p) {
        int lang = busLang(p);
        String q = p.getOrDefault("busNo", "").trim().toLowerCase();
        List<Object> lanes = new ArrayList<>();
        Set<Integer> cities = new LinkedHashSet<>();
        for (Lane l : StandInData.LANES.values()) {
            if (!q.isEmpty() && l.busNo.toLowerCase().contains(q)) {
                lanes.add(lane(l, lang));
                cities.add(l.cityCode);
            }
        }
        if (lanes.isEmpty()) return o("result", null);
        return o("result", o("totalCount", lanes.size(), "lane", lanes, "totalCityList", cityList(cities)));
    }

    /** Bus stops whose name (any language) contains stationName, each with its lanes. */
    private static Object searchStation(Map<String, String> p) {
        int lang = busLang(p);
        String q = p.getOrDefault("stationName", "");
        List<Object> stations = new ArrayList<>();
        Set<Integer> cities = new LinkedHashSet<>();
        for (Stop s : StandInData.STOPS.values()) {
            if (!StandInData.matches(s.names, q)) continue;
            List<Object> businfo = new ArrayList<>();
            for (Lane l : StandInData.lanesAt(s)) {
                businfo.add(o("busClass", String.valueOf(l.type), "busNo", l.busNo));
            }
            stations.add(o("stationID", s.id, "stationName", s.names[lang], "arsID", s.ars, "CID", s.cid,
                    "x", s.x, "y", s.y, "localStationID", s.local, "businfo", businfo));
            cities.add(s.cid);
        }
        if (stations.isEmpty()) return o("result", null);
        return o("result", o("station", stations, "totalCityList", cityList(cities)));
    }

    /** One stop and the lanes that call at it. */
    private static Object busStationInfo(Map<String, String> p) {
        int lang = busLang(p);
        Stop s = StandInData.STOPS.get(intParam(p, "stationID"));
        if (s == null) return o("result", null);
        List<Object> lanes = new ArrayList<>();
        for (Lane l : StandInData.lanesAt(s)) lanes.add(lane(l, lang));
        return o("result", o("stationID", s.id, "stationName", s.names[lang], "arsID", s.ars,
                "x", s.x, "y", s.y, "lane", lanes));
    }

    /** One lane with its stops in riding order (direction 2 from the turning stop of a round lane). */
    private static Object busLaneDetail(Map<String, String> p) {
        int lang = busLang(p);
        Lane l = StandInData.LANES.get(intParam(p, "busID"));
        if (l == null) return o("result", null);
        List<Stop> path = l.path();
        List<Object> stations = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            Stop s = path.get(i);
            int direction = l.round && i >= l.stops.size() - 1 ? 2 : 1;
            stations.add(o("stationID", s.id, "stationName", s.names[lang], "localStationID", s.local,
                    "arsID", s.ars, "x", s.x, "y", s.y, "stationDirection", direction));
        }
        return o("result", o("type", l.type, "busID", l.busID, "busLocalBlID", l.local,
                "busCityCode", l.cityCode, "busCityName", StandInData.CITIES.get(l.cityCode).names[lang],
                "busStartPoint", l.stops.get(0).names[lang],
                "busEndPoint", l.stops.get(l.stops.size() - 1).names[lang],
                "busFirstTime", l.first, "busLastTime", l.last, "busInterval", l.interval,
                "station", stations));
    }

    /**
     * Route line for mapObject=0:0@busID:1:-1:-1 as
     * {"result":{"lane":[{"busID":int,"points":[[lng,lat],...]}]}}, points in riding order.
     */
    private static Object loadLane(Map<String, String> p) {
        String m = p.getOrDefault("mapObject", "");
        int at = m.indexOf('@');
        Lane l = null;
        if (at >= 0) {
            String id = m.substring(at + 1).split(":")[0];
            l = StandInData.LANES.get(id.matches("-?\\d+") ? Integer.valueOf(id) : null);
        }
        if (l == null) return o("result", null);
        List<Object> points = new ArrayList<>();
        for (Stop s : l.path()) {
            List<Object> pt = new ArrayList<>();
            pt.add(s.x);
            pt.add(s.y);
            points.add(pt);
        }
        List<Object> lanes = new ArrayList<>();
        lanes.add(o("busID", l.busID, "points", points));
        return o("result", o("lane", lanes));
    }

    /** Subway station search; this call's lang is 1 English, 2 Chinese, 3 Japanese (the screen swaps its index). */
    private static Object searchSubwayStation(Map<String, String> p) {
        String lg = p.get("lang");
        int lang = "1".equals(lg) ? 1 : "2".equals(lg) ? 3 : "3".equals(lg) ? 2 : 0;
        String q = p.getOrDefault("stationName", "");
        List<Object> stations = new ArrayList<>();
        for (SubwayStation s : StandInData.SUBWAY) {
            if (StandInData.matches(s.names, q)) {
                stations.add(o("stationID", s.id, "stationName", s.names[lang], "type", s.type, "CID", s.cid));
            }
        }
        if (stations.isEmpty()) return o("result", null);
        return o("result", o("station", stations));
    }

    private static J lane(Lane l, int lang) {
        return o("busID", l.busID, "localBusID", l.local, "busNo", l.busNo, "type", l.type,
                "busStartPoint", l.stops.get(0).names[lang],
                "busEndPoint", l.stops.get(l.stops.size() - 1).names[lang], "busCityCode", l.cityCode);
    }

    private static J cityList(Set<Integer> cids) {
        List<Object> list = new ArrayList<>();
        for (int cid : cids) list.add(o("CID", cid));
        return o("includeCity", list);
    }

    /** Bus calls: lang 1 English, 2 Japanese, 3 Chinese; none or other: Korean. */
    private static int busLang(Map<String, String> p) {
        String lg = p.get("lang");
        return "1".equals(lg) ? 1 : "2".equals(lg) ? 2 : "3".equals(lg) ? 3 : 0;
    }

    private static Integer intParam(Map<String, String> p, String key) {
        String v = p.getOrDefault(key, "").trim();
        return v.matches("-?\\d+") ? Integer.valueOf(v) : null;
    }

    // ---- station database download ----

    /** Builds odsaytransitdb.sqlite from the data set and zips it; done once at start. */
    private static byte[] stationDbZip() throws Exception {
        File db = File.createTempFile("odsaytransitdb", ".sqlite");
        db.delete();
        db.deleteOnExit();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
             Statement st = c.createStatement()) {
            st.execute("CREATE TABLE SUBWAY_STATION_LANG(StationID INTEGER, Type INTEGER, CityCode INTEGER,"
                    + " NameEng TEXT, NameChn TEXT, NameJpn TEXT)");
            st.execute("CREATE TABLE BUS_STATION_LANG(Name TEXT)");
            st.execute("PRAGMA user_version = 1");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO SUBWAY_STATION_LANG VALUES(?,?,?,?,?,?)")) {
                for (SubwayStation s : StandInData.SUBWAY) {
                    ps.setInt(1, s.id);
                    ps.setInt(2, s.type);
                    ps.setInt(3, s.cid);
                    ps.setString(4, s.names[1]);
                    ps.setString(5, s.names[3]);
                    ps.setString(6, s.names[2]);
                    ps.executeUpdate();
                }
            }
            Set<String> names = new LinkedHashSet<>();
            for (Stop s : StandInData.STOPS.values()) {
                for (String n : s.names) names.add(n);
            }
            for (Lane l : StandInData.LANES.values()) names.add(l.busNo);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO BUS_STATION_LANG VALUES(?)")) {
                for (String n : names) {
                    ps.setString(1, n);
                    ps.executeUpdate();
                }
            }
        }
        File zip = File.createTempFile("odsaytransitdb", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("odsaytransitdb.sqlite"));
            Files.copy(db.toPath(), z);
            z.closeEntry();
        }
        return Files.readAllBytes(zip.toPath());
    }

    // ---- HTTP and JSON helpers ----

    private interface Api {
        Object answer(Map<String, String> params);
    }

    private static void api(HttpServer s, String path, Api api) {
        s.createContext(path, ex -> {
            Map<String, String> p = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) p.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
            send(ex, "application/json; charset=utf-8", v(api.answer(p)).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Already rendered JSON. */
    private static final class J {
        final String s;

        J(String s) {
            this.s = s;
        }

        @Override
        public String toString() {
            return s;
        }
    }

    /** A JSON object from alternating keys and values. */
    private static J o(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(q((String) kv[i])).append(':').append(v(kv[i + 1]));
        }
        return new J(b.append('}').toString());
    }

    /** null, String, List (array), J, or a number. */
    private static String v(Object x) {
        if (x == null) return "null";
        if (x instanceof String) return q((String) x);
        if (x instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object e : (List<?>) x) {
                if (b.length() > 1) b.append(',');
                b.append(v(e));
            }
            return b.append(']').toString();
        }
        return x.toString();
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private StandInServer() {
    }
}
