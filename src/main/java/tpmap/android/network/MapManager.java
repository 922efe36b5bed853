/*
 * Keeps decoded map tiles in two byte-sized LruCaches, one for base tiles and one for extension
 * tiles, and copies exact base tiles to per-type, per-resolution, per-zoom folders on internal or
 * external storage. Callers feed tiles in through setMap or setExtensionMap. Both drop anything
 * whose map type or resolution no longer matches the current settings. The getMap family reads
 * tiles back and prefers an exact tile over an approximate one. Disk use is bounded by a one-shot
 * MemoryClearThread that memoryRecycle starts: it removes other zoom folders, then the tile rows
 * or columns farthest from the bounds given to setBoundsTile. Storage roots must be set by
 * setSaveExternalStorage before caching touches the disk, and most cache access synchronizes on
 * the cache object itself.
 */
package tpmap.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import tpmap.android.map.MapTile;
import tpmap.android.map.Pixel;
import tpmap.android.map.TPMap;
import tpmap.android.utils.CommonUtils;
import tpmap.android.utils.FileIO;
import tpmap.android.utils.MapLog;

public class MapManager {

	/**
	 * Runs a single disk-trimming pass per start, on the base folder and, when the map is hybrid,
	 * on the JAPANESE folder. A Thread can be started only once, so the outer class swaps in a
	 * fresh instance whenever the old one has terminated.
	 */
	class MemoryClearThread extends Thread {
		Pixel baseOriPixel = null;
		Pixel baseBndPixel = null;
		Pixel extensionOriPixel = null;
		Pixel extensionBndPixel = null;
		/**
		 * Resolved when setDataSet runs, so a later change of map type or resolution reaches the
		 * trimming only after setDataSet is called again; the bounds that deleteLocalData measures
		 * against are the outer fields, not these.
		 */
		String localCachePathBase;
		String localCachePathHybrid;
		ArrayList<String> localCacheFiles;
		boolean isStop = false;
		boolean isExtension = false;

		public void setDataSet(Pixel oriPixel, Pixel bndPixel) {
			baseOriPixel = new Pixel(oriPixel.getX(), oriPixel.getY());
			baseBndPixel = new Pixel(bndPixel.getX(), bndPixel.getY());

			// The folder setMap writes: map type 0 uses CHINESE, 3 ENGLISH, 4 KOR and every other
			// type CHIKOR; the hybrid layer is always read from the JAPANESE folder.
			if (mapType == TPMap.CHINESE_MAP)
				localCachePathBase = pathChiMap;
			else if (mapType == TPMap.ENGLISH_MAP)
				localCachePathBase = pathEngMap;
			else if (mapType == TPMap.KOREA_MAP)
				localCachePathBase = pathKorMap;
			else
				localCachePathBase = pathChikorMap;

			localCachePathHybrid = pathJanMap;

			// 해상도에 따라 캐시 경로 뒤에 폴더명을 붙임
			if (isHDResolution) {
				localCachePathBase += postfixHD;
				localCachePathHybrid += postfixHD;
			} else {
				localCachePathBase += postfixNormal;
				localCachePathHybrid += postfixNormal;
			}
		}

		public void setExtensionDataSet(Pixel oriPixel, Pixel bndPixel) {
			extensionOriPixel = new Pixel(oriPixel.getX(), oriPixel.getY());
			extensionBndPixel = new Pixel(bndPixel.getX(), bndPixel.getY());
			isExtension = true;
		}

		@Override
		public void interrupt() {
			super.interrupt();
		}

		@Override
		public void run() {
			// The self-interrupt at the end of the body sets the flag this loop tests, so a
			// started thread makes at most one pass and then terminates.
			while (!this.isInterrupted()) {
				System.gc();
				if (isLocalCaching) {
					// currentZoomlevel is read from the outer instance at run time, so the folder
					// that is kept belongs to the zoom last set by the constructor or levelChange.
					clearCache(localCachePathBase, currentZoomlevel);
					if (isHybrid) {
						clearCache(localCachePathHybrid, currentZoomlevel);
					}
				}
				this.interrupt();
			}
		}

		private void clearCache(String path, int zoomlevel) {
			// Trimming starts once the cache folder passes 80% of availableMemorySize, and
			// deleteLocalData keeps deleting until it is under 60%. With the 4 MB default,
			// trimming starts above about 3.3 MB and stops below about 2.5 MB.
			if ((FileIO.checkFolderSize(path) / (double) availableMemorySize) * 100 > 80) {
				deleteLocalData(path, zoomlevelFormat.format(zoomlevel));
			}
		}
	}

