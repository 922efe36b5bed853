/*
 * Shows one bus stop: a JavaScript map page in a WebView with a marker at the stop, a header with
 * its name and arsID, and a list of the bus lines that call there, with buttons that hand the stop
 * to a transit guide as start or end. onCreate opens a Realm instance and then asks for external
 * storage permission. Only once permission is held do setMap and init run, in that order, so the
 * WebView exists before any reply tries to move it. init and the page-load callback each fetch the
 * stop by the busStationID extra through TaskGET, and receiveJSONObjectManagement fills the
 * header, the map and busNoInfoList from the JSON reply. Tapping a row records it in BusHistory
 * and opens BusNoInfoActivity, and a finish or transit result from there is passed up to this
 * activity's caller.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.etc.BaseActivity;
import com.gallarex.koreasubwaybus.activity.etc.TopBarChildView;
import com.gallarex.koreasubwaybus.adapter.bus.BusNoSearchAdapter;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.network.TaskGET;
import com.gallarex.koreasubwaybus.util.AppManager;
import com.gallarex.koreasubwaybus.util.CityCode;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;
import com.gallarex.koreasubwaybus.winterface.CustomWebViewClient;

import io.realm.Realm;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tpmap.android.map.overlay.Overlay;
import tpmap.android.map.overlay.OverlayEventListener;

public class BusStationInfoActivity extends BaseActivity implements View.OnClickListener, TaskGET.JsonReceiverManagement, OverlayEventListener {

    /**
     * Request codes: BUS_LANE_INFO tags the BusNoInfoActivity launch that onActivityResult checks,
     * and BUS_STATIONID_SEARCH tags the TaskGET call so its reply is recognised in
     * receiveJSONObjectManagement. BUS_STATION_INFO is matched in onActivityResult but takes no
     * action.
     */
    public final static int BUS_INTEGRATE_INFO = 0;
    public final static int BUS_STATION_INFO = 1;
    public final static int BUS_LANE_INFO = 2;
    public final static int BUS_STATIONID_SEARCH = 3;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_FILE_IO = 100;


    /**
     * Screen size filled in init and used for the map zoom heights and the list adapter; it is
     * null until init runs.
     */
    private DisplayMetrics metrics;
    /**
     * Name given to the transit guide; it carries the arsID in parentheses when the reply has a
     * usable one.
     */
    private String mStationName;
    private String mStationID;
    private String mStationAddress;
    /**
     * Longitude and latitude of the stop from the reply, used for the map marker and the start/end
     * buttons; both stay 0.0 until a reply arrives.
     */
    private double mStationX;
    private double mStationY;

    private WebView mMap;
    private BusHistory busDB;
    /**
     * Static, so every instance of this activity shares one Realm handle; onPause closes it and
     * onResume opens a new one.
     */
    private static Realm realm;

    private String localStationID;
    private String[] locationText;
    private String[] locationText2;

    private ImageButton btn_mapZoom;
    private Button btn_busStart;
    private Button btn_busEnd;

    private ScrollView sv_view_parent;
    private LinearLayout layout_busNoInfo;
    private LinearLayout close_button_parent;
    private TextView txt_arsIDAndCity;
    private TextView txt_busStationName;
    private TextView txt_busStationAddress;

    private BusNoSearchAdapter adapter_busNoSearch;
    private HashMap<String, ArrayList<BusHistory>> busInfoList;
    /**
     * Rows behind the list. The adapter and the click listener read this same list, so a tapped
     * position indexes the row the user saw; each reply replaces the list and the adapter
     * together.
     */
    private ArrayList<BusHistory> busNoInfoList;
    /**
     * City codes from the lanes, each kept once.
     */
    private ArrayList<Integer> busNoCityCodeList;
    /**
     * Each reply puts a list with one placeholder per lane under the same key, replacing the
     * previous entry.
     */
    private HashMap<String, ArrayList<String>> buslocationID = new HashMap<>();
    private ListView listview_busNoSearch;
    private AppManager appManager;
    /**
     * true while the map is compact and the line list is visible; changeMapZoom flips it.
     */
    private boolean mapZoom_flag;
    private ArrayList<String> Deduplication;
    String findlocalStationID;
    private Context context;

    /**
     * A row tap saves that lane to history before opening its detail screen, both taken from the
     * row at the tapped position.
     */
    public AdapterView.OnItemClickListener BusSearchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            SaveDB(position, busNoInfoList);
            busNoFindOnMap(busNoInfoList.get(position));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busstationinfo);

        context = this;
        // The Realm instance is opened before the permission flow because init reads BusHistory
        // through it as soon as permission is held.
        realm = new RealmDBAdapter(this).getRealmInstance();
        requestFileIOPermission();
    }

    /**
     * Runs setMap and then init at once when both read and write storage permissions are held;
     * otherwise it shows a notice first. The dialog cannot be dismissed by an outside touch, and
     * the OK button and the back key both cancel it, so either route reaches onCancel, which
     * starts the system permission request. The outcome arrives in onRequestPermissionsResult.
     */
    private void requestFileIOPermission() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            setMap();
            init();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.permission_message_fileio))
                    .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ActivityCompat.requestPermissions(BusStationInfoActivity.this,
                            new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_FILE_IO);
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_FILE_IO) {
            // Only the first result, the read permission, is tested before the map and list are
            // built.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setMap();
                init();
            } else {
                // When the system will no longer show a rationale for write access, the user is
                // sent to this app's settings page to grant it by hand; after a denial the
                // activity closes either way.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!showRationale) {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(i);
                }
                finish();
            }
        }
    }

    private void setMap() {
        // The WebView is created in code and added to layout_tpmap_parent, filling it; JavaScript
        // is on because markers and centring are driven through javascript: URLs.
        LinearLayout layout_tpmap_parent = (LinearLayout) findViewById(R.id.layout_tpmap_parent);
        mMap = new WebView(this);
        mMap.getSettings().setJavaScriptEnabled(true);
        mMap.loadUrl("file:///android_asset/index.html");
        mMap.getSettings().setAllowFileAccess(true);
        mMap.getSettings().setAllowContentAccess(true);
        // The page is a local asset, and these settings let its scripts reach other local files.
        mMap.getSettings().setAllowFileAccessFromFileURLs(true);
        mMap.getSettings().setAllowUniversalAccessFromFileURLs(true);

        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The Runnable sets the map language and then runs the station lookup again, so its
        // marker calls follow the locale call on the loaded page. init has already run once after
        // setMap and is not repeated, so the list keeps its rows until the new reply replaces them.
        mMap.setWebViewClient(new CustomWebViewClient(this,
                new Runnable() {
                    @Override
                    public void run() {
                        // Passes the app's language code, such as "en", to the page's initMap.view
                        // before the station lookup runs.
                        mMap.loadUrl("javascript:initMap.view('" + LocaleLanguage.getAppLocale().getLanguage() + "')");
                        busStationIDSearch(String.valueOf(getIntent().getIntExtra("busStationID", 0)));
                    }
                }));
        layout_tpmap_parent.addView(mMap, linearParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this the Realm is unusable while paused; onResume must reopen it before any
        // history write.
        realm.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (realm.isClosed() || realm == null)
            realm = new RealmDBAdapter(context).getRealmInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and any request code other than the two cases below, are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BUS_STATION_INFO:
                    break;
                case BUS_LANE_INFO:
                    // A finish request from the lane screen is passed on with its MODE, which
                    // defaults to 0, so the caller can close as well.
                    if (data.getBooleanExtra("isFinish", false)) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putBoolean("isFinish", true);
                        bundle.putInt("MODE", data.getIntExtra("MODE", 0));
                        intent.putExtras(bundle);

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    // A transit request carries a place (ID, address, coordinates, name) back up,
                    // with MODE defaulting to 100; when both flags are set this block runs second
                    // and its setResult replaces the one above.
                    if (data.getBooleanExtra("isTransit", false)) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putBoolean("isTransit", true);
                        bundle.putInt("MODE", data.getIntExtra("MODE", 100));
                        bundle.putString("placeID", data.getStringExtra("placeID"));
                        bundle.putString("address", data.getStringExtra("address"));
                        bundle.putDouble("x", data.getDoubleExtra("x", 0));
                        bundle.putDouble("y", data.getDoubleExtra("y", 0));
                        bundle.putString("name", data.getStringExtra("name"));
                        intent.putExtras(bundle);

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    private void init() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Intent intent = getIntent();
        // A missing extra gives 0, which is still sent to the server as stationID=0.
        int busStationID = intent.getIntExtra("busStationID", 0);

        appManager = new AppManager(context);
        busNoInfoList = new ArrayList<>();
        listview_busNoSearch = (ListView) findViewById(R.id.listview_busstationinfo);
        // adapter_busNoSearch has not been assigned yet here; receiveJSONObjectManagement sets the
        // adapter that holds the rows.
        listview_busNoSearch.setAdapter(adapter_busNoSearch);
        listview_busNoSearch.setOnItemClickListener(BusSearchItemClickListener);

        sv_view_parent = (ScrollView) findViewById(R.id.sv_view_parent);
        layout_busNoInfo = (LinearLayout) findViewById(R.id.layout_busNoInfo);
        btn_mapZoom = (ImageButton) findViewById(R.id.btn_mapZoom);
        btn_busStart = (Button) findViewById(R.id.btn_busStart);
        btn_busEnd = (Button) findViewById(R.id.btn_busEnd);
        btn_mapZoom.setOnClickListener(this);
        btn_busStart.setOnClickListener(this);
        btn_busEnd.setOnClickListener(this);

        txt_busStationName = (TextView) findViewById(R.id.txt_busStationName);
        txt_busStationAddress = (TextView) findViewById(R.id.txt_busStationAddress);
        txt_arsIDAndCity = (TextView) findViewById(R.id.txt_arsIDAndCity);

        mapZoom_flag = true;

        // First lookup; the page-load callback in setMap issues a second one once the map page is
        // ready.
        busStationIDSearch(String.valueOf(busStationID));
        // Keeps the history record whose station ID contains this ID; the result is only stored in
        // busDB.
        busDB = BusHistory.getStationIDContains(realm, String.valueOf(busStationID));

        // initSize uses sv_view_parent and setScrollListener uses listview_busNoSearch, so both
        // must run after the findViewById calls above.
        initSize();
        setScrollListener();

        new TopBarChildView(this,
                IndexCode.BUS,
                getString(R.string.search_bus));
    }

    /**
     * Builds the multilingual station lookup URL from string resources and starts a TaskGET, whose
     * reply returns on receiveJSONObjectManagement with BUS_STATIONID_SEARCH. For stationID 105
     * and language index 2, the query is output=json&stationID=105, then apiKey= followed by the
     * key, then &lang=2.
     */
    private void busStationIDSearch(String busStationID) {
        try {
            String url;
            url = getString(R.string.busStationID_server_multilang);
            String apiKey = getString(R.string.aro_Key);
            url = url + "?output=json&stationID=" + busStationID + "&apiKey=" + apiKey;
            int langIndex = LocaleLanguage.getIndexLang();
            // Only indexes 1 to 3 add a lang parameter; any other index sends none.
            switch (langIndex) {
                case 1:
                    url += "&lang=1";
                    break;
                case 2:
                    url += "&lang=2";
                    break;
                case 3:
                    url += "&lang=3";
                    break;
                default:
                    break;
            }
            Log.d(getClass().getSimpleName(), "bus station id search:" + url);
            URL uriUrl = new URL(url);
            TaskGET doget = new TaskGET(context, uriUrl, "search bus station", this, BUS_STATIONID_SEARCH);
            doget.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mapZoom:
                changeMapZoom();
                break;

            case R.id.btn_busStart:
                // true marks the stop as the route start and false as the end; the coordinates are
                // 0.0 if no reply has arrived yet.
                appManager.startKoreaTransitGuide(mStationX, mStationY, mStationName, true);
                break;

            case R.id.btn_busEnd:
                appManager.startKoreaTransitGuide(mStationX, mStationY, mStationName, false);
                break;
        }
    }

    /**
     * Formats the current time as a Korean AM/PM label. Hour 0 reads as "오전12" and hour 12 as
     * "오후12". For example, 14:05 gives "오후2:05기준".
     */
    private SpannableStringBuilder getNowTime() {
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        mReDate.setTime(mReDate.getTime());

        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        int mHour = (Integer.valueOf(hourFormat.format(mReDate)));
        String mMinute = minuteFormat.format(mReDate);
        String result_date;
        if (mHour < 12)
            result_date = "오전" + (mHour == 0 ? 12 : mHour) + ":" + mMinute + "기준";
        else
            result_date = "오후" + String.valueOf(mHour > 12 ? mHour - 12 : mHour) + ":" + mMinute + "기준";

        SpannableStringBuilder label = new SpannableStringBuilder(result_date);
        label.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, result_date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The darker span runs from index 2 to length minus 2, leaving the two-character AM/PM
        // prefix and the two-character suffix in the lighter grey; for "오후2:05기준" it colours
        // "2:05".
        label.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2, result_date.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return label;
    }

    /**
     * The fourth argument is always TYPE_INTEGRATE here. position must be a valid index into
     * buslistData.
     */
    private void SaveDB(int position, ArrayList<BusHistory> buslistData) {
        BusHistory.insertBusHistory(realm
                , buslistData.get(position).getBusHistoryID()
                , buslistData.get(position).getBusStationID()
                , buslistData.get(position).getBusLaneID()
                , BusHistory.TYPE_INTEGRATE
                , buslistData.get(position).getBusStationName()
                , buslistData.get(position).getBusLaneName(),
                buslistData.get(position).getRegionCode());
    }

    /**
     * Unpacks the IDs built in receiveJSONObjectManagement: busHistoryID is stationID@busID and
     * busLaneName is busNo@type@start - end. For 12345@678 and 472@11@A - B it sends busID 678 and
     * busNo 472. A busHistoryID with no @ throws ArrayIndexOutOfBoundsException, and a non-numeric
     * busID throws NumberFormatException.
     */
    private void busNoFindOnMap(BusHistory busData) {
        Intent intent = new Intent(this, BusNoInfoActivity.class);
        int busID = Integer.parseInt(busData.getBusHistoryID().split("@")[1].trim());
        String busNo = busData.getBusLaneName().split("@")[0].trim();
        intent.putExtra("busID", busID);
        intent.putExtra("busNo", busNo);
        // The lane screen's answer comes back through onActivityResult under BUS_LANE_INFO.
        startActivityForResult(intent, BUS_LANE_INFO);
    }

    @Override
    public void receiveJSONObjectManagement(JSONObject json, int requestCode) {
        // Replies for other request codes are ignored. Any JSON error, such as a missing key, ends
        // parsing at that point through the catch, and whatever was already set stays.
        if (requestCode == BUS_STATIONID_SEARCH) {
            try {
                JSONObject result = json.getJSONObject("result");
                String busHistoryID;
                int busStationID = result.getInt("stationID");
                String busStationName = result.getString("stationName");
                String arsID = result.getString("arsID");
                double x = result.getDouble("x");
                double y = result.getDouble("y");
                mStationID = Integer.toString(busStationID);
                String busNo;
                String busLaneName;
                // An empty arsID or "0" means no usable stop number; otherwise it is appended, so
                // "City Hall" with "01001" becomes "City Hall(01001)".
                if (arsID.equals("") | arsID.equals("0")) {
                    mStationName = busStationName;
                } else {
                    mStationName = busStationName + "(" + arsID + ")";
                }

                mStationX = x;
                mStationY = y;
                // MoveMapCoordinates only posts javascript: URLs, so the marker appears only if
                // the map page has loaded.
                MoveMapCoordinates(x, y, busStationName);
                int busTypeIndex;

                if (busStationName.equals("")) {
                    txt_busStationName.setText(getString(R.string.no_information));
                } else {
                    txt_busStationName.setText(busStationName);
                }
                txt_busStationName.setEllipsize(TextUtils.TruncateAt.END);

                txt_busStationAddress.setText("");
                txt_busStationAddress.setEllipsize(TextUtils.TruncateAt.END);

                // Only "0" is blanked; an empty arsID shows as empty text anyway.
                if (arsID.equals("0")) {
                    txt_arsIDAndCity.setText("");
                } else {
                    txt_arsIDAndCity.setText(arsID);
                }

                ArrayList<String> busLocalIDs = new ArrayList<String>();
                // Each reply starts fresh lists; the old adapter keeps its own reference until it
                // is replaced below.
                busNoInfoList = new ArrayList<>();
                busNoCityCodeList = new ArrayList<>();
                // getJSONArray throws when "lane" is absent, so that case ends in the catch
                // instead of skipping this block.
                if (result.getJSONArray("lane") != null) {
                    JSONArray busArray = result.getJSONArray("lane");
                    for (int i = 0; i < busArray.length(); i++) {
                        JSONObject laneObj = busArray.getJSONObject(i);
                        Log.d(getClass().getSimpleName(), laneObj.toString());
                        // Lanes without busCityCode add nothing here and get 0 as their city code
                        // further down.
                        if (laneObj.has("busCityCode")) {
                            if (!busNoCityCodeList.contains(CityCode.getCode(laneObj.getInt("busCityCode")))) {
                                busNoCityCodeList.add(CityCode.getCode(laneObj.getInt("busCityCode")));
                            }
                        }
                        busLocalIDs.add("");
                        // Joins the station and line IDs with @, the form busNoFindOnMap splits
                        // apart.
                        busHistoryID = busStationID + "@" + laneObj.getInt("busID");
                        String localBusID;
                        // isNull is true both for a missing key and for JSON null, and either
                        // gives "0".
                        if (laneObj.isNull("localBusID")) {
                            localBusID = "0";
                        } else {
                            localBusID = laneObj.getString("localBusID");
                        }
                        busNo = laneObj.getString("busNo");
                        busTypeIndex = laneObj.getInt("type");
                        String busStartPoint = laneObj.getString("busStartPoint");
                        String busEndPoint = laneObj.getString("busEndPoint");
                        // Example: busNo 472, type 11, start A and end B give "472@11@A - B";
                        // busNoFindOnMap takes the part before the first @.
                        busLaneName = busNo + "@" + busTypeIndex + "@" + busStartPoint + " - " + busEndPoint;
                        int busCityCode = 0;
                        if (laneObj.has("busCityCode")) {
                            busCityCode = laneObj.getInt("busCityCode");
                        }
                        BusHistory bus = new BusHistory(busHistoryID, "", localBusID, BusHistory.TYPE_INTEGRATE, mStationName, busLaneName, busCityCode);
                        busNoInfoList.add(bus);
                    }

                    // The new adapter reads the same busNoInfoList as the click listener, so row
                    // positions stay aligned.
                    adapter_busNoSearch = new BusNoSearchAdapter(context, R.layout.list_bus_search, busNoInfoList, metrics.widthPixels, metrics.heightPixels);
                    adapter_busNoSearch.notifyDataSetChanged();
                    listview_busNoSearch.setAdapter(adapter_busNoSearch);

                    // Both arrays get one empty slot per lane, so their lengths match the lane
                    // count.
                    locationText = new String[busArray.length()];
                    locationText2 = new String[busArray.length()];

                    for (int m = 0; m < locationText.length; m++) {
                        locationText[m] = "";
                        locationText2[m] = "";
                    }
                }
                buslocationID.put("", busLocalIDs);
                // A list of its own: the field stays on the shown list, which the next reply fills.
                ListView listview_busNoSearch = new ListView(this);
                listview_busNoSearch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                listview_busNoSearch.setOnItemClickListener(BusSearchItemClickListener);
                listview_busNoSearch.setDividerHeight(2);
                listview_busNoSearch.setAdapter(new BusNoSearchAdapter(context, R.layout.list_bus_search, busNoInfoList, metrics.widthPixels, metrics.heightPixels));

                findlocalStationID = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * x is sent as lng and y as lat; both calls use iconList.start, the first adding the marker
     * and the second centring the map on it.
     */
    private void MoveMapCoordinates(double x, double y, String name) {
        mMap.loadUrl("javascript:addMarker({lng: " + x + ", lat: " + y + "},iconList.start)");
        mMap.loadUrl("javascript:setCenterMap({lng: " + x + ", lat: " + y + "},iconList.start)");
    }

    /**
     * Toggles between a compact map above the lane list and an expanded map with the list hidden.
     * Heights are fractions of screen height using integer division: on a 2400-pixel screen,
     * 2400*1525/1920 = 1906 expanded and 2400*460/1920 = 575 compact.
     */
    private void changeMapZoom() {
        if (mapZoom_flag) {
            layout_busNoInfo.setVisibility(View.GONE);
            FrameLayout layout_map = (FrameLayout) findViewById(R.id.layout_size_control_map);
            layout_map.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 1525 / 1920));
            btn_mapZoom.setBackgroundResource(R.drawable.icon_map_small);
            mapZoom_flag = false;
        } else {
            layout_busNoInfo.setVisibility(View.VISIBLE);
            FrameLayout layout_map = (FrameLayout) findViewById(R.id.layout_size_control_map);
            layout_map.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 460 / 1920));
            btn_mapZoom.setBackgroundResource(R.drawable.icon_map_big);
            mapZoom_flag = true;
        }
    }

    /**
     * Sizes each section as a share of screen height: top 324, page 1570, map 460, list 1570 and
     * bottom app-call bar 341, each over 1920, so on a 1920-pixel screen these are the exact pixel
     * counts. The map starts at the compact height, which matches mapZoom_flag starting true.
     */
    private void initSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout layout_top = (LinearLayout) findViewById(R.id.layout_size_control_top);
        layout_top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 324 / 1920));
        LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_size_control_page);
        layout_main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 1570 / 1920));
        FrameLayout layout_map = (FrameLayout) findViewById(R.id.layout_size_control_map);
        layout_map.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 460 / 1920));
        LinearLayout layout_bus = (LinearLayout) findViewById(R.id.layout_busNoInfo);
        layout_bus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 1570 / 1920));
        LinearLayout layout_bottom = (LinearLayout) findViewById(R.id.layout_size_control_appcall);
        layout_bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels * 341 / 1920));
        LinearLayout layout_parent = (LinearLayout) findViewById(R.id.layout_listview_parent);
        layout_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Passes the map frame as the focused view so the ScrollView brings the map into view at
        // start.
        sv_view_parent.requestChildFocus(null, (FrameLayout) findViewById(R.id.layout_size_control_map));
    }

    /**
     * Lets the list scroll inside the ScrollView. Every action except ACTION_UP, including CANCEL,
     * stops the parent intercepting, and UP hands control back. Returning false leaves the event
     * to the list's own handling. Only the list found in init gets this listener.
     */
    public void setScrollListener() {

        listview_busNoSearch.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sv_view_parent.requestDisallowInterceptTouchEvent(false);
                } else {
                    sv_view_parent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * All three map overlay callbacks return false, so this activity consumes no overlay touch.
     */
    @Override
    public boolean onDoubleTouch(Overlay overlay, float x, float y) {
        return false;
    }

    @Override
    public boolean onLongTouch(Overlay overlay, float x, float y) {
        return false;
    }

    @Override
    public boolean onTouch(Overlay overlay, float x, float y) {
        return false;
    }

}
