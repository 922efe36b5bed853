/*
 * Checks a map user key against remote authorization services and turns the result codes into
 * user-facing messages. Each getMapAuthorization overload builds a GET query string and opens a
 * connection through CommonUtils. It then pulls the XML reply with an XmlPullParser and reads the
 * code attribute of a Result element. Callers can pass the returned code to getErrorMessage to get
 * the matching Korean message. A shared instance is available from getInstance, and the
 * constructor is also public.
 */
package tpmap.android.network;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import tpmap.android.utils.Base64Encoder;
import tpmap.android.utils.CommonUtils;
import tpmap.android.utils.MapLog;

public class Authorization {
	
	/**
	 * These are the codes a caller compares with the value from getMapAuthorization. -1 is also
	 * what the overloads return when no Result code was read, so both an unreachable server and an
	 * unparseable reply come out as the network-failure code.
	 */
	public static final int RESULT_CODE_NETWORK_FAIL = -1;
	public static final int RESULT_CODE_SUCCESS = 0;
	public static final int RESULT_CODE_USERKEY_NOT_FOUND = 1;
	public static final int RESULT_CODE_AUTHORIZATION_FAIL = 2;
	public static final int RESULT_CODE_UNKNOWN_ERROR = 3;	
	
	/**
	 * These are instance fields, not static ones, so getErrorMessage needs an Authorization object
	 * to reach them; they hold the texts for codes -1, 1, 2 and 3.
	 */
	public final String RESULT_MESSAGE_NETWORK_FAIL = "네트워크 상태가 좋지 않습니다. 잠시후 다시 시도해 주세요";
	public final String RESULT_MESSAGE_USERKEY_NOT_FOUND = "UserKey를 입력해 주세요";
	public final String RESULT_MESSAGE_AUTHORIZATION_FAIL = "인증에 실패하였습니다. UserKey를 확인해 주세요";
	public final String RESULT_MESSAGE_UNKNOWN_ERROR = "알수 없는 오류가 발생하였습니다. 잠시후 다시 시도해 주세요";
	
	private static Authorization instance;
	
	/**
	 * 기본 생성자
	 */
	public Authorization() {
		
	}
	
	/**
	 * Authorization 객체 생성 및 반환
	 * @return	Authorization 객체
	 */
	public static Authorization getInstance() {
		// The instance is created on the first call and the same object is returned on every later
		// call.
		if(instance == null)
			instance = new Authorization();
		return instance;
	}
	
