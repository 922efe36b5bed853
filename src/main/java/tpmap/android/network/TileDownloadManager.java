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
	private NumberFormat zoomlevelFormat = new DecimalFormat("00");
	private MapManager mapManagerBase;
	private boolean isHybrid = false;
	private boolean networkStatus = false;

	public TileDownloadManager(Context mContext, TileMapResourceInfo resource, TileMapResourceInfo hybridResource, TileMapResourceInfo jpnResource, MapManager mapManager) {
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
	
	public Runnable setBaseMapTileData(int mapType, int zoomlevel, int zoomResolution, Pixel pixels, TPMap storage){
		return new BaseDownloaderThread(mapType, zoomlevel, zoomResolution, pixels, storage);
	}
	
	public void setExtensionMapData(Pixel[][] arrayPixels, TileMapResourceInfo resource, int mapType, boolean isHdMap){
		for(int i=0; i<arrayPixels.length; i++){
		}
	}
	
	
	public void setTileInfo(TileMapResourceInfo info){
		this.tileInfoChiMap = info;
	}
	
	private String ChangeHex(int x){ 
		   String temp;
		   StringBuffer buffer = new StringBuffer("00000000");

		   temp = Integer.toHexString(x);
		   buffer.replace(buffer.length() - temp.length(), buffer.length(), temp);
		   
		   return buffer.toString();
	}
	
	private String getHybridUrl(int tileX, int tileY, int hybridIndex, int zoomResolution, int zoomlevel){
		StringBuilder hybridUrlPath = null;
		if(zoomResolution == TPMap.HD_RESOLUTION){
			hybridUrlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
					tileInfoJanMap.getHdProfile(), 
					zoomlevelFormat.format(zoomlevel), 
					ChangeHex(tileX), 
					ChangeHex(tileY), 
					tileInfoJanMap.getHdImageType(), 
					tileInfoJanMap.getHdCaseType());
		}else{
			hybridUrlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
					tileInfoJanMap.getNormalProfile(), 
					zoomlevelFormat.format(zoomlevel), 
					ChangeHex(tileX), 
					ChangeHex(tileY), 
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
	

	public class BaseDownloaderThread implements Runnable {
		private Thread runBaseThread;
		Pixel downloadTileArray = null;
		private int zoomlevel;
		private int zoomResolution;
		private int mapType;
		private int tileX;
		private int tileY;

		public BaseDownloaderThread(int mapType, int zoomlevel, int zoomResolution, Pixel pixels, TPMap storage) {
			this.mapType = mapType;
			this.downloadTileArray = pixels;
			this.zoomResolution = zoomResolution;
			this.zoomlevel = zoomlevel;
			this.tileX = downloadTileArray.getX().intValue();
			this.tileY = downloadTileArray.getY().intValue();
		}
		@Override
		public void run() {
			runBaseThread = Thread.currentThread();
			processCommand();
		}
		
		public void stop(){
			if(runBaseThread != null){
				runBaseThread.interrupt();
			}				
		}
		
		private void processCommand(){
			byte[] imageByte = null;
			imageByte = mapManagerBase.getLocalData(zoomlevel, tileX, tileY, mapType);
			try{
				if(imageByte != null){
					// 화면에 통지 (setMap)
					mapManagerBase.setMap(zoomlevel, tileX, tileY, imageByte, null, mapType, zoomResolution, true, true);
				}else{
					String imageUrl = getBaseUrl(tileX, tileY, mapType, zoomResolution, zoomlevel);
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
							ChangeHex(tileX), 
							ChangeHex(tileY), 
							tileInfoChiMap.getHdImageType(), 
							tileInfoChiMap.getHdCaseType());
				}else{
					urlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
							tileInfoChiMap.getNormalProfile(), 
							zoomlevelFormat.format(zoomlevel), 
							ChangeHex(tileX), 
							ChangeHex(tileY), 
							tileInfoChiMap.getNormalImageType(), 
							false);
				}
			}else{
				if(zoomResolution == TPMap.HD_RESOLUTION){
					urlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
							tileInfoChiMap.getNormalProfile(), 
							zoomlevelFormat.format(zoomlevel+1), 
							ChangeHex(tileX), 
							ChangeHex(tileY), 
							tileInfoChiMap.getNormalImageType(), 
							false);
				}else{
					urlPath = tpmap.android.utils.MapUrlMaker.makeMapUrl(
							tileInfoChiMap.getNormalProfile(), 
							zoomlevelFormat.format(zoomlevel), 
							ChangeHex(tileX), 
							ChangeHex(tileY), 
							tileInfoChiMap.getNormalImageType(), 
							false);
				}
			}
			MapLog.d("getHybridUrl", "zoomlevel : " +zoomlevel + " , tileX : " + tileX + " , tileY : " + tileY);

			return urlPath.toString();
		}
	}
}
