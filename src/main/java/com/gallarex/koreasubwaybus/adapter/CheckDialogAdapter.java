/*
 * Shows a list of strings as rows inflated from R.layout.dialog_check. The row whose position
 * equals LocaleLanguage.getIndexMenuLang() gets its image container shown and the "on" text color.
 * Row height is worked out from the default display's height, which the constructor captures, so
 * the adapter must be built with an Activity context.
 */
package com.gallarex.koreasubwaybus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import java.util.ArrayList;

public class CheckDialogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> dataList;
    /**
     * Row height in units of a 1844-pixel-tall reference screen. getView converts it to pixels
     * against the real display height.
     */
    private int itemHeight;
    
    private Display display;
 
    public CheckDialogAdapter(Context context, ArrayList<String> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
        // The cast needs an Activity, and any other Context throws ClassCastException here.
        this.display = ((Activity) context).getWindowManager().getDefaultDisplay();
        this.itemHeight = 124;
    }
    
    @Override
    public int getViewTypeCount() {
        return dataList.size();
    }
    
    @Override
    public int getCount() {
        return dataList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the ListView only hands back a convertView that
        // was last used for this same position.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {      
        final ViewHolder viewHolder; 
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = layoutInflater.inflate( R.layout.dialog_check, parent, false );
            viewHolder = new ViewHolder();
            viewHolder.ll_dialog_check = (LinearLayout)convertView.findViewById(R.id.ll_dialog_check);
            viewHolder.ll_img_parent = (LinearLayout)convertView.findViewById(R.id.ll_img_parent);
            viewHolder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
            
            // item height scaled from a 1844px reference screen height
            viewHolder.ll_dialog_check.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    itemHeight * display.getHeight() / 1844));
            
            // The height set above multiplies before it divides, so integer math keeps its
            // precision. On a 1920-pixel-high display, 124 * 1920 / 1844 = 129 pixels, while 124 /
            // 1844 alone would truncate to 0.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.txt_name.setText(dataList.get(position));
        // Only the row at the current menu language index gets the check container made visible
        // and the "on" color. Every other row gets the "off" color.
        if(LocaleLanguage.getIndexMenuLang() ==  position){
            viewHolder.ll_img_parent.setVisibility(View.VISIBLE);
            viewHolder.txt_name.setTextColor(context.getResources().getColor(R.color.menu_language_txt_on));
        }else{
            viewHolder.txt_name.setTextColor(context.getResources().getColor(R.color.menu_language_txt_off));
        }
        return convertView;
    }
    
    /**
     * Kept in the row's tag, so a reused row skips findViewById.
     */
    private class ViewHolder {
        private LinearLayout ll_dialog_check;
        private LinearLayout ll_img_parent;
        private TextView txt_name;
    }

}
