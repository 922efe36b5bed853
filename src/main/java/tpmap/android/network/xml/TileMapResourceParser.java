/*
 * Downloads one map type's tile description as XML and fills a TileMapResourceInfo from it. A pull
 * parser walks the document, and each known start tag copies its attributes into the matching
 * fields, with one unitPerPixel entry per Level tag. Any failure is logged and yields null, and
 * once a connection is opened it is disconnected on every path.
 */
package tpmap.android.network.xml;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import tpmap.android.utils.CommonUtils;
import tpmap.android.utils.MapLog;

/**
 * Fetches and reads the tile description of one map type from
 * http://tiles.mapprovider.example/TileResource/TileMapResource.jsp?mapType=N :
 * <pre>
 * &lt;TileMapResource version="1" width="256"&gt;
 *   &lt;Extent minX="" minY="" maxX="" maxY=""/&gt;
 *   &lt;Normal maxLevel="13" profile="http://.../tile/0/normal" imageType="png"/&gt;
 *   &lt;Hd maxLevel="13" profile="http://.../tile/0/hd" imageType="png" caseType="false"/&gt;
 *   &lt;Level no="0" unitPerPixel="512"/&gt; (one per level)
 * &lt;/TileMapResource&gt;
 * </pre>
 */
public class TileMapResourceParser {
	private static final String RESOURCE_URL = "http://tiles.mapprovider.example/TileResource/TileMapResource.jsp";
	/**
	 * This map type is used by getXMLData; getXMLData_yun takes its own type and does not read
	 * this field.
	 */
	private int type;

	public TileMapResourceParser(int type) {
		this.type = type;
	}

	public TileMapResourceInfo getXMLData() {
		return getXMLData_yun(type);
	}

	/** The description of map type type, or null when it cannot be fetched or read. */
	public TileMapResourceInfo getXMLData_yun(int type) {
		HttpURLConnection connection = null;
		try {
			// The request goes through CommonUtils.getInputStream, which may replace the scheme
			// and host.
			connection = CommonUtils.getInputStream(RESOURCE_URL + "?mapType=" + type);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new BufferedInputStream(connection.getInputStream()), "utf-8");

			TileMapResourceInfo info = new TileMapResourceInfo();
			// Only start tags matter and unknown tags are skipped. A repeated tag overwrites the
			// values read before it, so for two Level tags with no="3" the later one wins.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				String name = parser.getName();
				if (name.equals("TileMapResource")) {
					info.version = parser.getAttributeValue(null, "version");
					info.width = parser.getAttributeValue(null, "width");
				} else if (name.equals("Extent")) {
					info.minX = parser.getAttributeValue(null, "minX");
					info.minY = parser.getAttributeValue(null, "minY");
					info.maxX = parser.getAttributeValue(null, "maxX");
					info.maxY = parser.getAttributeValue(null, "maxY");
				} else if (name.equals("Normal")) {
					info.normalMaxLevel = parser.getAttributeValue(null, "maxLevel");
					info.normalProfile = parser.getAttributeValue(null, "profile");
					info.normalImageType = parser.getAttributeValue(null, "imageType");
				} else if (name.equals("Hd")) {
					info.hdMaxLevel = parser.getAttributeValue(null, "maxLevel");
					info.hdProfile = parser.getAttributeValue(null, "profile");
					info.hdImageType = parser.getAttributeValue(null, "imageType");
					// A missing caseType reads as false, since parseBoolean(null) is false.
					info.hdCaseType = Boolean.parseBoolean(parser.getAttributeValue(null, "caseType"));
				} else if (name.equals("Level")) {
					// A Level tag without no or unitPerPixel makes parseInt or parseFloat throw,
					// which lands in the catch and returns null for the whole description.
					info.unitPerPixel.put(Integer.parseInt(parser.getAttributeValue(null, "no")),
							Float.parseFloat(parser.getAttributeValue(null, "unitPerPixel")));
				}
			}
			// Without a version attribute on a TileMapResource tag, the document counts as
			// unreadable.
			return info.version != null ? info : null;
		} catch (Exception e) {
			MapLog.d("sdk", "TileMapResource " + type + " fail : " + e.getMessage());
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
