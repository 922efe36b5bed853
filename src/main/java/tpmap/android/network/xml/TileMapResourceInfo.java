package tpmap.android.network.xml;

import java.util.HashMap;

/**
 * Description of one map type's tiles, as TileMapResourceParser reads it: version, tile width,
 * extent in UTM-K metres, highest levels, tile URL profiles and image types, and the map units
 * per tile pixel of every level.
 */
public class TileMapResourceInfo {
	String version;
	String width;
	String minX;
	String minY;
	String maxX;
	String maxY;
	String normalMaxLevel;
	String hdMaxLevel;
	String normalProfile;
	String hdProfile;
	String normalImageType;
	String hdImageType;
	boolean hdCaseType;
	HashMap<Integer, Float> unitPerPixel = new HashMap<Integer, Float>();

	public String getVersion() {
		return version;
	}

	public String getWidth() {
		return width;
	}

	public String getMinX() {
		return minX;
	}

	public String getMinY() {
		return minY;
	}

	public String getMaxX() {
		return maxX;
	}

	public String getMaxY() {
		return maxY;
	}

	public String getNormalMaxLevel() {
		return normalMaxLevel;
	}

	public String getHdMaxLevel() {
		return hdMaxLevel;
	}

	public String getNormalProfile() {
		return normalProfile;
	}

	public String getHdProfile() {
		return hdProfile;
	}

	public String getNormalImageType() {
		return normalImageType;
	}

	public String getHdImageType() {
		return hdImageType;
	}

	public boolean getHdCaseType() {
		return hdCaseType;
	}

	public float getUnitPerPixel(int level) {
		return unitPerPixel.get(level);
	}
}
