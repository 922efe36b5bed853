// Stand-in for the map vendor's servers that the map library (tpmap.android.*) calls: the
// licence check, the tile resource descriptions and the map tiles. The licence check always
// refuses. Served under the hard-coded paths; the library reaches it through -Dtpmap.server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class MapServer {
    /** Extent in UTM-K (EPSG:5179) metres around Seoul: one 256 px tile at level 0. */
    static final double MIN_X = 892000, MIN_Y = 1880000, SIZE = 131072;
    static final int TILE = 256, MAX_LEVEL = 13;
    /** Colour of every tile. */
    public static final int LAND = 0xF2EFE9;
    static final String TILE_HOST = "http://tiles.mapprovider.example";

    public static void register(HttpServer server) {
        server.createContext("/tpLangAuth/app/auth.xml", MapServer::refuse);
        server.createContext("/TileResource/Auth.jsp", MapServer::refuse);
        server.createContext("/TileResource/TileMapResource.jsp", MapServer::description);
        server.createContext("/TileResource/tile/", MapServer::tile);
    }

    /** Every licence request is refused (code 2: authorization failed). */
    static void refuse(HttpExchange ex) throws IOException {
        send(ex, 200, "text/xml", "<?xml version=\"1.0\"?><Result code=\"2\"/>".getBytes(StandardCharsets.UTF_8));
    }

    /** The tile description of ?mapType=N (0-4); each level halves the map units per pixel. */
    static void description(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        int type = -1;
        if (query != null && query.startsWith("mapType=")) {
            try {
                type = Integer.parseInt(query.substring(8));
            } catch (NumberFormatException e) {
                type = -1;
            }
        }
        if (type < 0 || type > 4) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String profile = TILE_HOST + "/TileResource/tile/" + type;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<TileMapResource version=\"1\" width=\"").append(TILE).append("\">");
        sb.append("<Extent minX=\"").append(MIN_X).append("\" minY=\"").append(MIN_Y)
          .append("\" maxX=\"").append(MIN_X + SIZE).append("\" maxY=\"").append(MIN_Y + SIZE).append("\"/>");
        sb.append("<Normal maxLevel=\"").append(MAX_LEVEL).append("\" profile=\"").append(profile)
          .append("/normal\" imageType=\"png\"/>");
        sb.append("<Hd maxLevel=\"").append(MAX_LEVEL).append("\" profile=\"").append(profile)
          .append("/hd\" imageType=\"png\" caseType=\"false\"/>");
        for (int level = 0; level <= MAX_LEVEL; level++) {
            sb.append("<Level no=\"").append(level).append("\" unitPerPixel=\"")
              .append(SIZE / TILE / (1 << level)).append("\"/>");
        }
        sb.append("</TileMapResource>");
        send(ex, 200, "text/xml", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A plain 256x256 PNG for any tile address (/TileResource/tile/type/normal|hd/ZZ/X/Y.png). */
    static void tile(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < TILE; y++) {
            for (int x = 0; x < TILE; x++) {
                image.setRGB(x, y, LAND);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
