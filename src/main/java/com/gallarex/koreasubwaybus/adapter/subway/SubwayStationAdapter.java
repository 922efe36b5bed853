/*
 * Shows the subway history as list rows, each either a single station or a two-station path. An
 * entry whose name contains "@" is read as "first@second" and drawn as icon, name, arrow, icon,
 * name; any other entry is drawn as one icon and name. On every bind the row's container is
 * cleared and a new view tree is built for the entry, so a reused row keeps none of its old
 * content. Sizes are scaled from a 1080x1920 reference using the screen size given to the
 * constructor.
 */
package com.gallarex.koreasubwaybus.adapter.subway;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.subway.SubwayHistory;
import com.gallarex.koreasubwaybus.object.parcelable.Subway;
import com.gallarex.koreasubwaybus.util.FontSetter;

import java.util.ArrayList;

public class SubwayStationAdapter extends ArrayAdapter<SubwayHistory> {

    private Context context;
    /**
     * The same list handed to ArrayAdapter; the count and the items are read from this field
     * directly.
     */
    private ArrayList<SubwayHistory> station;
    private int displayWidth;
    private int displayHeight;

    public SubwayStationAdapter(Context context, int textViewResourceId, ArrayList<SubwayHistory> station, int displayWidth, int displayHeight) {
        super(context,textViewResourceId,station);
        this.context = context;
        this.station = station;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
    }

    @Override
    public int getViewTypeCount(){return 1;}

    @Override
    public int getCount() {
        return station.size();
    }

    @Override
    public SubwayHistory getItem(int position) {
        return station.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position){return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view==null){
            LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the row's size is set from code on each bind below.
            view=vi.inflate(R.layout.list_subwayhistory, null);
            FontSetter.setFont(view);
        }
        // Only the first three positions have their background set to white here.
        if(position<3){
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        LinearLayout ParentLayout=view.findViewById(R.id.subwayhistory_parent);
        // The row is the full screen width and 150/1920 of the screen height, e.g. 150 pixels on a
        // 1920-tall screen and 187 on a 2400-tall one after integer division.
        ParentLayout.setLayoutParams(new AbsListView.LayoutParams(displayWidth, 150*displayHeight/1920));
        // A reused row still holds the content of its last bind; clearing it keeps a second entry
        // from being stacked inside the same row.
        ParentLayout.removeAllViews();
        SubwayHistory subwayHistory=station.get(position);
        // An "@" in the name marks a two-station path stored as "first@second"; the choice rests
        // on the name alone, not on the entry's type.
        if(subwayHistory.getStationName().contains("@")){
            ParentLayout.addView(getPathHistory(subwayHistory));
        }
        else{
            ParentLayout.addView(getStationHistory(subwayHistory));
        }
        FontSetter.setFont(view);
        return view;
    }

    /**
     * Builds a single-station row. The root is 1000/1080 of the screen wide and is split 40:920:40
     * by weight into padding, content and padding, so on a 1080-wide screen the content gets 920
     * pixels. The lane must be an integer string for the icon lookup, or NumberFormatException is
     * thrown.
     */
    public View getStationHistory(SubwayHistory subwayHistory){
        String stationLane=subwayHistory.getStationLane();
        String stationName=subwayHistory.getStationName();
        LinearLayout RootLayout = new LinearLayout(context);
        RootLayout.setLayoutParams(new ViewGroup.
                LayoutParams(displayWidth*1000/1080, LinearLayout.LayoutParams.MATCH_PARENT));
        RootLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout leftPadding = new LinearLayout(context);
        leftPadding.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 40));

        LinearLayout Layout=new LinearLayout(context);
        Layout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 920));
        Layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout rightPadding = new LinearLayout(context);
        rightPadding.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 40));

        RootLayout.addView(leftPadding);
        RootLayout.addView(Layout);
        RootLayout.addView(rightPadding);
        Layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        // The icon is 72 units on each side at the reference size, but each side scales on its own
        // axis, so it is only square when the screen has the 1080:1920 ratio.
        int iconWidth = 72 * displayWidth / 1080;
        int iconHeight = 72 * displayHeight / 1920;
        ImageView train_line_icon=new ImageView(context);
        train_line_icon.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
        train_line_icon.setImageResource(Subway.GetSubwayIcon(Integer.parseInt(stationLane.trim())));
        Layout.addView(train_line_icon);
        final TextView stationName_text=new TextView(context);
        stationName_text.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The leading space separates the name from the icon.
        stationName_text.setText(" " + stationName);
        stationName_text.setTextColor(0xFF333333);
        Layout.addView(stationName_text);
        return RootLayout;
    }

    /**
     * Builds a path row from lane and name strings that are both in "first@second" form. It shows
     * the icon and name of the first station followed by an arrow, then the icon and name of the
     * second. Each string needs at least two parts: a missing second part throws
     * ArrayIndexOutOfBoundsException, and any parts after the second are ignored.
     */
    public View getPathHistory(SubwayHistory subwayHistory){
        String stationLane[]=subwayHistory.getStationLane().split("@");
        String stationName[]=subwayHistory.getStationName().split("@");
        LinearLayout RootLayout = new LinearLayout(context);
        RootLayout.setLayoutParams(new ViewGroup.
                LayoutParams(displayWidth*1000/1080, LinearLayout.LayoutParams.MATCH_PARENT));

        RootLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout leftPadding = new LinearLayout(context);
        leftPadding.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 40));

        LinearLayout mainRootLayout=new LinearLayout(context);
        mainRootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 920));
        mainRootLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout rightPadding = new LinearLayout(context);
        rightPadding.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 40));

        RootLayout.addView(leftPadding);
        RootLayout.addView(mainRootLayout);
        RootLayout.addView(rightPadding);
        mainRootLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        int iconWidth = 72 * displayWidth / 1080;
        int iconHeight = 72 * displayHeight / 1920;
        ImageView train_line_icon=new ImageView(context);
        train_line_icon.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
        train_line_icon.setImageResource(Subway.GetSubwayIcon(Integer.parseInt(stationLane[0].trim())));
        mainRootLayout.addView(train_line_icon);
        TextView stationName_text=new TextView(context);
        stationName_text.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        stationName_text.setText(" " + stationName[0] + " → ");
        stationName_text.setTextColor(0xFF333333);
        mainRootLayout.addView(stationName_text);

        // These are new views for the second station. The first pair is already added, so reusing
        // the variables leaves it unchanged.
        train_line_icon=new ImageView(context);
        train_line_icon.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
        train_line_icon.setImageResource(Subway.GetSubwayIcon(Integer.parseInt(stationLane[1].trim())));
        mainRootLayout.addView(train_line_icon);
        stationName_text=new TextView(context);
        stationName_text.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        stationName_text.setText(" " + stationName[1]);
        stationName_text.setTextColor(0xFF333333);
        mainRootLayout.addView(stationName_text);
        return RootLayout;
    }
}
