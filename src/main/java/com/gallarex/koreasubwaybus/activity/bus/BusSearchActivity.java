/*
 * Lets the user search buses by route number and by stop name, and shows saved search history
 * while the query box is empty. Typing fills an autocomplete panel from Realm history and the
 * local bus-name database. Submitting sends two TaskGET requests, whose JSON replies arrive in
 * receiveJSONObjectManagement; that method fills the result lists, the per-city filter options and
 * the tab labels. Once both replies are in, searchButtonType opens the tab with more results or
 * shows a no-result message. Tapping a result saves it to history through SaveDB and opens the
 * route or stop screen with request code 2, and a finish or transit reply from that screen is
 * passed back to this screen's caller. The Realm handle is static: init opens it, onPause closes
 * it and onResume reopens it.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.etc.BaseActivity;
import com.gallarex.koreasubwaybus.activity.etc.TopBarChildView;
import com.gallarex.koreasubwaybus.adapter.bus.BusNoSearchAdapter;
import com.gallarex.koreasubwaybus.adapter.bus.BusStationSearchAdapter;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.database.bus.BusSearchDBHelper;
import com.gallarex.koreasubwaybus.network.TaskGET;
import com.gallarex.koreasubwaybus.object.listdata.BusStation;
import com.gallarex.koreasubwaybus.util.CityCode;
import com.gallarex.koreasubwaybus.util.FindIcon;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import io.realm.Realm;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the tab, search and clear buttons and as the receiver of
 * TaskGET JSON replies; the request number handed back is what tells the two searches apart.
 */
public class BusSearchActivity extends BaseActivity implements OnClickListener, TaskGET.JsonReceiverManagement {

	/**
	 * Each value is both the tab id stored in searchTypeState and the request number given to
	 * TaskGET, so one value links a reply to its tab.
	 */
	private static final int BUS_NO_SEARCH = 4;
	private static final int BUS_STATION_SEARCH = 5;

	/**
	 * Ranked and recent history entries read from Realm by ShowDB; they are read again on every
	 * redraw.
	 */
	private ArrayList<BusHistory> busList;
	private ArrayList<BusHistory> busBestList;

	/**
	 * Static, so it is shared by every instance of this activity. All history reads and writes in
	 * this class go through it.
	 */
	private static Realm realm;
	private Context context;

	private LinearLayout btnparent_searchTextDelect, btnparent_textSearch, layout_autoSearch_parent, layout_searchResult_parent,
			layout_bushistoryautosearch_parent, layout_busdbautosearch_parent, close_button_parent, busmain_historylist_parent, busmain_historyranklist_parent,
			layout_history_parent, layout_autoSearch, layout_busNoSearch, layout_busStationSearch, layout_searchResult_exists, layout_searchResult_exists_no;
	private ScrollView scroll_autoSearch;
	private Button btn_busNoSearch, btn_busStationSearch, btn_citySelect;
	private EditText edit_busSearch;
	private TextView txt_cityName;

	// DB
	private BusSearchDBHelper busSearchDBHelper;

	// bus db
	private ArrayList<BusHistory> busNoInfoList;
	private ArrayList<BusStation> busStationInfoList;
	/**
	 * Parallel to busStationInfoList: entry i holds the bus classes and the comma-joined bus
	 * numbers for stop i. The station adapter and the city filter both rely on this index match.
	 */
	private ArrayList<List<String>> busTypeList = new ArrayList<>();
	private ArrayList<List<String>> busNoList = new ArrayList<>();
	private ArrayList<String> busNameList;

	private DisplayMetrics metrics;

	/**
	 * Holds BUS_NO_SEARCH or BUS_STATION_SEARCH for the visible tab. It is 0 until the first tab
	 * change, and the list click listener and the city dialog act only on those two values.
	 */
	private int searchTypeState;
	/**
	 * Each flag is set true once its search reply has been handled. Both are cleared before every
	 * new search, so searchButtonType waits for both fresh replies.
	 */
	private boolean busnosearch_flag, busstationsearch_flag;
	private int displayWidth, displayHeight;

