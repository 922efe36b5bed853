/*
 * Shows a subway map for one of five city codes in a WebView and lets the user switch city, search
 * stations and exit with a double back press. Init reads the saved city code from shared
 * preferences and loads the map page with that code and the current language. svgImageInit then
 * builds the city-choice dialog and schedules loadingSVGmap, which one second later saves the code
 * and highlights the chosen thumbnail. The static regionCode and realm are shared by every step;
 * realm is closed in onPause and reopened wherever it is next needed. Init must run before
 * cityChangeDialog, which needs the inflater and screen metrics it sets up.
 */
package com.gallarex.koreasubwaybus.activity.subway;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.bus.BusMainActivity;
import com.gallarex.koreasubwaybus.activity.etc.BaseActivity;
import com.gallarex.koreasubwaybus.activity.etc.CustomAdView;
import com.gallarex.koreasubwaybus.activity.etc.TopBarChildView;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.subway.SubwayHistory;
import com.gallarex.koreasubwaybus.object.listdata.SubwayStationInfo;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.KSBPreference;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubwayMainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * City codes sent to the map page as cityCode, stored under REGION_INFO and matched in
     * loadingSVGmap; Seoul is the default when nothing is stored.
     */
    private static final int CODE_SEOUL = 1000;
    private static final int CODE_BUSAN = 7000;
    private static final int CODE_GWANGJU = 5000;
    private static final int CODE_DAEGU = 4000;
    private static final int CODE_DAEJEON = 3000;
    private Button btn_searchOpen;

    private Context context;
    private RelativeLayout layout_subwayMain;
    private LayoutInflater inflater;
    private WebView mSubwayWV;
    private BackPressCloseHandler backPressCloseHandler;
    private DisplayMetrics metrics;
    /**
     * Public and static, so it is reachable without an instance; every map load, search request
     * and history insert reads it.
     */
    public static int regionCode;
    /**
     * Static handle closed in onPause and reopened when found closed in onResume, onActivityResult
     * and the delayed map task.
     */
    public static Realm realm;
    private String WebViewUrl = "https://map.subwaymap.example";

    /**
     * 리전코드 변경 다이얼로그 요소
     */
    private ViewGroup.LayoutParams dialogParams;
    private Dialog dialog_regionChoice;
    private LinearLayout layout_regionDialog;
    private View view_regionchoice;
    private RelativeLayout layout_busanRegion, layout_daeguRegion, layout_daejeonRegion, layout_gwangjuRegion, layout_seoulRegion;
    /** 썸네일에 표시되는 작은 글씨**/
    private TextView txt_regionchoice_busan, txt_regionchoice_daegu, txt_regionchoice_daejeon, txt_regionchoice_gwangju, txt_regionchoice_seoul;
    /** 썸네일 레이아웃**/
    private LinearLayout layout_regionchoice_busan, layout_regionchoice_daegu, layout_regionchoice_daejeon, layout_regionchoice_gwangju, layout_regionchoice_seoul;
    private Button btn_regionChoice;
    private Intent intent;

    /**
     * The database is opened before Init, and Init runs before svgImageInit because the dialog
     * built there needs the inflater and metrics that Init sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subwaymain);
        context = this;
        realm = new RealmDBAdapter(this).getRealmInstance();
        layout_subwayMain = (RelativeLayout) findViewById(R.id.layout_subwayMain);

        Init();
        initAdmob();
        new TopBarChildView(this, IndexCode.SUBWAY, getString(R.string.metro));

        svgImageInit();
    }

    private void initAdmob(){
        new CustomAdView(this);
    }

    /**
     * Handles re-delivery to a running instance. A missing other_transit extra gives -1, and any
     * value other than SUBWAY or BUS does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent rather than the one that first
        // created the activity.
        setIntent(intent);

        int other_transit_num = intent.getIntExtra("other_transit", -1);
        if(other_transit_num == IndexCode.SUBWAY){
            boolean isReload = intent.getBooleanExtra("ui_init", false);
            // With ui_init true the dialog is rebuilt, the delayed map task is scheduled again and
            // the side drawer is closed.
            if(isReload){
                svgImageInit();
                DrawerLayout categoryDrawer = (DrawerLayout) findViewById(R.id.drawer_view);
                categoryDrawer.closeDrawers();
            }
        }else if(other_transit_num == IndexCode.BUS){
            // Switching to bus opens the bus screen and finishes this one, so it is not left
            // underneath.
            Intent bus_intent = new Intent(this, BusMainActivity.class);
            startActivity(bus_intent);
            finish();
        }

    }

    /**
     * The dialog must exist before the delayed task runs, because that task changes the dialog's
     * thumbnail views and labels.
     */
    private void svgImageInit(){
        cityChangeDialog();
        loadingSVGmap(regionCode);
    }

    private void Init(){
        // Reads the same file and key that saveRegionCode writes, so the last city chosen comes
        // back on the next launch.
        SharedPreferences savedRegion = getSharedPreferences("saveRegionCode", MODE_PRIVATE);
        if(savedRegion != null){
            regionCode = savedRegion.getInt("REGION_INFO", CODE_SEOUL);
        }

        backPressCloseHandler = new BackPressCloseHandler(this);
        metrics = new DisplayMetrics();

        /**
         * 화면 사이즈 체크
         */
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        btn_searchOpen = (Button) findViewById(R.id.btn_searchOpen);
        btn_regionChoice = (Button) findViewById(R.id.btn_regionChoice);

        btn_searchOpen.setOnClickListener(this);
        btn_regionChoice.setOnClickListener(this);

        mSubwayWV = (WebView) findViewById(R.id.sebway_wv);
        WebSettings wvsetting = mSubwayWV.getSettings();
        wvsetting.setJavaScriptEnabled(true);   // 자바스크립트 사용 허용
        wvsetting.setSupportMultipleWindows(false);  // new 윈도우 사용 금지

        wvsetting.setJavaScriptCanOpenWindowsAutomatically(false);  // 자바스크립트 새창사용 금지
        wvsetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvsetting.setDomStorageEnabled(true);

        LocaleLanguage.getIndexLang();
        // For regionCode 7000 the page is requested with mode=subway, the language index from
        // LocaleLanguage and cityCode=7000.
        mSubwayWV.loadUrl(WebViewUrl + "/mapBrowser?mode=subway&lang=" + LocaleLanguage.getIndexLang() + "&cityCode=" + regionCode );
        // Exposes a WebComm object to the page's scripts under the name myClient.
        mSubwayWV.addJavascriptInterface(new WebComm(this), "myClient");
        mSubwayWV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 썸네일 다이얼로그
     */
    private void cityChangeDialog(){
        layout_regionDialog = new LinearLayout(this);
        view_regionchoice = inflater.inflate(R.layout.dialog_regionchoice, layout_regionDialog, false);

        // Sizes the box in proportion to the screen, multiplying before dividing so integer
        // division keeps precision; on a 1080x1920 screen this gives width 1080*600/1080 = 600 and
        // height 1920*624/1844 = 649.
        dialogParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogParams.width = metrics.widthPixels * 600/1080;
        dialogParams.height = metrics.heightPixels * 624/1844;

        layout_regionDialog.setLayoutParams(dialogParams);
        view_regionchoice.setLayoutParams(dialogParams);

        layout_regionDialog.setGravity(Gravity.CENTER);
        layout_regionDialog.addView(view_regionchoice);

        /**
         * 전체 다이얼로그 박스
         */
        dialog_regionChoice = new Dialog(this){
            @Override
            public boolean onTouchEvent(MotionEvent event){
                dismiss();
                return true;
            }
        };
        dialog_regionChoice.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The system dim is cleared and a translucent black background is used instead; since the
        // window is then stretched to fill the screen, that tint covers the whole display.
        dialog_regionChoice.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_regionChoice.getWindow().setBackgroundDrawable(new ColorDrawable(0x3F000000));
        dialog_regionChoice.setContentView(layout_regionDialog);
        dialog_regionChoice.getWindow().getAttributes().windowAnimations = R.anim.anim_null;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog_regionChoice.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        /** 지역변경 레이아웃 **/
        layout_seoulRegion = (RelativeLayout) view_regionchoice.findViewById(R.id.layout_seoulRegion);
        layout_busanRegion = (RelativeLayout) view_regionchoice.findViewById(R.id.layout_busanRegion);
        layout_daeguRegion = (RelativeLayout) view_regionchoice.findViewById(R.id.layout_daeguRegion);
        layout_daejeonRegion = (RelativeLayout) view_regionchoice.findViewById(R.id.layout_daejeonRegion);
        layout_gwangjuRegion = (RelativeLayout) view_regionchoice.findViewById(R.id.layout_gwangjuRegion);

        /** 썸네일에 표시되는 지역명 **/
        txt_regionchoice_seoul = (TextView) view_regionchoice.findViewById(R.id.txt_regionchoice_seoul);
        txt_regionchoice_busan = (TextView) view_regionchoice.findViewById(R.id.txt_regionchoice_busan);
        txt_regionchoice_daegu = (TextView) view_regionchoice.findViewById(R.id.txt_regionchoice_daegu);
        txt_regionchoice_daejeon = (TextView) view_regionchoice.findViewById(R.id.txt_regionchoice_daejeon);
        txt_regionchoice_gwangju = (TextView) view_regionchoice.findViewById(R.id.txt_regionchoice_gwangju);

        /** 썸네일 레이아웃 **/
        layout_regionchoice_seoul = (LinearLayout)view_regionchoice.findViewById(R.id.layout_regionchoice_seoul);
        layout_regionchoice_busan = (LinearLayout)view_regionchoice.findViewById(R.id.layout_regionchoice_busan);
        layout_regionchoice_daegu = (LinearLayout)view_regionchoice.findViewById(R.id.layout_regionchoice_daegu);
        layout_regionchoice_daejeon = (LinearLayout)view_regionchoice.findViewById(R.id.layout_regionchoice_daejeon);
        layout_regionchoice_gwangju = (LinearLayout)view_regionchoice.findViewById(R.id.layout_regionchoice_gwangju);

        // All five tiles report to this activity's onClick, which tells them apart by view id.
        layout_seoulRegion.setOnClickListener(this);
        layout_busanRegion.setOnClickListener(this);
        layout_daeguRegion.setOnClickListener(this);
        layout_daejeonRegion.setOnClickListener(this);
        layout_gwangjuRegion.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            if(realm.isClosed()){
                realm = new RealmDBAdapter(context).getRealmInstance();
            }

            // Result code 2 only updates regionCode, defaulting to Seoul when the extra is absent.
            // The page is not reloaded here.
            if(resultCode == 2){
                regionCode = data.getIntExtra("regionCode", CODE_SEOUL);
            }
            // Result code 1 carries a chosen station, which is saved to history with the current
            // city and language, and the map is moved to it.
            if(resultCode == 1){
                String stationID = data.getStringExtra("stationID");
                String stationName = data.getStringExtra("stationName");
                String stationLane = data.getStringExtra("stationLane");

                SubwayHistory.insertStationHistory(realm, stationID, stationName, stationLane, regionCode, LocaleLanguage.getIndexLang());
                // An id such as "A@B" is split so that A and B become the third and sixth
                // arguments of setMarkerFromApp(0,0,A,0,0,B). An id without "@" goes whole to
                // settingMarKerFromApp. Both are inserted unquoted, so each part must already be a
                // JavaScript literal.
                if(stationID.contains("@")){
                    String[] data_array = stationID.split("@");
                    mSubwayWV.loadUrl("javascript:setMarkerFromApp(0,0," + data_array[0] +",0,0," + data_array[1] + ");");
                }else{
                    mSubwayWV.loadUrl("javascript:settingMarKerFromApp(" + stationID + ");");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_searchOpen:
                // Request code 0; the result comes back through onActivityResult with result code
                // 1 or 2.
                intent = new Intent(this, SubwaySearchActivity.class);
                intent.putExtra("regionCode",regionCode);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_regionChoice:
                dialog_regionChoice.show();
                break;
            // Each region tile sets the code, reloads the page for it and closes the dialog. The
            // stored preference and the thumbnail highlight are updated only by loadingSVGmap, not
            // here.
            case R.id.layout_seoulRegion:
                regionCode = CODE_SEOUL;
                mSubwayWV.loadUrl(WebViewUrl + "/mapBrowser?mode=subway&lang=" + LocaleLanguage.getIndexLang() + "&cityCode=" + regionCode);
                dialog_regionChoice.dismiss();

                break;

            case R.id.layout_busanRegion:
                regionCode = CODE_BUSAN;
                mSubwayWV.loadUrl(WebViewUrl + "/mapBrowser?mode=subway&lang=" + LocaleLanguage.getIndexLang() + "&cityCode=" + regionCode);
                dialog_regionChoice.dismiss();
                break;

            case R.id.layout_daeguRegion:
                regionCode = CODE_DAEGU;
                mSubwayWV.loadUrl(WebViewUrl + "/mapBrowser?mode=subway&lang=" + LocaleLanguage.getIndexLang() + "&cityCode=" + regionCode);
                dialog_regionChoice.dismiss();

                break;

            case R.id.layout_daejeonRegion:
                regionCode = CODE_DAEJEON;
                mSubwayWV.loadUrl(WebViewUrl + "/mapBrowser?mode=subway&lang=" + LocaleLanguage.getIndexLang() + "&cityCode=" + regionCode);
                dialog_regionChoice.dismiss();

                break;

            case R.id.layout_gwangjuRegion:
                regionCode = CODE_GWANGJU;
                mSubwayWV.loadUrl(WebViewUrl + "/mapBrowser?mode=subway&lang=" + LocaleLanguage.getIndexLang() + "&cityCode=" + regionCode);
                dialog_regionChoice.dismiss();
                break;
        }
    }

    /**
     * Clears the station data held by SubwayStationInfo and resets the five thumbnail labels from
     * string resources, so they follow the current locale.
     */
    private void initMapData(){
        SubwayStationInfo.clearStation();

        txt_regionchoice_seoul.setText(getString(R.string.seoul));
        txt_regionchoice_busan.setText(getString(R.string.busan));
        txt_regionchoice_daegu.setText(getString(R.string.daegu));
        txt_regionchoice_daejeon.setText(getString(R.string.daejeon));
        txt_regionchoice_gwangju.setText(getString(R.string.gwangju));
    }

    /**
     * commit writes synchronously; the stored value is the static regionCode at the moment of the
     * call.
     */
    public void saveRegionCode(){
        SharedPreferences region = getSharedPreferences("saveRegionCode", MODE_PRIVATE);
        SharedPreferences.Editor region_ed = region.edit();
        region_ed.putInt("REGION_INFO", regionCode);
        region_ed.commit();
    }

    /** 지도 데이터 뿌려주기 **/
    public void loadingSVGmap(final int region_code){
        Runnable loadMapTask = new Runnable() {
            @Override
            public void run() {
                // The task can run after onPause has closed the shared realm, so it checks and
                // reopens it first.
                if(realm.isClosed()){
                    realm = new RealmDBAdapter(context).getRealmInstance();
                }

                initMapData();

                // Saving comes before the switch, so it stores regionCode as it stands when the
                // task runs, even if region_code matches none of the cases.
                saveRegionCode();

                // All thumbnails are first hidden and greyed, and then only the matching one is
                // shown in dark text. An unknown code leaves all five hidden and grey and leaves
                // regionCode unchanged.
                layout_regionchoice_seoul.setVisibility(View.INVISIBLE);
                layout_regionchoice_busan.setVisibility(View.INVISIBLE);
                layout_regionchoice_daegu.setVisibility(View.INVISIBLE);
                layout_regionchoice_daejeon.setVisibility(View.INVISIBLE);
                layout_regionchoice_gwangju.setVisibility(View.INVISIBLE);

                txt_regionchoice_seoul.setTextColor(0xff9B9B9B);
                txt_regionchoice_busan.setTextColor(0xff9B9B9B);
                txt_regionchoice_daegu.setTextColor(0xff9B9B9B);
                txt_regionchoice_daejeon.setTextColor(0xff9B9B9B);
                txt_regionchoice_gwangju.setTextColor(0xff9B9B9B);

                switch (region_code){
                    case CODE_SEOUL :
                        regionCode = CODE_SEOUL;

                        layout_regionchoice_seoul.setVisibility(View.VISIBLE);
                        txt_regionchoice_seoul.setTextColor(0xff333333);

                        setSVG("seoul", LocaleLanguage.getIndexLang());

                        break;

                    case CODE_BUSAN :
                        regionCode = CODE_BUSAN;

                        layout_regionchoice_busan.setVisibility(View.VISIBLE);
                        txt_regionchoice_busan.setTextColor(0xff333333);

                        setSVG("busan", LocaleLanguage.getIndexLang());

                        break;

                    case CODE_DAEGU :
                        regionCode = CODE_DAEGU;

                        layout_regionchoice_daegu.setVisibility(View.VISIBLE);
                        txt_regionchoice_daegu.setTextColor(0xff333333);

                        setSVG("daegu", LocaleLanguage.getIndexLang());

                        break;

                    case CODE_DAEJEON :
                        regionCode = CODE_DAEJEON;

                        layout_regionchoice_daejeon.setVisibility(View.VISIBLE);
                        txt_regionchoice_daejeon.setTextColor(0xff333333);

                        setSVG("daejeon", LocaleLanguage.getIndexLang());

                        break;

                    case CODE_GWANGJU :
                        regionCode = CODE_GWANGJU;

                        layout_regionchoice_gwangju.setVisibility(View.VISIBLE);
                        txt_regionchoice_gwangju.setTextColor(0xff333333);

                        setSVG("gwangju", LocaleLanguage.getIndexLang());

                        break;
                }
            }
        };

        // A Handler made with no arguments is bound to the looper of the current thread, which is
        // the UI thread for the calls made in this activity.
        Handler handler = new Handler();
        handler.postDelayed(loadMapTask, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records SUBWAY as the last transportation used, for the next launch to read.
        new KSBPreference(context).setLastUsingTransportation(IndexCode.SUBWAY);
        // Called after the preference write so that write still goes through a live KSBPreference.
        KSBPreference.releaseInstance();
    }


    /**
     * Reopens the realm that onPause closed, so code running while the screen is visible finds it
     * open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (realm.isClosed()){
            realm = new RealmDBAdapter(context).getRealmInstance();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed on every pause. Later users such as onActivityResult and the delayed map task
        // check isClosed and reopen it.
        realm.close();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 시간 계산
     */
    public String addTime(String time, int min){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        String resultTime = "";
        try{
            Date startDate = format.parse(time);
            long startMillis = startDate.getTime();
            // min * 60 * 1000 is computed in int before it is widened to long, so min must stay
            // below about 35791 to avoid overflow.
            long addMin = min * 60 * 1000;

            long total = startMillis + addMin;
            Date resultDate = new Date(total);
            resultTime = format.format(resultDate);
        }catch(ParseException e){
            e.printStackTrace();
        }
        return resultTime;
    }

    @Override
    public void onBackPressed() {
        backPressCloseHandler.onBackPressed();
    }

    /**
     * Exits on a second back press that comes within two seconds of the first. A press at 10000 ms
     * followed by one at 11500 ms finishes the activity, while a second press at 12500 ms just
     * restarts the window.
     */
    public class BackPressCloseHandler {

        private long backKeyPressedTime = 0;

        private Activity activity;

        public BackPressCloseHandler(Activity context) {
            this.activity = context;
        }

        public void onBackPressed() {

            // backKeyPressedTime starts at 0, so the first press always only records the time and
            // returns.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                return;
            }

            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {

                Bundle b = new Bundle();
                Intent i = new Intent();
                b.putInt("data", 1);
                i.putExtras(b);
                // setResult and finish act on the enclosing activity, which reports RESULT_OK to
                // any caller that started it for a result.
                setResult(RESULT_OK);

                finish();
            }
        }
    }

    private void setSVG(String regionName, int langType){
    }
}
