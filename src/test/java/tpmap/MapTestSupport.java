package tpmap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.android.AttributeSetBuilderImpl;
import org.robolectric.res.AttributeResource;
import org.robolectric.res.ResName;
import org.robolectric.util.ReflectionHelpers;

import standin.MapServer;
import tpmap.android.map.Bounds;
import tpmap.android.map.InitializeDataSet;
import tpmap.android.map.MapEventListener;
import tpmap.android.map.Pixel;
import tpmap.android.map.TPMap;
import tpmap.android.network.xml.TileMapResourceParser;
import tpmap.android.utils.CommonUtils;

/** Test helper: the map stand-in on 127.0.0.1, a TPMap made from layout attributes, waiting. */
public class MapTestSupport {
    private static final String[] ATTRS = {"clientId", "token", "language"};

    /** Starts the map server stand-in and points the library at it (tpmap.server). */
    public static HttpServer startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        MapServer.register(server);
        server.start();
        System.setProperty("tpmap.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** A TPMap as a layout would make it: clientId, token and language attributes. */
    public static TPMap newMap(Context context, String clientId, String token, String language) {
        AttributeSet attrs = new AttributeSetBuilderImpl(new AttributeSetBuilderImpl.ResourceResolver() {
            public String getPackageName() { return context.getPackageName(); }
            public String getResourceName(Integer id) { return context.getPackageName() + ":attr/" + ATTRS[id & 0xf]; }
            public Integer getIdentifier(String name, String type, String pkg) { return 0; }
            public void parseValue(Integer id, ResName name, AttributeResource value, TypedValue out) {
                out.type = TypedValue.TYPE_STRING;
                out.string = value.value;
            }
        }) {}.addAttribute(0x7f7f0000, clientId).addAttribute(0x7f7f0001, token)
                .addAttribute(0x7f7f0002, language).build();
        return new TPMap(context, attrs);
    }

    /** An initialised data set made from the stand-in's tile descriptions (all languages allowed). */
    public static InitializeDataSet dataSet(Context context) {
        InitializeDataSet set = new InitializeDataSet();
        CommonUtils common = new CommonUtils();
        common.getBaseResource(context);
        set.setCommonData(common);
        for (int type = 0; type < 5; type++) {
            set.setBaseTileResourceInfo(type, new TileMapResourceParser(type).getXMLData());
            set.setMapAllow(type, true);
        }
        return set;
    }

    /** Hands the map a data set the way InitializeThread does: message 0 to its handler. */
    public static void handOver(TPMap map, InitializeDataSet set) {
        Handler handler = ReflectionHelpers.getField(map, "mHandler2");
        handler.obtainMessage(0, set).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done returns true (10 s at most). */
    public static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Records what a map reports. */
    public static class Events implements MapEventListener {
        public Boolean initialized;
        public List<String> seen = new ArrayList<String>();

        public void onMapInitializing(boolean isSuccess) { initialized = isSuccess; }
        public void onBoundsChange(Bounds bounds) { }
        public void onChangeZoomLevel(boolean isZoomIn, int level) { seen.add((isZoomIn ? "in " : "out ") + level); }
        public void onTouch(Pixel pixel) { seen.add("touch"); }
        public void onLongTouch(Pixel pixel) { }
        public void onMultiTouch(Pixel[] pixels) { }
    }
}
