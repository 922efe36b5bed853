/*
 * Shows each BusStation as a row whose content is built in code. A row holds the station name with
 * its region's city name, one line per bus that passes the station with an icon and a colored bus
 * number, and two buttons. The buttons hand the station's getX(), getY() and name to
 * AppManager.startKoreaTransitGuide. Two parallel outer lists, indexed by row position, supply
 * each row's bus type codes and bus numbers, and when the type list is empty the rows show no bus
 * lines. Sizes are in units of a 1080-wide, 1844-tall reference screen, and getView grows the row
 * height by 84 units per bus to match the weights inside the built view.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.object.listdata.BusStation;
import com.gallarex.koreasubwaybus.util.AppManager;
import com.gallarex.koreasubwaybus.util.CityCode;
import com.gallarex.koreasubwaybus.util.FindIcon;
import com.gallarex.koreasubwaybus.util.FontSetter;

import java.util.ArrayList;
import java.util.List;

public class BusStationSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BusStation> data;

	private int layout;
	private LayoutInflater inflater;

	private int displayWidth;
	private int displayHeight;

	private AppManager appManager;

	/**
	 * Parallel per-row lists. Entry p holds the type codes for station p, and entry p of busNoList
	 * holds its bus numbers, matched index by index. The constructor replaces both with its
	 * arguments.
	 */
	private ArrayList<List<String>> busTypeList = new ArrayList<List<String>>();
	private ArrayList<List<String>> busNoList = new ArrayList<List<String>>();

	public BusStationSearchAdapter(Context context, int layout,
			ArrayList<BusStation> data, ArrayList<List<String>> busTypeList,
			ArrayList<List<String>> busNoList, int displayWidth,
			int displayHeight) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.data = data;
		this.busTypeList = busTypeList;
		this.busNoList = busNoList;
		this.layout = layout;

		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;

		// One AppManager, shared by the click handlers of every row's buttons.
		appManager = new AppManager(context);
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
	public BusStation getItem(int position) {
		// Returns null when there are no stations. Otherwise the position must be within range.
		if (data.size() == 0)
			return null;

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

	private LinearLayout bustypeLayout;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}

		bustypeLayout = (LinearLayout) convertView
				.findViewById(R.id.bussearchtype_num);

		// one 84px row per bus line passing this station
		int layoutHeight;
		// In reference units the height is 84 per bus line plus 280. Three lines give 3 * 84 + 292
		// - 12 = 532, which on a 1920-pixel-high display is 532 * 1920 / 1844 = 553 pixels. The
		// fallback of 280 equals the formula with zero lines.
		if (!busTypeList.isEmpty()) {
			layoutHeight = busTypeList.get(position).size() * 84 + 292 - 12;
		} else {
			layoutHeight = 280;
		}
		bustypeLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, displayHeight * layoutHeight / 1844));
		// A recycled row still holds its last content, which is replaced.
		bustypeLayout.removeAllViews();
		// An empty outer list passes null for both lists, which the builder treats as zero bus
		// lines. A non-empty one must have an entry for every station position.
		bustypeLayout.addView(getBusStationSearchInfoView(data.get(position),
				busTypeList.isEmpty() ? null : busTypeList.get(position),
				busNoList.isEmpty() ? null : busNoList.get(position)));

		FontSetter.setFont(convertView);

		return convertView;
	}

	private View getBusStationSearchInfoView(final BusStation busStation,
			List<String> busTypeList, List<String> busNoList) {
		// The line count comes from the type list alone, so the number list must hold at least
		// that many entries.
		int busCount = (busTypeList != null) ? busTypeList.size() : 0;
		BusHistory historyData = busStation.getHistory();

		/*************************** Initialize Layout ****************************/

		/* init Layout */
		// init_L1
		LinearLayout init_L1 = new LinearLayout(context);
		AbsListView.LayoutParams init_L1_params = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		init_L1.setLayoutParams(init_L1_params);
		init_L1.setOrientation(LinearLayout.HORIZONTAL);

		// init_L2
		LinearLayout init_L2 = new LinearLayout(context);
		// Left and right margins of 40 units around a 1000-unit content column add up to the
		// 1080-unit reference width.
		LinearLayout.LayoutParams init_L2_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 40);
		init_L2.setLayoutParams(init_L2_params);

		// init_L4
		LinearLayout init_L4 = new LinearLayout(context);
		LinearLayout.LayoutParams init_L4_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 40);
		init_L4.setLayoutParams(init_L4_params);

		// init_L3
		LinearLayout init_L3 = new LinearLayout(context);
		LinearLayout.LayoutParams init_L3_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 1000);
		init_L3.setLayoutParams(init_L3_params);
		// No weight sum is set, so the seven children added at the end split the height by their
		// weights. Those are 50 + 44 + 36 + 84 per bus + 16 + 92 + 40, which is 278 + 84n, close
		// to the 280 + 84n units that getView gives the row.
		init_L3.setOrientation(LinearLayout.VERTICAL);

		// area_space_T1
		LinearLayout area_space_T1 = new LinearLayout(context);
		LinearLayout.LayoutParams area_space_T1_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 50);
		area_space_T1.setLayoutParams(area_space_T1_params);

		// bus_history_main
		LinearLayout bus_history_main = new LinearLayout(context);
		LinearLayout.LayoutParams bus_history_main_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 44);
		bus_history_main.setLayoutParams(bus_history_main_params);
		bus_history_main.setOrientation(LinearLayout.HORIZONTAL);
		bus_history_main.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		TextView lane_area = new TextView(context);
		AbsListView.LayoutParams lane_area_params = new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lane_area.setIncludeFontPadding(false);
		lane_area.setLayoutParams(lane_area_params);
		lane_area.setText(historyData.getBusStationName());
		lane_area.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		lane_area.setSingleLine(true);
		lane_area.setEllipsize(TextUtils.TruncateAt.END);
		lane_area.setTextColor(context.getResources().getColor(
				R.color.color_333333));

		// On a 1080-pixel-wide screen the station name is capped at 900 pixels and ellipsized at
		// the end.
		lane_area.setMaxWidth(displayWidth * 900 / 1080);
		lane_area.setTypeface(null, Typeface.BOLD);

		TextView lane_area1 = new TextView(context);
		lane_area1.setIncludeFontPadding(false);
		lane_area1.setLayoutParams(lane_area_params);
		lane_area1.setText(" | ");
		lane_area1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		lane_area1.setSingleLine(true);
		lane_area1.setTextColor(context.getResources().getColor(
				R.color.color_777777));

		TextView lane_area2 = new TextView(context);
		lane_area2.setLayoutParams(lane_area_params);

		lane_area2.setIncludeFontPadding(false);
		lane_area2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		lane_area2.setSingleLine(true);
		lane_area2.setText(CityCode.getCityName(context,
				historyData.getRegionCode()));
		lane_area2.setTextColor(context.getResources().getColor(
				R.color.color_333333));

		bus_history_main.addView(lane_area);
		bus_history_main.addView(lane_area1);
		bus_history_main.addView(lane_area2);

		// area_3_M
		LinearLayout area_3_M = new LinearLayout(context);
		LinearLayout.LayoutParams area_3_M_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 36);
		area_3_M.setLayoutParams(area_3_M_params);

		// 서브 노선도
		LinearLayout subway_lane = new LinearLayout(context);
		subway_lane.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams subway_lane_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 84 * busCount);
		subway_lane.setLayoutParams(subway_lane_params);
		// Each bus line below takes 72 units plus a 12-unit gap, so this 84-per-line sum is filled
		// exactly. With no lines, both the weight and the sum are 0 and the block takes no height.
		subway_lane.setWeightSum(84 * busCount);

		for (int i = 0; i < busCount; i++) {
			// subway_line
			LinearLayout subway_line = new LinearLayout(context);
			LinearLayout.LayoutParams subway_line_params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0, 72);
			subway_line.setLayoutParams(subway_line_params);
			// 972 = 92 for the icon area (a 72-unit icon and a 20-unit gap) plus 880 for the bus
			// number text.
			subway_line.setWeightSum(972);
			subway_line.setGravity(Gravity.CENTER_VERTICAL);
			subway_line.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout sub_icon_area = new LinearLayout(context);
			LinearLayout.LayoutParams sub_icon_area_params = new LinearLayout.LayoutParams(
					0, LayoutParams.FILL_PARENT, 92);
			sub_icon_area.setLayoutParams(sub_icon_area_params);
			sub_icon_area.setOrientation(LinearLayout.HORIZONTAL);

			ImageView sub_icon = new ImageView(context);
			LinearLayout.LayoutParams sub_icon_params = new LinearLayout.LayoutParams(
					0, LayoutParams.FILL_PARENT, 72);
			sub_icon.setLayoutParams(sub_icon_params);
			// If the type code is not an integer, the error is logged and the icon keeps no
			// background. The line is still built.
			try {
				sub_icon.setBackgroundResource(FindIcon
						.findIncityIcon(Integer.parseInt(busTypeList.get(i)
								.trim())));
			} catch (Exception e) {
				e.printStackTrace();
			}

			LinearLayout sub_icon_right = new LinearLayout(context);
			LinearLayout.LayoutParams sub_icon_right_params = new LinearLayout.LayoutParams(
					0, LayoutParams.FILL_PARENT, 20);
			sub_icon_right.setLayoutParams(sub_icon_right_params);

			sub_icon_area.addView(sub_icon);
			sub_icon_area.addView(sub_icon_right);

			TextView update_info_area = new TextView(context);
			LinearLayout.LayoutParams update_info_area_params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 880);
			update_info_area
					.setLayoutParams(update_info_area_params);
			update_info_area.setIncludeFontPadding(false);
			update_info_area.setEllipsize(TextUtils.TruncateAt.END);
			update_info_area.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			update_info_area.setSingleLine(true);
			// The same parse failure here only leaves the text in its default color.
			try {
				update_info_area.setTextColor(FindIcon
						.findIncityColor(Integer.parseInt(busTypeList.get(i)
								.trim())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shows the bus number at the same index as the type code.
			update_info_area.setText(busNoList.get(i));
			subway_line.addView(sub_icon_area);
			subway_line.addView(update_info_area);

			LinearLayout subway_line_space = new LinearLayout(context);
			LinearLayout.LayoutParams subway_line_space_params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0, 12);
			subway_line_space.setLayoutParams(subway_line_space_params);

			subway_lane.addView(subway_line);
			subway_lane.addView(subway_line_space);
		}

		// area_space_M
		LinearLayout area_space_M = new LinearLayout(context);
		LinearLayout.LayoutParams area_space_M_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 16);
		area_space_M.setLayoutParams(area_space_M_params);

		/* 출발, 도착 버튼 Layout 시작 */
		// area_4_B
		LinearLayout area_4_B = new LinearLayout(context);
		LinearLayout.LayoutParams area_4_B_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 92);
		area_4_B.setLayoutParams(area_4_B_params);
		area_4_B.setGravity(Gravity.CENTER_HORIZONTAL);

		// area_4_B
		area_4_B.setOrientation(LinearLayout.HORIZONTAL);
		// The 1080 sum against 364 + 18 + 364 = 746 leaves 334 units unused. The horizontal
		// centering gravity splits that space on both sides of the buttons.
		area_4_B.setWeightSum(1080);

		Button start_bus_position = new Button(context);
		LinearLayout.LayoutParams start_bus_position_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 364);
		start_bus_position.setLayoutParams(start_bus_position_params);
		start_bus_position.setBackgroundResource(R.drawable.btn_bus_start);
		// A focusable child keeps a ListView row from getting item clicks, so the buttons are made
		// non-focusable.
		start_bus_position.setFocusable(false);
		start_bus_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The departure button passes true and the arrival button below passes false. Both
				// pass the same station values.
				appManager.startKoreaTransitGuide(busStation.getX(),
						busStation.getY(), busStation.getHistory()
								.getBusStationName(), true);
			}
		});

		LinearLayout spaceLayout = new LinearLayout(context);
		LinearLayout.LayoutParams area_1_2_M_s_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 18);
		spaceLayout.setLayoutParams(area_1_2_M_s_params);

		Button end_bus_position = new Button(context);

		LinearLayout.LayoutParams end_bus_position_params = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 364);
		end_bus_position.setLayoutParams(end_bus_position_params);
		end_bus_position.setBackgroundResource(R.drawable.btn_bus_arrive);
		end_bus_position.setFocusable(false);
		end_bus_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appManager.startKoreaTransitGuide(busStation.getX(),
						busStation.getY(), busStation.getHistory()
								.getBusStationName(), false);
			}
		});

		area_4_B.addView(start_bus_position);
		area_4_B.addView(spaceLayout);
		area_4_B.addView(end_bus_position);

		/* 출발, 도착 버튼 Layout 끝 */
		// area_space_B1
		LinearLayout area_space_B1 = new LinearLayout(context);
		LinearLayout.LayoutParams area_space_B_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 40);
		area_space_B1.setLayoutParams(area_space_B_params);

		/* add all layout */
		// add init_L3
		init_L3.addView(area_space_T1);
		init_L3.addView(bus_history_main);
		init_L3.addView(area_3_M);
		init_L3.addView(subway_lane);
		init_L3.addView(area_space_M);
		init_L3.addView(area_4_B);
		init_L3.addView(area_space_B1);

		init_L1.addView(init_L2);
		init_L1.addView(init_L3);
		// Added last, so init_L4 is the right margin.
		init_L1.addView(init_L4);

		return init_L1;
	}
}
