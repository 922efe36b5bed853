/*
 * Collects the results of initialisation. success stays true until failInitialize is called, and
 * two five-slot arrays hold one entry per map type.
 */
package tpmap.android.map;

import tpmap.android.network.xml.TileMapResourceInfo;
import tpmap.android.utils.CommonUtils;

/**
 * What InitializeThread hands to the map: licence results per map type, tile descriptions and
 * the base resources.
 */
public class InitializeDataSet {
	private boolean success = true;
	/**
	 * type must be 0 to 4; other values throw ArrayIndexOutOfBoundsException. Unset types read
	 * false here and null in tileInfo.
	 */
	private boolean[] mapAllow = new boolean[5];
	private TileMapResourceInfo[] tileInfo = new TileMapResourceInfo[5];
	/**
	 * Stays null until setCommonData is called.
	 */
	private CommonUtils commonData;

	public void failInitialize() {
		success = false;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setMapAllow(int type, boolean allow) {
		mapAllow[type] = allow;
	}

	public boolean getMapAllow(int type) {
		return mapAllow[type];
	}

	public void setBaseTileResourceInfo(int type, TileMapResourceInfo info) {
		tileInfo[type] = info;
	}

	public TileMapResourceInfo getBaseMapTileResourceInfo(int type) {
		return tileInfo[type];
	}

	public void setCommonData(CommonUtils commonData) {
		this.commonData = commonData;
	}

	public CommonUtils getCommonData() {
		return commonData;
	}
}
