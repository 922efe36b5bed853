/*
 * Shows bus search history entries as list rows whose content is built entirely in code. getView
 * inflates the caller's row layout, sizes its bussearchtype_num container, empties it and fills it
 * with the tree from getBusNoSearchInfoView. That tree puts an icon, the lane label, a separator
 * and the region's city name on one line, with a time text below. Sizes are weights in units of a
 * 1080-wide, 1844-tall reference screen, turned into pixels with the display size given to the
 * constructor.
 */
package com.gallarex.koreasubwaybus.adapter.bus;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.util.CityCode;
import com.gallarex.koreasubwaybus.util.FindIcon;
import com.gallarex.koreasubwaybus.util.FontSetter;

import java.util.ArrayList;

public class BusNoSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BusHistory> data;

	private int layout;
	private LayoutInflater inflater;

	/**
	 * Screen size in pixels, supplied by the caller. The 1080- and 1844-unit values below are
	 * scaled by these.
	 */
	private int displayWidth;
	private int displayHeight;

	public BusNoSearchAdapter(Context context, int layout,
			ArrayList<BusHistory> data, int displayWidth, int displayHeight) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.data = data;
		this.layout = layout;

		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}

	@Override
	public int getViewTypeCount() {
		// There is one view type per position, matching getItemViewType; the list needs at least
		// one, also when there are no rows.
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
		// Each position is its own type, so the list never hands a row built for one position to
		// another.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only the first time. Later calls reuse the view and replace its content
			// below.
			convertView = inflater.inflate(layout, parent, false);
		}

		LinearLayout bustypeLayout = (LinearLayout) convertView
				.findViewById(R.id.bussearchtype_num);
		// The row is 228 reference units tall. On a 1920-pixel-high display that is 1920 * 228 /
		// 1844 = 237 pixels.
		bustypeLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, displayHeight
						* 228 / 1844));
		// A recycled row still holds its last content, which is replaced.
		bustypeLayout.removeAllViews();
		bustypeLayout.addView(getBusNoSearchInfoView(data.get(position)));

		FontSetter.setFont(convertView);

		return convertView;
	}

	/**
	 * Builds one row's content from a history entry whose lane name is read as "@"-separated
	 * fields. Field 0 is the label, field 1 is an integer code for FindIcon.findIncityIcon, and
	 * field 2 is a "-"-joined pair shown as the time text. Fewer than three fields, a non-integer
	 * code, or a field 2 with no "-" (when its first part isn't "null") makes this throw.
	 */
	private View getBusNoSearchInfoView(BusHistory historyData) {
		/*************************** Initialize Layout ****************************/

		// init_L1
		LinearLayout init_L1 = new LinearLayout(context);
		AbsListView.LayoutParams init_L1_params = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		init_L1.setLayoutParams(init_L1_params);
		init_L1.setOrientation(LinearLayout.HORIZONTAL);
		init_L1.setGravity(Gravity.CENTER_VERTICAL);

		// init_L2
		LinearLayout init_L2 = new LinearLayout(context);
		// A 40-unit left margin here and 1040 units for init_L3 together span the 1080-unit
		// reference width.
		LinearLayout.LayoutParams init_L2_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 40);
		init_L2.setLayoutParams(init_L2_params);

		// init_L3
		LinearLayout init_L3 = new LinearLayout(context);
		LinearLayout.LayoutParams init_L3_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 1040);
		init_L3.setLayoutParams(init_L3_params);
		init_L3.setOrientation(LinearLayout.VERTICAL);
		init_L3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The sum of 228 matches the row height. Its children take 72 + 36 + 40 = 148 of it, and
		// the other 80 units stay unfilled.
		init_L3.setWeightSum(228);

		// history_main
		LinearLayout history_main = new LinearLayout(context);
		LinearLayout.LayoutParams history_main_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 72);
		history_main.setLayoutParams(history_main_params);
		history_main.setOrientation(LinearLayout.HORIZONTAL);
		history_main.setGravity(Gravity.LEFT | Gravity.TOP);
		// The three children added below use exactly these weights: 72 for the icon, 20 for a gap
		// and 948 for the text line.
		history_main.setWeightSum(72 + 20 + 948);

		// init_C
		LinearLayout init_C = new LinearLayout(context);
		LinearLayout.LayoutParams init_C_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 72);
		init_C.setLayoutParams(init_C_params);
		// The same icon resource backs both this container and the ImageView inside it.
		init_C.setBackgroundResource(FindIcon.findIncityIcon(Integer
				.parseInt(historyData.getBusLaneName().split("@")[1].trim())));
		ImageView sub_icon = new ImageView(context);
		LinearLayout.LayoutParams sub_icon_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		sub_icon.setLayoutParams(sub_icon_params);
		sub_icon.setBackgroundResource(FindIcon.findIncityIcon(Integer
				.parseInt(historyData.getBusLaneName().split("@")[1].trim())));
		init_C.addView(sub_icon);

		// area_3_right_M
		LinearLayout area_3_right_M = new LinearLayout(context);
		LinearLayout.LayoutParams area_3_right_M_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 20);
		area_3_right_M.setLayoutParams(area_3_right_M_params);

		LinearLayout init_Ll = new LinearLayout(context);
		LinearLayout.LayoutParams init_Ll_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 948);
		init_Ll.setLayoutParams(init_Ll_params);
		init_Ll.setOrientation(LinearLayout.HORIZONTAL);
		init_Ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		init_Ll.setWeightSum(948);

		TextView lane_area = new TextView(context);
		AbsListView.LayoutParams lane_area_params = new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lane_area.setIncludeFontPadding(false);
		lane_area.setLayoutParams(lane_area_params);
		lane_area.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		lane_area.setText(historyData.getBusLaneName().split("@")[0]);
		lane_area.setSingleLine(true);
		lane_area.setTextColor(context.getResources().getColor(
				R.color.color_333333));
		lane_area.setTypeface(null, Typeface.BOLD);

		// A starting cap of 812 reference units, replaced further down once the region name's
		// width is known.
		lane_area.setMaxWidth(displayWidth * 812 / 1080);
		lane_area.setEllipsize(TextUtils.TruncateAt.END);

		TextView lane_area1 = new TextView(context);
		lane_area1.setText(" | ");
		lane_area1.setIncludeFontPadding(false);
		lane_area1.setLayoutParams(lane_area_params);
		lane_area1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		lane_area1.setSingleLine(true);
		lane_area1.setTextColor(context.getResources().getColor(
				R.color.color_777777));

		TextView region_name = new TextView(context);
		region_name.setIncludeFontPadding(false);
		region_name.setLayoutParams(lane_area_params);
		region_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		region_name.setSingleLine(true);
		region_name.setText(CityCode.getCityName(context,
				historyData.getRegionCode()));
		region_name.setTextColor(context.getResources().getColor(
				R.color.color_333333));

		init_Ll.addView(lane_area);
		init_Ll.addView(lane_area1);
		init_Ll.addView(region_name);

		// shrink the lane name so the region name still fits
		region_name.measure(0, 0);
		int region_name_width = region_name.getMeasuredWidth();

		// For a region name that measures 120 pixels, 892 - 120 = 772. On a 1080-pixel-wide screen
		// the label is then capped at 1080 * 772 / 1080 = 772 pixels.
		int left_area_max_width = 892 - region_name_width;

		lane_area.setMaxWidth(displayWidth * left_area_max_width / 1080);

		history_main.addView(init_C);
		history_main.addView(area_3_right_M);
		history_main.addView(init_Ll);

		// area_space_B2
		LinearLayout area_space_B2 = new LinearLayout(context);
		LinearLayout.LayoutParams area_space_B2_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 36);
		area_space_B2.setLayoutParams(area_space_B2_params);

		// init_L5
		LinearLayout init_L5 = new LinearLayout(context);
		LinearLayout.LayoutParams init_L5_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 40);
		init_L5.setLayoutParams(init_L5_params);

		// init_L5_M
		LinearLayout init_L5_M = new LinearLayout(context);
		LinearLayout.LayoutParams init_L5_M_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		init_L5_M.setLayoutParams(init_L5_M_params);
		init_L5_M.setGravity(Gravity.TOP);

		// time_text
		TextView time_text = new TextView(context);
		time_text.setIncludeFontPadding(false);
		time_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		time_text.setGravity(Gravity.TOP);
		// Field 2 is shown as it is unless either side of its "-" is the literal text "null". So
		// "0500-2300" is shown, while "null-2300" leaves the text empty.
		if (historyData.getBusLaneName().split("@")[2].split("-")[0]
				.equals("null")
				|| historyData.getBusLaneName().split("@")[2].split("-")[1]
						.equals("null")) {
			time_text.setText("");
		} else {
			time_text.setText(historyData.getBusLaneName().split("@")[2]);
		}
		time_text.setTextColor(context.getResources().getColor(
				R.color.color_777777));

		// layout connect
		init_L5_M.addView(time_text);
		init_L5.addView(init_L5_M);

		/**add all layout**/
		// add init_L3
		init_L3.addView(history_main);
		init_L3.addView(area_space_B2);
		init_L3.addView(init_L5);

		init_L1.addView(init_L2);
		init_L1.addView(init_L3);

		// getView adds this tree into the row's bussearchtype_num container.
		return init_L1;
	}
}
