package com.gallarex.koreasubwaybus.activity.etc;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;

/**
 * Stands in for the ad banner: ad services are not rebuilt here, so it only shows a plain
 * placeholder banner at the bottom of the screen, where the ad goes.
 */
public class CustomAdView {

    public CustomAdView(Activity activity) {
        TextView banner = new TextView(activity);
        banner.setText(R.string.ad_placeholder);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.DKGRAY);
        int height = activity.getResources().getDisplayMetrics().heightPixels * 150 / 1920;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }
}
