/*
 * Shows one bus route. It reads the bus ID and number from the launching intent, requests the
 * route's details from a JSON service, fills the header texts and a station list, and draws start,
 * end and turn markers plus the route polyline on a WebView map page. Startup waits for storage
 * permission: only once both read and write are granted do setMap() and init() run, in that order.
 * The page-loaded callback then repeats the lane search and asks for the path. Tapping a station
 * saves it to the Realm history and opens the station screen, whose finish or transit result is
 * passed back up.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.etc.BaseActivity;
import com.gallarex.koreasubwaybus.activity.etc.TopBarChildView;
import com.gallarex.koreasubwaybus.adapter.bus.RealTimeBusLocationAdapter;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.network.TaskGET;
import com.gallarex.koreasubwaybus.network.TaskGET2;
import com.gallarex.koreasubwaybus.tpmapdata.MarkerLayer;
import com.gallarex.koreasubwaybus.util.CityCode;
import com.gallarex.koreasubwaybus.util.FindIcon;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;
import com.gallarex.koreasubwaybus.winterface.CustomWebViewClient;

import io.realm.Realm;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tpmap.android.map.Bounds;
import tpmap.android.map.Coord;
import tpmap.android.map.overlay.Marker;
import tpmap.android.map.overlay.Overlay;
import tpmap.android.map.overlay.OverlayEventListener;

/**
 * Implements the click listener for the zoom button, the TaskGET reply callback that receives lane
 * searches, the TaskGET2 callback for per-region real-time data, and the map overlay touch
 * callbacks, which all return false.
 */
