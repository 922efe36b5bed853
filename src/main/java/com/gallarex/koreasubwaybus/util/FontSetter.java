/*
 * Picks a device typeface and applies it to text views. setGlobalFontType must run first: it
 * stores the chosen Typeface in the static mTypeface, which setGlobalFont and setFont later apply.
 * Before that, those two pass null to setTypeface.
 */
package com.gallarex.koreasubwaybus.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontSetter {

    private static Typeface mTypeface;

    public static final String FONT_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String FONT_MEDIUM = "fonts/Roboto-Medium.ttf";
    public static final String FONT_BOLD = "fonts/Roboto-Bold.ttf";


    // 기기에서 사용 가능한 첫 번째 폰트 패밀리를 찾아 mTypeface 로 저장
    public static void setGlobalFontType(final Activity activity) {
        // Families are tried in order, and the chain stops at the first whose Typeface differs
        // from Typeface.DEFAULT. If none differs, mTypeface keeps its previous value.
        if (isFontUsing(activity, "sans")) {
        } else if (isFontUsing(activity, "serif")) {
        } else if (isFontUsing(activity, "sans-serif-thin")) {
        } else if (isFontUsing(activity, "sans-serif-condensed")) {
        } else if (isFontUsing(activity, "sans-serif-light")) {
        } else if (isFontUsing(activity, "monospace")) {
        }
    }

    private static boolean isFontUsing(final Activity activity, final String fontFamily) {
        final TextView text = new TextView(activity);
        text.setText("arointech");
        text.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        // This is a reference comparison: a family that resolves to the default Typeface object
        // counts as unavailable.
        if (Typeface.DEFAULT != text.getTypeface()) {
            mTypeface = text.getTypeface();
            return true;
        } else {
            return false;
        }
    }

    public static void setGlobalFont(final View view) {

        final ViewGroup vg;
        if (view != null && view instanceof ViewGroup) {
            vg = (ViewGroup) view;

            for (int i = 0, length = vg.getChildCount(); i < length; i++) {
                final View v = vg.getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(mTypeface);
                }
                // Recurses into every child; for a TextView child the call returns at once, since
                // it is not a ViewGroup. The root view itself is never changed, so a lone TextView
                // needs setFont.
                setGlobalFont(v);
            }
        }
    }

    public static void setFont(final View view) {
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTypeface(mTypeface);
        }
    }
}