	/**
	 * TPMap(New)를 사용하기 위한 UserKey값 확인
	 * @param mid		가맹점 id값
	 * @param userkey	가맹점 key값
	 * @return	서버가 반환한 결과 코드, 결과를 받지 못하면 -1
	 */
	public int getMapAuthorization(String mid, String userkey){
		// The value stays -1 unless the reply carries a Result code.
		int resultCode = -1;
		String authUrl = "http://auth.mapvendor.example/tpLangAuth/app/auth.xml";
		
		// mid and userkey are joined with a colon and passed through Base64Encoder to form the
		// single userKey query value.
		String key = mid + ":" + userkey;
		String encodedKey;
		encodedKey = Base64Encoder.toEncode(key.getBytes());
		
		StringBuilder sb = new StringBuilder(authUrl);
		// osType is always sent as 2.
		sb.append("?").append("userKey=").append(encodedKey).append("&")
		  .append("osType=").append("2");
		
		String resultcode = null;
		HttpURLConnection connection = null;
		
		try{
			connection = CommonUtils.getInputStream(sb.toString());
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// The response body is decoded as EUC-KR.
			parser.setInput(new BufferedInputStream(connection.getInputStream()), "euc-kr");
			
			int eventType = parser.getEventType();
			// The loop walks the whole document. The tag name is matched without regard to case,
			// and if several Result tags appear, the code of the last one wins.
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Result")){
					resultcode = parser.getAttributeValue(null, "code");
				}
				eventType = parser.next();
			}
			
		} catch(XmlPullParserException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection whether parsing finished or threw.
			if(connection != null)
				connection.disconnect();
		}
		
		// A reply with code="2", for example, yields 2, which equals
		// RESULT_CODE_AUTHORIZATION_FAIL.
		if(resultcode != null){
			resultCode = Integer.parseInt(resultcode);
		}
		
		Log.d("hts", "resultCode : " + resultCode);
		return resultCode;
	}

	/**
	 * This overload sends the raw userKey, without a mid and without encoding, to a separate
	 * endpoint. It parses the reply the same way and returns -1 when no Result code was read.
	 */
	public int getMapAuthorization(String userKey) {
		String serverIP = "http://tiles.mapprovider.example/TileResource/Auth.jsp";
		
		StringBuilder sb = new StringBuilder(serverIP);
		sb.append("?").append("userKey=").append(userKey).append("&")
				.append("osType=").append("2");
	
		String resultcode = null;
		HttpURLConnection connection = null;
		try {
			connection = CommonUtils.getInputStream(sb.toString());
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser    parser  = factory.newPullParser();
			parser.setInput(new BufferedInputStream(connection.getInputStream()), "euc-kr");
	
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
			 
			 if(eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Result")){
				 resultcode = parser.getAttributeValue(null, "code");
			 }
			 eventType = parser.next();
			}
		} catch(XmlPullParserException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(connection != null)
				connection.disconnect();
		}
		
		return (resultcode != null ? Integer.parseInt(resultcode) : -1);
	}
	
	/**
	 * TPMap(New)를 사용하기 위한 UserKey값 확인
	 * @param clientId		가맹점 id값
	 * @param token	인증 토큰
	 * @param lang	인증 언어
	 * @return	서버가 반환한 결과 코드, 결과를 받지 못하면 -1, 지원하지 않는 언어이면 2
	 */
	
	public int getMapAuthorization(String clientId, String token, String lang){
		int resultCode = -1;
		String authUrl = "http://auth.mapvendor.example/tpLangAuth/app/auth.xml";
		
		StringBuilder sb = new StringBuilder(authUrl);
		// Only chg, jp, en and kr are sent. Any other language returns
		// RESULT_CODE_AUTHORIZATION_FAIL (2) with no network call, so the caller sees the same
		// code as for a rejected key.
		if(lang.equals("chg") || lang.equals("jp")|| lang.equals("en") || lang.equals("kr"))
			sb.append("?").append("clientId=").append(clientId).append("&")
			  .append("lang=").append(lang).append("&")
			  .append("token=").append(token);
		
		else
			return RESULT_CODE_AUTHORIZATION_FAIL;
		
		String resultcode = null;
		HttpURLConnection connection = null;
		
		try{
			connection = CommonUtils.getInputStream(sb.toString());
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new BufferedInputStream(connection.getInputStream()), "euc-kr");
			
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Result")){
					resultcode = parser.getAttributeValue(null, "code");
				}
				eventType = parser.next();
			}
			
		} catch(XmlPullParserException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(connection != null)
				connection.disconnect();
		}
		
		if(resultcode != null){
			resultCode = Integer.parseInt(resultcode);
		}
		
		MapLog.d("sdk", "Lang:" + lang + " resultCode : " + resultCode);
		return resultCode;
	}

	/**
	 * 인증 에러 시 반환되는 값에 따른 메시지 생성
	 * @param errorCode		에러 코드
	 * @return	에러 메시지
	 */
	public String getErrorMessage(int errorCode){
		String errMsg = null;
		// Codes without a case, including RESULT_CODE_SUCCESS and any other server code, leave
		// errMsg null, and that null is what is returned.
		switch(errorCode){
		case RESULT_CODE_NETWORK_FAIL:
			errMsg = RESULT_MESSAGE_NETWORK_FAIL;
			break;
		case RESULT_CODE_USERKEY_NOT_FOUND:
			errMsg = RESULT_MESSAGE_USERKEY_NOT_FOUND;
			break;
		case RESULT_CODE_AUTHORIZATION_FAIL:
			errMsg = RESULT_MESSAGE_AUTHORIZATION_FAIL;
			break;
		case RESULT_CODE_UNKNOWN_ERROR:
			errMsg = RESULT_MESSAGE_UNKNOWN_ERROR;
			break;
		}
		return errMsg;
	}
	
}
