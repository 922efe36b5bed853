/*
 * Shows a list of bus stops built from BusHistory entries, one row per stop. Each row has the
 * station name, an optional second text cut from a trailing "(...)", and a column with the bus
 * icon and a line leading to the next stop. getView inflates or reuses the row, sets its height,
 * splits the name, then rebuilds the column through Line. Every size is scaled from the screen
 * size passed to the constructor. Because each position is its own view type, a reused row only
 * ever comes back to the position it was built for.
 */
package com.gallarex.koreasubwaybus.adapter.bus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.tpmapdata.BusInfo;
import com.gallarex.koreasubwaybus.util.FindIcon;
import com.gallarex.koreasubwaybus.util.FontSetter;
import com.gallarex.koreasubwaybus.util.LineView;

import java.util.ArrayList;

public class RealTimeBusLocationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int layout;
    private ArrayList<BusHistory> data;
    private Context context;
    /**
     * Screen size in pixels. Sizes here are scaled from a reference screen 1080 wide and 1844
     * tall, so 218 units on a 2400-pixel-tall screen become 218 * 2400 / 1844 = 283 pixels after
     * integer division.
     */
    private int displayWidth;
    private int displayHeight;

    public RealTimeBusLocationAdapter(Context context, ArrayList<BusHistory> data, int displayWidth, int displayHeight) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.data = data;
        layout = R.layout.list_busnoinfo;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
    }

    /**
     * Each position is its own view type (see getItemViewType), so a recycled row is only ever
     * handed back to the same position. The list needs at least one type, also when there are no
     * stops.
     */
    public int getViewTypeCount() {
        return Math.max(1, data.size());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BusHistory getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            FontSetter.setFont(convertView);
        }
        final LinearLayout topPadding = convertView.findViewById(R.id.layout_buslocationTopPadding);
        LinearLayout busNoInfo_layout = convertView.findViewById(R.id.busnoinfo_layout);
        LinearLayout bus_line_layout = convertView.findViewById(R.id.layout_busline);
        TextView stationNameText = convertView.findViewById(R.id.txt_busStationName);
        TextView stationArsNoText = convertView.findViewById(R.id.txt_busStationArsID);
        LinearLayout layout_busDivisionLine = convertView.findViewById(R.id.layout_divisionline);

        // Default row height for every stop; the first row overrides it below.
        busNoInfo_layout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 218 * displayHeight / 1844));
        // A name such as "Stop(01234)" is split into "Stop" for the name text and "(01234)",
        // parenthesis included, for the second text. The name ends at the first "(" while the
        // second part starts at the last one.
        if(data.get(position).getBusStationName().contains("(")){
            String stationName = data.get(position).getBusStationName().substring(0, data.get(position).getBusStationName().indexOf("("));
            String stationArsNo = data.get(position).getBusStationName().substring(data.get(position).getBusStationName().lastIndexOf("("));

            stationNameText.setText(stationName);
            stationArsNoText.setText(stationArsNo);
        } else {
            // Without a "(", the whole name goes to the first text and the second text is not set.
            stationNameText.setText(data.get(position).getBusStationName());
        }

        // The first row is 46 units taller (264 instead of 218) and gives exactly those 46 to the
        // top padding, so the rest of the row keeps the usual 218.
        if (position==0) {
            busNoInfo_layout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 264 * displayHeight / 1844));
            topPadding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 46 * displayHeight / 1844));
        }
        // The bus type code follows the "@" in the lane name. A recycled row still holds its last
        // column, which is replaced.
        bus_line_layout.removeAllViews();
        // The part after the first "@" must parse as an integer. A lane name without "@" throws
        // ArrayIndexOutOfBoundsException, and a non-numeric code throws NumberFormatException. The
        // same code picks both the icon and the line color.
        bus_line_layout.addView(Line(position, BusInfo.GetBusLineIcon(Integer.parseInt(data.get(position).getBusLaneName().split("@")[1].trim())),  FindIcon.findIncityColor(Integer.parseInt(data.get(position).getBusLaneName().split("@")[1].trim()))));
        FontSetter.setFont(convertView);
        return convertView;
    }

    /**
     * Builds the stop's column: the bus icon on top, then a box holding the connecting line to the
     * next stop.
     */
    private LinearLayout Line(int position, int lineIcon, int busLineColor) {
        LinearLayout RootLayout=new LinearLayout(context);
        RootLayout.setOrientation(LinearLayout.VERTICAL);
        RootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        RootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout BusIconLayout=new LinearLayout(context);
        LinearLayout.LayoutParams busIconLayoutParams =new LinearLayout.LayoutParams((44*displayWidth)/1080,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        BusIconLayout.setLayoutParams(busIconLayoutParams);

        ImageView BusIcon=new ImageView(context);
        BusIcon.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        BusIcon.setBackgroundResource(lineIcon);
        BusIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        BusIconLayout.addView(BusIcon);

        LinearLayout BusLineLayout=new LinearLayout(context);
        // Height 0 with a weight makes this box fill whatever height the icon leaves in the
        // vertical root. It is the only weighted child, so any positive weight gives it all of
        // that space.
        LinearLayout.LayoutParams busLineLayoutParams =new LinearLayout.LayoutParams((44*displayWidth)/1080,
                0, 174 * displayHeight / 1844);
        BusLineLayout.setLayoutParams(busLineLayoutParams);

        // The last stop draws no line, since there is no stop below it.
        if(position + 1 != data.size()){
            LineView lineView=new LineView(context);
            lineView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            lineView.setColor(busLineColor);
            BusLineLayout.addView(lineView);
        }
        else{
            BusLineLayout.removeAllViews();
        }
        RootLayout.addView(BusIconLayout);
        RootLayout.addView(BusLineLayout);

        return RootLayout;
    }
}
