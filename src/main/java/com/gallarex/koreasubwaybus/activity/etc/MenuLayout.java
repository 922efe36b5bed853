/*
 * Builds and wires the left navigation drawer of a transit screen, whose layout must already be
 * set on the activity, since the constructor looks up the drawer's views by id. The constructor
 * sizes the drawer panel from the display metrics, binds this object as click listener on the
 * open, close, subway, bus and guide controls, and highlights the subway or bus entry to match the
 * menu code. Clicks come back to onClick, which picks the action by view id. The subway and bus
 * entries relaunch the resolved main activity with a transit extra. The inner expandable-list
 * adapter renders language rows, and a tapped row switches the locale and relaunches the same
 * activity.
 */
package com.gallarex.koreasubwaybus.activity.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.activity.bus.BusMainActivity;
import com.gallarex.koreasubwaybus.activity.subway.SubwayMainActivity;
import com.gallarex.koreasubwaybus.util.AppManager;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.LinkedStoreManagment;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every control bound in setButtonListener holds this instance as its listener, so the drawer
 * keeps working even when the caller drops the reference.
 */
public class MenuLayout implements View.OnClickListener {

    private Activity activity;
    /**
     * Resolved once from menu and reused as the launch target by both transit entries and the
     * language rows.
     */
    private Class classValue;
    private int menu;
    private AppManager appManager;
    /**
     * Filled in setButtonListener with the default display's metrics; both drawer dimensions are
     * derived from it.
     */
    DisplayMetrics metrics;

    /**
     * classValue and appManager are assigned before setButtonListener attaches listeners, so a
     * click always finds both set.
     */
    public MenuLayout (Activity activity, int menu) {
        this.activity = activity;
        this.menu = menu;
        classValue = getClassValue(menu);
        // The store-detection object is created only for this call and is not kept.
        new LinkedStoreManagment(activity).detectStore();
        appManager = new AppManager(activity);
        setButtonListener();
    }

    /**
     * Returns the status bar height in pixels. The result is 0 on xlarge screens, or when the
     * platform defines no such dimension.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = 0;

        // the status bar height is not subtracted on xlarge screens
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the name is not found, so this guard keeps the result
            // at 0 instead of reading resource id 0.
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    private static void close() {
    }

    private void setButtonListener() {
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout layoutDrawer = (LinearLayout) activity.findViewById(R.id.main_left_drawer);
        ViewGroup.LayoutParams params = layoutDrawer.getLayoutParams();
        // On a 1080x1920 display with a 75 px status bar, the drawer becomes 880 px wide and 1845
        // px tall. On a 720 px wide display the width is 720*880/1080 = 586 after integer
        // division.
        params.height = metrics.heightPixels - getStatusBarHeight();
        // drawer takes 880/1080 of the screen width
        params.width = metrics.widthPixels * 880 / 1080;
        layoutDrawer.setLayoutParams(params);

        // The open and close buttons both route to onClick below, where the view id decides
        // whether the drawer opens or closes.
        ImageButton imgbtnCallMenuOpen = (ImageButton) activity.findViewById(R.id.imgbtn_menu_open);
        imgbtnCallMenuOpen.setOnClickListener(this);
        ImageButton imgbtnCallMenuClose = (ImageButton) activity.findViewById(R.id.imgbtn_menu_close);
        imgbtnCallMenuClose.setOnClickListener(this);

        LinearLayout layoutbtnCallMenuSubway = (LinearLayout) activity.findViewById(R.id.layoutbtn_menu_subway);
        layoutbtnCallMenuSubway.setOnClickListener(this);
        LinearLayout layoutbtnCallMenuBus = (LinearLayout) activity.findViewById(R.id.layoutbtn_menu_bus);
        layoutbtnCallMenuBus.setOnClickListener(this);

        // A menu code that is neither SUBWAY nor BUS leaves the icons and text colours as the
        // layout defines them.
        if(menu == IndexCode.SUBWAY){
            ((ImageView)activity.findViewById(R.id.img_menu_subway)).setBackgroundResource(R.drawable.menu_subway);
            ((ImageView)activity.findViewById(R.id.img_menu_bus)).setBackgroundResource(R.drawable.menu_bus_off);
            ((TextView)activity.findViewById(R.id.txt_menu_subway)).setTextColor(activity.getResources().getColor(R.color.menu_transit_txt_on));
            ((TextView)activity.findViewById(R.id.txt_menu_bus)).setTextColor(activity.getResources().getColor(R.color.menu_transit_txt_off));
        }else if(menu == IndexCode.BUS){
            ((ImageView)activity.findViewById(R.id.img_menu_subway)).setBackgroundResource(R.drawable.menu_subway_off);
            ((ImageView)activity.findViewById(R.id.img_menu_bus)).setBackgroundResource(R.drawable.menu_bus);
            ((TextView)activity.findViewById(R.id.txt_menu_subway)).setTextColor(activity.getResources().getColor(R.color.menu_transit_txt_off));
            ((TextView)activity.findViewById(R.id.txt_menu_bus)).setTextColor(activity.getResources().getColor(R.color.menu_transit_txt_on));
        }

        LinearLayout layoutbtnCallMenuKTG = (LinearLayout) activity.findViewById(R.id.layoutbtn_menu_KTG);
        layoutbtnCallMenuKTG.setOnClickListener(this);
    }

    /**
     * Any code other than BUS falls back to SubwayMainActivity, so classValue is never null.
     */
    private Class getClassValue(int transitMenu) {
        switch (transitMenu){
            case IndexCode.SUBWAY :
                return SubwayMainActivity.class;
            case IndexCode.BUS :
                return BusMainActivity.class;
            default:
                return SubwayMainActivity.class;
        }
    }

