/*
 * Lets the user pick a subway station in one region and returns it to the caller with result code
 * 1 and the extras stationID, stationName and stationLane. Each text change runs a local lookup
 * through SubwaySearchDBHelper. The search button or keyboard search action, given at least two
 * characters, sends a request through TaskGET whose JSON reply arrives in
 * receiveJSONObjectManagement. Realm history shows while the field is empty, and a long press on a
 * history row opens a dialog that deletes one or all entries and reloads the list. Realm is closed
 * in onPause and reopened in onResume.
 */
package com.gallarex.koreasubwaybus.activity.subway;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.etc.BaseActivity;
import com.gallarex.koreasubwaybus.adapter.subway.SubwayStationAdapter;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.subway.SubwayHistory;
import com.gallarex.koreasubwaybus.database.subway.SubwaySearchDBHelper;
import com.gallarex.koreasubwaybus.network.TaskGET;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;
import com.gallarex.koreasubwaybus.util.stt.KTGSTT;

import io.realm.Realm;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Search screen that is also the text watcher for its own field and the receiver for its network
 * replies, so both paths write into the same lists and views.
 */
public class SubwaySearchActivity extends BaseActivity implements TaskGET.JsonReceiverManagement, TextWatcher{

	/**
	 * Request code given to TaskGET and matched again in receiveJSONObjectManagement to route the
	 * reply.
	 */
	private final static int SUBWAY_SEARCH = 3;				//역 검색 요청 ID

	/**
	 * Static, so every instance of this screen shares one handle; Init opens it, onPause closes it
	 * and onResume reopens it.
	 */
	private static Realm realm;								//Realm DB
	private static DisplayMetrics metrics;					//디스플레이 매트릭스

	private LinearLayout btnparent_textSearch, btnparent_searchTextDelect, layout_Messge, layout_stationHistory_parent, layout_divisionline, layout_stationSearch_parent;
	private TextView text_title_subwaysearch;
	private EditText edit_subwaySearch;
	public ListView listview_stationSearch;				//검색된 지역 표시하는 리스트뷰
	public ListView listview_stationHistory;				//검색 기록 표시하는 리스트뷰

	private Context context;					//현재 context

	public SubwayStationAdapter subwayHistoryAdapter;
	public SubwayStationAdapter subwaySearchAdapter;
	private SubwaySearchDBHelper subwaySearchDBHelper;	// 역 검색 DB

