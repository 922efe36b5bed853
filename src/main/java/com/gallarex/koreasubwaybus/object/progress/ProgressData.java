/*
 * Holds one segment of a progress bar: the time it covers, its fill color, and the text label
 * drawn for it.
 */
package com.gallarex.koreasubwaybus.object.progress;

import android.content.Context;

import com.gallarex.koreasubwaybus.R;

public class ProgressData {
    public int time;
	public String time_string;
	public int color;
	public ProgressData(int time, int color)
	{
		this.time = time;
		this.color = color;
		// The label is the time followed by a fixed suffix, so time 5 becomes "5" plus that
		// suffix.
		this.time_string = Integer.toString(time) +"분";
	}
	public ProgressData(int time, int color, String time_string, boolean isFavorit)
	{
		this.time = time;
		this.color = color;
		// Favorites get an empty label so no text shows under the segment; otherwise the caller's
		// suffix is appended to the time.
		if(isFavorit) this.time_string = ""; 
		else this.time_string = Integer.toString(time) +time_string;
	}
	public ProgressData(Context context, int time, int color, boolean isFavorit)
	{
		this.time = time;
		this.color = color;
		// Same rule as above, with the suffix read from the R.string.minutes resource.
		if(isFavorit) this.time_string = ""; 
		else this.time_string = Integer.toString(time) +context.getString(R.string.minutes);
	}
}
