/*
 * Creates per-tile tasks that fetch map tile images and hand them to a MapManager.
 * setBaseMapTileData wraps a tile's zoom level, resolution and coordinates in a
 * BaseDownloaderThread, which the caller runs. That task first asks the MapManager for locally
 * stored bytes. It builds a URL and downloads only when none exist and the flag set through
 * setNetworkInfo is true. URLs come from TileMapResourceInfo profiles, with the zoom written as
 * two digits and the coordinates as eight hex digits. The resources and the network flag are read
 * from the outer manager, so every task of one manager shares them.
 */
package tpmap.android.network;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import tpmap.android.map.Pixel;
import tpmap.android.map.TPMap;
import tpmap.android.network.xml.TileMapResourceInfo;
import tpmap.android.utils.CommonUtils;
import tpmap.android.utils.MapLog;

public class TileDownloadManager {
	
	private TileMapResourceInfo tileInfoChiMap;
	private TileMapResourceInfo tileInfoJanMap;
	/**
	 * The zoom is written with at least two digits: 5 becomes 05, and 12 stays 12.
	 */
	private NumberFormat zoomlevelFormat = new DecimalFormat("00");
	private MapManager mapManagerBase;
	private boolean isHybrid = false;
	/**
	 * The flag starts false, so no tile is downloaded until setNetworkInfo(true) is called;
	 * locally stored tiles are still delivered.
	 */
	private boolean networkStatus = false;

	public TileDownloadManager(Context context, TileMapResourceInfo resource, TileMapResourceInfo hybridResource, TileMapResourceInfo jpnResource, MapManager mapManager) {
		// resource feeds the base tile URLs, and jpnResource is read by getHybridUrl.
		this.tileInfoChiMap = resource;
		this.tileInfoJanMap = jpnResource;
		mapManagerBase = mapManager;
	}
	
	public void setMapType(int mapType){
		if(mapType == TPMap.JAPANESE_MAP)
			isHybrid = true;
		else
			isHybrid = false;
	}
	
	public Runnable setBaseMapTileData(int mapType, int zoomlevel, int zoomResolution, Pixel tilePixel, TPMap mapView){
		return new BaseDownloaderThread(mapType, zoomlevel, zoomResolution, tilePixel, mapView);
	}
	
	public void setExtensionMapData(Pixel[][] arrayPixels, TileMapResourceInfo resource, int mapType, boolean isHdMap){
		for(int i=0; i<arrayPixels.length; i++){
		}
	}
	
	
	/**
	 * getBaseUrl reads this field when a task runs, so tasks that have not yet built their URL
	 * pick up the new resource.
	 */
	public void setTileInfo(TileMapResourceInfo info){
		this.tileInfoChiMap = info;
	}
	
	/**
	 * The hex form is left-padded to eight characters. For 255, Integer.toHexString gives ff,
	 * which overwrites the end of 00000000 to give 000000ff. A negative value already has eight
	 * digits and replaces the whole buffer.
	 */
	private String toHex(int x){ 
		   String hex;
		   StringBuffer buffer = new StringBuffer("00000000");

		   hex = Integer.toHexString(x);
		   buffer.replace(buffer.length() - hex.length(), buffer.length(), hex);
		   
		   return buffer.toString();
	}
	