public class BusNoInfoActivity extends BaseActivity implements View.OnClickListener, TaskGET.JsonReceiverManagement,
        TaskGET2.JsonReceiverManagement2 , OverlayEventListener {

    private WebView mMap;

    private Context context;

    /**
     * Mode passed to TaskGET by busLaneInfoSearch; receiveJSONObjectManagement switches on it to
     * recognise the lane-search reply.
     */
    public static final int BUS_LANE_SEARCH = 3;
    public static final int BUS_LANE_PATH = 4;

    /**
     * Screen size in pixels, captured in init() and handed to the list adapter that is built for
     * each lane-search reply.
     */
    private int displayWidth;
    private int displayHeight;

    private Bounds bounds; //화면 지도 전체 반경

    private MarkerLayer markerLayer; //마커를 담을 레이어

    private DisplayMetrics metrics;

    private ListView listview_busLaneSearch;
    private RealTimeBusLocationAdapter adapter_busLaneSearch;
    private ImageView img_busType;
    private TextView txt_busNo;
    private TextView txt_cityName;
    private TextView txt_startPoint;
    private TextView txt_endPoint;
    private TextView txt_startTime;
    private TextView txt_endTime;
    private TextView txt_interval;

    private ScrollView sv_view_parent;
    private ImageButton btn_mapZoom;

    private boolean pathdata_flag = false;
    private boolean draw_flag = false;

    private LinearLayout close_button_parent;

    private LinearLayout layout_busNoInfo;
    private LinearLayout layout_listview_parent;

    /**
     * True while the map is at its small height and the info panel shows; changeMapZoom flips it
     * on every press.
     */
    private boolean mapZoom_flag;
    /**
     * Set by initVisible(); the real-time callback only calls initVisible while this is still
     * false.
     */
    private boolean initVisible_flag;

    /**
     * Static, so every instance of this screen shares it; onPause closes it and onResume opens a
     * new one when it is closed, so SaveDB depends on the screen being resumed.
     */
    private static Realm realm;

    /**
     * Rows of the station list. Each lane-search reply replaces it, and the item click listener
     * reads it by position, so it has to match what the adapter shows.
     */
    private ArrayList<BusHistory> busStationInfoList;

    String itBusNo;

    private String findbusLaneID;
    private String findcityCode;
    /**
     * Set by the list's scroll callback whenever the last row is on screen.
     */
    boolean lastitemVisibleFlag = false; //List View Scroll Down Check Flag

    /**
     * Coordinates of the markers last added by the draw methods, used to remove the previous
     * marker before a new one is added.
     */
    private Coord tempStartPoint; //추가된 마커 확인용
    private Coord tempEndPoint; //추가된 마커 확인용
    private Coord tempTurnPoint; //추가된 마커 확인용

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_busnoinfo);
        context = this;
        // The Realm is opened here, before any permission prompt, and is opened again in onResume
        // after onPause has closed it.
        realm = new RealmDBAdapter(this).getRealmInstance();
        // Either builds the screen right away or shows a dialog and waits for
        // onRequestPermissionsResult; the rest of the screen is set up only when one of those
        // paths calls setMap() and init().
        requestFileIOPermission();
    }

    /**
     * Request code that ties the requestPermissions call in the cancel listener to the branch in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_FILE_IO = 100;

    private void requestFileIOPermission() {
        // Both storage permissions must already be granted; if either one is missing, the
        // explanation dialog is shown instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // setMap() runs first so that mMap exists before init() starts a lane search whose
            // reply writes to the map page.
            setMap();
            init();
        } else {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.permission_message_fileio))
                    .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling fires the cancel listener below, so pressing the button
                            // leads straight to the system permission request.
                            dialog.cancel();
                        }
                    })
                    .create();

            // Touching outside the dialog does nothing; a back press still cancels it and so still
            // requests the permissions.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ActivityCompat.requestPermissions(BusNoInfoActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_FILE_IO);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_FILE_IO) {
            // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE in the
            // requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setMap();
                init();
            } else {
                // When the system reports that no rationale should be shown for the write
                // permission, the app's details settings page is opened so the user can grant it
                // there; the screen finishes in every denied case.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BusNoInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
                // 퍼미션 허용되지 않음
                finish();
            }
        }

    }

    /**
     * Sizes the main panels as shares of the screen height against a 1920-pixel reference: each
     * height is heightPixels × share / 1920, with integer division. On a 1280-pixel-high screen
     * the top bar gets 216, the page and info panel 1046, the map 306 and the app-call area 266.
     * It has to run after init() has looked up sv_view_parent, which it uses at the end.
     */
    private void initSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);   //화면해상도 구하는 메소드 입니다. 디스플레이 해상도를 구해옵니다.

        LinearLayout ll_top = ((LinearLayout) findViewById(R.id.layout_size_control_top));
        int top_length = (metrics.heightPixels * 324 / 1920);
        ll_top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top_length));

        LinearLayout ll_page = ((LinearLayout) findViewById(R.id.layout_size_control_page));
        int page_length = (metrics.heightPixels * 1570 / 1920);
        ll_page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, page_length));

        FrameLayout layout_map = ((FrameLayout) findViewById(R.id.layout_size_control_map));
        int map_length = (metrics.heightPixels * 460 / 1920);
        layout_map.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, map_length));

        // The info panel gets the same height as the page area; changeMapZoom later hides it to
        // enlarge the map.
        LinearLayout ll_h_4 = ((LinearLayout) findViewById(R.id.layout_busNoInfo));
        int h_4_length = (metrics.heightPixels * 1570 / 1920);
        ll_h_4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h_4_length));

        LinearLayout ll_appcall = ((LinearLayout) findViewById(R.id.layout_size_control_appcall));
        int appcall_length = (metrics.heightPixels * 400 / 1920);
        ll_appcall.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, appcall_length));


        LinearLayout listview_parent = ((LinearLayout) findViewById(R.id.layout_listview_parent));
        // The list's parent wraps its content, so its height follows the list rather than a fixed
        // share.
        listview_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Points the ScrollView's child-focus request at the map frame, so the ScrollView scrolls
        // to show the map.
        sv_view_parent.requestChildFocus(null, ((FrameLayout) findViewById(R.id.layout_size_control_map)));
    }

    /**
     * Lets the ListView scroll inside the outer ScrollView and tracks whether its last row is
     * visible.
     */
    public void setScrollListener() {
        listview_busLaneSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger is down or moving, the ScrollView is told not to intercept, so
                // vertical drags scroll the list; on release it may intercept again. Returning
                // false leaves the event to the ListView's own handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    sv_view_parent.requestDisallowInterceptTouchEvent(false);
                } else {
                    sv_view_parent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        listview_busLaneSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 10, 5 visible and 15 in total gives 15 ≥ 15, so the
                // flag is true; an empty list always gives false.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);

            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 화면이 멈추었을때
                    if (lastitemVisibleFlag) {

                    }
                }
            }
        });

    }

    /**
     * Builds the WebView map. Every marker and polyline request goes to it as a JavaScript call
     * through loadUrl("javascript:...").
     */
    private void setMap() {
        Log.e("BusNoInfoActivity", "setMap()");

        LinearLayout tpmap_parent = (LinearLayout) findViewById(R.id.layout_tpmap_parent);
        mMap = new WebView(this);
        // JavaScript must be on for the asset page and for the later javascript: calls. The access
        // settings let the page loaded from a file URL reach other files, content and origins.
        mMap.getSettings().setJavaScriptEnabled(true);
        mMap.loadUrl("file:///android_asset/index.html");
        mMap.getSettings().setAllowFileAccess(true);
        mMap.getSettings().setAllowContentAccess(true);
        mMap.getSettings().setAllowFileAccessFromFileURLs(true);
        mMap.getSettings().setAllowUniversalAccessFromFileURLs(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Runs once the asset page has loaded, so JavaScript calls are only made after the map
        // page exists. init() has already read busID; the lane search runs again here so that its
        // markers are drawn on the loaded page, and its reply replaces the list and its adapter
        // together.
        mMap.setWebViewClient(new CustomWebViewClient(this, new Runnable() {
            @Override
            public void run() {
                busLaneInfoSearch(busID);

                // The app's language code is passed as a quoted string; for example, "en" gives
                // javascript:initMap.view('en').
                mMap.loadUrl("javascript:initMap.view('" + LocaleLanguage.getAppLocale().getLanguage() + "')");
                busPath(busID);
            }
        }));
        // The map is only now added to its parent; its page-loaded callback fires later.
        tpmap_parent.addView(mMap,layoutParams);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies to request code 2, the station screen opened by
        // busStationFindOnMap, are handled; anything else is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 2:

                        // A finish request from the station screen is passed up with its MODE,
                        // which is 0 when absent, and this screen closes too, so a chain of
                        // screens unwinds together.
                        if (data.getBooleanExtra("isFinish", false)) {
                            // Intent 호출
                            Bundle mbundle = new Bundle(); // Activity 끼리 번들로 변수전달
                            Intent intent = new Intent(); // 인텐트 생성
                            mbundle.putBoolean("isFinish", true); // 번들에 넘길 값 저장
                            mbundle.putInt("MODE", data.getIntExtra("MODE", 0)); // 번들에 넘길 값 저장
                            intent.putExtras(mbundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        // A transit request carries a place's ID, address, coordinates and name up
                        // unchanged, with MODE defaulting to 100 and the coordinates to 0. If both
                        // flags are set, this second setResult replaces the first.
                        if (data.getBooleanExtra("isTransit", false)) {
                            // Intent 호출
                            Bundle mbundle = new Bundle(); // Activity 끼리 번들로 변수전달
                            Intent intent = new Intent(); // 인텐트 생성

                            mbundle.putBoolean("isTransit", true);
                            mbundle.putInt("MODE", data.getIntExtra("MODE", 100));
                            mbundle.putString("placeID", data.getStringExtra("placeID"));
                            mbundle.putString("address", data.getStringExtra("address"));
                            mbundle.putDouble("x", data.getDoubleExtra("x",0));
                            mbundle.putDouble("y", data.getDoubleExtra("y",0));
                            mbundle.putString("name", data.getStringExtra("name"));

                            intent.putExtras(mbundle);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the shared static Realm; writes through it must happen while the screen is
        // resumed, as item clicks do.
        realm.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a new instance through the saved context when onPause has closed the old one.
        if (realm.isClosed() || realm == null) {
            realm = new RealmDBAdapter(context).getRealmInstance();
        }
    }

    /**
     * Builds the lane-detail request from the base URL and key in string resources, with output,
     * busID and apiKey parameters, plus lang only when the app language index is 1, 2 or 3. For
     * busID 1234 and index 2 the query ends "&busID=1234&apiKey=…&lang=2". TaskGET runs it and
     * hands the parsed reply to receiveJSONObjectManagement with mode BUS_LANE_SEARCH. Any error
     * while building is printed, and no request is sent.
     */
    private void busLaneInfoSearch(int busID) {
        try {
            String strURL = getString(R.string.busLane_server_multilang);
            String server_key = getString(R.string.aro_Key);
            strURL = strURL + "?output=json&busID=" + String.valueOf(busID) + "&apiKey=" + server_key;

            switch (LocaleLanguage.getIndexLang()) {
                case 1:
                    strURL = strURL + "&lang=1";
                    break;
                case 2:
                    strURL = strURL + "&lang=2";
                    break;
                case 3:
                    strURL = strURL + "&lang=3";
                    break;
            }
            Log.d(getClass().getSimpleName(), "bus lane: busID=" + busID);

            URL requestURL = new URL(strURL);
            TaskGET networktask = new TaskGET(context, requestURL, "search bus station", this, BUS_LANE_SEARCH);
            networktask.execute();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the route-shape request and hands the whole URL to the map page's setBusPolyline with
     * true; no TaskGET request is made here. The mapObject value wraps the bus ID: busID 1234
     * gives "0:0@1234:1:-1:-1". Language is appended as in busLaneInfoSearch. It is called from
     * the page-loaded callback in setMap().
     */
    private void busPath(int busID) {
        try {

            String strURL = getString(R.string.transit_server_multilang);
            String server_key = getString(R.string.aro_Key);
            strURL = strURL + "?output=json&mapObject=0:0@" + String.valueOf(busID) + ":1:-1:-1&apiKey=" + server_key;

            switch (LocaleLanguage.getIndexLang()) {
                case 1:
                    strURL = strURL + "&lang=1";
                    break;
                case 2:
                    strURL = strURL + "&lang=2";
                    break;
                case 3:
                    strURL = strURL + "&lang=3";
                    break;
            }
            Log.d(getClass().getSimpleName(), "bus path: busID=" + busID);
            mMap.loadUrl("javascript:setBusPolyline('"+strURL+"',true)");


        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Records that the lane details have been shown; receiveJSONObjectManagement2 calls this only
     * while the flag is still false.
     */
    private void initVisible(boolean allview_flag) {
        //busLane-RealTime
        initVisible_flag = true;
    }

    /**
     * Route ID from the launching intent, 0 when the extra is missing; the page callback in setMap
     * reads it after init() has set it.
     */
    int busID=0;
    /**
     * Reads the intent, measures the screen, finds the views, wires the listeners and starts the
     * lane search. The list gets adapter_busLaneSearch, which is still null on the first run, so
     * the list stays empty until the lane reply installs a new adapter.
     */
    private void init() {
        pathdata_flag = false;
        draw_flag = false;

        bounds = null;
        Intent intent = getIntent();

        busID = intent.getIntExtra("busID",0);
        // Shown as the bus number when the lane reply arrives; an empty value is replaced there by
        // the no-information text.
        itBusNo = intent.getStringExtra("busNo");
        findbusLaneID = Integer.toString(busID);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);//화면해상도 구하는 메소드 입니다. 디스플레이 해상도를 구해옵니다.
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        busStationInfoList = new ArrayList<BusHistory>();
        listview_busLaneSearch = (ListView) findViewById(R.id.listview_busnoinfo);
        listview_busLaneSearch.setAdapter(adapter_busLaneSearch);
        // Clicking a row saves it to history and opens that station's screen.
        listview_busLaneSearch.setOnItemClickListener(BusSearchItemClickListener);
        sv_view_parent = (ScrollView) findViewById(R.id.sv_view_parent);

        btn_mapZoom = (ImageButton) findViewById(R.id.btn_mapZoom);
        btn_mapZoom.setOnClickListener(this);

        layout_busNoInfo = (LinearLayout) findViewById(R.id.layout_busNoInfo);
        layout_listview_parent = (LinearLayout) findViewById(R.id.layout_listview_parent);

        img_busType = (ImageView) findViewById(R.id.img_busType);
        txt_busNo = (TextView) findViewById(R.id.txt_busNo);
        txt_cityName = (TextView) findViewById(R.id.txt_cityName);
        txt_startPoint = (TextView) findViewById(R.id.txt_startPoint);
        txt_endPoint = (TextView) findViewById(R.id.txt_endPoint);
        txt_startTime = (TextView) findViewById(R.id.txt_startTime);
        txt_endTime = (TextView) findViewById(R.id.txt_endTime);
        txt_interval = (TextView) findViewById(R.id.txt_interval);


        mapZoom_flag = true;
        initVisible_flag = false;

        //크기조정을 위해 메소드들 호출순서 조정하면 안됨.!!!
        busLaneInfoSearch(busID);
        initSize();
        setScrollListener();
        // Constructed with this activity, the bus index code and the search title; the object is
        // not stored.
        TopBarChildView topBarView = new TopBarChildView(this, IndexCode.BUS, getString(R.string.search_bus));

    }

    @Override
    public void onClick(View view) {
        // Only the zoom button is routed here.
        switch (view.getId()) {
            case R.id.btn_mapZoom:
                changeMapZoom();
                break;

        }
    }

    /**
     * Handles the lane-search reply; other modes are ignored. A missing or JSON-null "result"
     * shows a no-result toast. Otherwise it fills the header, rebuilds the station list, installs
     * a new adapter and adds start, end and optional turn markers to the map page. Any parsing
     * error is printed, the remaining steps are skipped, and whatever was already set stays.
     */
    @Override
    public void receiveJSONObjectManagement(JSONObject receiverObjManagement, int Mode) {
        switch (Mode) {
            case BUS_LANE_SEARCH: {
                try {

                    if (receiverObjManagement.isNull("result") == true) { //No Search Data
                        Toast.makeText(context, getString(R.string.no_search_result), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject resultObject = receiverObjManagement.getJSONObject("result");

                        int busType = resultObject.getInt("type"); //버스 종류
                        // This local busID hides the field and comes from the reply; each row's
                        // station ID is suffixed with it.
                        int busID = resultObject.getInt("busID"); //버스 고유번호
                        String busNo = itBusNo; //"이름"
                        // An empty bus number becomes the no-information string, which then also
                        // goes into each row's lane name.
                        if (busNo.equals(""))
                            busNo=getString(R.string.no_information);

                        String busLocalBlID = "";
                        // busLocalBlID is optional and stays empty when absent; it becomes each
                        // row's lane ID.
                        if (resultObject.has("busLocalBlID"))
                            busLocalBlID = resultObject.getString("busLocalBlID");

                        String busCityCode = resultObject.getString("busCityCode"); //버스지역 코드
                        String busCityName= resultObject.getString("busCityName"); //버스지역 이름
                        String busStartPoint = resultObject.getString("busStartPoint"); //버스 출발점
                        String busEndPoint = resultObject.getString("busEndPoint");//버스 종착점

                        JSONArray jsonStationArray = resultObject.getJSONArray("station");
                        // The first and last station names are read here; an empty station array
                        // makes getJSONObject(0) throw, so nothing below runs.
                        JSONObject tmpStationObject = jsonStationArray.getJSONObject(0);

                        String tmpBusStationFirst = tmpStationObject.getString("stationName");
                        tmpStationObject = jsonStationArray.getJSONObject(jsonStationArray.length()-1);
                        String tmpBusStationLast = tmpStationObject.getString("stationName");

                        // org.json's getString returns the text "null" for a JSON null, so these
                        // comparisons detect missing endpoints and hide their label and value
                        // rows.
                        if(busStartPoint.equals("null")) {
                            ((LinearLayout)findViewById(R.id.parent_departure)).setVisibility(View.GONE);
                            ((LinearLayout)findViewById(R.id.parent_startPoint)).setVisibility(View.GONE);
                        }
                        if(busEndPoint.equals("null")) {
                            ((LinearLayout)findViewById(R.id.parent_arrival)).setVisibility(View.GONE);
                            ((LinearLayout)findViewById(R.id.parent_endPoint)).setVisibility(View.GONE);
                        }

                        String busFirstTime = resultObject.getString("busFirstTime"); //시작 시각
                        String busLastTime = resultObject.getString("busLastTime"); //막차 시각
                        String interval = resultObject.getString("busInterval"); //배차간격

                        // The region code must be numeric after trimming; otherwise parseInt
                        // throws before any header text is set.
                        int intRegionCode = Integer.parseInt(busCityCode.trim());

                        img_busType.setImageResource(FindIcon.findIncityIcon(busType));

                        txt_busNo.setText(busNo);
                        txt_cityName.setText(busCityName);
                        txt_cityName.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); //가로로 길이 찾음
                        txt_startPoint.setText(busStartPoint);
                        txt_endPoint.setText(busEndPoint);

                        // A null interval hides both interval rows. A value that starts with "#"
                        // is shown as a count: "#5" becomes "5 " plus the times string. Any other
                        // value, such as "12", gets the minutes string appended directly.
                        if(interval.equals("null")) {
                            ((LinearLayout)findViewById(R.id.parent_txt_interval)).setVisibility(View.GONE);
                            ((LinearLayout)findViewById(R.id.parent_interval_title)).setVisibility(View.GONE);
                        } else {
                            if(interval.contains("#"))
                                txt_interval.setText(interval.substring(1)+" "+getString(R.string.times));
                            else
                                txt_interval.setText(interval+getString(R.string.minutes));
                        }

                        // When both times are null, both fields are cleared. If only one is null
                        // it becomes empty, so a first time of "05:30" with a null last time shows
                        // " 05:30~" and an empty end field.
                        if(busFirstTime.equals("null") && busLastTime.equals("null")) {
                            txt_startTime.setText("");
                            txt_endTime.setText("");
                        } else {
                            if (busFirstTime.equals("null")) busFirstTime="";
                            if (busLastTime.equals("null")) busLastTime="";
                            txt_startTime.setText(" "+busFirstTime+"~");
                            txt_endTime.setText(busLastTime);
                        }

                        // A fresh list replaces the old one, so the click listener reads the same
                        // rows that the new adapter shows.
                        busStationInfoList = new ArrayList<BusHistory>();

                        JSONArray busStationArray = resultObject.getJSONArray("station");

                        for (int i = 0; i < busStationArray.length(); i++) {

                            JSONObject busStation = busStationArray.getJSONObject(i);

                            // The row ID is "stationID@busID"; station 105327 on bus 1234 gives
                            // "105327@1234", and busStationFindOnMap splits it back on "@".
                            String stationID = busStation.getInt("stationID") + "@" + busID; //"정류장 고유번호@버스번호"
                            String localStationID = busStation.getString("localStationID"); //정류장 관리번호

                            if (localStationID.equals(""))
                                localStationID = getString(R.string.no_information);

                            String stationName = "";
                            // The ARS number is added in parentheses only when it has at least two
                            // characters: name "Central" with arsID "01234" gives
                            // "Central(01234)". A one-character or absent arsID leaves the name as
                            // it is.
                            if(busStation.has("arsID")) { // 정류장 명칭 : 일반
                                if( busStation.getString("arsID").length() > 1) {
                                    stationName = String.format("%s(%s)", busStation.getString("stationName"),busStation.getString("arsID"));
                                }else {
                                    stationName = busStation.getString("stationName");
                                }
                            }else {
                                stationName = busStation.getString("stationName");
                            }

                            if(stationName.equals(""))
                                stationName = getString(R.string.no_information);

                            // The lane name packs number, type and endpoints as
                            // "number@type@start-end", for example "720@11@A-B"; missing endpoints
                            // are still the literal "null" here.
                            String busLaneName = busNo+"@"+busType+"@"+busStartPoint+"-"+busEndPoint;

                            BusHistory busStationInfo = new BusHistory(stationID, localStationID,
                                    busLocalBlID, BusHistory.TYPE_INTEGRATE, stationName, busLaneName, intRegionCode);

                            busStationInfoList.add(busStationInfo);

                        }

                        // A new adapter is built over the new list for each reply and set on the
                        // ListView.
                        adapter_busLaneSearch = new RealTimeBusLocationAdapter(context, busStationInfoList, displayWidth, displayHeight);
                        adapter_busLaneSearch.notifyDataSetChanged();
                        listview_busLaneSearch.setAdapter(adapter_busLaneSearch);

                        int stationSIZE=busStationArray.length();

                        // Coordinates go into the JavaScript text in Java's double-to-string form,
                        // with x as longitude and y as latitude.
                        String firstX=busStationArray.getJSONObject(0).getDouble("x")+"";
                        String firstY=busStationArray.getJSONObject(0).getDouble("y")+"";

                        // A turn marker is placed only if the first station's stationDirection is
                        // non-zero, and then at the first station whose direction is 2; the loop
                        // breaks after that one marker.
                        if(receiverObjManagement.getJSONObject("result").getJSONArray("station").getJSONObject(0).getInt("stationDirection") != 0) {
                            for(int i=0; i<receiverObjManagement.getJSONObject("result").getJSONArray("station").length(); i++) {
                                if(receiverObjManagement.getJSONObject("result").getJSONArray("station").getJSONObject(i).getInt("stationDirection")==2) {
                                    String transferX = receiverObjManagement.getJSONObject("result").getJSONArray("station").getJSONObject(i).getDouble("x") + "";
                                    String transferY = receiverObjManagement.getJSONObject("result").getJSONArray("station").getJSONObject(i).getDouble("y") + "";
                                    mMap.loadUrl("javascript:addMarker({lng: " + transferX + ", lat: " + transferY + "},iconList.transfer)");
                                    break;
                                }
                            }
                        }

                        String lastX=busStationArray.getJSONObject(stationSIZE-1).getDouble("x")+"";
                        String lastY=busStationArray.getJSONObject(stationSIZE-1).getDouble("y")+"";

                        // Start and end markers go at the first and last stations through the
                        // page's addMarker, with its start and end icons.
                        mMap.loadUrl("javascript:addMarker({lng: " + firstX + ", lat: " + firstY + "},iconList.start)");
                        mMap.loadUrl("javascript:addMarker({lng: " + lastX + ", lat: " + lastY + "},iconList.end)");

                        // Sets the shown flag, so receiveJSONObjectManagement2 leaves initVisible
                        // alone afterwards.
                        initVisible(true);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Handles real-time vehicle data for the region code passed as param, which must be an
     * Integer. Gyeonggi and Seoul replies build a list of station IDs and a matching list of
     * vehicle labels. Other regions and replies with dataSize 0 only set the shown flag. Any error
     * is printed.
     */
    @Override
    public void receiveJSONObjectManagement2(JSONObject receiverObjManagement, int Mode, Object param) {
        try {
            int regionCode = (Integer)param;
            if(receiverObjManagement.getInt("dataSize") != 0) { //data Size 0<
                List<String> pathInfoArray = new ArrayList<>();
                List<String> stationIDArray = new ArrayList<>();
                switch (CityCode.getCode(regionCode)) {
                    case CityCode.GYEONGGIDO:
                        if(!initVisible_flag) initVisible(true);

                        // Only the first entry for each stationId is kept; later entries with the
                        // same stationId are skipped.
                        ArrayList<String> seenStationIDs = new ArrayList<>();
                        for(int i=0; i<receiverObjManagement.getJSONArray("data").length(); i++) {
                            if(receiverObjManagement.getJSONArray("data").getJSONObject(i).has("stationId")) {
                                if(!seenStationIDs.contains(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("stationId"))) {
                                    seenStationIDs.add(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("stationId"));
                                } else {
                                    continue;
                                }
                                final String stationID = receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("stationId");
                                stationIDArray.add(stationID);

                                String carNo = "";
                                // The label uses the last four characters of carNo; for example, a
                                // 9-character value keeps characters 6 to 9.
                                if(receiverObjManagement.getJSONArray("data").getJSONObject(i).has("carNo"))
                                    carNo = receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("carNo").substring(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("carNo").length()-4);
                                String busType = "";
                                if(receiverObjManagement.getJSONArray("data").getJSONObject(i).has("busType")) {
                                    // busType "1" adds a fixed prefix to the label; any other
                                    // value adds nothing.
                                    if (receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("busType").equals("1")) {
                                        busType = "저상 ";
                                    }
                                }

                                // A remainSeatCnt of -1 leaves the label as prefix plus car
                                // number. Any other count adds a second line with the count and a
                                // fixed suffix; count 12 gives the label, then "\n12", then the
                                // suffix.
                                if(Integer.parseInt(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("remainSeatCnt")) != -1) {
                                    pathInfoArray.add(busType+carNo+"\n"+Integer.parseInt(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("remainSeatCnt")) + "석" );
                                } else {
                                    pathInfoArray.add(busType+carNo);
                                }
                            }
                        }
                        break;
                    case CityCode.SEOUL:
                        if(!initVisible_flag) initVisible(true);

                        // Seoul entries are de-duplicated by stationArsId when it is present;
                        // entries without it are never skipped.
                        ArrayList<String> seenArsIDs = new ArrayList<>();
                        for(int i=0; i<receiverObjManagement.getJSONArray("data").length(); i++) {
                            if (receiverObjManagement.getJSONArray("data").getJSONObject(i).has("stationId")){
                                if(receiverObjManagement.getJSONArray("data").getJSONObject(i).has("stationArsId")) {
                                    if(!seenArsIDs.contains(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("stationArsId"))) {
                                        seenArsIDs.add(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("stationArsId"));
                                    } else {
                                        continue;
                                    }
                                }
                                final String arrTime = receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("arrTime");
                                // Only entries whose arrTime equals one fixed text or contains one
                                // fixed marker are collected; all others are passed over.
                                if (arrTime.equals("곧 도착") || receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("arrTime").contains("[0번째 전]")){
                                    final String stationID = receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("stationId");
                                    stationIDArray.add(stationID);

                                    String carNo = "";
                                    if(receiverObjManagement.getJSONArray("data").getJSONObject(i).has("carNo"))
                                        carNo = receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("carNo").substring(receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("carNo").length()-4);

                                    String busType = "";
                                    if(receiverObjManagement.getJSONArray("data").getJSONObject(i).has("busType")) {
                                        if (receiverObjManagement.getJSONArray("data").getJSONObject(i).getString("busType").equals("1")) {
                                            busType = "저상 ";
                                        }
                                    }

                                    pathInfoArray.add(busType+carNo);
                                }

                            }
                        }
                        break;
                    default:
                        if(!initVisible_flag) initVisible(false);
                        break;
                }

            }else { //data Size 0
                if(!initVisible_flag) initVisible(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Copies each field of the chosen row into the Realm history with the integrate type. position
     * must be valid for listData, and the static Realm must be open.
     */
    private void SaveDB(int position, ArrayList<BusHistory> listData) {
        BusHistory.insertBusHistory(realm, listData.get(position).getBusHistoryID(), listData.get(position).getBusStationID(),
                listData.get(position).getBusLaneID(), BusHistory.TYPE_INTEGRATE, listData.get(position).getBusStationName(), listData.get(position).getBusLaneName(), listData.get(position).getRegionCode());
    }

    /**
     * Builds the current local time as a 12-hour label with a two-character prefix and a
     * two-character suffix, then colours it.
     */
    private SpannableStringBuilder getNowTime() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        date.setTime(date.getTime());

        SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
        SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");

        int hour = Integer.valueOf(sdfHour.format(date));
        String min = sdfMinute.format(date);

        // Midnight is shown as 12 with the morning prefix. For example, 13:05 gives "1:05" with the
        // afternoon prefix, and 12:30 stays "12:30" with the afternoon prefix.
        String time = "";
        if (hour < 12) {
            time = "오전" + (hour == 0 ? 12 : hour) + ":" + min + "기준";
        } else {
            time = "오후" + String.valueOf(hour > 12 ? hour - 12 : hour) + ":" + min + "기준";
        }

        SpannableStringBuilder result = new SpannableStringBuilder(time);
        // The whole text is first #666666, then indices 2 up to length − 2 are overlaid with the
        // darker #333333, so only the prefix and suffix stay lighter. For a time of 1:05 the
        // 8-character label darkens indices 2 to 5, exactly "1:05".
        result.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2, time.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }


    /**
     * Opens the station screen with request code 2, passing the numeric station ID taken from the
     * part of the row ID before "@"; a non-numeric part throws NumberFormatException.
     */
    private void busStationFindOnMap(BusHistory busStationHistory) {

        Intent intent = new Intent(this, BusStationInfoActivity.class);
        intent.putExtra("busStationID", Integer.parseInt(busStationHistory.getBusHistoryID().split("@")[0].trim()));

        startActivityForResult(intent, 2);
    }

    /**
     * The save happens before the screen opens, so the history entry exists even if the user backs
     * out of the station screen.
     */
    public AdapterView.OnItemClickListener BusSearchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            SaveDB(position, busStationInfoList);
            busStationFindOnMap(busStationInfoList.get(position));
        }
    };


    /**
     * Replaces the start marker: the marker added at the previous start coordinate is removed
     * first, so at most one start marker from this method stays on the layer.
     */
    public void drawStartMarker(tpmap.android.map.Coord coord, String name) {
        if(tempStartPoint!=null){
            markerLayer.removeMarker(tempStartPoint);
        }

        Marker startPointMarker = new Marker(coord);
        startPointMarker.setIcon(getResources().getDrawable(R.drawable.icon_start));
        startPointMarker.setTitle(name);
        markerLayer.addItem(startPointMarker);
        tempStartPoint = coord;
    }

    /**
     * Same replace-one pattern as drawStartMarker, using the transfer icon and tempTurnPoint.
     */
    public void drawTurnMarker(tpmap.android.map.Coord coord, String name) {
        if(tempTurnPoint!=null){
            markerLayer.removeMarker(tempTurnPoint);
        }

        Marker turnPointMarker = new Marker(coord);
        turnPointMarker.setIcon(getResources().getDrawable(R.drawable.icon_transfer));
        turnPointMarker.setTitle(name);
        markerLayer.addItem(turnPointMarker);
        tempTurnPoint = coord;
    }

    /**
     * Same replace-one pattern, using the arrive icon and tempEndPoint.
     */
    public void drawEndMarker(tpmap.android.map.Coord coord, String name) {
        if(tempEndPoint!=null){
            markerLayer.removeMarker(tempEndPoint);
        }
        Marker endPointMarker = new Marker(coord);
        endPointMarker.setIcon(getResources().getDrawable(R.drawable.icon_arrive));
        endPointMarker.setTitle(name);
        markerLayer.addItem(endPointMarker);
        tempEndPoint = coord;
    }

    /**
     * Toggles between a small map with the info panel shown and a large map with it hidden. The
     * large height is heightPixels × 1525 / 1920, e.g. 1016 on a 1280-pixel screen; the small one
     * uses the 460 share from initSize, e.g. 306. It uses the metrics field that init() fills.
     */
    private void changeMapZoom() {
        if(mapZoom_flag) {//ZoomIn to ZoomOut
            layout_busNoInfo.setVisibility(View.GONE);
            FrameLayout layout_map = ((FrameLayout) findViewById(R.id.layout_size_control_map));
            int map_length = (metrics.heightPixels*1525/1920);
            layout_map.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, map_length));
            btn_mapZoom.setBackgroundResource(R.drawable.icon_map_small);
            mapZoom_flag = false;
        } else {//ZoomOut to ZoomIn
            layout_busNoInfo.setVisibility(View.VISIBLE);
            FrameLayout layout_map = ((FrameLayout) findViewById(R.id.layout_size_control_map));
            int map_length = (metrics.heightPixels*460/1920);
            layout_map.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, map_length));
            btn_mapZoom.setBackgroundResource(R.drawable.icon_map_big);
            mapZoom_flag = true;
        }
    }

    /**
     * The overlay callbacks return false, so touches on overlays are not consumed here.
     */
    @Override
    public boolean onTouch(Overlay overlay, float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTouch(Overlay overlay, float x, float y) {
        return false;
    }

    @Override
    public boolean onLongTouch(Overlay overlay, float x, float y) {
        return false;
    }

}
