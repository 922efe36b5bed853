/*
 * Runs map startup on a background thread in three steps, in this order: key authorization, base
 * resource loading and tile resource parsing. Each step fills the shared InitializeDataSet.
 * Whether the steps succeed or fail, that set is posted to the handler as message 0, and a failure
 * first marks it as failed. An authorization failure also posts message 1 with an error text.
 */
package tpmap.android.map;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import tpmap.android.network.Authorization;
import tpmap.android.network.xml.TileMapResourceInfo;
import tpmap.android.network.xml.TileMapResourceParser;
import tpmap.android.utils.CommonUtils;

/**
 * Initialization 초기화 담당 클래스.
 * 사용자 인증 확인, 기본 리소스 및 타일 리소스 정보 request/parsing 후 결과를 handler로 전달
 */
public class InitializeThread extends Thread {
	private Handler mHandler;
	private String appID;
	private String apiKey;
    private String authType;
	/**
	 * This data set is filled by each step and passed as the object of message 0.
	 */
	private InitializeDataSet initializeDataSet;
	private Context context;

	/**
	 * KeyMap needs the entries "appID", "userKey" and "authType". authType must not be null,
	 * because mapAuthorization calls equals on it.
	 */
	public InitializeThread(Context context, HashMap<String, String> KeyMap, Handler handler) {
		this.context = context;
		this.appID = KeyMap.get("appID");
		this.apiKey = KeyMap.get("userKey");
		this.authType = KeyMap.get("authType");
		this.mHandler = handler;
		initializeDataSet = new InitializeDataSet();
	}

	@Override
	public void run() {
		// The body runs once: every path either returns or calls interrupt(), so the next check
		// ends the loop.
		while (!isInterrupted()) {
			if (!mapAuthorization(appID, apiKey, authType, mHandler)) {
				interrupt();
				initializeDataSet.failInitialize();
				sendInitializeResult();
				return;
			}

			if (!getMapBaseResource(initializeDataSet)) {
				interrupt();
				initializeDataSet.failInitialize();
				sendInitializeResult();
				return;
			}

			if (!getTileResourceInfo(initializeDataSet)) {
				interrupt();
				initializeDataSet.failInitialize();
				sendInitializeResult();
				return;
			}
			
			sendInitializeResult();
			
			interrupt();
			
		}
		
	}

	/**
	 * 엔진데이터(Application(UI)가 사용할 데이터)전송
	 */
	private void sendInitializeResult() {
		// The result goes out as message 0 with the data set as its object, after any message 1
		// that authorization sent.
		mHandler.sendMessage(mHandler.obtainMessage(0, initializeDataSet));
	}

	/**
	 * Tile 리소스 값 요청/파싱
	 */
	private boolean getTileResourceInfo(InitializeDataSet initializeDataSet) {
		
		if (isInterrupted())
			return false;
		
		// Tile types 0 to 4 are stored in order. Because the _yun variant returns true, this step
		// fails only on interruption.
		if (!parseBaseMapTileResource_yun(0, initializeDataSet))
			return false;
		if (!parseBaseMapTileResource_yun(1, initializeDataSet))
			return false;
		if (!parseBaseMapTileResource_yun(2, initializeDataSet))
			return false;
		if (!parseBaseMapTileResource_yun(3, initializeDataSet))
			return false;
		if (!parseBaseMapTileResource_yun(4, initializeDataSet))
			return false;
		
		return true;
	}

	/**
	 * Returns false when the parser yields null, leaving that type's slot unset.
	 */
	private boolean parseBaseMapTileResource(int type, InitializeDataSet initializeDataSet) {
		TileMapResourceInfo info = new TileMapResourceParser(type).getXMLData();

		if (info == null) {
			return false;
		}

		initializeDataSet.setBaseTileResourceInfo(type, info);
		return true;
	}
	

	/**
	 * Stores the parsed info with no null check and returns true, so a null result is stored as
	 * is.
	 */
	private boolean parseBaseMapTileResource_yun(int type, InitializeDataSet initializeDataSet) {
		TileMapResourceInfo info = new TileMapResourceParser(type).getXMLData_yun(type);

		initializeDataSet.setBaseTileResourceInfo(type, info);
		return true;
	}

	/**
	 * BaseResource 정보 request/parsing<br>
	 * 엔진의 기본값. CommonUtils 클래스에 결과값 저장<br>
	 */
	private boolean getMapBaseResource(InitializeDataSet initializeDataSet) {

		if (isInterrupted())
			return false;

		// The data set gets this CommonUtils object before loading, so it holds the object even
		// when getBaseResource fails.
		CommonUtils base = new CommonUtils();
		initializeDataSet.setCommonData(base);
		if (!base.getBaseResource(context)) {
			return false;
		}
		return true;
	}


	/**
	 * 엔진의 기본인증 사용자 인증확인. 사용자Key 요청/판정 (최대 2회 시도)
	 **/
	private boolean mapAuthorization(String appID, String apiKey, String authType, Handler handler) {
		Authorization authorization = Authorization.getInstance();

		if (isInterrupted())
			return false;

		// Allows at most two passes: tryCount 0, then 1.
		int tryCount = 0;
		int japaneseAuth = -1;
		int englishAuth = -1;
		int koreanAuth = -1;

		while (true) {
			int auth;
			// "auth_common" checks four language codes. Any other type makes a single call with
			// apiKey only.
			if(authType.equals("auth_common")) {
				auth = authorization.getMapAuthorization(appID, apiKey, "chg"); // 중문
				japaneseAuth = authorization.getMapAuthorization(appID, apiKey, "jp"); // 일문
				englishAuth = authorization.getMapAuthorization(appID, apiKey, "en"); // 영문
				koreanAuth = authorization.getMapAuthorization(appID, apiKey, "kr"); // 한국어
			} else {
				auth = authorization.getMapAuthorization(apiKey);
			}

			// If either value is -1, the pass goes to the retry check. Otherwise only 0 counts as
			// allowed for slots 0, 2, 3 and 4.
			if (auth != -1 && japaneseAuth != -1) {
				if (auth == 0)
					initializeDataSet.setMapAllow(0, true);
				else
					initializeDataSet.setMapAllow(0, false);

				if (japaneseAuth == 0)
					initializeDataSet.setMapAllow(2, true);
				else
					initializeDataSet.setMapAllow(2, false);

				if (englishAuth == 0)
					initializeDataSet.setMapAllow(3, true);
				else
					initializeDataSet.setMapAllow(3, false);

				if (koreanAuth == 0)
					initializeDataSet.setMapAllow(4, true);
				else
					initializeDataSet.setMapAllow(4, false);

				// One allowed language is enough. If all four are denied, message 1 carries the
				// error text for the first result.
				if (!initializeDataSet.getMapAllow(0) && !initializeDataSet.getMapAllow(2)
						&& !initializeDataSet.getMapAllow(3) && !initializeDataSet.getMapAllow(4)) {
					handler.sendMessage(handler.obtainMessage(1, authorization.getErrorMessage(auth)));
					return false;
				} else {
					return true;
				}

			}

			// If pass 1 yields -1, tryCount becomes 1. If pass 2 also yields -1, the loop gives up
			// here.
			if (tryCount == 1) {
				handler.sendMessage(handler.obtainMessage(1, authorization.getErrorMessage(auth)));
				return false;
			}

			tryCount++;

		}
	}

}