	/**
	 * Read from the launching intent, -1 when absent; it scopes the local lookup, the history
	 * queries and the filter on network results.
	 */
	private int regionCode;
	/**
	 * Rows behind the search list; item clicks index into it by position, so it must stay in step
	 * with whatever adapter the search list shows.
	 */
	private ArrayList<SubwayHistory> stationSearchList = new ArrayList<>();
	/**
	 * Best-history entries first, then ordinary history, rebuilt by initHistoryState.
	 */
	private ArrayList<SubwayHistory> stationHistoryList = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subwaysearch);
		Init();
	}

	@Override protected void onResume() {
		super.onResume();
		// In the normal start order onCreate has just opened the handle, so this only reopens it
		// after onPause has closed it.
		if(realm.isClosed()){
			realm = new RealmDBAdapter(context).getRealmInstance();
		}
	}

	@Override protected void onPause() {
		super.onPause();
		hideKeyPad(edit_subwaySearch);
		// The keypad is hidden first because the field is still attached; any Realm use after this
		// waits for onResume.
		realm.close();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	@Override protected void onStop() {
		super.onStop();
	}

	private void Init() {

		// Kept as a field so anonymous listeners and setHistoryDelete can build views and dialogs
		// from it.
		context = this;

		/** Intent 로 부터 지역 코드를 받아온다 */
		Intent intent = getIntent();

		realm = new RealmDBAdapter(context).getRealmInstance();

		// getIntExtra returns the default -1 when the key is missing.
		try {regionCode = intent.getIntExtra("regionCode", -1);
		}catch (Exception e){}

		/** Device's Metrics Setup */
		metrics = new DisplayMetrics();
		// Screen size in pixels, later used to size list rows, the empty-result message and the
		// delete dialog.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		/** 검색창 트랜젝션 선언 및 리스트 초기 셋팅*/
		layout_stationHistory_parent = (LinearLayout) findViewById(R.id.layout_stationHistory_parent);
		layout_stationSearch_parent = (LinearLayout) findViewById(R.id.layout_stationSearch_parent);
		layout_Messge = (LinearLayout) findViewById(R.id.layout_Messge);
		layout_divisionline = (LinearLayout) findViewById(R.id.layout_divisionline);
		btnparent_searchTextDelect = (LinearLayout) findViewById(R.id.btnparent_searchTextDelect);
		btnparent_textSearch = (LinearLayout) findViewById(R.id.btnparent_textSearch);
		edit_subwaySearch = (EditText) findViewById(R.id.edit_subwaySearch);
		text_title_subwaysearch = (TextView) findViewById(R.id.text_title_subwaysearch);
		text_title_subwaysearch.setText(getString(R.string.search));
		listview_stationSearch = (ListView) findViewById(R.id.listview_stationSearch);
		listview_stationHistory = (ListView) findViewById(R.id.listview_stationHistory);

		/** 텍스트 Editor 셋팅*/
		edit_subwaySearch.addTextChangedListener(this);
		edit_subwaySearch.setHint(getString(R.string.station_name));
		subwaySearchDBHelper = new SubwaySearchDBHelper(this, LocaleLanguage.getIndexLang());

		// Bound to the initial empty list; onTextChanged and receiveJSONObjectManagement later
		// replace it with new adapters.
		subwaySearchAdapter = new SubwayStationAdapter(this, 0, stationSearchList, metrics.widthPixels, metrics.heightPixels);
		layout_stationHistory_parent.setBackgroundColor(0xfff4f4f4);
		//검색 히스토리 초기 셋팅
		initHistoryState();

		// context is this activity, so the cast finds the view in the same layout.
		final FrameLayout fl_speech_search_parent = (FrameLayout) ((Activity)context).findViewById(R.id.fl_speech_search_parent);
		final FrameLayout fl_text_search_parent = (FrameLayout) findViewById(R.id.fl_text_search_parent);
		final ImageButton button = (ImageButton) findViewById(R.id.ib_searchpoi);
		//검색버튼 리스너 셋팅
		btnparent_textSearch.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				try {
					// One-character input is ignored; for example "역" does nothing, while two
					// characters start a network search.
					if (edit_subwaySearch.getText().length() >= 2) {
						// Swaps the search button for the clear button so the same spot now clears
						// the result.
						btnparent_searchTextDelect.setVisibility(View.VISIBLE);
						btnparent_textSearch.setVisibility(View.INVISIBLE);
						hideKeyPad(edit_subwaySearch);
						subwayNameSearch(edit_subwaySearch.getText().toString());
						// A typed search always returns the screen from the speech panel to the
						// text panel.
						fl_text_search_parent.setVisibility(View.VISIBLE);
						fl_speech_search_parent.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		//검색값 제거 버튼 리스너 셋팅
		btnparent_searchTextDelect.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				btnparent_searchTextDelect.setVisibility(View.INVISIBLE);
				btnparent_textSearch.setVisibility(View.VISIBLE);
				// setText("") fires onTextChanged with empty text, which hides the search results
				// and shows the history list again if it has entries.
				edit_subwaySearch.setText("");
				subwaySearchAdapter.clear();
				subwaySearchAdapter.notifyDataSetChanged();
			}
		});
		//검색시 음성인식 기능 초기화
		new KTGSTT( context, btnparent_textSearch, button, edit_subwaySearch, fl_speech_search_parent, new KTGSTT.STTListener() {
			@Override
			public void show() {
				// Called when speech input opens: the keypad goes down and the speech panel
				// replaces the text panel.
				hideKeyPad(edit_subwaySearch);
				fl_text_search_parent.setVisibility(View.INVISIBLE);
				fl_speech_search_parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void editActionDONE() {
				// Called when speech input finishes, restoring the text panel.
				fl_text_search_parent.setVisibility(View.VISIBLE);
				fl_speech_search_parent.setVisibility(View.INVISIBLE);
			}
		});
		// KTGSTT sets its own editor listener on the field, so the search action is set after it.
		edit_subwaySearch.setOnEditorActionListener(EditActionListener);

		//키패드 올림
		keyPad(edit_subwaySearch);
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		// Any other request code is ignored here.
		if(requestCode == 101){
			// 권한 체크한 후에 넘어온 결과값을 판단한다.
			if( !(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ){
				// 사용자가 해당 권한을 거부했을때 해주어야 할 동작을 여기에 추가한다.
				if( !ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.RECORD_AUDIO) ){
					// 다시 묻지 않도록 거부된 경우 앱 설정 화면으로 이동한다.
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName()));
					context.startActivity(intent);
				}
			}
		}
	}

	//JAVA :: UTILL :: BaseAdapter 콤바인 리스트뷰 높이 조정 필요
	private static void listViewHeightSet(BaseAdapter listAdapter, ListView listview_stationHistory, ListView listview_stationSearch) {	// 리스트 뷰의 스크롤 제거 및 View 강제 리 셋팅
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listview_stationHistory);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview_stationHistory.getLayoutParams();
		params.height = totalHeight + (listview_stationHistory.getDividerHeight() * (listAdapter.getCount() - 1));
		listview_stationHistory.setLayoutParams(params);
	}

	private void keyPad(final EditText editText) {	//키패드 띄우기
		// Delayed by 50 ms so the field is laid out and focused before the keyboard is asked for.
		editText.postDelayed(new Runnable() {
			@Override public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		}, 50);
	}

	private void hideKeyPad(final EditText editText) {	//키패드 감추기
		// Uses the field's window token, so it only works while the field is attached to a window.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Replaces the container's contents with an icon above a centered text line. The block's
	 * height scales with screen height, for example 300 px on a 1920 px display and 200 px on a
	 * 1280 px one.
	 */
	private void initMessageLayout(LinearLayout LLayout, String content){
		LLayout.removeAllViews();					// 검색 메시지창 Layout 초기화

		LinearLayout ll_failLayout = new LinearLayout(context);
		LinearLayout.LayoutParams Lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((metrics.heightPixels * 300) / 1920));
		ll_failLayout.setLayoutParams(Lparams);
		// Bottom gravity pushes the icon and text to the lower edge of that scaled block.
		ll_failLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		ll_failLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView img_search_fail = new ImageView(context);
		img_search_fail.setImageResource(R.drawable.search_no_icon);

		TextView text_contents = new TextView(context);
		text_contents.setGravity(Gravity.CENTER_HORIZONTAL);
		text_contents.setTextColor(Color.parseColor("#333333"));
		text_contents.setText(content);

		ll_failLayout.addView(img_search_fail);
		ll_failLayout.addView(text_contents);

		LLayout.addView(ll_failLayout);

	}

	//텍스트 에디터의 액션 리스너 초기 셋팅
	private TextView.OnEditorActionListener EditActionListener = new TextView.OnEditorActionListener() {
		@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes every editor action, including those that are not a search,
			// so the keyboard gets no default handling for them.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Same two-character rule and button swap as the search button, but the text and
				// speech panels are left as they are.
				if (edit_subwaySearch.getText().length() >= 2) {
					btnparent_searchTextDelect.setVisibility(View.VISIBLE);
					btnparent_textSearch.setVisibility(View.INVISIBLE);
					hideKeyPad(edit_subwaySearch);
					subwayNameSearch(edit_subwaySearch.getText().toString());
				}
			}
			return true;
		}
	};

	/**
	 * Rebuilds the history list from Realm for the current region and language and sets the
	 * visibility of the history block, message area and divider to match. It is called at start-up
	 * and after each deletion.
	 */
	private void initHistoryState(){
		stationHistoryList.clear();										// 기존 역 목록 리스트 Clear
		stationHistoryList.addAll(SubwayHistory.getBestHistoryList(realm, regionCode, LocaleLanguage.getIndexLang()));
		stationHistoryList.addAll(SubwayHistory.getHistoryList(realm, regionCode, LocaleLanguage.getIndexLang()));
		// A new adapter is created on every call, so it always reflects the freshly loaded list.
		subwayHistoryAdapter = new SubwayStationAdapter(context, 0, stationHistoryList, metrics.widthPixels, metrics.heightPixels);
		listview_stationHistory.setAdapter(subwayHistoryAdapter);	// 기존 역 목록 리스트 셋팅
		listview_stationHistory.setBackgroundColor(0xfff4f4f4);
		listview_stationHistory.setOnItemClickListener(SubwayHistoryItemClickListener);	// 기존 역 목록 아이템 클릭 리스너
		listview_stationHistory.setOnItemLongClickListener(SubwayHistoryItemLongClickListener);
		listview_stationHistory.setOnTouchListener(new View.OnTouchListener() {

			// Tells the enclosing scroll view not to take the gesture so the list scrolls itself;
			// returning false still lets the list handle the touch and item clicks.
			@Override public boolean onTouch(View v, MotionEvent event) {	//리스트뷰 스크롤시 스크롤뷰 중첩 방지.
				ScrollView sv = (ScrollView) findViewById(R.id.sv_subway_history);
				sv.requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});

		if(stationHistoryList.size() > 0){
			if (stationHistoryList.size() > 3){
				layout_divisionline.setVisibility(View.VISIBLE);
			}else {
				layout_divisionline.setVisibility(View.INVISIBLE);
			}
		}else {
			layout_divisionline.setVisibility(View.INVISIBLE);
		}
		// The divider's final state is decided in this block: it shows when there are 3 or more
		// entries.
		if (stationHistoryList.size() != 0) {						// 기존 역 목록이 있다면 기존 역 목록 리스트 표시
			layout_stationHistory_parent.setVisibility(View.VISIBLE);
			layout_Messge.setVisibility(View.GONE);
			// With exactly 3 entries the earlier check hid the divider and this one shows it.
			if (stationHistoryList.size() >= 3){
				layout_divisionline.setVisibility(View.VISIBLE);
			}else{
				layout_divisionline.setVisibility(View.INVISIBLE);
			}
		} else {													// 기존 역 목록이 없다면 공백 메시지 및 이미지 표시
			layout_stationHistory_parent.setVisibility(View.GONE);
			layout_Messge.setVisibility(View.VISIBLE);
			// With no history, the message area shows the failed-search text instead of an empty
			// list.
			initMessageLayout(layout_Messge, getString(R.string.search_poi_fail));
			layout_divisionline.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sends the keyword to the station server and leaves the reply to receiveJSONObjectManagement.
	 * Any failure while building the URL or starting the task is only printed, so the screen keeps
	 * its state.
	 */
	private void subwayNameSearch(String keyWord){
		String apiKey = getString(R.string.aro_Key);
		try {
			int lang = LocaleLanguage.getIndexLang();
			// Swaps the app's language index for the server's code: index 2 becomes 3, index 3
			// becomes 2, and anything else, such as 0 or 1, becomes 1.
			if( lang == 2) lang = 3;
			else if( lang == 3 ) lang = 2;
			else lang = 1;

			// History is hidden before the request so only the results or the failure message
			// appear when the reply arrives.
			layout_stationHistory_parent.setVisibility(View.GONE);

			URL url;
			String stationServer = getString(R.string.subway_seach_server);

			// The keyword is trimmed and UTF-8 URL-encoded, so spaces and Korean text are sent as
			// percent escapes; stationClass=2 and output=json are fixed.
			url = new URL(stationServer + "?output=json&stationName=" + URLEncoder.encode(keyWord.trim(), "utf-8") + "&stationClass=2&lang=" + lang + "&apiKey=" + apiKey);

			TaskGET getSubwayResultTask = new TaskGET(context, url, "Search Station!", this, SUBWAY_SEARCH);
			getSubwayResultTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a full-screen dialog for one history row with three choices: delete every entry,
	 * cancel, or delete this entry. Both deletions reload the list through initHistoryState before
	 * closing.
	 */
	private void setHistoryDelete(final Context context, final SubwayHistory subwayHistory) {
		hideKeyPad(edit_subwaySearch);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout_historyDelete = new LinearLayout(context);
		View dialogView_historyDelete = inflater.inflate(R.layout.dialog_historydelect, layout_historyDelete, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The panel scales with the screen: 908 of every 1080 px of width and 470 of every 1844 px
		// of height, for example 908 × 470 px on a 1080 × 1844 display.
		params.width = metrics.widthPixels * 908 / 1080;
		params.height = metrics.heightPixels * 470 / 1844;
		dialogView_historyDelete.setLayoutParams(params);
		layout_historyDelete.setGravity(Gravity.CENTER);
		layout_historyDelete.addView(dialogView_historyDelete);
		
		final Dialog dialog_historyDelect = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// A black background at alpha 0x3f dims the screen behind the centered panel.
		dialog_historyDelect.getWindow().setBackgroundDrawable(new ColorDrawable(0x3f000000));
		dialog_historyDelect.setContentView(layout_historyDelete);
		
		Button btn_historyAllDelect, btn_historyDelectCancel, btn_historyDelect;
		btn_historyAllDelect = (Button) dialogView_historyDelete.findViewById(R.id.btn_historyAllDelect);
		btn_historyDelectCancel = (Button) dialogView_historyDelete.findViewById(R.id.btn_historyDelectCancel);
		btn_historyDelect = (Button) dialogView_historyDelete.findViewById(R.id.btn_historyDelect);
		
		btn_historyAllDelect.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Deletes all history for this region and language, not just the pressed row.
				SubwayHistory.clearAll(realm, regionCode, LocaleLanguage.getIndexLang());
				initHistoryState();
				dialog_historyDelect.dismiss();
			}
		});

		btn_historyDelectCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {dialog_historyDelect.dismiss();}
		});

		btn_historyDelect.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Matches the entry by its station ID within the same region and language.
				SubwayHistory.clearSingle(realm, regionCode, subwayHistory.getStationID(), LocaleLanguage.getIndexLang());
				initHistoryState();
				dialog_historyDelect.dismiss();
			}
		});
		dialog_historyDelect.show();
	}

	//검색 리스트뷰의 아이템 클릭시 리스너    - 검색창 기존목록 상태로 변경시 검색시 목록 중첩 방지 Clear
	private AdapterView.OnItemClickListener SubwaySearchItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			hideKeyPad(edit_subwaySearch); /** 키패드 내리기*/
			String stationID, stationName, stationLane;

			// Reads from stationSearchList, which must still be the list behind the adapter
			// showing the row.
			stationID = stationSearchList.get(position).getStationID();
			stationName = stationSearchList.get(position).getStationName();
			stationLane = String.valueOf(stationSearchList.get(position).getStationLane());
			
			Intent intent = new Intent();
			intent.putExtra("stationID", stationID);
			intent.putExtra("stationName", stationName);
			intent.putExtra("stationLane", stationLane);
			// Result code 1 and these three extras are what the caller receives; stationLane is
			// sent as a string.
			setResult(1, intent);
			// Clearing the field fires onTextChanged before finish, so the search list is emptied
			// as well.
			edit_subwaySearch.setText("");
			subwaySearchAdapter.clear();
			subwaySearchAdapter.notifyDataSetChanged();
			finish();
		}
	};
	
	private AdapterView.OnItemClickListener SubwayHistoryItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			hideKeyPad(edit_subwaySearch); /** 키패드 내리기*/

			String stationID, stationName, stationLane;

			stationID = stationHistoryList.get(position).getStationID();
			stationName = stationHistoryList.get(position).getStationName();
			stationLane = String.valueOf(stationHistoryList.get(position).getStationLane());
			
			Intent intent = new Intent();
			intent.putExtra("stationID", stationID);
			intent.putExtra("stationName", stationName);
			intent.putExtra("stationLane", stationLane);
			// Same result as a search pick, but the field is not cleared first.
			setResult(1, intent);
			finish();
		}
	};
	
	private AdapterView.OnItemLongClickListener SubwayHistoryItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true marks the long press as handled so a normal click does not follow.
			setHistoryDelete(context, stationHistoryList.get(position));
			return true;
		}
	};

	@Override public void afterTextChanged(Editable s) {}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The list is made visible on every change, including when the field is cleared.
		listview_stationSearch.setVisibility(View.VISIBLE);
		if(!s.toString().equals("")){
			layout_stationHistory_parent.setVisibility(View.GONE);        // 검색창 Text 입력시  즐겨찾기 목록 수행하지 않음.
			layout_stationSearch_parent.setVisibility(View.VISIBLE);
			// Both the list and the adapter come from the same query, so position-based clicks
			// stay aligned with the rows.
			// If the query returns null, the previous list and adapter stay.
			if (subwaySearchDBHelper.subwayStationRead(s.toString(), regionCode) != null) {
				stationSearchList = subwaySearchDBHelper.subwayStationRead(s.toString(), regionCode);
				subwaySearchAdapter = new SubwayStationAdapter(this, 0, subwaySearchDBHelper.subwayStationRead(s.toString(), regionCode), metrics.widthPixels, metrics.heightPixels);
			}
			// The adapter and click listener are set even when the lookup returned null, which
			// keeps the previous results.
			listview_stationSearch.setAdapter(subwaySearchAdapter);
			listview_stationSearch.setOnItemClickListener(SubwaySearchItemClickListener);
			layout_Messge.setVisibility(View.GONE);
		}else{
			// Clearing the field hides the search area and message, and history returns only if it
			// has entries.
			layout_Messge.setVisibility(View.INVISIBLE);
			layout_stationSearch_parent.setVisibility(View.INVISIBLE);
			if (stationHistoryList.size() != 0) {                                                // 기존 역 목록이 있다면 기존 역 목록 리스트 표시
				layout_stationHistory_parent.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Handles the station-name search reply. A missing or null "result" shows the failure message.
	 * Otherwise only stations whose CID equals regionCode are kept, so with regionCode -1 the list
	 * ends up empty and no message is shown.
	 */
	@Override public void receiveJSONObjectManagement(JSONObject jsonObject, int requestCode) {
		String stationID, stationName, stationLane;

		switch (requestCode) {
			case SUBWAY_SEARCH:
				try {
					// Cleared first so a failed parse leaves no rows from the last search.
					stationSearchList.clear();

					if (jsonObject.isNull("result")) {
						listview_stationSearch.setVisibility(View.INVISIBLE);
						layout_Messge.setVisibility(View.VISIBLE);
						initMessageLayout(layout_Messge, getResources().getString(R.string.search_poi_fail));
						return;
					}

					listview_stationSearch.setVisibility(View.VISIBLE);
					layout_Messge.setVisibility(View.INVISIBLE);
					for (int i = 0; i < jsonObject.getJSONObject("result").getJSONArray("station").length(); i++) {
						// The region filter; for example with regionCode 1000 a station whose CID
						// is 4000 is skipped.
						if (jsonObject.getJSONObject("result").getJSONArray("station").getJSONObject(i).getInt("CID") == regionCode) {

							stationID = String.valueOf(jsonObject.getJSONObject("result").getJSONArray("station").getJSONObject(i).getInt("stationID"));
							stationName = jsonObject.getJSONObject("result").getJSONArray("station").getJSONObject(i).getString("stationName");
							// The station's "type" field becomes its lane value.
							stationLane = String.valueOf(jsonObject.getJSONObject("result").getJSONArray("station").getJSONObject(i).getInt("type"));

							SubwayHistory subwayHistory = new SubwayHistory();
							subwayHistory.setStationID(stationID);
							subwayHistory.setStationName(stationName);
							subwayHistory.setStationLane(stationLane);
							subwayHistory.setRegionCode(regionCode);
							// The language index is stored as-is, not the swapped code that was
							// sent to the server.
							subwayHistory.setLanguage(LocaleLanguage.getIndexLang());

							stationSearchList.add(subwayHistory);
						}
					}

					// A new adapter over the refilled list keeps clicks by position aligned with
					// the displayed rows.
					subwaySearchAdapter = new SubwayStationAdapter(this, 0, stationSearchList, metrics.widthPixels, metrics.heightPixels);
					listview_stationSearch.setAdapter(subwaySearchAdapter);

					listview_stationSearch.setOnItemClickListener(SubwaySearchItemClickListener);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
		}
	}
}
