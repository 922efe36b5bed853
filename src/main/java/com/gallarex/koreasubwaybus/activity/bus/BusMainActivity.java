/*
 * Shows a list of bus lanes fetched from a remote JSON service, grouped by city, with a dialog to
 * switch the city shown. onCreate wires the views and starts an asynchronous GET through TaskGET.
 * The reply comes back through receiveJSONObjectManagement, which sorts the lanes into per-city
 * buckets in list_airbus, builds the region dialog and shows the first bucket. The dialog rows,
 * citycode and list_airbus share one index: position i in each refers to the same city. Tapping a
 * lane stores it in Realm history and opens BusNoInfoActivity, and the back key must be pressed
 * twice within two seconds to close the screen.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.etc.BaseActivity;
import com.gallarex.koreasubwaybus.activity.etc.CustomAdView;
import com.gallarex.koreasubwaybus.activity.etc.TopBarChildView;
import com.gallarex.koreasubwaybus.activity.subway.SubwayMainActivity;
import com.gallarex.koreasubwaybus.adapter.bus.BusCheckAdapter;
import com.gallarex.koreasubwaybus.adapter.bus.BusNoSearchAdapter;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.network.TaskGET;
import com.gallarex.koreasubwaybus.util.CityCode;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.KSBPreference;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import io.realm.Realm;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusMainActivity extends BaseActivity implements
		View.OnClickListener, TaskGET.JsonReceiverManagement {

	private final String TAG = "lifeCycle";

	private BackPressCloseHandler backPressCloseHandler;
	private Context context;

	private Button btn_airportbus_region, btn_bus_search;
	
	private int displayWidth;
	private int displayHeight;

	private final int AIRBUS_LIST = 0;

	/**
	 * One lane bucket per distinct city code, in the same order as citycode; null until a reply is
	 * parsed and reset to null if parsing fails, which the region button checks before showing the
	 * dialog.
	 */
	private ArrayList<BusHistory>[] list_airbus;

	/**
	 * Sorted distinct city codes from the last reply, kept so onNewIntent can rebuild the region
	 * adapter with the first entry checked.
	 */
	private ArrayList<Integer> citycode;
	// 지역선택 다이얼로그
	private Dialog dialog;
	private ListView listview_airportbus, regionList;
	private BusCheckAdapter busCheckAdapter;
	private int regionNo;


	public final static int MODE_START_STATION = 100;
	public final static int MODE_END_STATION = 101;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_busmain);

		context = this;
		backPressCloseHandler = new BackPressCloseHandler(this);

		init();
		CustomAdView adView = new CustomAdView(this);
		TopBarChildView childView = new TopBarChildView(this, IndexCode.BUS, getString(R.string.search_bus));
		// Runs after init because the reply handler uses the list view, the region button and the
		// display size that init fills in.
		passing_airbus();

		

	}

	//초기 변수 설정
	private void init() {

		regionNo = 0;

		btn_airportbus_region = (Button) findViewById(R.id.btn_airportbus_region);

		btn_bus_search = (Button) findViewById(R.id.btn_bus_search);

		btn_airportbus_region.setOnClickListener(this);
		btn_bus_search.setOnClickListener(this);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;

		listview_airportbus = (ListView) findViewById(R.id.listview_airportbus);
		listview_airportbus.setOnItemClickListener(AirportBusItemClickListener);
	}

	// 지역코드 리스트 받아오기

	private void passing_airbus() {

		try {
			String serverURL = this.getString(R.string.bus_airbus_server);
			String apiKey = getString(R.string.aro_Key);
			int nLang = LocaleLanguage.getIndexLang();

			// Only 1, 2 and 3 pass through unchanged; any other index from LocaleLanguage, such as
			// 0, is sent as 1.
			if (nLang == 1) {
				nLang = 1;
			} else if (nLang == 2) {
				nLang = 2;
			} else if (nLang == 3) {
				nLang = 3;
			} else {
				nLang = 1;
			}

			URL url = new URL(serverURL + "?output=json&busclass=5&lang="+nLang+"&apiKey="+apiKey);

			// The request runs asynchronously; its JSON result returns to this activity through
			// receiveJSONObjectManagement with job number AIRBUS_LIST.
			TaskGET AirBusList = new TaskGET(context, url,
					"search bus station", BusMainActivity.this, AIRBUS_LIST);

			AirBusList.execute();

		} catch (Exception e) {
			// A failure here is only logged, so the screen keeps an empty list and the region
			// button does nothing.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_airportbus_region:

			// The dialog is only built once a reply has been parsed, so this null check keeps
			// show() off a dialog that does not exist yet.
			if (list_airbus == null) {
				break;
			} else {
				dialog.show();
			}

			break;

		case R.id.btn_bus_search:

			Intent intent = new Intent(this, BusSearchActivity.class);
			startActivity(intent);

			break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// BUS is stored as the last-used transportation before the preference instance is released.
		KSBPreference pref = new KSBPreference(context);
		pref.setLastUsingTransportation(IndexCode.BUS);
		KSBPreference.releaseInstance();

	}

	// 뒤로가기 두번클릭하면 종료
	@Override
	public void onBackPressed() {
		backPressCloseHandler.onBackPressed();
	}

	public class BackPressCloseHandler {

		private long backKeyPressedTime = 0;
		private Activity activity;

		public BackPressCloseHandler(Activity context) {
			this.activity = context;

		}

		/**
		 * The first press only stamps the time. A second press within 2000 ms finishes with
		 * RESULT_OK: presses at 10000 ms and 11500 ms close the screen, while a second press at
		 * 12500 ms just restamps and waits for another.
		 */
		public void onBackPressed() {

			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();

				return;
			}
			if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {

				Bundle extra = new Bundle();
				Intent intent = new Intent();
				extra.putInt("data", 1);
				intent.putExtras(extra);
				setResult(RESULT_OK);
				finish();
			}

		}
	}

	@Override
	public void receiveJSONObjectManagement(JSONObject jsonObject, int job_num) {

		try {
			// A reply with no result key, or with a null result, leaves list_airbus null, so the
			// region button stays inert.
			if(!jsonObject.has("result")) return;
			
			if (!jsonObject.isNull("result")) {
			
				JSONArray citycodes = jsonObject.getJSONObject("result").getJSONObject("totalCityList").getJSONArray("includeCity");
				JSONArray lanes = jsonObject.getJSONObject("result").getJSONArray("lane");
				List<Integer> list_citycode = new ArrayList<Integer>();

				for (int i = 0; i < citycodes.length(); i++) {
					int city_code = CityCode.getCode(citycodes.getJSONObject(i).getInt("CID"));
					list_citycode.add(city_code);
				}
				
				// The HashSet drops repeated codes and the sort puts them in ascending order:
				// mapped codes 3, 1, 3 become [1, 3], giving two buckets.
				ArrayList<Integer> list_unique_citycode = new ArrayList<Integer>(new HashSet<Integer>(list_citycode));

				Collections.sort(list_unique_citycode, new Comparator<Integer>() {
						@Override
						public int compare(final Integer first, final Integer second) {
							return first.compareTo(second);
						}
				});
				
				// Each bucket's index matches its city code's index in list_unique_citycode, which
				// becomes citycode and drives the dialog rows.
				list_airbus = new ArrayList[list_unique_citycode.size()];
				
				for (int i = 0; i < list_unique_citycode.size(); i++) {
					list_airbus[i] = new ArrayList<BusHistory>();
				}

				for(int i=0; i< lanes.length(); i++) {
					// The ID is '-1@' plus busID, for example '-1@1234'; busNoFindOnMap splits it
					// at '@' and parses index 1 back to 1234.
					String LaneID = "-1"+"@"+lanes.getJSONObject(i).getInt("busID");
					String busNo = lanes.getJSONObject(i).getString("localBusID");
					busNo = (busNo == null ? getString(R.string.no_information) : busNo);
					// Joins busNo, type and the start and end points with '@', so the first '@'
					// segment is the bus number that busNoFindOnMap reads back.
					String Timetable = lanes.getJSONObject(i).getString("busNo") + "@" + lanes.getJSONObject(i).getInt("type") + "@" + lanes.getJSONObject(i).getString("busStartPoint") + "-" + lanes.getJSONObject(i).getString("busEndPoint");
					int city_code = lanes.getJSONObject(i).getInt("busCityCode");

					// The lane's raw busCityCode is mapped through CityCode.getCode like the city
					// list, then compared by value as the Integer unboxes; a lane whose code
					// matches no bucket is added to none.
					for (int j = 0; j < list_unique_citycode.size(); j++) {
						if(CityCode.getCode(city_code) == list_unique_citycode.get(j)){
							list_airbus[j].add(new BusHistory(LaneID, null, busNo, BusHistory.TYPE_LANE, null, Timetable, city_code));
							break;
						}
					}

				}
				
				// If includeCity is empty, list_unique_citycode.get(0) in createRegionDialog
				// throws, and the catch below clears list_airbus.
				createRegionDialog(list_unique_citycode);
				// Bucket 0, the lowest city code, is shown first, matching the region button text
				// set in createRegionDialog.
				listview_airportbus.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bussearch, list_airbus[0], displayWidth, displayHeight));
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A reply that fails part way builds no dialog, so the buckets go too and the region
			// button stays inert.
			list_airbus = null;
		}

	}

	public AdapterView.OnItemClickListener AirportBusItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			BusHistory busHistory = (BusHistory) parent.getAdapter().getItem(position);
			SaveDB(busHistory, BusHistory.TYPE_LANE);

			busNoFindOnMap(busHistory);
		}

		private void busNoFindOnMap(BusHistory busHistory) {
			Intent intent = new Intent(BusMainActivity.this, BusNoInfoActivity.class);
			// Index 1 of the '@' split is the busID stored by the reply handler; an ID without '@'
			// would throw here.
			intent.putExtra("busID", Integer.parseInt(busHistory.getBusHistoryID().split("@")[1].trim()));
			intent.putExtra("busNo", busHistory.getBusLaneName().split("@")[0].trim());
			startActivityForResult(intent, 2);
		}
	};

	/**
	 * Opens a fresh Realm instance for each insert and closes it afterwards; the type argument is
	 * passed in place of the history's own type.
	 */
	private void SaveDB(BusHistory busHistory, int type) {
		Realm realm = new RealmDBAdapter(context).getRealmInstance();
		BusHistory.insertBusHistory(realm, busHistory.getBusHistoryID(), busHistory.getBusStationID(), busHistory.getBusLaneID(), type, busHistory.getBusStationName(), busHistory.getBusLaneName(), busHistory.getRegionCode());
		realm.close();
	}


	public void createFirstPageInfo(){

		SharedPreferences page = getSharedPreferences("page", MODE_PRIVATE);
		SharedPreferences.Editor edit = page.edit();
		edit.commit();
	}

	// 지역 선택 다이얼로그 초기화

	public void createRegionDialog(final ArrayList<Integer> list_citycode) {

		citycode = list_citycode;
		// The button shows the first city's name because the lane list starts on bucket 0.
		btn_airportbus_region.setText(CityCode.getCityName(context, list_citycode.get(0))+"▼");

		LinearLayout ly = new LinearLayout(context);

		// Any touch that reaches the dialog itself rather than one of its child views dismisses
		// it.
		dialog = new Dialog(context) {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				dismiss();
				return true;
			}

		};

		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setGravity(Gravity.CENTER);
		final int dialog_width = getWindowManager().getDefaultDisplay().getWidth();
		// The visible box is half the screen width, centred inside a full-size layout.
		ly.setLayoutParams(new AbsListView.LayoutParams(dialog_width / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ly.setBackgroundResource(R.drawable.boxline);
		ly.setGravity(Gravity.CENTER_HORIZONTAL);
		ly.setOrientation(LinearLayout.VERTICAL);
		ly.setAnimation(null);

		regionList = new ListView(this);

		BusCheckAdapter checkAdapter = new BusCheckAdapter(context,
				R.layout.list_bus_check, list_citycode, 0);
		regionList.setAdapter(checkAdapter);

		regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView txt_item_name = (TextView) view.findViewById(R.id.txt_select_list);
				
				String name = txt_item_name.getText().toString();
				
				// A new adapter built with the tapped position marks that row as checked; position
				// also indexes list_airbus, which was built in the same order as list_citycode.
				busCheckAdapter = new BusCheckAdapter(context, R.layout.list_bus_check, list_citycode, position);
				regionList.setAdapter(busCheckAdapter);
				
				btn_airportbus_region.setText(name+"▼");
				listview_airportbus.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bussearch, list_airbus[position], displayWidth,displayHeight));
				
				dialog.dismiss();
				
			}
		});

		ly.addView(regionList);
		linearLayout.addView(ly);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x3f000000));
		dialog.setContentView(linearLayout);

		// The window is stretched to match the parent, so the translucent background covers the
		// whole screen around the half-width box.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		params.copyFrom(window.getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// SUBWAY swaps to the subway screen and closes this one; BUS with ui_init true resets to
		// the first city and closes the drawer; any other value, including the default -1, does
		// nothing.
		int other_transit = intent.getIntExtra("other_transit", -1);

		switch (other_transit) {
			case IndexCode.SUBWAY:
				startActivity(new Intent(this, SubwayMainActivity.class));
				finish();
				break;

			case IndexCode.BUS:

				if (intent.getBooleanExtra("ui_init", false)) {
					// The reset is skipped until a reply has filled list_airbus, since regionList
					// and citycode exist only after createRegionDialog.
					if (list_airbus != null && list_airbus.length > 0 && list_airbus[0] != null) {

						String first_city = getString(R.string.seoul);
						btn_airportbus_region.setText(first_city+"▼");
						busCheckAdapter = new BusCheckAdapter(context, R.layout.list_bus_check, citycode, 0);
						regionList.setAdapter(busCheckAdapter);
						listview_airportbus.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bussearch, list_airbus[0], displayWidth,displayHeight));
						regionList.setSelection(0);
					}
					DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_view);
					drawer.closeDrawers();
				}

				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
