/*
 * Shows saved bus searches in two lists, read through a Realm that init opens. The top list comes
 * from BusHistory.getBestHistoryList and the full list from BusHistory.getHistoryList. ShowDB
 * rebuilds both, choosing a row layout by entry type. Tapping a row re-saves the entry with SaveDB
 * and opens a bus or station screen; a long press opens a delete dialog that edits Realm and calls
 * ShowDB again. The context and Realm are static fields: onPause closes the Realm and onResume
 * reopens it and redraws. Every screen is started with request code 2.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.etc.BaseActivity;
import com.gallarex.koreasubwaybus.activity.etc.CustomAdView;
import com.gallarex.koreasubwaybus.activity.etc.TopBarChildView;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.network.TaskGET.JsonReceiverManagement;
import com.gallarex.koreasubwaybus.util.CityCode;
import com.gallarex.koreasubwaybus.util.Constants;
import com.gallarex.koreasubwaybus.util.FindIcon;
import com.gallarex.koreasubwaybus.util.IndexCode;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusHistoryActivity extends BaseActivity implements
		JsonReceiverManagement, OnClickListener {

	/**
	 * Static, so it is shared by every instance of this screen. It is set in init, and InitIntent
	 * and all row builders read it, so init must run before them.
	 */
	private static Context context;
	private static Intent intent;
	/**
	 * Static Realm handle opened in init, closed in onPause and reopened in onResume. Every
	 * history read and write in this class goes through it.
	 */
	private static Realm realm;
	
	/**
	 * Filled in init from the default display. Row heights and widths are scaled from it against a
	 * 1080 by 1920 reference screen.
	 */
	private DisplayMetrics metrics;
	private final String TAG = "lifeCycle-his";
	
	/**
	 * Both are reloaded from Realm on every ShowDB call.
	 */
	private ArrayList<BusHistory> busList,busBestList;
	/**
	 * Gains one entry per lane on each JSON response and is not reset between responses, so
	 * repeated responses keep appending.
	 */
	private ArrayList<BusHistory> busNoInfoList = new ArrayList<BusHistory>();
	/**
	 * Replaced by a fresh list on each response. It holds the distinct city codes of that
	 * response's lanes.
	 */
	private ArrayList<Integer> busNoCityCodeList = new ArrayList<Integer>();
	
	/**
	 * Label lookups for top-list rows. Arrival labels are keyed by station ID, and bus-position
	 * labels by "stationID, laneID". An entry is added each time such a row is built.
	 */
	private HashMap<String,TextView> txt_realtime_pos;
	private HashMap<String,TextView> txt_realtime_arrive;
	
	private Button btn_busSearch;
	private LinearLayout busmain_historylist_parent;
	private LinearLayout busmain_historyranklist_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before init, because init's findViewById calls need the
		// inflated layout. init also sets the static context that InitIntent uses.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bushistory);
		init();
		InitIntent();
		new CustomAdView(this);
		new TopBarChildView(this, IndexCode.BUS, getString(R.string.search_bus));
	}

	/**
	 * When the screen is launched with isBusStation true and MODE equal to
	 * Constants.MODE_BUS_STATION, it goes straight to BusSearchActivity for that station. The
	 * station ID is -1 if absent, and request code 2 routes the result to onActivityResult.
	 */
	private void InitIntent(){
		Intent i = getIntent();
		if(i != null){
			boolean isBusStation = i.getBooleanExtra("isBusStation", false);
			if(isBusStation) {
				int MODE = i.getIntExtra("MODE", -1);
				if (MODE == Constants.MODE_BUS_STATION) {
					int busStationID = i.getIntExtra("busStationID", -1);
					Intent intent = new Intent(context, BusSearchActivity.class);
					intent.putExtra("isBusStation", i.getBooleanExtra("isBusStation", false));
					intent.putExtra("MODE", Constants.MODE_BUS_STATION);
					intent.putExtra("busStationID", busStationID);
					startActivityForResult(intent, 2);
				}
			}
		}
	}

	/**
	 * Only RESULT_OK for request code 2 is acted on. With isTransit, the picked place is passed up
	 * to this screen's caller (MODE defaults to 100, coordinates to 0) and this screen finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 2:
						if (data.getBooleanExtra("isFinish", false)) {
							int mode = data.getIntExtra("MODE",0);
						}

						// Only these seven keys are forwarded to the caller; any other extras from
						// the search screen are dropped.
						if (data.getBooleanExtra("isTransit", false)) {
							Intent intent = new Intent();
							intent.putExtra("isTransit", true);
							intent.putExtra("MODE", data.getIntExtra("MODE", 100));
							intent.putExtra("placeID", data.getStringExtra("placeID"));
							intent.putExtra("address", data.getStringExtra("address"));
							intent.putExtra("x", data.getDoubleExtra("x",0));
							intent.putExtra("y", data.getDoubleExtra("y", 0));
							intent.putExtra("name", data.getStringExtra("name"));
							setResult(RESULT_OK, intent);
							finish();
						}
						break;
				}
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closed on every pause. onResume reopens it, so the lists are reloaded each time the
		// screen comes back.
		realm.close();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Right after onCreate, the Realm opened in init is still open, so the first resume does
		// not redraw. A redraw happens only after onPause has closed it.
		if (realm.isClosed() || realm == null) {
			realm = new RealmDBAdapter(context).getRealmInstance();
			ShowDB();
		}
	}
	
	@Override
	public void receiveJSONObjectManagement(JSONObject jsonObject, int intKey) {
		try {
			BusHistory busHistory;
			String strArsID_Name = "";
			String strTempKey = "";
			strTempKey = String.valueOf(jsonObject.getJSONObject("result").getInt("stationID"))+"@-1";
			String strLocalStationID = jsonObject.getJSONObject("result").getString("localstationID");
			String strArsID = jsonObject.getJSONObject("result").getString("arsID");
			String strStationName = jsonObject.getJSONObject("result").getString("stationName");
			for(int i=0; i<jsonObject.getJSONObject("result").getJSONArray("lane").length(); i++){
				String strlocalBusID = jsonObject.getJSONObject("result").getJSONArray("lane").getJSONObject(i).getString("busLocalBlID");
				// Adds the ARS number in brackets unless it is empty or "0". For example, name
				// "Main St" with arsID "22001" gives "Main St(22001)", while arsID "0" gives "Main
				// St".
				strArsID_Name = !strArsID.equals("") && !strArsID.equals("0")  ? strStationName + "(" + strArsID + ")" : strStationName;
				// The lane name has the form "busNo@type@start-end". The row builders split it on
				// "@" to get the number, the type used for colour, and the path.
				String strLaneName = jsonObject.getJSONObject("result").getJSONArray("lane").getJSONObject(i).getString("busNo")
						+"@"
						+jsonObject.getJSONObject("result").getJSONArray("lane").getJSONObject(i).getInt("type")
						+"@"
						+jsonObject.getJSONObject("result").getJSONArray("lane").getJSONObject(i).getString("busStartPoint")
						+"-"
						+jsonObject.getJSONObject("result").getJSONArray("lane").getJSONObject(i).getString("busEndPoint");

				busHistory = new BusHistory(strTempKey, strLocalStationID,strlocalBusID,BusHistory.TYPE_STATION,strArsID_Name,strLaneName,intKey);
				busNoInfoList.add(busHistory);
			}

			busHistory = new BusHistory();
			busHistory.setBusHistoryID(strTempKey); //busHistoryID
			busHistory.setBusStationID(strLocalStationID);
			busHistory.setRegionCode(intKey);
			busNoCityCodeList = new ArrayList<Integer>();
			// Collects each lane's busCityCode, mapped through CityCode.getCode, and skips
			// duplicates. Two lanes with the same mapped code add it only once.
			for (int i = 0; i < jsonObject.getJSONObject("result").getJSONArray("lane").length(); i++) {
				if (!busNoCityCodeList.contains(CityCode.getCode(jsonObject.getJSONObject("result").getJSONArray("lane").getJSONObject(i).getInt("busCityCode"))))
				{
					busNoCityCodeList.add(CityCode.getCode(jsonObject.getJSONObject("result").getJSONArray("lane").getJSONObject(i).getInt("busCityCode")));
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets context, metrics and realm, which ShowDB and InitIntent both depend on, so it must run
	 * before them. It then wires the search button and draws both lists.
	 */
	public void init(){
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(R.string.search_bus);
		
		context = this;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		intent = new Intent();
		realm = new RealmDBAdapter(context).getRealmInstance(); // Realm 인스턴스

		txt_realtime_pos = new HashMap<String,TextView>();
		txt_realtime_arrive = new HashMap<String,TextView>();
		
		busmain_historylist_parent = (LinearLayout)findViewById(R.id.busmain_historylist_parent);
		busmain_historyranklist_parent = (LinearLayout)findViewById(R.id.busmain_historyranklist_parent);
		
		btn_busSearch = (Button)findViewById(R.id.btn_busSearch);
		btn_busSearch.setOnClickListener(this);
		
		ShowDB();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_busSearch:
				// tracker is inherited from BaseActivity. The click event is sent before the
				// search screen opens.
				tracker.send(new HitBuilders.EventBuilder().setCategory("BusSearch").setAction("OnClick").setLabel("라벨").build());
				Intent busIntent = new Intent(context, BusSearchActivity.class);
				startActivityForResult(busIntent, 2);
		}
	}
	
	public static final int MODE_START_STATION = 100;
	public static final int MODE_END_STATION = 101;
	/**
	 * Builds a lane row. isFavorite chooses the top-list look (ripple_history_best, icon_bus_01,
	 * darker path text) or the plain-list look. The view is inflated against
	 * busmain_historylist_parent without being attached, so the caller decides which list to add
	 * it to.
	 */
	private View GetBusHistoryNoView(final BusHistory busHistory,boolean isFavorite){
		ImageView img_busHistoryNo;
		TextView txt_busNoHistory_No,txt_busNoHistory_City,txt_busNoHistory_StationPath;
		View v = null;
		
		String arg[];

		if(isFavorite){
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_bushistory_no, busmain_historylist_parent, false);
			v.setBackgroundResource(R.drawable.ripple_history_best);
			LinearLayout parent_layout = (LinearLayout) v.findViewById(R.id.bushistory_parent_layout);
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) parent_layout
					.getLayoutParams();
			// The row height is 178/1920 of the screen height, using integer division. A screen
			// 1280 px tall gives 178*1280/1920 = 118 px.
			layoutParams.height = metrics.heightPixels * 178 / 1920;
			
			img_busHistoryNo = (ImageView) v.findViewById(R.id.img_busHistoryNo);
			txt_busNoHistory_No = (TextView) v.findViewById(R.id.txt_busNoHistory_No);
			txt_busNoHistory_City = (TextView) v.findViewById(R.id.txt_busNoHistory_City);
			txt_busNoHistory_StationPath = (TextView) v.findViewById(R.id.txt_busNoHistory_StationPath);
			img_busHistoryNo.setImageResource(R.drawable.icon_bus_01);
			txt_busNoHistory_StationPath.setTextColor(Color.parseColor("#777777"));
		}else{
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_bushistory_no, busmain_historylist_parent, false);
			v.setBackgroundResource(R.drawable.ripple_history);
			LinearLayout parent_layout = (LinearLayout) v.findViewById(R.id.bushistory_parent_layout);
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) parent_layout
					.getLayoutParams();
			layoutParams.height = metrics.heightPixels * 178 / 1920;
			
			img_busHistoryNo = (ImageView) v.findViewById(R.id.img_busHistoryNo);
			txt_busNoHistory_No = (TextView) v.findViewById(R.id.txt_busNoHistory_No);
			txt_busNoHistory_City = (TextView) v.findViewById(R.id.txt_busNoHistory_City);
			txt_busNoHistory_StationPath = (TextView) v.findViewById(R.id.txt_busNoHistory_StationPath);
			img_busHistoryNo.setImageResource(R.drawable.icon_bus_02);
			txt_busNoHistory_StationPath.setTextColor(Color.parseColor("#9b9b9b"));
		}
		
		// With the "busNo@type@start-end" form, "720@3@A-B" shows 720, coloured by
		// FindIcon.findIncityColor(3), with path "A-B". A name without "@" shows only itself as
		// the number.
		arg = busHistory.getBusLaneName().split("@");
		if(arg.length >1){
			txt_busNoHistory_No.setText(arg[0]);

			txt_busNoHistory_No.setTextColor(FindIcon.findIncityColor(Integer.parseInt(arg[1].trim())));

			txt_busNoHistory_StationPath.setText(arg[2]);
		}else{
			txt_busNoHistory_No.setText(arg[0]);
		}
		// Caps the bus number's width at 730/1080 of the screen width, which is 486 px on a screen
		// 720 px wide.
		txt_busNoHistory_No.setMaxWidth(metrics.widthPixels*730/1080);

		txt_busNoHistory_City.setText(CityCode.getCityName(context, busHistory.getRegionCode()));

		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap re-saves the entry as TYPE_LANE and then opens the bus detail screen. A
				// long press offers to delete the entry by its history ID.
				SaveDB(busHistory,BusHistory.TYPE_LANE);
				busNoFindOnMap(busHistory);
			}
		});
		
		v.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		
		
		return v;
	}
	
	/**
	 * Station row for the plain list, 122/1920 of the screen height. A tap re-saves the entry as
	 * TYPE_STATION and opens the station screen.
	 */
	private View GetBusHistoryStationView(final BusHistory busHistory){
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.list_bushistory_station, busmain_historylist_parent, false);
		v.setBackgroundResource(R.drawable.ripple_history);
		LinearLayout parent_layout = (LinearLayout) v.findViewById(R.id.bushistory_parent_layout);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)parent_layout.getLayoutParams();
		layoutParams.height = metrics.heightPixels*122/1920;
		TextView txt_busStationHistory_StationName = (TextView)v.findViewById(R.id.txt_busStationHistory_StationName);
		txt_busStationHistory_StationName.setText(busHistory.getBusStationName());
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SaveDB(busHistory, BusHistory.TYPE_STATION);
				busStationFindOnMap(busHistory);
			}
		});
		
		v.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		
		return v;
	}
	
	/**
	 * Station row for the top list. It registers its arrival label in txt_realtime_arrive under
	 * the station ID, so a later row for the same station replaces the earlier label in the map.
	 */
	private View GetBusHistoryRealTimeStationView(final BusHistory busHistory){
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.list_bushistory_station_realtime, busmain_historyranklist_parent, false);
		v.setBackgroundResource(R.drawable.ripple_history_best);
		LinearLayout parent_layout = (LinearLayout) v.findViewById(R.id.bushistory_parent_layout);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)parent_layout.getLayoutParams();
		layoutParams.height = metrics.heightPixels*178/1920;
		TextView txt_busStationHistory_RealTimeStationName = (TextView)v.findViewById(R.id.txt_busStationHistory_RealTimeStationName);
		txt_busStationHistory_RealTimeStationName.setText(busHistory.getBusStationName());

		TextView txt_realtime_busArriveInfo = (TextView)v.findViewById(R.id.txt_realtime_busArriveInfo);
		txt_realtime_arrive.put(busHistory.getBusStationID(), txt_realtime_busArriveInfo);
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SaveDB(busHistory,BusHistory.TYPE_STATION);
				busStationFindOnMap(busHistory);
			}
		});
		
		v.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		
		return v;
	}
	
	/**
	 * Row for an integrated entry in the top list. The lane name needs at least two "@"-separated
	 * parts, because part [1] is parsed as an integer for the colour. The bus-position label is
	 * registered under "stationID, laneID".
	 */
	private View GetBusHistoryRealTimeIntegrateView(final BusHistory busHistory){
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.list_bushistory_integrate_realtime, busmain_historyranklist_parent, false);
		v.setBackgroundResource(R.drawable.ripple_history_best);
		LinearLayout parent_layout = (LinearLayout) v.findViewById(R.id.bushistory_parent_layout);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)parent_layout.getLayoutParams();
		layoutParams.height = metrics.heightPixels*178/1920;
		TextView txt_busAllHistory_RealTimeStationName = (TextView)v.findViewById(R.id.txt_busAllHistory_RealTimeStationName);
		txt_busAllHistory_RealTimeStationName.setText(busHistory.getBusStationName());
		TextView txt_busAllHistory_RealTimeBusNo = (TextView)v.findViewById(R.id.txt_busAllHistory_RealTimeBusNo);
		txt_busAllHistory_RealTimeBusNo.setText("  " + busHistory.getBusLaneName().split("@")[0]);



		txt_busAllHistory_RealTimeBusNo.setTextColor(FindIcon.findIncityColor(Integer.parseInt(busHistory.getBusLaneName().split("@")[1].trim())));


		TextView txt_realtime_busLocation = (TextView)v.findViewById(R.id.txt_realtime_busLocation);
		txt_realtime_pos.put(busHistory.getBusStationID()+", "+busHistory.getBusLaneID(), txt_realtime_busLocation);
		
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saved again as TYPE_INTEGRATE, but it opens the station screen, not the bus
				// screen.
				SaveDB(busHistory,BusHistory.TYPE_INTEGRATE);
				busStationFindOnMap(busHistory);
			}
		});
		
		v.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		
		return v;
	}
	
	/**
	 * Same data as the top-list integrated row, but with the plain ripple, a height of 122/1920,
	 * and no labels registered for live updates.
	 */
	private View GetBusHistoryIntegrateView(final BusHistory busHistory){
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.list_bushistory_integrate, busmain_historyranklist_parent, false);
		v.setBackgroundResource(R.drawable.ripple_history);
		LinearLayout parent_layout = (LinearLayout) v.findViewById(R.id.bushistory_parent_layout);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)parent_layout.getLayoutParams();
		layoutParams.height = metrics.heightPixels*122/1920;
		TextView txt_busAllHistory_StationName = (TextView)v.findViewById(R.id.txt_busAllHistory_StationName);
		txt_busAllHistory_StationName.setText(busHistory.getBusStationName());
		TextView txt_busAllHistory_BusNo = (TextView)v.findViewById(R.id.txt_busAllHistory_BusNo);
		txt_busAllHistory_BusNo.setText("  " + busHistory.getBusLaneName().split("@")[0]);
		txt_busAllHistory_BusNo.setTextColor(FindIcon.findIncityColor(Integer.parseInt(busHistory.getBusLaneName().split("@")[1].trim())));
		
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SaveDB(busHistory,BusHistory.TYPE_INTEGRATE);
				busStationFindOnMap(busHistory);
			}
		});
		
		v.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				setHistoryDelete(context, busHistory.getBusHistoryID());
				return true;
			}
		});
		
		return v;
	}

	
	/**
	 * Replaces everything in the given layout with a placeholder box 300/1920 of the screen
	 * height. The box holds the icon above the message, bottom-aligned and centred horizontally.
	 */
	private void initMessageLayout(LinearLayout layout,String message){
		layout.removeAllViews();
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,metrics.heightPixels*300/1920);
		linearLayout.setLayoutParams(params);
		linearLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.icon_no_search);
		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		txt.setTextColor(Color.parseColor("#333333"));
		txt.setText(message);
		
		linearLayout.addView(img);
		linearLayout.addView(txt);
		layout.addView(linearLayout);
	}
	
	/**
	 * Both lists are emptied first, so repeated calls do not stack duplicate rows. Entries whose
	 * type is not TYPE_INTEGRATE, TYPE_STATION or TYPE_LANE are skipped.
	 */
	private void ShowDB(){
		
		busmain_historyranklist_parent.removeAllViews();
		busmain_historylist_parent.removeAllViews();
		busBestList = BusHistory.getBestHistoryList(realm);
		
		// Returns early when the top list is empty. The full list then stays empty as well, and
		// only the placeholder is shown.
		if(busBestList.size()==0){
			initMessageLayout(busmain_historyranklist_parent,getString(R.string.no_recent_search));
			return;
		}
		for(int i=0;i<busBestList.size();i++){
			BusHistory h = busBestList.get(i);
			if(h.getType()==BusHistory.TYPE_INTEGRATE){
				busmain_historyranklist_parent.addView(GetBusHistoryRealTimeIntegrateView(h));
			}else if(h.getType()==BusHistory.TYPE_STATION){
				busmain_historyranklist_parent.addView(GetBusHistoryRealTimeStationView(h));
			}else if(h.getType()==BusHistory.TYPE_LANE){
				busmain_historyranklist_parent.addView(GetBusHistoryNoView(h, true));
			}
		}

		busList = BusHistory.getHistoryList(realm);
		
		for(int i=0;i<busList.size();i++){
			BusHistory h = busList.get(i);
			if(h.getType()==BusHistory.TYPE_INTEGRATE){
				busmain_historylist_parent.addView(GetBusHistoryIntegrateView(h));
			}else if(h.getType()==BusHistory.TYPE_STATION){
				busmain_historylist_parent.addView(GetBusHistoryStationView(h));
			}else if(h.getType()==BusHistory.TYPE_LANE){
				busmain_historylist_parent.addView(GetBusHistoryNoView(h, false));
			}
		}
	}
	
	
	/**
	 * Writes the entry back through BusHistory.insertBusHistory. All fields come from the entry
	 * except the type, which the caller picks based on the row that was tapped.
	 */
	private void SaveDB(BusHistory h,int type){
		BusHistory.insertBusHistory(realm, h.getBusHistoryID(), h.getBusStationID(), h.getBusLaneID(),
				type, h.getBusStationName(), h.getBusLaneName(), h.getRegionCode());
	}
	
	/**
	 * 12-hour label: 00:05 gives "오전12:05기준" and 12:30 gives "오후12:30기준".
	 */
	private SpannableStringBuilder getNowTime(){
		// Hours 13 to 23 have 12 subtracted, so 15 becomes 3. The first span greys the whole
		// label; the second darkens only the text between the two-character prefix and the
		// two-character suffix. For "오후3:07기준" (length 8), it covers indexes 2 to 6, which is
		// "3:07".
		long now;
		Date date;
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
		now = System.currentTimeMillis();
		date = new Date(now);
		date.setTime(now);
		
		String formatDate = hourFormat.format(date);
		String formatMinute = minuteFormat.format(date);
		
		int intTime = Integer.valueOf(formatDate);
		if(intTime<12)
			formatDate = "오전"+(intTime == 0 ? 12 : intTime)+":"+formatMinute+"기준";
		else
			formatDate = "오후"+String.valueOf(intTime > 12 ? intTime-12 : intTime)+":"+formatMinute+"기준";
		
		SpannableStringBuilder sps = new SpannableStringBuilder(formatDate);
		sps.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, formatDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sps.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2, formatDate.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return new SpannableStringBuilder(sps);
	}



	/**
	 * Reads the bus ID from the part after "@" in the history ID, and the bus number from the
	 * first part of the lane name. A station-style key "12345@-1" passes bus ID -1, and a key
	 * without "@" throws.
	 */
	private void busNoFindOnMap(BusHistory busHistory){
		Intent busIntent = new Intent(this,BusNoInfoActivity.class);

		busIntent.putExtra("busID", Integer.parseInt(busHistory.getBusHistoryID().split("@")[1].trim()));
		busIntent.putExtra("busNo", busHistory.getBusLaneName().split("@")[0].trim());
		startActivityForResult(busIntent, 2);
	}

	/**
	 * The station ID is the part before "@", so "12345@-1" gives 12345. A non-numeric first part
	 * makes parseInt throw.
	 */
	private void busStationFindOnMap(BusHistory busHistory){
		Intent busIntent = new Intent(this, BusStationInfoActivity.class);
		busIntent.putExtra("busStationID", Integer.parseInt(busHistory.getBusHistoryID().split("@")[0].trim()));
		startActivityForResult(busIntent, 2);

	}
	
	/**
	 * Shows a full-screen dialog over a translucent backdrop, with the card sized to 908/1080 of
	 * the screen width and 470/1844 of its height. Each button calls ShowDB before dismissing, so
	 * the rows match the Realm after the change. The all-delete button clears every entry, and
	 * cancel only redraws.
	 */
	private void setHistoryDelete(final Context context, final String historyID){
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout container = new LinearLayout(context);
		View v = li.inflate(R.layout.dialog_historydelect, container, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = metrics.widthPixels*908/1080;
		params.height = metrics.heightPixels*470/1844;
		v.setLayoutParams(params);
		container.setGravity(Gravity.CENTER);
		container.addView(v);
		
		final Dialog dialog_historyDelect = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog_historyDelect.getWindow().setBackgroundDrawable(new ColorDrawable(0x3f000000)); //반투명 배경
		dialog_historyDelect.setContentView(container);
		
		Button btn_historyAllDelect = (Button) v.findViewById(R.id.btn_historyAllDelect);
		Button btn_historyDelectCancel = (Button) v.findViewById(R.id.btn_historyDelectCancel);
		Button btn_historyDelect = (Button) v.findViewById(R.id.btn_historyDelect);
		btn_historyAllDelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusHistory.clearAll(realm);
				ShowDB();
				dialog_historyDelect.dismiss();
			}
		});
		btn_historyDelectCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowDB();
				dialog_historyDelect.dismiss();
			}
		});
		btn_historyDelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes only the entry whose history ID belongs to the long-pressed row.
				BusHistory.clearSingle(realm, historyID);
				ShowDB();
				dialog_historyDelect.dismiss();
			}
		});
		
		dialog_historyDelect.show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
