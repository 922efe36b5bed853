package com.gallarex.koreasubwaybus.activity.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallarex.koreasubwaybus.activity.bus.BusMainActivity;
import com.gallarex.koreasubwaybus.activity.subway.SubwayMainActivity;
import com.gallarex.koreasubwaybus.adapter.CheckDialogAdapter;
import com.gallarex.koreasubwaybus.util.IndexCode;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists English, Chinese and Japanese with the current one marked. A pick saves the language and
 * reopens the screen given by setClass, recreated in that language.
 */
public class LanguageDialog extends Dialog {

    /** Locale per row, in the order CheckDialogAdapter marks them. */
    private static final String[] LOCALES = {LocaleLanguage.LOCALE_EN, LocaleLanguage.LOCALE_CN, LocaleLanguage.LOCALE_JP};

    private Class classValue = SubwayMainActivity.class;

    public LanguageDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(activity);
        listView.setAdapter(new CheckDialogAdapter(activity, new ArrayList<>(Arrays.asList("English", "中文", "日本語"))));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocaleLanguage.setLocale(activity, LOCALES[position]);
                Intent intent = new Intent(activity, classValue);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                dismiss();
            }
        });
        setContentView(listView);
        // The rows' colours are the side menu's, made for a light background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 1 reopens the subway screen and 2 the bus screen, as the side menu's language rows do.
     */
    public void setClass(int menu) {
        classValue = menu == IndexCode.BUS ? BusMainActivity.class : SubwayMainActivity.class;
    }
}