	/**
	 * City names offered in the filter dialog, with "all" first. A reply with no result sets the
	 * array to null, and setCitySelectDialog then disables the city button.
	 */
	private String[] noCityButtonItem, stationCityButtonItem;
	/**
	 * busNoTotalCount comes from the reply's totalCount field and busStationTotalCount from the
	 * length of its station array; together they decide which tab opens.
	 */
	private int busNoTotalCount, busStationTotalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussearch);

		// init must run first because it opens Realm and binds the layouts that ShowDB fills.
		init();
		ShowDB();
		new TopBarChildView(this, IndexCode.BUS, getString(R.string.search_bus));
		// Runs last, so a forwarded stop request opens on top of the fully built search screen.
		InitIntent();
	}

	/**
	 * When the caller passed isBusStation, opens the stop screen for busStationID straight away
	 * (-1 if that extra is missing). Its result comes back through onActivityResult like that of
	 * any other child screen.
	 */
	private void InitIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getBooleanExtra("isBusStation", false)) {
				Intent intent_busStationInfo = new Intent(BusSearchActivity.this, BusStationInfoActivity.class);
				intent_busStationInfo.putExtra("busStationID", intent.getIntExtra("busStationID", -1));
				startActivityForResult(intent_busStationInfo, 2);
			}
		}
	}

	private EditText.OnEditorActionListener EditActionListener = new EditText.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action starts a search. True is returned for every
			// action, so the editor treats all of them as handled.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				layout_history_parent.setVisibility(View.INVISIBLE);
				layout_autoSearch_parent.setVisibility(View.INVISIBLE);
				layout_searchResult_parent.setVisibility(View.VISIBLE);
				btnparent_searchTextDelect.setVisibility(View.VISIBLE);
				btnparent_textSearch.setVisibility(View.INVISIBLE);
				// Both flags are cleared before either request goes out, so the result tab is
				// chosen only after both new replies arrive.
				busnosearch_flag = false;
				busstationsearch_flag = false;
				busNoSearch(edit_busSearch.getText().toString());
				busStationSearch(edit_busSearch.getText().toString());
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit_busSearch.getWindowToken(), 0);
			}
			return true;
		}
	};

	private TextWatcher EditTextChangeListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit resets the city label to "all" and disables the city button, since the
			// shown results no longer match the text.
			txt_cityName.setText(getString(R.string.all));
			txt_cityName.setTextColor(Color.parseColor("#999999"));
			btn_citySelect.setClickable(false);
			// An empty box shows the saved history; any other text shows the autocomplete panel
			// instead.
			if (s.toString().length() == 0) {
				btnparent_searchTextDelect.setVisibility(View.INVISIBLE);
				layout_history_parent.setVisibility(View.VISIBLE);
				layout_autoSearch_parent.setVisibility(View.INVISIBLE);
				layout_searchResult_parent.setVisibility(View.INVISIBLE);
			} else {
				btnparent_textSearch.setVisibility(View.VISIBLE);
				btnparent_searchTextDelect.setVisibility(View.INVISIBLE);
				layout_history_parent.setVisibility(View.INVISIBLE);
				layout_autoSearch_parent.setVisibility(View.VISIBLE);
				layout_searchResult_parent.setVisibility(View.INVISIBLE);
				// The autocomplete panel is rebuilt from scratch on every keystroke.
				layout_autoSearch.removeAllViews();

				// History matches come first and local bus names after them, in one combined list.
				// ListDivision shows the first 20 rows and adds 10 more each time the scroll view
				// reaches its bottom.
				ArrayList list = BusHistory.getAutoSearchHistoryList(realm, s.toString());
				ArrayList list_bus_name = busSearchDBHelper.busNameRead(s.toString());
				ListDivision<String> areaListDivision = new ListDivision<>(scroll_autoSearch, layout_autoSearch, list, 20, 10);
				areaListDivision.addList(list_bus_name);
				areaListDivision.showView();
			}
		}
	};

	protected void onPause() {
		super.onPause();
		hideKeyPad(edit_busSearch);
		// Paired with the reopen in onResume; Realm is not usable through this handle between the
		// two calls.
		realm.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Database
		if (realm.isClosed() || realm == null) {
			// A fresh instance is opened and the history is redrawn, so the rows on screen are
			// read through the open instance.
			realm = new RealmDBAdapter(context).getRealmInstance();
			ShowDB();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. The request code is not checked, so every child
		// screen started here with code 2 is treated the same way.
		if (resultCode != RESULT_OK)
			return;
		// A child screen that asks to finish passes isFinish and its MODE (0 if missing) up to
		// this activity's caller, and this screen closes too.
		if (data.getBooleanExtra("isFinish", false)) {
			Bundle bundle = new Bundle();
			Intent intent_bundle = new Intent();
			bundle.putBoolean("isFinish", true);
			bundle.putInt("MODE", data.getIntExtra("MODE", 0));
			intent_bundle.putExtras(bundle);
			setResult(RESULT_OK, intent_bundle);
			finish();
		}

		// A transit request forwards the place fields upward; MODE defaults to 100 and x and y
		// default to 0. If a reply carries both flags, this result is set last and is the one
		// returned.
		if (data.getBooleanExtra("isTransit", false)) {
			Bundle bundle = new Bundle();
			Intent intent_bundle = new Intent();
			bundle.putBoolean("isTransit", true);
			bundle.putInt("MODE", data.getIntExtra("MODE", 100));
			bundle.putString("placeID", data.getStringExtra("placeID"));
			bundle.putString("address", data.getStringExtra("address"));
			bundle.putDouble("x", data.getDoubleExtra("x", 0));
			bundle.putDouble("y", data.getDoubleExtra("y", 0));
			bundle.putString("name", data.getStringExtra("name"));
			intent_bundle.putExtras(bundle);
			setResult(RESULT_OK, intent_bundle);
			finish();
		}
	}

	/**
	 * Binds the views and listeners and records the screen size. displayWidth and displayHeight
	 * are passed to every result adapter built later.
	 */
	private void init() {
		((TextView) findViewById(R.id.txt_title)).setText(R.string.search_bus);
		context = this;

		// Database
		realm = new RealmDBAdapter(this).getRealmInstance();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;

		busSearchDBHelper = new BusSearchDBHelper(this);

		busNoInfoList = new ArrayList<>();
		busStationInfoList = new ArrayList<>();

		busTypeList = new ArrayList<>();
		busNoList = new ArrayList<>();

		busmain_historylist_parent = (LinearLayout) findViewById(R.id.busmain_historylist_parent);
		busmain_historyranklist_parent = (LinearLayout) findViewById(R.id.busmain_historyranklist_parent);
		layout_history_parent = (LinearLayout) findViewById(R.id.layout_history_parent);
		layout_autoSearch_parent = (LinearLayout) findViewById(R.id.layout_autoSearch_parent);
		layout_searchResult_parent = (LinearLayout) findViewById(R.id.layout_searchResult_parent);
		layout_autoSearch = (LinearLayout) findViewById(R.id.layout_autoSearch);
		scroll_autoSearch = (ScrollView) findViewById(R.id.scroll_autoSearch);
		btn_citySelect = (Button) findViewById(R.id.btn_citySelect);
		txt_cityName = (TextView) findViewById(R.id.txt_cityName);
		btn_busNoSearch = (Button) findViewById(R.id.btn_busNoSearch);
		btn_busStationSearch = (Button) findViewById(R.id.btn_busStationSearch);
		btnparent_searchTextDelect = (LinearLayout) findViewById(R.id.btnparent_searchTextDelect);
		btnparent_textSearch = (LinearLayout) findViewById(R.id.btnparent_textSearch);
		btn_busNoSearch.setOnClickListener(this);
		btn_busStationSearch.setOnClickListener(this);
		btnparent_searchTextDelect.setOnClickListener(this);
		btnparent_textSearch.setOnClickListener(this);
		layout_busNoSearch = (LinearLayout) findViewById(R.id.layout_busNoSearch);
		layout_busStationSearch = (LinearLayout) findViewById(R.id.layout_busStationSearch);
		// Both result containers start hidden, and searchTypeChange later makes one of them
		// visible.
		layout_busNoSearch.setVisibility(View.INVISIBLE);
		layout_busStationSearch.setVisibility(View.INVISIBLE);
		edit_busSearch = (EditText) findViewById(R.id.edit_busSearch);
		edit_busSearch.setOnEditorActionListener(EditActionListener);
		edit_busSearch.addTextChangedListener(EditTextChangeListener);
		// 자동으로 키보드레이아웃 띄워줌
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edit_busSearch, InputMethodManager.SHOW_FORCED);
		txt_cityName.setText(R.string.all);
		txt_cityName.setTextColor(Color.parseColor("#999999"));
		layout_searchResult_exists_no = (LinearLayout) findViewById(R.id.layout_searchResult_exists_no);
		layout_searchResult_exists = (LinearLayout) findViewById(R.id.layout_searchResult_exists);
		// Until a search returns, the no-result area is shown and the results area is hidden.
		layout_searchResult_exists_no.setVisibility(View.VISIBLE);
		layout_searchResult_exists.setVisibility(View.INVISIBLE);
		// Requests the keyboard a second time, with a delay, in addition to the direct request
		// above.
		keyPad(edit_busSearch);
	}

	/**
	 * Posts the keyboard request to the edit text's queue, where it runs 50 ms later.
	 */
	private void keyPad(final EditText editText) {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 키패드 열어줌
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		}, 50);
	}

	/**
	 * 키보드 숨겨줌
	 */
	private void hideKeyPad(EditText editText) {
		// 숨겨줌
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 버스정류장 검색
	 */
	private void busStationSearch(String busstationName) {
		// Clears the old stop list before the request goes out; the reply builds the new one.
		layout_busStationSearch.removeAllViews();
		try {
			String serverUrl = getString(R.string.busStationName_server_multilang);
			String key = getString(R.string.aro_Key);
			// The name is URL-encoded as UTF-8, stationClass is fixed at 1, and the key comes from
			// string resources.
			String parameter = "?output=json" + "&stationName=" + URLEncoder.encode(busstationName, "utf-8") + "&stationClass=1&apiKey=" + key;
			int languageType = LocaleLanguage.getIndexLang();
			// Language indexes 1 to 3 add a lang parameter. Any other index adds nothing, so the
			// request carries no lang value.
			switch (languageType) {
				case 1:
					parameter += "&lang=1";
					break;
				case 2:
					parameter += "&lang=2";
					break;
				case 3:
					parameter += "&lang=3";
					break;
			}
			URL url = new URL(serverUrl + parameter);
			// The reply comes back through receiveJSONObjectManagement tagged BUS_STATION_SEARCH.
			// If building the URL throws, the exception is only printed and no request is sent.
			TaskGET taskGET = new TaskGET(context, url, "search bus station", this, BUS_STATION_SEARCH);
			taskGET.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 버스번호 검색
	 */
	private void busNoSearch(String busno) {
		layout_busNoSearch.removeAllViews();
		try {
			String serverUrl = getString(R.string.busNo_server_multilang);
			String key = getString(R.string.aro_Key);
			// Same request shape as the stop search, with busNo in place of stationName and no
			// stationClass.
			String parameter = "?output=json" + "&busNo=" + URLEncoder.encode(String.valueOf(busno), "utf-8") + "&apiKey=" + key;
			int languageType = LocaleLanguage.getIndexLang();
			switch (languageType) {
				case 1:
					parameter += "&lang=1";
					break;
				case 2:
					parameter += "&lang=2";
					break;
				case 3:
					parameter += "&lang=3";
					break;
			}
			URL url = new URL(serverUrl + parameter);
			Log.d(getClass().getSimpleName(), "bus num: " + busno);
			// Only the request number BUS_NO_SEARCH marks this reply as a route search.
			TaskGET taskGET = new TaskGET(context, url, "search bus station", this, BUS_NO_SEARCH);
			taskGET.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void busStationFindOnMap(BusHistory busHistory) {
		Intent intent = new Intent(BusSearchActivity.this, BusStationInfoActivity.class);
		// History IDs have the form "stationID@laneID"; the stop ID is the part before "@", so
		// "1234@-1" gives 1234.
		intent.putExtra("busStationID", Integer.parseInt(busHistory.getBusHistoryID().split("@")[0].trim()));
		startActivityForResult(intent, 2);
	}

	private void busNoFindOnMap(BusHistory busHistory) {
		// 버스 번호 정보
		Intent intent = new Intent(BusSearchActivity.this, BusNoInfoActivity.class);
		// The lane ID is taken from after "@" in the history ID, and the bus number from before
		// the first "@" in the lane name. For example, ID "-1@5678" and name "100@1@A-B" give
		// busID 5678 and busNo "100".
		intent.putExtra("busID", Integer.parseInt(busHistory.getBusHistoryID().split("@")[1].trim()));
		intent.putExtra("busNo", busHistory.getBusLaneName().split("@")[0].trim());
		startActivityForResult(intent, 2);
	}

	/**
	 * 이력 자동완성 구현
	 */
	private View GetHistoryAutoSearchLayout(final BusHistory busHistory) {
		// Builds one autocomplete row for a history entry; whichever half of its ID is "-1"
		// decides whether the row acts as a route or a stop.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_bushistory_auto_search, layout_autoSearch, false);

		LinearLayout linear = (LinearLayout) view.findViewById(R.id.layout_bushistoryautosearch_parent);
		ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
		// Row height scales with screen height at 122 pixels per 1844, which gives 127 on a
		// 1920-pixel screen.
		layoutParams.height = metrics.heightPixels * 122 / 1844;

		// history search
		TextView txt = (TextView) view.findViewById(R.id.txt_historyautosearch);
		ImageView img = (ImageView) view.findViewById(R.id.img_autosearch);
		// A "-1" stop part marks a route entry. The row shows the first field of the lane name,
		// coloured by the type code in its second field, and a tap opens the route screen.
		if (busHistory.getBusHistoryID().split("@")[0].equals("-1")) {
			txt.setText(busHistory.getBusLaneName().split("@")[0]);
			txt.setTextColor(FindIcon.findIncityColor(Integer.parseInt(busHistory.getBusLaneName().split("@")[1].trim())));
			img.setBackgroundResource(R.drawable.icon_bus_03); // 버스 이미지로 변경
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 버스 번호 정보
					Intent intent = new Intent(BusSearchActivity.this, BusNoInfoActivity.class);
					intent.putExtra("busID", Integer.parseInt(busHistory.getBusHistoryID().split("@")[1].trim()));
					intent.putExtra("busNo", busHistory.getBusLaneName().split("@")[0].trim());
					startActivityForResult(intent, 2);
				}
			});
		} else if (busHistory.getBusHistoryID().split("@")[1].equals("-1")) {
			txt.setText(busHistory.getBusStationName());
			img.setBackgroundResource(R.drawable.icon_station_03);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BusSearchActivity.this, BusStationInfoActivity.class);
					intent.putExtra("busStationID", Integer.parseInt(busHistory.getBusHistoryID().split("@")[0].trim()));
					startActivityForResult(intent, 2);
				}
			});
		}
		// Returning false lets the tap still reach the click listener after the keyboard is hidden
		// on touch-down.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 키패드 숨겨줌
					hideKeyPad(edit_busSearch);
				}
				return false;
			}
		});

		return view;
	}

	/**
	 * Builds a row for a name from the local database. Tapping it fills the box with that name and
	 * runs both searches.
	 */
	private View GetDBAutoSearchLayout(final String keyword) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_bushistory_auto_dbsearch, layout_autoSearch, false);

		LinearLayout linear = (LinearLayout) view.findViewById(R.id.layout_busdbautosearch_parent);
		ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
		// Uses 122/1920 of the screen height, so the row is 122 pixels high on a 1920-pixel
		// screen.
		layoutParams.height = metrics.heightPixels * 122 / 1920;

		// db
		TextView txt_db = (TextView) view.findViewById(R.id.txt_dbautosearch);
		txt_db.setText(keyword);
		view.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				busstationsearch_flag = false;
				busnosearch_flag = false;
				// Setting the text fires the TextWatcher, which shows the autocomplete panel; the
				// visibility calls after it switch the screen to the result panel.
				edit_busSearch.setText(keyword);
				// Places the cursor after the last character.
				edit_busSearch.setSelection(edit_busSearch.length());
				btnparent_textSearch.setVisibility(View.INVISIBLE);
				btnparent_searchTextDelect.setVisibility(View.VISIBLE);
				layout_history_parent.setVisibility(View.INVISIBLE);
				layout_autoSearch_parent.setVisibility(View.INVISIBLE);
				layout_searchResult_parent.setVisibility(View.VISIBLE);
				busNoSearch(keyword);
				busStationSearch(keyword);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit_busSearch.getWindowToken(), 0);
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 키패드 숨겨줌
					hideKeyPad(edit_busSearch);
				}
				return false;
			}
		});

		return view;
	}

	private void SaveDB(BusHistory busHistory, int type) {
		// Stores the caller's type argument in place of the entry's own type, together with the
		// entry's IDs, names and region code.
		BusHistory.insertBusHistory(realm, busHistory.getBusHistoryID(), busHistory.getBusStationID(), busHistory.getBusLaneID(), type, busHistory.getBusStationName(), busHistory.getBusLaneName(), busHistory.getRegionCode());
	}

	@Override
	public void onClick(View v) {
		// The tab buttons switch the visible result list. The clear button empties the box, and
		// the TextWatcher then returns the screen to the history view.
		switch (v.getId()) {
			case R.id.btn_busNoSearch:
				searchTypeChange(BUS_NO_SEARCH);
				break;
			case R.id.btn_busStationSearch:
				searchTypeChange(BUS_STATION_SEARCH);
				break;
			case R.id.btnparent_searchTextDelect:
				edit_busSearch.setText("");
				btnparent_textSearch.setVisibility(View.VISIBLE);
				break;
			case R.id.btnparent_textSearch:
				// An empty box is ignored; otherwise this does the same as the keyboard search
				// action.
				if (edit_busSearch.length() != 0) {
					layout_history_parent.setVisibility(View.INVISIBLE);
					layout_autoSearch_parent.setVisibility(View.INVISIBLE);
					layout_searchResult_parent.setVisibility(View.VISIBLE);
					btnparent_searchTextDelect.setVisibility(View.VISIBLE);
					btnparent_textSearch.setVisibility(View.INVISIBLE);
					busnosearch_flag = false;
					busstationsearch_flag = false;
					busNoSearch(edit_busSearch.getText().toString());
					busStationSearch(edit_busSearch.getText().toString());
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit_busSearch.getWindowToken(), 0);
				}
				break;
			default:
				break;

		}
	}

	private void searchButtonType() {
		// Acts only after both replies have set their flags. With no results at all it shows the
		// no-result message. Otherwise it opens the tab with the larger total, with route numbers
		// winning ties: 3 routes and 7 stops open the stop tab.
		if (busnosearch_flag && busstationsearch_flag) {
			if (busNoTotalCount == 0 && busStationTotalCount == 0) {
				layout_busStationSearch.removeAllViews();
				layout_busNoSearch.removeAllViews();
				btn_citySelect.setClickable(false);
				txt_cityName.setText(R.string.all);
				txt_cityName.setTextColor(Color.parseColor("#999999"));
				initMessageLayout(layout_searchResult_exists_no, getString(R.string.no_search_result));
				layout_searchResult_exists_no.setVisibility(View.VISIBLE);
				layout_searchResult_exists.setVisibility(View.GONE);
			} else {
				layout_searchResult_exists_no.setVisibility(View.GONE);
				layout_searchResult_exists.setVisibility(View.VISIBLE);
				if (busNoTotalCount >= busStationTotalCount)
					searchTypeChange(BUS_NO_SEARCH);
				else
					searchTypeChange(BUS_STATION_SEARCH);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initMessageLayout(LinearLayout areaLayout, String message) {
		// Replaces the area's content with an icon above a message, in a block 300/1920 of the
		// screen height (200 pixels on a 1280-pixel screen).
		areaLayout.removeAllViews();
		areaLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 300 / 1920);
		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(layoutParams);
		linear.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		linear.setOrientation(LinearLayout.VERTICAL);

		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.icon_no_search);

		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		txt.setTextColor(Color.parseColor("#333333"));
		txt.setText(message);

		linear.addView(icon);
		linear.addView(txt);

		areaLayout.addView(linear);
	}

	private void searchTypeChange(int searchType) {
		// Records the chosen tab and points the city button at that tab's city list. The list view
		// is rebuilt only when the tab's data list is non-empty; otherwise the container keeps
		// whatever it already holds.
		if (searchType == BUS_NO_SEARCH) {
			searchTypeState = BUS_NO_SEARCH;
			setCitySelectDialog(noCityButtonItem);
			if (busNoInfoList.size() != 0) {
				layout_busNoSearch.removeAllViews();
				ListView listview = new ListView(this);
				listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				listview.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bus_search, busNoInfoList, displayWidth, displayHeight));
				listview.setOnItemClickListener(BusSearchItemClickListener);
				layout_busNoSearch.addView(listview);
			}
			txt_cityName.setText(R.string.all);
			// Only the other tab's label is refreshed here. The chosen tab's label is set when its
			// reply arrives or when a city is picked.
			btn_busStationSearch.setText(getString(R.string.bus_stop_count, busStationInfoList.size()));
			btn_busStationSearch.setBackgroundResource(R.drawable.bus_tab_search);
			btn_busNoSearch.setBackgroundResource(R.drawable.bus_tab_search_);
			btn_busStationSearch.setTextColor(Color.parseColor("#999999"));
			btn_busNoSearch.setTextColor(Color.parseColor("#04367b"));
			layout_busNoSearch.setVisibility(View.VISIBLE);
			layout_busStationSearch.setVisibility(View.INVISIBLE);
		} else if (searchType == BUS_STATION_SEARCH) {
			searchTypeState = BUS_STATION_SEARCH;
			setCitySelectDialog(stationCityButtonItem);
			if (busStationInfoList.size() != 0) {
				layout_busStationSearch.removeAllViews();
				ListView stationListView = new ListView(context);
				stationListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				stationListView.setAdapter(new BusStationSearchAdapter(context, R.layout.list_station_search, busStationInfoList, busTypeList, busNoList, displayWidth, displayHeight));
				stationListView.setOnItemClickListener(BusSearchItemClickListener);
				layout_busStationSearch.addView(stationListView);
			}
			txt_cityName.setText(R.string.all);
			btn_busNoSearch.setText(getString(R.string.bus_number_count, busNoInfoList.size()));
			btn_busStationSearch.setBackgroundResource(R.drawable.bus_tab_search_);
			btn_busNoSearch.setBackgroundResource(R.drawable.bus_tab_search);
			btn_busStationSearch.setTextColor(Color.parseColor("#04367b"));
			btn_busNoSearch.setTextColor(Color.parseColor("#999999"));
			layout_busNoSearch.setVisibility(View.INVISIBLE);
			layout_busStationSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void receiveJSONObjectManagement(JSONObject resultJsonObject, int requestNum) {
		// Dispatches each reply by its request number. A new list replaces the old one before
		// parsing, and any parse error is only printed, which ends handling of that reply.
		switch (requestNum) {
			case BUS_NO_SEARCH: // 버스번호 검색
				try {
					busNoInfoList = new ArrayList<>();
					// A reply without "result" counts as zero routes: the flag is set, the result
					// screen may be chosen, and the city filter is turned off.
					if (resultJsonObject.isNull("result")) {
						busNoTotalCount = 0;
						busnosearch_flag = true;
						searchButtonType();
						btn_busNoSearch.setText(getString(R.string.bus_number_count, "0"));
						noCityButtonItem = null;
					} else {
						JSONObject result = resultJsonObject.getJSONObject("result");
						busNoTotalCount = result.getInt("totalCount");
						busnosearch_flag = true;
						// Runs before the lanes below are parsed, while busNoInfoList is still
						// empty. If it picks the route tab, searchTypeChange finds nothing to
						// show, and the list view is built further down.
						searchButtonType();
						JSONArray lane = result.getJSONArray("lane");
						for (int i = 0; i < lane.length(); i++) {
							JSONObject laneObj = lane.getJSONObject(i);
							// IDs take the form "-1@busID" and names the form
							// "busNo@type@start-end", which the history and route code split on
							// "@". For example, busID 5678 gives "-1@5678".
							String historyID = "-1@" + laneObj.getInt("busID");
							String localBusID = laneObj.getString("localBusID");
							String historyName = laneObj.getString("busNo") + "@" + laneObj.getInt("type") + "@" + laneObj.getString("busStartPoint") + "-" + laneObj.getString("busEndPoint"); // 버스번호
							int regionCode = laneObj.getInt("busCityCode");
							// 2: 버스번호 이력
							busNoInfoList.add(new BusHistory(historyID, "", localBusID, BusHistory.TYPE_LANE, "", historyName, regionCode));
						}

						ListView busNoListView = new ListView(this);
						busNoListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						if (busNoInfoList.size() != 0) {
							busNoListView.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bus_search, busNoInfoList, displayWidth, displayHeight));
						}
						busNoListView.setOnItemClickListener(BusSearchItemClickListener);

						// Cleared just before the new list view is added, so only one list sits in
						// the layout.
						layout_busNoSearch.removeAllViews();
						layout_busNoSearch.addView(busNoListView);

						// The tab label counts the lanes in this reply, which can differ from the
						// totalCount used to choose the tab.
						btn_busNoSearch.setText(getString(R.string.bus_number_count, lane.length())); // 버스 개수

						ArrayList<String> busCityList = new ArrayList<>();
						busCityList.add(getString(R.string.all));
						// Builds the filter options: "all" first, then each city name once, in
						// reply order. If totalCityList or includeCity is missing, only "all"
						// remains.
						if (result.has("totalCityList")) {
							if (result.getJSONObject("totalCityList").has("includeCity")) {
								JSONArray includeCity = result.getJSONObject("totalCityList").getJSONArray("includeCity");
								for (int i = 0; i < includeCity.length(); i++) {
									JSONObject cityObj = includeCity.getJSONObject(i);
									String cityName = CityCode.getCityName(context, cityObj.getInt("CID"));
									if (!busCityList.contains(cityName)) {
										busCityList.add(cityName);
									}
								}
							}
						}

						noCityButtonItem = busCityList.toArray(new String[busCityList.size()]);

						txt_cityName.setText(R.string.all);

						// The city button is rewired only while the route tab is showing, so the
						// stop tab's filter is not replaced by route cities.
						if (searchTypeState == BUS_NO_SEARCH) {
							setCitySelectDialog(noCityButtonItem);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case BUS_STATION_SEARCH: // 버스정류장 검색
				try {
					busStationInfoList = new ArrayList<>();
					Log.d(getClass().getSimpleName(), "BUS_STATION_SEARCH: " + resultJsonObject.toString());
					// Without "result", the stop side counts as zero, as in the route case.
					if (resultJsonObject.isNull("result")) {
						busStationTotalCount = 0;
						busstationsearch_flag = true;
						searchButtonType();
						btn_busStationSearch.setText(getString(R.string.bus_stop_count, "0"));
						stationCityButtonItem = null;
					} else {
						JSONObject result = resultJsonObject.getJSONObject("result");
						// The stop total is the length of the station array. As with routes, the
						// tab choice runs before this list is filled.
						busStationTotalCount = result.getJSONArray("station").length();
						busstationsearch_flag = true;
						searchButtonType();
						// New lists are created here and filled in step with busStationInfoList,
						// one entry per stop.
						busTypeList = new ArrayList<>();
						busNoList = new ArrayList<>();
						JSONArray station = result.getJSONArray("station");
						for (int i = 0; i < station.length(); i++) {
							JSONObject stationObj = station.getJSONObject(i);

							// stationInfo
							String stationID = Integer.toString(stationObj.getInt("stationID")); // 정류장ID
							// Stop IDs take the form "stationID@-1", which the autocomplete and
							// stop-screen code split on.
							String historyID = stationID + "@-1";
							String localStationID = "";
							if (stationObj.has("localStationID")) {
								localStationID = stationObj.getString("localStationID");
							}
							// A non-empty arsID is appended in brackets, so stationName "Central"
							// with arsID "01234" gives "Central(01234)".
							String stationName = stationObj.getString("arsID").equals("") ? stationObj.getString("stationName") : stationObj.getString("stationName") + "(" + stationObj.getString("arsID") + ")"; // 정류장명
							int regionCode = stationObj.getInt("CID"); // 도시코드
							double x = stationObj.getDouble("x"); // x좌표
							double y = stationObj.getDouble("y"); // y좌표
							String detailInfo = "";
							// When "do" is present, "gu" and "dong" are read too and all three are
							// joined with spaces into the address line.
							if (stationObj.has("do")) {
								detailInfo = stationObj.getString("do") + " " + stationObj.getString("gu") + " " + stationObj.getString("dong") + "";
							}
							// 1: 정류장 이력
							busStationInfoList.add(new BusStation(new BusHistory(historyID, localStationID, "", BusHistory.TYPE_STATION, stationName, null, regionCode), x, y, detailInfo, stationID));

							// busDetailInfo
							if (!stationObj.isNull("businfo")) {
								List<String> busType_list = new ArrayList<>();
								List<String> busNo_list = new ArrayList<>();
								JSONArray busInfoList = stationObj.getJSONArray("businfo");
								for (int j = 0; j < busInfoList.length(); j++) {
									JSONObject busObj = stationObj.getJSONArray("businfo").getJSONObject(j);
									// Buses are grouped by busClass in first-seen order, and
									// numbers of the same class are joined with ", ". For example,
									// classes 1, 2, 1 with numbers 100, 200, 101 give types [1, 2]
									// and numbers ["100, 101", "200"].
									int index = busType_list.indexOf(busObj.getString("busClass"));
									if (index == -1) {
										busType_list.add(busObj.getString("busClass"));
										busNo_list.add(busObj.getString("busNo"));
									} else {
										busNo_list.set(index, busNo_list.get(index) + ", " + busObj.getString("busNo"));
									}
								}
								busTypeList.add(busType_list);
								busNoList.add(busNo_list);
							} else {
								// A stop without bus info gets empty entries, so both lists stay in
								// step with the stops.
								busTypeList.add(new ArrayList<String>());
								busNoList.add(new ArrayList<String>());
							}
						}
						layout_busStationSearch.removeAllViews();
						ListView busStationListView = new ListView(context);
						busStationListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						if (busStationInfoList.size() != 0) {
							busStationListView.setAdapter(new BusStationSearchAdapter(context, R.layout.list_station_search, busStationInfoList, busTypeList, busNoList, displayWidth, displayHeight));
						}
						busStationListView.setOnItemClickListener(BusSearchItemClickListener);

						// city
						ArrayList<String> busstationCityList = new ArrayList<>();
						// Cities are collected as in the route case: "all" first, then each name
						// once.
						busstationCityList.add(getString(R.string.all));
						JSONArray includeCity = result.getJSONObject("totalCityList").getJSONArray("includeCity");
						for (int i = 0; i < includeCity.length(); i++) {
							JSONObject cityObj = includeCity.getJSONObject(i);
							String cityName = CityCode.getCityName(context, cityObj.getInt("CID"));
							if (!busstationCityList.contains(cityName)) {
								busstationCityList.add(cityName);
							}
						}

						stationCityButtonItem = busstationCityList.toArray(new String[busstationCityList.size()]);

						// The list view is added only after the city options have been built.
						layout_busStationSearch.addView(busStationListView);

						btn_busStationSearch.setText(getString(R.string.bus_stop_count, resultJsonObject.getJSONObject("result").getJSONArray("station").length())); // 정류장 개수

						if (searchTypeState == BUS_STATION_SEARCH) {
							setCitySelectDialog(stationCityButtonItem);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * ListView ItemClick
	 */
	public OnItemClickListener BusSearchItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Uses the tab state to know what the adapter holds: BusHistory rows on the route tab
			// and BusStation rows on the stop tab. The tap is saved to history before the detail
			// screen opens.
			if (searchTypeState == BUS_NO_SEARCH) {
				BusHistory busHistory = (BusHistory) parent.getAdapter().getItem(position);
				SaveDB(busHistory, BusHistory.TYPE_LANE);
				busNoFindOnMap(busHistory);
			} else if (searchTypeState == BUS_STATION_SEARCH) {
				BusStation busStation = (BusStation) parent.getAdapter().getItem(position);
				BusHistory busHistory = busStation.getHistory();
				SaveDB(busHistory, BusHistory.TYPE_STATION);
				busStationFindOnMap(busHistory);
			}

		}
	};

	/**
	 * 지역설정 함수
	 */
	private void setCitySelectDialog(String[] p_Button_Item) {
		// A null or empty city list disables the button and greys the label. Otherwise each tap on
		// the button builds a fresh dialog from the array. Any exception thrown while setting this
		// up is swallowed.
		try {
			if (p_Button_Item == null || p_Button_Item.length == 0) {
				btn_citySelect.setClickable(false);
				txt_cityName.setTextColor(Color.parseColor("#999999"));
				return;
			}
			txt_cityName.setTextColor(Color.parseColor("#04367b"));
			btn_citySelect.setClickable(true);
			btn_citySelect.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					LinearLayout layout_main = new LinearLayout(context);
					ScrollView scrollview_citySelect = new ScrollView(context);
					final Dialog dialog_citySelect = new Dialog(context);

					LinearLayout layout = new LinearLayout(context);
					layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					layout.setGravity(Gravity.CENTER);

					Display display = getWindowManager().getDefaultDisplay();
					// The dialog content is half the screen width wide, and each option is
					// 125/1844 of the screen height (130 pixels on a 1920-pixel screen).
					int windowWidth = display.getWidth();

					layout_main.setLayoutParams(new ListView.LayoutParams(windowWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
					layout_main.setBackgroundResource(R.drawable.boxline);
					layout_main.setGravity(Gravity.CENTER_HORIZONTAL);
					layout_main.setOrientation(LinearLayout.VERTICAL);
					layout_main.setAnimation(null);

					int height = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getHeight();
					// One more TextView than there are options is created; only indexes 0 to
					// length-1 get text and are added.
					TextView[] btn = new TextView[p_Button_Item.length + 1];

					for (int i = 0; i < p_Button_Item.length + 1; i++) {
						btn[i] = new TextView(context);
						btn[i].setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height * 125 / 1844));
						btn[i].setTextSize(15.0f);
						btn[i].setTextColor(getResources().getColor(R.color.dialog_font));
						btn[i].setGravity(Gravity.CENTER);
					}

					// Index 0 is "all". It rebuilds the current tab's list from the unfiltered
					// data and resets the count label.
					btn[0].setText(p_Button_Item[0]);
					btn[0].setBackgroundColor(Color.WHITE);
					btn[0].setIncludeFontPadding(false);
					btn[0].setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							if (searchTypeState == BUS_NO_SEARCH) {
								txt_cityName.setText(R.string.all);
								layout_busNoSearch.removeAllViews();
								btn_busNoSearch.setText(getString(R.string.bus_number_count, busNoInfoList.size()));
								ListView busNoListView = new ListView(context);
								busNoListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
								busNoListView.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bus_search, busNoInfoList, displayWidth, displayHeight));
								busNoListView.setOnItemClickListener(BusSearchItemClickListener);
								layout_busNoSearch.addView(busNoListView);
							} else if (searchTypeState == BUS_STATION_SEARCH) {
								txt_cityName.setText(R.string.all);
								layout_busStationSearch.removeAllViews();
								btn_busStationSearch.setText(getString(R.string.bus_stop_count, busStationInfoList.size()));
								ListView busstationlist = new ListView(context);
								busstationlist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
								if (busStationInfoList.size() != 0) {
									busstationlist.setAdapter(new BusStationSearchAdapter(context, R.layout.list_station_search, busStationInfoList, busTypeList, busNoList, displayWidth, displayHeight));
								}

								busstationlist.setOnItemClickListener(BusSearchItemClickListener);
								layout_busStationSearch.addView(busstationlist);
							}

							dialog_citySelect.dismiss();

						}
					});
					layout_main.addView(btn[0]);

					// Each remaining option filters the current tab by comparing the city name of
					// every item's region code with the chosen name.
					for (int i = 1; i < p_Button_Item.length; i++) {
						btn[i].setText(p_Button_Item[i]);
						// Copied into a final local so each listener keeps its own option index.
						final int btnNum = i;
						btn[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ArrayList<BusHistory> tmp_busNoList = new ArrayList<>();
								ArrayList<BusStation> tmp_busStationList = new ArrayList<>();
								ArrayList tmp_busType_list = new ArrayList();
								ArrayList tmp_busNo_list = new ArrayList();

								txt_cityName.setText(p_Button_Item[btnNum]);

								if (searchTypeState == BUS_NO_SEARCH) {
									for (int i = 0; i < busNoInfoList.size(); i++) {
										if (p_Button_Item[btnNum].equals(CityCode.getCityName(context, busNoInfoList.get(i).getRegionCode()))) {
											tmp_busNoList.add(new BusHistory(busNoInfoList.get(i).getBusHistoryID(), null, busNoInfoList.get(i).getBusLaneID(), BusHistory.TYPE_LANE, null, busNoInfoList.get(i).getBusLaneName(),
													busNoInfoList.get(i).getRegionCode()));
										}
									}
									btn_busNoSearch.setText(getString(R.string.bus_number_count, tmp_busNoList.size()));
								} else if (searchTypeState == BUS_STATION_SEARCH) {
									for (int i = 0; i < busStationInfoList.size(); i++) {
										if (p_Button_Item[btnNum].equals(CityCode.getCityName(context, busStationInfoList.get(i).getHistory().getRegionCode()))) {
											// Each stop, its bus types and its bus numbers are
											// copied together at the same index, so the three
											// filtered lists stay aligned for the adapter.
											tmp_busStationList.add(busStationInfoList.get(i));
											tmp_busType_list.add(busTypeList.get(i));
											tmp_busNo_list.add(busNoList.get(i));
										}
									}
									btn_busStationSearch.setText(getString(R.string.bus_stop_count, tmp_busStationList.size()));
								}

								if (searchTypeState == BUS_NO_SEARCH) {
									layout_busNoSearch.removeAllViews();
									ListView busNoListView = new ListView(context);
									busNoListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
									busNoListView.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bus_search, tmp_busNoList, displayWidth, displayHeight));
									busNoListView.setOnItemClickListener(BusSearchItemClickListener);
									layout_busNoSearch.addView(busNoListView);
								} else if (searchTypeState == BUS_STATION_SEARCH) {
									layout_busStationSearch.removeAllViews();
									ListView busStationListView = new ListView(context);
									busStationListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
									// An empty filtered stop list leaves the list view without an
									// adapter.
									if (tmp_busStationList.size() != 0) {
										busStationListView.setAdapter(new BusStationSearchAdapter(context, R.layout.list_station_search, tmp_busStationList, tmp_busType_list, tmp_busNo_list, displayWidth, displayHeight));
									}

									busStationListView.setOnItemClickListener(BusSearchItemClickListener);
									layout_busStationSearch.addView(busStationListView);
								}
								dialog_citySelect.dismiss();
							}
						});

						// A 1-pixel grey divider is placed above every option after "all".
						LinearLayout divider = new LinearLayout(context);
						divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
						divider.setBackgroundColor(Color.parseColor("#aeaeae"));
						layout_main.addView(divider);
						layout_main.addView(btn[i]);
					}

					scrollview_citySelect.addView(layout_main);
					layout.addView(scrollview_citySelect);
					dialog_citySelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_citySelect.setCanceledOnTouchOutside(true);

					dialog_citySelect.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog_citySelect.setContentView(layout);

					// The dialog window is set to fill the screen on a transparent background, and
					// the outer layout centres the box inside it.
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();

					Window windowParams = dialog_citySelect.getWindow();

					params.copyFrom(windowParams.getAttributes());
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;
					windowParams.setAttributes(params);

					dialog_citySelect.show();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 이력조회 생성 (번호)
	 */
	private View GetBusHistoryNoView(final BusHistory busHistory, boolean isHistoryType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		ImageView img_busHistoryNo;
		TextView txt_busNoHistory_No, txt_busNoHistory_City, txt_busNoHistory_StationPath;
		// isHistoryType true gives the ranked style (icon_bus_01, darker path text) used in the
		// most-used list; false gives the plain style used in the recent list.
		if (isHistoryType) {
			view = inflater.inflate(R.layout.list_bushistory_no, busmain_historylist_parent, false);
			view.setBackgroundResource(R.drawable.ripple_history_best);
			LinearLayout linear = (LinearLayout) view.findViewById(R.id.bushistory_parent_layout);
			ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
			layoutParams.height = metrics.heightPixels * 178 / 1920;

			// history search
			img_busHistoryNo = (ImageView) view.findViewById(R.id.img_busHistoryNo);
			txt_busNoHistory_No = (TextView) view.findViewById(R.id.txt_busNoHistory_No);
			txt_busNoHistory_City = (TextView) view.findViewById(R.id.txt_busNoHistory_City);
			txt_busNoHistory_StationPath = (TextView) view.findViewById(R.id.txt_busNoHistory_StationPath);
			img_busHistoryNo.setImageResource(R.drawable.icon_bus_01);
			txt_busNoHistory_StationPath.setTextColor(Color.parseColor("#777777"));
		} else {
			view = inflater.inflate(R.layout.list_bushistory_no, busmain_historylist_parent, false);
			view.setBackgroundResource(R.drawable.ripple_history);
			LinearLayout linear = (LinearLayout) view.findViewById(R.id.bushistory_parent_layout);
			ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
			layoutParams.height = metrics.heightPixels * 178 / 1920;

			// history search
			img_busHistoryNo = (ImageView) view.findViewById(R.id.img_busHistoryNo);
			txt_busNoHistory_No = (TextView) view.findViewById(R.id.txt_busNoHistory_No);
			txt_busNoHistory_City = (TextView) view.findViewById(R.id.txt_busNoHistory_City);
			txt_busNoHistory_StationPath = (TextView) view.findViewById(R.id.txt_busNoHistory_StationPath);
			img_busHistoryNo.setImageResource(R.drawable.icon_bus_02);
			txt_busNoHistory_StationPath.setTextColor(Color.parseColor("#9b9b9b"));
		}

		// Lane names have the form "busNo@type@start-end": the number is coloured by the type code
		// and the endpoints fill the path line. A name with no "@" shows only the number.
		String[] historyBusLaneName_arr = busHistory.getBusLaneName().split("@");
		if (historyBusLaneName_arr.length > 1) {
			txt_busNoHistory_No.setText(historyBusLaneName_arr[0]);
			txt_busNoHistory_No.setTextColor(FindIcon.findIncityColor(Integer.parseInt(historyBusLaneName_arr[1].trim())));
			txt_busNoHistory_StationPath.setText(historyBusLaneName_arr[2]);
		} else {
			txt_busNoHistory_No.setText(historyBusLaneName_arr[0]);
		}
		// MaxWidth 값 설정
		// The number text is capped at width × 730 / 1080, for example 486 on a 720-pixel-wide
		// screen.
		txt_busNoHistory_No.setMaxWidth(metrics.widthPixels * 730 / 1080);
		// The city label is derived from the entry's region code.
		txt_busNoHistory_City.setText(CityCode.getCityName(context, busHistory.getRegionCode()));

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 List Save
				SaveDB(busHistory, BusHistory.TYPE_LANE); // 0 (실시간 데이터), 1(정류장 이력), 2(버스번호
				// 이력)

				// 버스 번호 정보
				busNoFindOnMap(busHistory);
			}
		});

		// 리스트 길게 클릭시 -> 삭제 dialog
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 삭제 dialog
				setHistoryDelete(context, busHistory.getBusHistoryID());
				// Returning true consumes the long press, so the click action does not also run.
				return true;
			}
		});

		return view;
	}

	/**
	 * 이력조회 생성 ( 정류장 )
	 */
	private View GetBusHistoryStationView(final BusHistory busHistory) {
		// Builds a recent-list stop row. A tap saves it as a stop entry and opens the stop screen.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_bushistory_station, busmain_historylist_parent, false);

		view.setBackgroundResource(R.drawable.ripple_history);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.bushistory_parent_layout);
		ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
		layoutParams.height = metrics.heightPixels * 122 / 1920;

		// history search
		TextView txt_busStationHistory_StationName = (TextView) view.findViewById(R.id.txt_busStationHistory_StationName);
		txt_busStationHistory_StationName.setText(busHistory.getBusStationName());

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 List Save
				SaveDB(busHistory, BusHistory.TYPE_STATION);

				// 버스 정류장 주변 화면
				busStationFindOnMap(busHistory);
			}
		});

		// 리스트 길게 클릭시 -> 삭제 dialog
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 삭제 dialog
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		return view;
	}

	/**
	 * 실시간 정류장 검색
	 */
	private View GetBusHistoryRealTimeStationView(final BusHistory busHistory) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Ranked-style stop row, 178/1920 of the screen height tall. The arrival text view is
		// looked up, but nothing is written to it here.
		View view = inflater.inflate(R.layout.list_bushistory_station_realtime, busmain_historyranklist_parent, false);

		view.setBackgroundResource(R.drawable.ripple_history_best);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.bushistory_parent_layout);
		ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
		layoutParams.height = metrics.heightPixels * 178 / 1920;

		// history search
		TextView txt_busStationHistory_RealTimeStationName = (TextView) view.findViewById(R.id.txt_busStationHistory_RealTimeStationName);
		txt_busStationHistory_RealTimeStationName.setText(busHistory.getBusStationName());

		// 도착 정보 textview
		TextView txt_busArriveInfo = (TextView) view.findViewById(R.id.txt_realtime_busArriveInfo);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 List Save
				SaveDB(busHistory, BusHistory.TYPE_STATION);

				// 버스 정류장 주변 화면
				busStationFindOnMap(busHistory);
			}
		});

		// 리스트 길게 클릭시 -> 삭제 dialog
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 삭제 dialog
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		return view;
	}

	/**
	 * 실시간 정류장+노선 통합 검색
	 */
	private View GetBusHistoryRealTimeIntegrateView(final BusHistory busHistory) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shows the stop name with the route number beside it, coloured by the type code in the
		// lane name. A tap is saved as an integrated entry and opens the stop screen for the stop
		// part of the ID.
		View view = inflater.inflate(R.layout.list_bushistory_integrate_realtime, busmain_historyranklist_parent, false);

		view.setBackgroundResource(R.drawable.ripple_history_best);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.bushistory_parent_layout);
		ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
		layoutParams.height = metrics.heightPixels * 178 / 1920;

		// history search
		TextView txt_busAllHistory_RealTimeStationName = (TextView) view.findViewById(R.id.txt_busAllHistory_RealTimeStationName);

		TextView txt_busAllHistory_RealTimeBusNo = (TextView) view.findViewById(R.id.txt_busAllHistory_RealTimeBusNo);

		txt_busAllHistory_RealTimeStationName.setText(busHistory.getBusStationName());
		txt_busAllHistory_RealTimeBusNo.setText("  " + busHistory.getBusLaneName().split("@")[0]);
		txt_busAllHistory_RealTimeBusNo.setTextColor(FindIcon.findIncityColor(Integer.parseInt(busHistory.getBusLaneName().split("@")[1].trim())));

		// 도착 정보 textview
		TextView txt_busArriveInfo = (TextView) view.findViewById(R.id.txt_realtime_busLocation);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 List Save
				SaveDB(busHistory, BusHistory.TYPE_INTEGRATE);

				// 버스 정류장 주변 화면
				busStationFindOnMap(busHistory);
			}
		});

		// 리스트 길게 클릭시 -> 삭제 dialog
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 삭제 dialog
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		return view;
	}

	/**
	 * 정류장+노선 통합 검색
	 */
	private View GetBusHistoryIntegrateView(final BusHistory busHistory) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Recent-list version of the integrated row, 122/1920 of the screen height tall.
		View view = inflater.inflate(R.layout.list_bushistory_integrate, busmain_historyranklist_parent, false);

		view.setBackgroundResource(R.drawable.ripple_history);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.bushistory_parent_layout);
		ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
		layoutParams.height = metrics.heightPixels * 122 / 1920;

		// history search
		TextView txt_busAllHistory_StationName = (TextView) view.findViewById(R.id.txt_busAllHistory_StationName);
		TextView txt_busAllHistory_BusNo = (TextView) view.findViewById(R.id.txt_busAllHistory_BusNo);

		txt_busAllHistory_StationName.setText(busHistory.getBusStationName());
		txt_busAllHistory_BusNo.setText("  " + busHistory.getBusLaneName().split("@")[0]);
		txt_busAllHistory_BusNo.setTextColor(FindIcon.findIncityColor(Integer.parseInt(busHistory.getBusLaneName().split("@")[1].trim())));

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 List Save
				SaveDB(busHistory, BusHistory.TYPE_INTEGRATE);

				// 버스 정류장 주변 화면
				busStationFindOnMap(busHistory);
			}
		});

		// 리스트 길게 클릭시 -> 삭제 dialog
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 삭제 dialog
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		return view;
	}

	/**
	 * 초기 화면 구성 list 에 db에 저장 최근정보 노출
	 */
	private void ShowDB() {
		// Redraws both history lists from Realm. Called at start, after Realm is reopened, and
		// after every action in the delete dialog.
		busmain_historyranklist_parent.removeAllViews();
		busmain_historylist_parent.removeAllViews();

		busBestList = BusHistory.getBestHistoryList(realm);

		// With no ranked entries, the empty message is shown and the method returns before the
		// recent list is read, so that list stays cleared.
		if (busBestList.size() == 0) {
			initMessageLayout(busmain_historyranklist_parent, getString(R.string.no_recent_search));
			return;
		}

		for (int i = 0; i < busBestList.size(); i++) {
			final BusHistory busHistory = busBestList.get(i);
			int type = busHistory.getType();

			// Each entry's stored type selects its row builder; an entry whose type matches none
			// of the three is skipped.
			if (type == BusHistory.TYPE_INTEGRATE) {
				busmain_historyranklist_parent.addView(GetBusHistoryRealTimeIntegrateView(busHistory));
			} else if (type == BusHistory.TYPE_STATION) {
				busmain_historyranklist_parent.addView(GetBusHistoryRealTimeStationView(busHistory));
			} else if (type == BusHistory.TYPE_LANE) {
				busmain_historyranklist_parent.addView(GetBusHistoryNoView(busHistory, true));
			}
		}

		busList = BusHistory.getHistoryList(realm);

		for (int i = 0; i < busList.size(); i++) {
			final BusHistory busHistory = busList.get(i);
			int type = busHistory.getType();

			if (type == BusHistory.TYPE_INTEGRATE) {
				// 통합
				busmain_historylist_parent.addView(GetBusHistoryIntegrateView(busHistory));
			} else if (type == BusHistory.TYPE_STATION) {
				// 버스 정류장
				busmain_historylist_parent.addView(GetBusHistoryStationView(busHistory));
			} else if (type == BusHistory.TYPE_LANE) {
				// 버스 번호
				busmain_historylist_parent.addView(GetBusHistoryNoView(busHistory, false));
			}
		}
	}

	/**
	 * 삭제 dialog
	 */
	private void setHistoryDelete(final Context context, final String id) {
		// Shows a full-screen dialog on a translucent black backdrop, holding a box sized 908/1080
		// of the width and 470/1844 of the height (605 by 326 on a 720 by 1280 screen).
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout deleteHistory_layout = new LinearLayout(context);
		View deleteHistory_view = inflater.inflate(R.layout.dialog_historydelect, deleteHistory_layout, false);

		ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.width = metrics.widthPixels * 908 / 1080;
		rl.height = metrics.heightPixels * 470 / 1844;

		deleteHistory_view.setLayoutParams(rl);
		deleteHistory_layout.setGravity(Gravity.CENTER);
		deleteHistory_layout.addView(deleteHistory_view);

		final Dialog dialog_historyDelect = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog_historyDelect.getWindow().setBackgroundDrawable(new ColorDrawable(0x3f000000));
		dialog_historyDelect.setContentView(deleteHistory_layout);

		Button btn_historyAllDelect = (Button) deleteHistory_view.findViewById(R.id.btn_historyAllDelect);
		Button btn_historyDelectCancel = (Button) deleteHistory_view.findViewById(R.id.btn_historyDelectCancel);
		Button btn_historyDelect = (Button) deleteHistory_view.findViewById(R.id.btn_historyDelect);

		// Each of the three buttons ends by redrawing history with ShowDB and closing the dialog;
		// they differ only in what they delete.
		btn_historyAllDelect.setOnClickListener(new OnClickListener() { // 이력 전체 삭제
			@Override
			public void onClick(View v) {
				BusHistory.clearAll(realm);
				ShowDB();
				dialog_historyDelect.dismiss();

			}
		});

		btn_historyDelectCancel.setOnClickListener(new OnClickListener() { // 취소
			@Override
			public void onClick(View v) {
				ShowDB();
				dialog_historyDelect.dismiss();
			}
		});

		btn_historyDelect.setOnClickListener(new OnClickListener() { // 이력 개별 삭제
			@Override
			public void onClick(View v) {
				// Deletes only the entry with the long-pressed ID.
				BusHistory.clearSingle(realm, id);
				ShowDB();
				dialog_historyDelect.dismiss();

			}
		});

		dialog_historyDelect.show();

	}

	/**
	 * 자동완성 ListView Data Division
	 */
	private class ListDivision<T> extends Activity {

		/**
		 * list holds every row, history first and then database names. listCount holds each
		 * source's size in the same order, so index 0 is history and index 1 is names. listMax is
		 * how many rows may be shown so far.
		 */
		ArrayList list;
		List<Integer> listCount = new ArrayList<>();
		LinearLayout layout;
		ScrollView scrollView;
		int listMax;

		int increaseSize;

		int initSize;

		@SuppressWarnings("unchecked")
		public ListDivision(ScrollView scrollView, LinearLayout layout, ArrayList<T> list, int initSize, int increaseSize) {
			// Keeps the given list object itself and appends to it later, so the caller's list
			// grows as well. Its size becomes the first listCount entry.
			this.scrollView = scrollView;
			this.layout = layout;
			this.list = list;
			this.initSize = initSize;
			this.increaseSize = increaseSize;
			if (list.size() == 0) {
				listCount.add(0);
			} else {
				listCount.add(list.size());
			}
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		public <T extends ArrayList> void addList(ArrayList<T> addedList) {
			// Appends the rows and records their count as the next segment.
			for (int i = 0; i < addedList.size(); i++) {
				list.add(addedList.get(i));
			}
			if (addedList.size() == 0) {
				listCount.add(0);
			} else {
				listCount.add(addedList.size());
			}
		}

		public void showView() {
			// Draws the first page and then watches touches. When a move event finds the layout's
			// bottom equal to the visible height plus the scroll offset, the next page is added.
			initView();
			scrollView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// 스크롤뷰가 맨 아래에 도착했을 때 항목 추가
						if (layout.getBottom() == scroll_autoSearch.getHeight() + scroll_autoSearch.getScrollY()) {
							increaseView();
						}
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// 키패드 숨겨줌
						hideKeyPad(edit_busSearch);
					}
					return false;
				}
			});
		}

		public void initView() {
			// 초기 뷰 최대 갯수
			listMax = initSize;
			// Walks the segments, adding rows until listMax is reached; check counts the history
			// rows added, which is where database rows start. With 5 history rows, 30 names and
			// initSize 20, it adds all 5 history rows and then the names at indexes 5 to 19, 20
			// rows in all.
			int check = 0;

			// historySearch list 0 dbSearch list 1
			for (int i = 0; i < listCount.size(); i++) {
				if (listCount.get(i) != 0) {
					if (listMax > check + listCount.get(i)) {// 아이템 최대수가 현재가져온 데이터보다
						// 클 때

						// 가져온 데이터 끝까지 실행
						for (int j = 0 + check, end = check + listCount.get(i); j < end; j++) {
							// Segment 0 holds BusHistory rows and segment 1 holds strings; any
							// other segment adds nothing.
							if (i == 0) {
								layout.addView(GetHistoryAutoSearchLayout((BusHistory) list.get(j)));
								check++;
							} else if (i == 1) {
								// db데이터
								layout.addView(GetDBAutoSearchLayout((String) list.get(j)));
							}
						}
					} else {
						// 가져온 데이터가 아이템 최대수 이상일 때

						// 아이템 최대수 까지
						for (int j = 0 + check; j < listMax; j++) {
							if (i == 0) {
								layout.addView(GetHistoryAutoSearchLayout((BusHistory) list.get(j)));
								check++;
							} else if (i == 1) {
								// db데이터
								layout.addView(GetDBAutoSearchLayout((String) list.get(j)));
							}
						}
					}
				}
			}
		}

		public void increaseView() {
			// 초기 아이템 다 뿌려지기전까지 실행 안되도록
			if (listMax > list.size()) {
				return;
			}

			// 최대 뷰 수 증가
			listMax += increaseSize;
			// offset is where the current segment starts in list, and check moves the start past
			// history rows added in this call. Continuing the example above, listMax 30 adds names
			// at indexes 20 to 29, the next call raises it to 40 and adds 30 to 34, and after that
			// 40 exceeds 35 and nothing more is added.
			int check = 0, offset = 0;
			// historySearch list 0 dbSearch list 1 ...
			for (int i = 0; i < listCount.size(); i++) {
				if (listCount.get(i) != 0) {
					// 아이템 최대수가 현재가져온 데이터보다 클 때
					if (listMax > offset + listCount.get(i)) {
						// 가져온 데이터 끝까지 실행
						for (int j = listMax - increaseSize + check; j < offset + listCount.get(i); j++) {
							if (i == 0) {
								layout.addView(GetHistoryAutoSearchLayout((BusHistory) list.get(j)));
								check++;
							} else if (i == 1) {
								// db데이터
								layout.addView(GetDBAutoSearchLayout((String) list.get(j)));
							}
						}
					} else {
						// 가져온 데이터가 아이템 최대수 이상일 때

						// 아이템 최대수 까지
						for (int j = listMax - increaseSize + check; j < listMax; j++) {
							if (i == 0) {
								layout.addView(GetHistoryAutoSearchLayout((BusHistory) list.get(j)));
								check++;
							} else if (i == 1) {
								// db데이터
								layout.addView(GetDBAutoSearchLayout((String) list.get(j)));
							}
						}
					}
				}
				offset += listCount.get(i);
			}

		}

	}

}