	/**
	 * Selects one column or row of tile files for deleteLocalData; a part such as "3_" matches
	 * "3_7" but not "13_7", because names are compared at their start or end with the underscore
	 * included.
	 */
	class SearchFilter implements FilenameFilter {
		String searchPart;

		SearchFilter(String part) {
			searchPart = part;
		}

		@Override
		public boolean accept(File dir, String filename) {
			// A column part "x_" starts a tile name and a row part "_y" ends it.
			return filename.startsWith(searchPart) || filename.endsWith(searchPart);
		}
	}

	/**
	 * Static, so the once-per-day wipe in cacheCheckRemoveAll is shared by every instance in the
	 * process; it holds the yyyyMMdd date of the last wipe.
	 */
	private static String UPDATE_CHECK_DATE = null;
	private boolean isLocalCaching = false;
	private boolean isHybrid = false;
	private boolean isHDResolution = false;
	private boolean isExtension = false;
	/**
	 * -1 means no type is set; the constructor configures storage roots only for a non-negative
	 * type.
	 */
	private int mapType = -1;
	private int extensionMapType = -1;

	/**
	 * Starts at 0; setMap and setExtensionMap discard tiles whose resolution differs, so before
	 * setMapResolution runs only tiles reporting 0 are kept.
	 */
	private int currentMapResolution;
	/**
	 * Disk budget in bytes for one cache folder, 4 MB until setSavingSize changes it; clearCache
	 * and deleteLocalData compare folder sizes against it.
	 */
	private long availableMemorySize = 4 * 1024 * 1024;
	private Context mContext;
	private CommonUtils commonUtils;
	/**
	 * Two-digit zoom folder names: zoom 7 becomes "07" and zoom 12 stays "12".
	 */
	private NumberFormat zoomlevelFormat = new DecimalFormat("00");
	private LruCache<MapTile, Bitmap> mapTableBase;
	private LruCache<MapTile, Bitmap> mapTableExtension;
	private BitmapFactory.Options baseOpt;
	private BitmapFactory.Options extensionOpt;

	private String pathChiMap = "";
	private String pathChikorMap = "";
	private String pathJanMap = "";
	private String pathEngMap = "";
	private String pathKorMap = "";
	private String pathRootDirectory = "";

	public final static String externalDirectoryName = "TPMap/";
	private final String internalDirectoryName = "localdata/";
	private final String chiMapDirectoryName = "CHINESE/";
	private final String chikorMapDirectoryName = "CHIKOR/";
	private final String janMapDirectoryName = "JAPANESE/";
	private final String engMapDirectoryName = "ENGLISH/";
	private final String korMapDirectoryName = "KOR/";
	private final String cadastralMapDirectoryName = "CADASTRAL/";
	private final String postfixNormal = "normal/";
	private final String postfixHD = "hd/";

	private int currentZoomlevel = 0;

	private Pixel baseOriPixel = null;
	private Pixel baseBndPixel = null;
	private Pixel extensionOriPixel = null;
	private Pixel extensionBndPixel = null;

	/**
	 * Created unstarted; memoryRecycle starts it, and setBoundsTile, setExtensionBoundsTile and
	 * memoryRecycle replace it once it has terminated.
	 */
	private MemoryClearThread memoryClearThread = new MemoryClearThread();

	private TPMap tpMap;

	private boolean isCadastral;
	private String pathCadastralMap = "";

