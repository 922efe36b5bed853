/*
 * Shows a list of city codes as rows from a layout the caller supplies. Each row is labelled with
 * the name that CityCode.getCityName gives for its code, and the row at checkIndex is marked with
 * the check drawable. Row height is scaled from the display height when a row is inflated, which
 * needs an Activity context.
 */
package com.gallarex.koreasubwaybus.adapter.bus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.util.CityCode;

import java.util.ArrayList;

public class BusCheckAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private ArrayList<Integer> arrayList;
    /**
     * Position of the row that shows the check image. A value outside 0..count-1 leaves every row
     * without it.
     */
    private int checkIndex;
 
    public BusCheckAdapter(Context context, int layout, ArrayList<Integer> arrayList, int checkIndex) {
        super();
        this.context = context;
        this.layout = layout;
        this.arrayList = arrayList;
        this.checkIndex = checkIndex;
    }
    
    private void imageInvisible(){
        this.layout = this.layout;
    }
    @Override
    public int getViewTypeCount() {
        return arrayList.size();
    }
    
    @Override
    public int getCount() {
        return arrayList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        // One type per position means a recycled view only ever returns to the position it was
        // built for.
        return position;
    }
 
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {      
        final ViewHolder viewHolder; 
        if (convertView == null) {
            LayoutInflater layoutInflater 
            = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = layoutInflater.inflate(layout, parent, false );
            // Needs an Activity context. The display height is read only when a new row is
            // inflated, not when a row is reused.
            Display display = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            // item height scaled from a 1844px reference screen height
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    height * 125 / 1844));
            // On a 1920-pixel-high display, the height above is 1920 * 125 / 1844 = 130 pixels
            // after integer truncation.
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView)convertView.findViewById(R.id.txt_select_list);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.img_select_list);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Each Integer item is a city code, which is turned into its display name.
        viewHolder.textView.setText(CityCode.getCityName(context, arrayList.get(position)));
        // Only the row at checkIndex gets the check drawable.
        if(position == checkIndex){
            viewHolder.imageView.setImageResource(R.drawable.subway_region_check);
        }else{
            viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
    
    private class ViewHolder {
        private TextView textView;
        private ImageView imageView;
    }

}