	private String getHybridUrl(int tileX, int tileY, int hybridIndex, int zoomResolution, int zoomlevel){
		StringBuilder hybridUrlPath = null;
		// HD tiles take the HD profile, image type and case flag; other resolutions take the
		// normal profile with the case flag false.
		if(zoomResolution == TPMap.HD_RESOLUTION){
			hybridUrlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
					tileInfoJanMap.getHdProfile(), 
					zoomlevelFormat.format(zoomlevel), 
					toHex(tileX), 
					toHex(tileY), 
					tileInfoJanMap.getHdImageType(), 
					tileInfoJanMap.getHdCaseType());
		}else{
			hybridUrlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
					tileInfoJanMap.getNormalProfile(), 
					zoomlevelFormat.format(zoomlevel), 
					toHex(tileX), 
					toHex(tileY), 
					tileInfoJanMap.getNormalImageType(), 
					false);
		}

		return hybridUrlPath.toString();
	}

	public void levelChange(int level){
	}
	
	public void refreshMap(){
	}
	
	public void setMapResolution(int zoomResolution){
	}
	
	
	public void setNetworkInfo(boolean networkStatus){
		this.networkStatus = networkStatus;
	}
	
	public boolean getNetworkInfo(){
		return networkStatus;
	}
	

	/**
	 * Each task carries one tile's request and is handed back as a Runnable by setBaseMapTileData.
	 */
	public class BaseDownloaderThread implements Runnable {
		private Thread runBaseThread;
		Pixel downloadTile = null;
		private int zoomlevel;
		private int zoomResolution;
		private int mapType;
		private int tileX;
		private int tileY;

		public BaseDownloaderThread(int mapType, int zoomlevel, int zoomResolution, Pixel tilePixel, TPMap mapView) {
			this.mapType = mapType;
			this.downloadTile = tilePixel;
			this.zoomResolution = zoomResolution;
			this.zoomlevel = zoomlevel;
			// Tile coordinates are truncated to int and fixed when the task is built.
			this.tileX = downloadTile.getX().intValue();
			this.tileY = downloadTile.getY().intValue();
		}
		@Override
		public void run() {
			// The executing thread is recorded so that stop() can interrupt it.
			runBaseThread = Thread.currentThread();
			processCommand();
		}
		
		/**
		 * stop() does nothing if run() has not started yet.
		 */
		public void stop(){
			if(runBaseThread != null){
				runBaseThread.interrupt();
			}				
		}
		
		private void processCommand(){
			// Locally stored bytes are tried first; on a hit they are passed to setMap with the
			// last argument true.
			byte[] imageByte = mapManagerBase.getLocalData(zoomlevel, tileX, tileY, mapType);
			// Exceptions from delivery or download are printed and swallowed. The finally block
			// clears any interrupt raised by stop(), so the thread does not carry it into later
			// work.
			try{
				if(imageByte != null){
					// 화면에 통지 (setMap)
					mapManagerBase.setMap(zoomlevel, tileX, tileY, imageByte, null, mapType, zoomResolution, true, true);
				}else{
					String imageUrl = getBaseUrl(tileX, tileY, mapType, zoomResolution, zoomlevel);
					// When the flag is false, the tile is skipped and only logged; nothing is
					// retried here.
					if(getNetworkInfo()){
						imageByte = CommonUtils.get(imageUrl);
						if(imageByte != null){
							// 화면에 통지 (setMap)
							mapManagerBase.setMap(zoomlevel, tileX, tileY, imageByte, null, mapType, zoomResolution, true, false);
						}
					}else{
						MapLog.d("sdk", "CommonUtils.get() Skip!!!!!!!!!!!!");
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// 인터럽트 상태 초기화
				Thread.interrupted();
			}
		}
		
		private String getBaseUrl(int tileX, int tileY, int mapType, int zoomResolution, int zoomlevel){

			StringBuilder urlPath = null;
			if(mapType == TPMap.CHINESE_MAP){
				if(zoomResolution == TPMap.HD_RESOLUTION){
					urlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
							tileInfoChiMap.getHdProfile(), 
							zoomlevelFormat.format(zoomlevel), 
							toHex(tileX), 
							toHex(tileY), 
							tileInfoChiMap.getHdImageType(), 
							tileInfoChiMap.getHdCaseType());
				}else{
					urlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
							tileInfoChiMap.getNormalProfile(), 
							zoomlevelFormat.format(zoomlevel), 
							toHex(tileX), 
							toHex(tileY), 
							tileInfoChiMap.getNormalImageType(), 
							false);
				}
			}else{
				// Non-Chinese maps use the Chinese resource's normal profile. At HD resolution
				// they request one zoom level deeper, so zoomlevel 9 is formatted as 10.
				if(zoomResolution == TPMap.HD_RESOLUTION){
					urlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
							tileInfoChiMap.getNormalProfile(), 
							zoomlevelFormat.format(zoomlevel+1), 
							toHex(tileX), 
							toHex(tileY), 
							tileInfoChiMap.getNormalImageType(), 
							false);
				}else{
					urlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
							tileInfoChiMap.getNormalProfile(), 
							zoomlevelFormat.format(zoomlevel), 
							toHex(tileX), 
							toHex(tileY), 
							tileInfoChiMap.getNormalImageType(), 
							false);
				}
			}
			MapLog.d("getHybridUrl", "zoomlevel : " +zoomlevel + " , tileX : " + tileX + " , tileY : " + tileY);

			return urlPath.toString();
		}
	}
}