	public MapManager(Context context, CommonUtils cu, int mapType,
			int startingZoomLevel, boolean isSaveExternalStorage,
			boolean isLocalCaching, TPMap tpMap) {
		// Keeps the application context, which outlives any single activity, because the manager
		// holds it for later getFilesDir calls.
		mContext = context.getApplicationContext();
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Each LruCache gets a quarter of the heap limit in bytes, so together the two can hold
		// half of it; with a 64 MB limit each cache takes up to 16 MB.
		final int mapTableSize = maxMemory / 4;

		mapTableBase = new LruCache<MapTile, Bitmap>(mapTableSize) {
			// getByteCount exists only from API 12, so older devices use rowBytes × height
			// instead; a 256×256 RGB_565 tile counts 512 × 256 = 131,072 bytes.
			@Override
			protected int sizeOf(MapTile key, Bitmap value) {
				// The cache size is measured in bytes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					return value.getByteCount();
				} else {
					return value.getRowBytes() * value.getHeight();
				}
			}
		};
		// Sized like the base cache; an ARGB_4444 extension tile costs the same bytes as an
		// RGB_565 base tile of equal dimensions.
		mapTableExtension = new LruCache<MapTile, Bitmap>(mapTableSize) {
			@Override
			protected int sizeOf(MapTile key, Bitmap value) {
				// The cache size is measured in bytes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					return value.getByteCount();
				} else {
					return value.getRowBytes() * value.getHeight();
				}
			}
		};

		commonUtils = cu;

		this.mapType = mapType;
		this.currentZoomlevel = startingZoomLevel;
		this.isLocalCaching = isLocalCaching;

		this.tpMap = tpMap;

		baseOpt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888.
		baseOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		baseOpt.inJustDecodeBounds = false;
		baseOpt.inDither = true;

		extensionOpt = new BitmapFactory.Options();
		// ARGB_4444 also uses 2 bytes per pixel but keeps an alpha channel.
		extensionOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		extensionOpt.inJustDecodeBounds = false;
		extensionOpt.inDither = true;

		// Storage roots are set only when the map type is valid and local caching is on; otherwise
		// the path fields stay empty strings. The worker's priority is lowered here, but the
		// worker does not start until memoryRecycle runs.
		if (mapType >= 0 && isLocalCaching) {
			setSaveExternalStorage(isSaveExternalStorage);

			memoryClearThread.setPriority(Thread.MIN_PRIORITY);
		}

		// initCaching runs after the roots are set because it builds its folder paths from them.
		initCaching();
	}

	/**
	 * Wipes the whole external TPMap/ folder on the first call in a process, then at most once per
	 * calendar day: a second call on the same day does nothing, and a call on the next day deletes
	 * again and records the new date.
	 */
	public static void cacheCheckRemoveAll() {
		// TPMap Default Caching 처리를 위한 부분
		String host = Environment.getExternalStorageDirectory() + "/TPMap/";
		if (UPDATE_CHECK_DATE == null) {
			UPDATE_CHECK_DATE = (new SimpleDateFormat("yyyyMMdd"))
					.format(new Date());
			deleteDir(host);
		} else {
			String date = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
			if (date != null && UPDATE_CHECK_DATE != null) {
				if (!date.equals(UPDATE_CHECK_DATE)) {
					UPDATE_CHECK_DATE = (new SimpleDateFormat("yyyyMMdd"))
							.format(new Date());
					deleteDir(host);
				}
			}
		}
	}

	/**
	 * Deletes depth-first, so each directory is already emptied when its own delete runs; a path
	 * that is not a directory is left untouched.
	 */
	private static void deleteDir(String path) {
		File dir = new File(path);
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child.getAbsolutePath());
				} else {
					child.delete();
				}
			}
			dir.delete();
		} else {
			return;
		}

	}

	/**
	 * Covers the five map-type roots in both resolution variants; the cadastral root is not
	 * included.
	 */
	private void initCaching() {
		FileIO.checkFolder(pathChiMap + postfixNormal);
		FileIO.checkFolder(pathChiMap + postfixHD);

		FileIO.checkFolder(pathChikorMap + postfixNormal);
		FileIO.checkFolder(pathChikorMap + postfixHD);

		FileIO.checkFolder(pathJanMap + postfixNormal);
		FileIO.checkFolder(pathJanMap + postfixHD);

		FileIO.checkFolder(pathEngMap + postfixNormal);
		FileIO.checkFolder(pathEngMap + postfixHD);

		FileIO.checkFolder(pathKorMap + postfixNormal);
		FileIO.checkFolder(pathKorMap + postfixHD);
	}

	/**
	 * Prefers the exact tile for the position. When an exact tile is found, the approximate tile
	 * for the same position is removed and recycled, since the exact one supersedes it. Recycled
	 * bitmaps found in the cache are removed and treated as misses, so this never returns a
	 * recycled bitmap.
	 */
	public Bitmap getMap(int zoomLevel, int posx, int posy) {
		synchronized (mapTableBase) {
			Bitmap b = (mapTableBase.get(new MapTile(posx, posy, zoomLevel,
					mapType, true)));

			if (b != null) {
				if (b.isRecycled()) {
					mapTableBase.remove(new MapTile(posx, posy, zoomLevel, mapType,
							true));
					b = null;
				}

			}

			if (b != null) {
				Bitmap another = mapTableBase.remove(new MapTile(posx, posy,
						zoomLevel, mapType, false));
				if (another != null) {
					another.recycle();
				}
				return b;
			}

			b = mapTableBase.get(new MapTile(posx, posy, zoomLevel, mapType, false));

			if (b != null) {
				if (b.isRecycled()) {
					mapTableBase.remove(new MapTile(posx, posy, zoomLevel, mapType,
							false));
					b = null;
				}
			}

			if (b != null)
				return b;
			else
				return null;
		}

	}

	/**
	 * Looks up only the tile with the given exactness and does not touch the other variant; a
	 * recycled entry is removed and reported as null.
	 */
	public Bitmap getMap(int zoomLevel, int posx, int posy, boolean exact) {
		synchronized (mapTableBase) {
			Bitmap b = (mapTableBase.get(new MapTile(posx, posy, zoomLevel, mapType,
					exact)));

			if (b != null) {
				if (b.isRecycled()) {
					mapTableBase.remove(new MapTile(posx, posy, zoomLevel, mapType,
							exact));
					b = null;
				}
			}

			if (b != null)
				return b;
			else
				return null;
		}
	}

	public void setMap(int zoomLevel, int posx, int posy, byte[] mapData,
			byte[] cadastralMapData, int mapType, int mapResolution,
			boolean exacted, boolean isLocalData) {

		// Drops tiles whose type or resolution no longer match the current settings, which
		// discards responses that arrive after a switch.
		if (mapType != this.mapType) {
			// 맵타입이 맞지 않음. 넘김.
			return;
		} else if (mapResolution != currentMapResolution) {
			return;
		}

		// The disk file name is "x_y", the form that deleteLocalData parses back with
		// StringTokenizer.
		final String saveFileName = posx + "_" + posy;

		String localPath = null;

		if (this.mapType == TPMap.CHINESE_MAP) {
			localPath = pathChiMap;
		} else if (this.mapType == TPMap.ENGLISH_MAP) {
			localPath = pathEngMap;
		} else if (this.mapType == TPMap.JAPANESE_MAP) {
			localPath = pathJanMap;
		} else if (this.mapType == TPMap.KOREA_MAP) {
			localPath = pathKorMap;
		} else {
			localPath = pathChikorMap;
		}

		// 해상도에 따른 패스 변경
		if (isHDResolution) {
			localPath += postfixHD;
		} else {
			localPath += postfixNormal;
		}

		final String savePath = localPath;
		MapTile tile = new MapTile(posx, posy, zoomLevel, mapType, exacted);

		if (isLocalCaching) {

			// Only exact tiles that were not read from local data are written, so bytes loaded
			// from disk are not rewritten. The write runs on its own thread and may finish after
			// the bitmap is cached. getLocalData looks for the file under savePath plus the
			// two-digit zoom folder.
			if (mapData != null & exacted & !isLocalData) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						FileIO.fileSave(savePath, zoomlevelFormat.format(zoomLevel),
								saveFileName, mapData);
					}
				}).start();
			}
		}

		synchronized (mapTableBase) {
			// An existing entry for the same key wins; the new bytes are decoded only on a miss.
			if (mapTableBase.get(tile) == null) {
				Bitmap b = null;
				// A null array or a decoding failure ends in the catch, so the tile is dropped
				// without being cached.
				try {
					b = BitmapFactory.decodeByteArray(mapData, 0,
							mapData.length, baseOpt);
				} catch (Exception e) {
					MapLog.d("sdk", "synchronized Exception");
					e.printStackTrace();
					return;
				}

				// this.mapType can change on another thread while decoding runs, so the check is
				// repeated here; a bitmap decoded for a stale type is recycled rather than cached.
				if (this.mapType != mapType) {
					// 캐싱된 Bitmap 객체의 맵 타입과 현재 설정된 객체의 맵 타입이 일치하지 않으면 무시
					if (b != null) {
						b.recycle();
					}
					return;
				}
				if (b != null) {
					mapTableBase.put(tile, b);
					// postInvalidate may be called off the UI thread, so setMap need not run on it
					// to request a redraw.
					if (mapType < 5) {
						tpMap.postInvalidate();
					}

				}
			}
		}
	}

	/**
	 * Consumes both inputs: the map is copied into a mutable bitmap of the base config, both
	 * originals are recycled, and the cadastral image is drawn at 0,0 over the copy. If either
	 * input is null, nothing is recycled and null is returned.
	 */
	private Bitmap imageMerge(Bitmap mapImage, Bitmap cadastralImage) {
		Bitmap mapBitmapClone = null;
		if (mapImage == null || cadastralImage == null) {
			return null;
		}

		mapBitmapClone = mapImage.copy(baseOpt.inPreferredConfig, true);
		mapImage.recycle();
		Canvas comboImage = new Canvas(mapBitmapClone);

		comboImage.drawBitmap(cadastralImage, 0, 0, new Paint());

		cadastralImage.recycle();

		return mapBitmapClone;
	}

	/**
	 * Uses the same exact-then-approximate lookup as getExtensionMap, but leaves an approximate
	 * tile in place when an exact one exists.
	 */
	public Bitmap existExtensionMap(int zoomLevel, int posx, int posy) {
		synchronized (mapTableExtension) {
			Bitmap b = (mapTableExtension.get(new MapTile(posx, posy, zoomLevel,
					extensionMapType, true)));
			if (b != null) {
				if (b.isRecycled()) {
					mapTableExtension.remove(new MapTile(posx, posy, zoomLevel,
							extensionMapType));
					b = null;
				}
			}

			if (b != null)
				return b;

			b = mapTableExtension.get(new MapTile(posx, posy, zoomLevel, extensionMapType,
					false));

			if (b != null) {
				if (b.isRecycled()) {
					mapTableExtension.remove(new MapTile(posx, posy, zoomLevel,
							extensionMapType));
					b = null;
				}
			}

			if (b != null)
				return b;
			else
				return null;
		}
	}

	/**
	 * Builds the same path that setMap saves under; for example, Korean zoom 7 tile 12,5 in HD
	 * resolves to the KOR root plus "hd/07/12_5". The result is whatever FileIO.fileRead returns
	 * for that path.
	 */
	public byte[] getLocalData(int zoomLevel, int posx, int posy, int tileType) {
		final String fileName = posx + "_" + posy;

		String localPath = null;

		if (tileType == TPMap.CHINESE_MAP) {
			localPath = pathChiMap;
		} else if (tileType == TPMap.KOREA_MAP) {
			localPath = pathKorMap;
		} else if (tileType == TPMap.CHIKOR_MAP) {
			localPath = pathChikorMap;
		} else if (tileType == TPMap.JAPANESE_MAP) {
			localPath = pathJanMap;
		} else if (tileType == TPMap.ENGLISH_MAP) {
			localPath = pathEngMap;
		}

		if (isHDResolution) {
			localPath += postfixHD;
		} else {
			localPath += postfixNormal;
		}

		final String path = localPath + zoomlevelFormat.format(zoomLevel) + "/";
		byte[] b = FileIO.fileRead(path + fileName);

		if (b != null)
			return b;
		else
			return null;
	}

	/**
	 * Mirrors getMap for the extension cache: an exact tile evicts and recycles the approximate
	 * one for the same position.
	 */
	public Bitmap getExtensionMap(int zoomLevel, int posx, int posy) {
		synchronized (mapTableExtension) {
			Bitmap b = (mapTableExtension.get(new MapTile(posx, posy, zoomLevel,
					extensionMapType, true)));
			if (b != null) {
				if (b.isRecycled()) {
					mapTableExtension.remove(new MapTile(posx, posy, zoomLevel,
							extensionMapType, true));
					b = null;
				}

			}

			if (b != null) {
				Bitmap another = mapTableExtension.remove(new MapTile(posx,
						posy, zoomLevel, extensionMapType, false));
				if (another != null) {
					another.recycle();
				}
				return b;
			}

			b = mapTableExtension.get(new MapTile(posx, posy, zoomLevel,
					extensionMapType, false));

			if (b != null) {
				if (b.isRecycled()) {
					mapTableExtension.remove(new MapTile(posx, posy, zoomLevel,
							extensionMapType, false));
					b = null;
				}
			}

			if (b != null)
				return b;
			else
				return null;
		}
	}

	/**
	 * Only records the zoom; the next trimming pass keeps this zoom's folder and trims the others.
	 */
	public void levelChange(int lv) {
		currentZoomlevel = lv;
	}

	public void clearAllMap() {
		clearBaseMap();
		clearExtensionMap();
	}

	/**
	 * evictAll drops the entries without recycling them because entryRemoved is not overridden, so
	 * bitmaps still held elsewhere stay usable.
	 */
	public void clearBaseMap() {
		synchronized (mapTableBase) {
			mapTableBase.evictAll();
		}
	}

	public void clearExtensionMap() {
		synchronized (mapTableExtension) {
			mapTableExtension.evictAll();
		}
	}

	/**
	 * Points every type root at external TPMap/ or at the app's files dir plus localdata/. If
	 * external storage is not mounted, caching is turned off but the external paths are still
	 * assigned.
	 */
	public void setSaveExternalStorage(boolean isSaveExternalStorage) {

		if (isSaveExternalStorage) {
			pathRootDirectory = Environment.getExternalStorageDirectory()
					+ "/" + externalDirectoryName;

			if (!Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED)) {
				// 외부저장소를 쓸 수 없을 경우 로컬 캐싱을 끔
				setLocalCaching(false);
			}
		} else {
			pathRootDirectory = mContext.getFilesDir() + "/" + internalDirectoryName;
		}

		pathChiMap = pathRootDirectory + chiMapDirectoryName;
		pathChikorMap = pathRootDirectory + chikorMapDirectoryName;
		pathJanMap = pathRootDirectory + janMapDirectoryName;
		pathEngMap = pathRootDirectory + engMapDirectoryName;
		pathKorMap = pathRootDirectory + korMapDirectoryName;
		pathCadastralMap = pathRootDirectory + cadastralMapDirectoryName;
	}

	/**
	 * Turning caching on runs initCaching, so the roots from setSaveExternalStorage must already
	 * be set.
	 */
	public void setLocalCaching(boolean isLocalCaching) {
		this.isLocalCaching = isLocalCaching;
		if (this.isLocalCaching)
			initCaching();
	}

	/**
	 * Trims one folder in two phases until its size drops below 60% of availableMemorySize. First
	 * it deletes whole zoom folders from whichever end of the listing lies farther from the
	 * current zoom's folder. If that cannot get the size under budget, it deletes the outermost
	 * column or row of tiles in the current zoom folder, one per pass.
	 */
	private void deleteLocalData(final String filePath,
			final String zoomlevelName) {
		// Needs bounds from setBoundsTile; without them nothing is deleted.
		if ((baseOriPixel == null) || (baseBndPixel == null))
			return;

		long totalSize = FileIO.checkFolderSize(filePath);
		boolean isRun = true;

		// 해당 줌레벨의 파일이 저장된 폴더 체크
		while (isRun) {
			File[] curZoomLevelFileList = FileIO.getListFiles(filePath, true);
			int targetIdx = -1;
			for (int i = 0; i < curZoomLevelFileList.length; i++) {
				if (zoomlevelName.equalsIgnoreCase(curZoomLevelFileList[i]
						.getName())) {
					targetIdx = i;
				}
			}

			// Phase one stops when the current zoom folder is missing or is the only folder left;
			// isRun stays true, so trimming goes on at the tile level.
			if (targetIdx == -1)
				break;

			if (curZoomLevelFileList.length == 1)
				break;

			// 존재하는 폴더의 절반 구간보다 상위 폴더에 존재하면 가장 하위폴더를 삭제
			if (targetIdx >= (curZoomLevelFileList.length / 2)) {
				FileIO.folderDelete(curZoomLevelFileList[0].getAbsolutePath(),
						true);
			}
			// 반대인 경우
			else if (targetIdx < (curZoomLevelFileList.length / 2)) {
				FileIO.folderDelete(
						curZoomLevelFileList[curZoomLevelFileList.length - 1]
								.getAbsolutePath(), true);
			}

			totalSize = FileIO.checkFolderSize(filePath);
			// The size is measured again after every folder delete, and the loop ends once it is
			// under 60% of the budget.
			isRun = (totalSize / (float) availableMemorySize) < 0.6 ? false
					: true;
		}

		// If phase one got under budget, trimming is done; otherwise phase one broke out with
		// isRun still true, and tiles in the current zoom folder are trimmed next.
		if (!isRun)
			return;

		if ((baseOriPixel == null) || (baseBndPixel == null))
			return;

		// 줄이는 만큼 루프 형태로 동작되도록 함.
		do {
			File[] curFileList = FileIO.getListFiles(filePath + zoomlevelName
					+ "/", false);
			// An empty zoom folder ends trimming even if the budget is still exceeded.
			if (curFileList.length < 1)
				return;

			int xMinPos = Integer.MAX_VALUE;
			int xMaxPos = Integer.MIN_VALUE;
			int yMinPos = Integer.MAX_VALUE;
			int yMaxPos = Integer.MIN_VALUE;

			// Each name is "x_y" as written by setMap; this loop finds the tile extent on both
			// axes.
			for (int i = 0; i < curFileList.length; i++) {
				StringTokenizer tokenizer = new StringTokenizer(
						curFileList[i].getName(), "_");
				int x = Integer.parseInt(tokenizer.nextToken());
				int y = Integer.parseInt(tokenizer.nextToken());

				if (x < xMinPos) {
					xMinPos = x;
				}

				if (x > xMaxPos) {
					xMaxPos = x;
				}

				if (y < yMinPos) {
					yMinPos = y;
				}

				if (y > yMaxPos) {
					yMaxPos = y;
				}
			}

			// Measures the distance from the bounds to the tile extent: origin against the minima,
			// bound against the maxima. Example: origin (10,20), bound (15,24), tiles x 8–15 and y
			// 20–27 give x distances 2 and 0 and y distances 0 and 3; y wins, and the row "_27" is
			// deleted.
			int xOriDiff = Math.abs(baseOriPixel.getX().intValue() - xMinPos);
			int xBndDiff = Math.abs(baseBndPixel.getX().intValue() - xMaxPos);

			int yOriDiff = Math.abs(baseOriPixel.getY().intValue() - yMinPos);
			int yBndDiff = Math.abs(baseBndPixel.getY().intValue() - yMaxPos);

			// 최소값 또는 최대값중 가로크기가 클 경우
			if (Math.max(xOriDiff, xBndDiff) > Math.max(yOriDiff, yBndDiff)) {
				// x축(가로) 위치 상으로 보았을 때 좌측에 위치했을 경우
				if (xOriDiff > xBndDiff) {
					// 파일 검색을 위해 필터 작성
					SearchFilter filter = new SearchFilter(xMinPos + "_");
					File[] searchFiles = FileIO.getListFiles(filePath
							+ zoomlevelName + "/", filter);

					// totalSize is reduced by each file's length instead of measuring the folder
					// again, so the loop test works on this running estimate.
					for (int idx = 0; idx < searchFiles.length; idx++) {
						totalSize -= searchFiles[idx].length();
						FileIO.fileDelete(searchFiles[idx].getAbsolutePath());
					}
				}
				// x축(가로) 위치 상으로 보았을 때 우측에 위치했을 경우
				else {
					// 파일 검색을 위해 필터 작성
					SearchFilter filter = new SearchFilter(xMaxPos + "_");
					File[] searchFiles = FileIO.getListFiles(filePath
							+ zoomlevelName + "/", filter);
					for (int idx = 0; idx < searchFiles.length; idx++) {
						totalSize -= searchFiles[idx].length();
						FileIO.fileDelete(searchFiles[idx].getAbsolutePath());
					}
				}
			} else {
				// y축(세로) 위치 상으로 보았을 때 최소값 쪽에 위치했을 경우
				if (yOriDiff > yBndDiff) {
					// 파일 검색을 위해 필터 작성
					SearchFilter filter = new SearchFilter("_" + yMinPos);
					File[] searchFiles = FileIO.getListFiles(filePath
							+ zoomlevelName + "/", filter);

					for (int idx = 0; idx < searchFiles.length; idx++) {
						totalSize -= searchFiles[idx].length();
						FileIO.fileDelete(searchFiles[idx].getAbsolutePath());
					}
				}
				// y축(세로) 위치 상으로 보았을 때 최대값 쪽에 위치했을 경우
				else {
					// 파일 검색을 위해 필터 작성
					SearchFilter filter = new SearchFilter("_" + yMaxPos);
					File[] searchFiles = FileIO.getListFiles(filePath
							+ zoomlevelName + "/", filter);
					for (int idx = 0; idx < searchFiles.length; idx++) {
						totalSize -= searchFiles[idx].length();
						FileIO.fileDelete(searchFiles[idx].getAbsolutePath());
					}
				}
			}

			// Each pass removes one column or row, shrinking the stored area toward the bounds
			// until the size is under 60%.
			isRun = (totalSize / (float) availableMemorySize) < 0.6 ? false
					: true;
		} while (isRun);
	}

	public void setSavingSize(int saveSizeMbyte) {
		// The long literal keeps the product in 64-bit arithmetic: 10 gives 10,485,760 bytes, and
		// with that budget trimming starts above 8 MB.
		availableMemorySize = 1024L * 1024 * (saveSizeMbyte);
	}

	public void clearLocalData(int clearMapType) {
		String path = null;

		if (clearMapType == TPMap.CHINESE_MAP) {
			path = pathChiMap;
		} else if (clearMapType == TPMap.KOREA_MAP) {
			path = pathKorMap;
		} else if (clearMapType == TPMap.CHIKOR_MAP) {
			path = pathChikorMap;
		} else if (clearMapType == TPMap.JAPANESE_MAP) {
			path = pathJanMap;
		} else if (clearMapType == TPMap.ENGLISH_MAP) {
			path = pathEngMap;
		}

		// An unrecognized type leaves path null and returns without touching storage.
		if (path == null) {
			return;
		}

		FileIO.folderDelete(path, false);
	}

	/**
	 * Covers the same five roots as initCaching; the cadastral root is not passed.
	 */
	public void clearLocalDataAll() {
		FileIO.folderDelete(pathChiMap, false);
		FileIO.folderDelete(pathChikorMap, false);
		FileIO.folderDelete(pathJanMap, false);
		FileIO.folderDelete(pathEngMap, false);
		FileIO.folderDelete(pathKorMap, false);
	}

	/**
	 * Stores copies of the bounds for deleteLocalData. A Thread cannot be started twice, so a
	 * terminated worker is replaced before it receives the new data set.
	 */
	public void setBoundsTile(Pixel origin, Pixel bound) {
		baseOriPixel = new Pixel(origin.getX(), origin.getY());
		baseBndPixel = new Pixel(bound.getX(), bound.getY());

		synchronized (memoryClearThread) {
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
			}

			memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
		}
	}

	public void setExtensionBoundsTile(Pixel origin, Pixel bound) {
		extensionOriPixel = new Pixel(origin.getX(), origin.getY());
		extensionBndPixel = new Pixel(bound.getX(), bound.getY());
		isExtension = true;

		synchronized (memoryClearThread) {

			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
				// A replacement worker gets the base bounds first, because its setDataSet is what
				// resolves the folder paths it trims.
				memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
			}

			memoryClearThread.setExtensionDataSet(extensionOriPixel,
					extensionBndPixel);
		}
	}

	/**
	 * JAPANESE makes the map hybrid, which adds the JAPANESE folder to each trimming pass. Cached
	 * tiles are not cleared here; later lookups build their keys with the new type.
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
		if (mapType == TPMap.JAPANESE_MAP) {
			isHybrid = true;
		} else {
			isHybrid = false;
		}
	}

	public void setExtensionMapType(int extensionMapType) {
		this.extensionMapType = extensionMapType;
	}

	public void setMapResolution(int mapResolution) {
		currentMapResolution = mapResolution;

		// Small and big sizes mean standard, and HD_RESOLUTION means HD. Any other value keeps the
		// previous HD flag but still becomes the current resolution and clears the base cache.
		if (mapResolution == TPMap.NORMAL_SMALL_FONT || mapResolution == TPMap.NORMAL_BIC_FONT) {
			// 표준화면
			isHDResolution = false;
		} else if (mapResolution == TPMap.HD_RESOLUTION) {
			// 고화질
			isHDResolution = true;
		}

		// 해상도가 변경되면 메모리에 캐싱된 기본 맵을 비운다.
		clearBaseMap();
	}

	/**
	 * Starts a worker that is still NEW; a running worker is left alone, so requests made during a
	 * pass are dropped. A terminated worker is replaced with a fresh one that carries the stored
	 * bounds but is not started, so the next call starts it.
	 */
	public void memoryRecycle() {
		synchronized (memoryClearThread) {
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
				memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);

				if (isExtension) {
					memoryClearThread.setExtensionDataSet(extensionOriPixel,
							extensionBndPixel);
				}
			} else if (memoryClearThread.getState() == Thread.State.NEW) {
				memoryClearThread.start();
			}
		}
	}

	/**
	 * Extension tiles arrive as a stream, are decoded with the ARGB_4444 options and are always
	 * stored under an exact key.
	 */
	public void setExtensionMap(int zoomLevel, int posx, int posy,
			InputStream stream, int mapType, int mapResolution) {

		if (stream == null) {
			return;
		}

		if (extensionMapType != mapType || mapResolution != currentMapResolution) {
			// 맵타입이 맞지 않음. 넘김.
			return;
		}

		Bitmap b = null;

		// On an Error such as OutOfMemoryError or on any Exception from decoding, the whole
		// extension cache is emptied, a collection is requested and the thread pauses 250 ms. b
		// stays null, so this tile is not cached.
		try {
			b = BitmapFactory.decodeStream(stream, null, extensionOpt);
		} catch (Error err) {
			mapTableExtension.evictAll();
			System.gc();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				return;
			}
		} catch (Exception e) {
			mapTableExtension.evictAll();
			System.gc();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e1) {
				return;
			}
		}

		if (b == null) {
			return;
		}

		synchronized (mapTableExtension) {

			MapTile tile = new MapTile(posx, posy, zoomLevel, mapType, true);
			// An existing entry wins; postInvalidate still runs whether or not this bitmap was
			// stored.
			if (mapTableExtension.get(tile) == null) {
				mapTableExtension.put(tile, b);
			}
		}
		tpMap.postInvalidate();
	}

	/**
	 * Looks up only the tile with the given exactness and does not touch the other variant, as the
	 * four-argument getMap does for base tiles.
	 */
	public Bitmap getExtensionMap(int zoomLevel, int posx, int posy, boolean exact) {
		synchronized (mapTableExtension) {
			Bitmap b = (mapTableExtension.get(new MapTile(posx, posy, zoomLevel,
					extensionMapType, exact)));
			if (b != null) {
				if (b.isRecycled()) {
					mapTableExtension.remove(new MapTile(posx, posy, zoomLevel,
							extensionMapType, exact));
					b = null;
				}
			}

			if (b != null)
				return b;
			else
				return null;
		}
	}

	public int existMap(int zoomLevel, int posx, int posy, boolean exacted,
			boolean isCadastralMapView) {
		return -1;
	}

}
