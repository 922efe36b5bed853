/*
 * A CustomSTT view that stores a language code and sends its own touch events into CustomSTT's
 * setMotionEvent along with a registered speech-cycle listener. setTouchEvent must be called to
 * install the touch listener. Each touch passes whichever listener is set at that moment, so
 * setOnSpeechCycleListener should come first.
 */
package com.gallarex.koreasubwaybus.util.stt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class STTButton extends CustomSTT implements Language, View.OnTouchListener {

    private String mLangCode;
    private int viewID;
    private STTButton sttButton;
    private OnSpeechCycleListener onSpeechCycleListener;
    private SpeechMotion speechMotion;

    public STTButton(Context context) {
        super(context, null, 0);
    }

    public STTButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public STTButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setOnSpeechCycleListener(OnSpeechCycleListener onSpeechCycleListener) {
        this.onSpeechCycleListener = onSpeechCycleListener;
    }

    public void setTouchEvent(STTButton view) {
        viewID = view.getId();

        sttButton = view;
        setOnTouchListener(this);
    }

    @Override
    public void setLang(String code) {
        mLangCode = code;
        // Stores the code, then hands it to CustomSTT through languageChange.
        languageChange(code);
    }

    @Override
    public String getLang() {
        return mLangCode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        setMotionEvent(onSpeechCycleListener, v, event);
        // Returning true consumes every touch, so the view's own touch and click handling does not
        // run.
        return true;
    }
}