    @Override
    public void onClick(View view) {
        Bundle extras;
        Intent intent;
        // Ids not bound in setButtonListener fall through to default and do nothing.
        switch (view.getId()){
            case R.id.imgbtn_menu_open:
                ( ( DrawerLayout ) activity.findViewById( R.id.drawer_view ) ).openDrawer( Gravity.LEFT );
                break;
            case R.id.imgbtn_menu_close:
                ( ( DrawerLayout ) activity.findViewById( R.id.drawer_view ) ).closeDrawers();
                break;
            case R.id.layoutbtn_menu_subway:
                // The target class comes from the menu code given at construction, not from the
                // tapped entry. The tapped entry is passed only as the other_transit extra, SUBWAY
                // here.
                intent = new Intent(activity,classValue);
                extras = new Bundle();
                extras.putInt( "other_transit", IndexCode.SUBWAY );
                intent.putExtras( extras);
                // The classes are compared exactly, so ui_init is added only when the current
                // screen is the target class itself and not a subclass of it.
                if(activity.getClass() == classValue){
                    intent.putExtra( "ui_init",true);
                }
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance of
                // the target, and that instance then gets the intent through onNewIntent rather
                // than being re-created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                break;
            case R.id.layoutbtn_menu_bus:
                intent = new Intent(activity,classValue);
                extras = new Bundle();
                extras.putInt( "other_transit", IndexCode.BUS );
                intent.putExtras( extras );
                if(activity.getClass() == classValue){
                    intent.putExtra( "ui_init",true);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                break;
            case R.id.layoutbtn_menu_KTG:
                // The guide entry only delegates to AppManager and opens no activity from here.
                appManager.startKoreaTransitGuide();
                break;

            default:
                break;

        }
    }

    /**
     * Expandable adapter whose groups are arrayGroup's names and whose children are looked up in
     * arrayChild by group name. Every group name must therefore have a child list in the map.
     */
    private class AdptMain extends BaseExpandableListAdapter {

        private ArrayList<String> arrayGroup;
        private HashMap<String, ArrayList<String>> arrayChild;
        private Context context;

        public AdptMain( Context context, ArrayList<String> arrayGroup,
                         HashMap<String, ArrayList<String>> arrayChild ) {
            this.context = context;
            this.arrayGroup = arrayGroup;
            this.arrayChild = arrayChild;
        }

        @Override
        public int getGroupCount() {
            return arrayGroup.size();
        }

        @Override
        public int getChildrenCount( int groupPosition ) {
            return arrayChild.get( arrayGroup.get( groupPosition ) ).size();
        }

        @Override
        public Object getGroup( int groupPosition ) {
            return arrayGroup.get( groupPosition );
        }

        @Override
        public Object getChild( int groupPosition, int childPosition ) {
            return arrayChild.get( arrayGroup.get( groupPosition ) )
                    .get( childPosition );
        }

        @Override
        public long getGroupId( int groupPosition ) {
            return groupPosition;
        }

        @Override
        public long getChildId( int groupPosition, int childPosition ) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView( int groupPosition, boolean isExpanded,
                                  View convertView, final ViewGroup parent ) {
            final String groupName = arrayGroup.get( groupPosition );

            // Rows are recycled, so sizing happens only on a fresh inflate. The width reuses the
            // drawer width set in setButtonListener. parent.getHeight() is 0 if the list has not
            // been laid out yet.
            if ( convertView == null ) {
                LayoutInflater inf = ( LayoutInflater ) context
                        .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                convertView = inf.inflate( R.layout.lvi_group, null );
                View layoutParent = convertView.findViewById(R.id.layout_lvi_group_parent);
                layoutParent.setLayoutParams(new RelativeLayout.LayoutParams(activity.findViewById(R.id.main_left_drawer).getLayoutParams().width, parent.getHeight()));

            }

            TextView textGroup = ( TextView ) convertView
                    .findViewById( R.id.txt_menu_group );
            textGroup.setText( groupName );

            return convertView;
        }

        @Override
        public View getChildView( int groupPosition, final int childPosition,
                                  boolean isLastChild, View convertView, final ViewGroup parent ) {
            // The child name is resolved in the same two steps as getChild: group name first, then
            // the child index in that group's list.
            final String childName = arrayChild.get( arrayGroup.get( groupPosition ) ).get( childPosition );

            if ( convertView == null ) {
                LayoutInflater inf = ( LayoutInflater ) context
                        .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                convertView = inf.inflate( R.layout.lvi_child, null );
                View layoutParent = convertView.findViewById(R.id.layout_lvi_child_parent);
                // child rows are 138/162 of the first row's height
                layoutParent.setLayoutParams(new RelativeLayout.LayoutParams(activity.findViewById(R.id.main_left_drawer).getLayoutParams().width, parent.getChildAt(0).getHeight() * 138 / 162));
            }
            // The language index is 1-based and child positions are 0-based, so index 1 marks row
            // 0, the row that sets "en" below.
            if( (LocaleLanguage.getIndexLang() - 1 ) == childPosition){
                ((ImageView) convertView.findViewById(R.id.img_menu_check)).setBackgroundResource(R.drawable.menu_check);
                ((TextView) convertView.findViewById(R.id.txt_menu_child)).setTextColor(activity.getResources().getColor(R.color.menu_language_txt_on));
            }else{
                ((ImageView) convertView.findViewById(R.id.img_menu_check)).setBackgroundResource(R.drawable.menu_check_off);
                ((TextView) convertView.findViewById(R.id.txt_menu_child)).setTextColor(activity.getResources().getColor(R.color.menu_language_txt_off));
            }
            TextView textChild = ( TextView ) convertView
                    .findViewById( R.id.txt_menu_child );
            textChild.setText( childName );
            // Only positions 0, 1 and 2 get a listener. Each one stores the locale and then
            // relaunches classValue.
            switch(childPosition) {
                case 0: // english language
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LocaleLanguage.setLocale(activity, "en");
                            Intent intent = new Intent(activity, classValue);
                            // CLEAR_TOP without SINGLE_TOP finishes an existing instance of a
                            // standard-mode activity and creates a new one, so the screen is
                            // rebuilt under the new locale.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case 1: //zh language
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LocaleLanguage.setLocale(activity, "zh");
                            Intent intent = new Intent(activity, classValue);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case 2: //ja language
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            LocaleLanguage.setLocale(activity, "ja");
                            Intent intent = new Intent(activity, classValue);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    });
                    break;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable( int groupPosition, int childPosition ) {
            return false;
        }

    }
}
