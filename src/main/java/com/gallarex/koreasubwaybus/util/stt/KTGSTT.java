/*
 * Connects a push-to-talk STTButton to a search EditText, a search button and an overlay, and
 * moves the button and status images through numbered steps. Tapping the logo button checks the
 * microphone permission. If it is missing, a dialog appears and closing it requests the
 * permission; otherwise the overlay opens at step 1. The button's speech-cycle callbacks then show
 * step 2 while listening, step 3 while the finger is dragged into the cancel zone, and step 4 on
 * failure, after which a Timer returns the images to step 1. A recognized result is written into
 * the field and triggers a search unless the gesture ended in the cancel zone.
 */
package com.gallarex.koreasubwaybus.util.stt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.util.LocaleLanguage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class KTGSTT {

    private TextView tv_speech_content;
    public ImageView iv_speech_view_state;
    public ImageView iv_speech_anim_view;
    public STTButton stt_speech_text_state;
    private TextView tv_log;
    private STTButton sttButton;
    /**
     * Static, so every instance shares it: 0 while the speech button is held down, 1 after
     * release. The delayed reset after a failure reads it.
     */
    private static int buttonState;
    /**
     * True while the finger sits in the cancel zone tracked in motionEventListener; speechResult
     * then drops the recognized text.
     */
    boolean isCancelImage = false;
    /**
     * Schedules the image reset one second after a failed recognition; buttonTouchDown cancels it.
     */
    private Timer timer;
    private TimerTask timerTask;
    private final int REQUEST = 102;
    /**
     * Last value reported by speechSuccess; speechEnd reads it to choose between the failure and
     * success branches.
     */
    private boolean isSpeechSuccess = false;
    private STTListener sttListener;

    /**
     * Callbacks to the host: editActionDONE when the keyboard Done action fires on a non-empty
     * field, and show when the overlay opens with the permission granted.
     */
    public interface STTListener {
        void editActionDONE();
        void show();
    }

    /**
     * context is cast to Activity throughout, and every view is looked up by id in that Activity.
     * The speech views must already be in its content view, or the calls that follow throw on a
     * null result.
     */
    public KTGSTT(final Context context, final View bt_search, ImageButton ib_search_bar_logo, final EditText et_result, final FrameLayout fl_overlay, STTListener sttListener) {
        this.sttListener = sttListener;
        et_result.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!et_result.getText().toString().equals(""))
                        sttListener.editActionDONE();
                }

                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling still runs after the listener call.
                return false;
            }
        });

        iv_speech_view_state = (ImageView) ((Activity) context).findViewById(R.id.iv_speech_view_state);

        iv_speech_anim_view = (ImageView) ((Activity) context).findViewById(R.id.iv_speech_anim_view);
        iv_speech_anim_view.setVisibility(View.INVISIBLE);

        ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getHeight();

        ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth();

        LinearLayout ll_speech_anim_view = (LinearLayout) ((Activity) context).findViewById(R.id.ll_speech_anim_view);
        // Zero width with weight 798 makes the width a share of the parent LinearLayout's free
        // space, in proportion to the sibling weights.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 798);
        ll_speech_anim_view.setLayoutParams(lparams);

        ((AnimationDrawable) iv_speech_anim_view.getBackground()).start();

        stt_speech_text_state = (STTButton) ((Activity) context).findViewById(R.id.stt_speech_text_state);

        ib_search_bar_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {

                    // 미허용시
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.RECORD_AUDIO);
                        Dialog dialog = new AlertDialog.Builder(context)
                                .setMessage(context.getResources().getString(R.string.permission_message_fileio))
                                .setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                }).create();
                        // Outside touches are ignored, so the dialog closes only through its
                        // button or the back key. Both cancel it and so reach the permission
                        // request below.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // The request code is REQUEST - 1, that is 101, which the
                                // Activity's permission result callback receives.
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST - 1);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Permission granted: notify the host, then show the overlay with the step-1
                    // button and status image and the animation hidden.
                    sttListener.show();
                    iv_speech_view_state.setImageResource(R.drawable.img_1step);

                    stt_speech_text_state.setImageResource(R.drawable.btn_1step);
                    fl_overlay.setVisibility(View.VISIBLE);

                    iv_speech_view_state.setVisibility(View.VISIBLE);
                    iv_speech_anim_view.setVisibility(View.GONE);
                }
            }
        });

        // The button becomes its own touch listener, so its touches reach setMotionEvent together
        // with the cycle listener registered below.
        stt_speech_text_state.setTouchEvent(stt_speech_text_state);
        ((ImageView) ((Activity) context).findViewById(R.id.stt_speech_text_state)).setVisibility(View.VISIBLE);
        timer = new Timer();
        // Resets both images to step 1. TimerTask.run executes on the Timer's background thread,
        // so the view update is posted to the UI thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stt_speech_text_state.setImageResource(R.drawable.btn_1step);
                        iv_speech_view_state.setImageResource(R.drawable.img_1step);
                    }
                });
            }
        };

        stt_speech_text_state.setOnSpeechCycleListener(new CustomSTT.OnSpeechCycleListener() {
            @Override
            public void speechReady() {
                // Listening has started: the static status image gives way to the running
                // animation and the button shows step 2.
                iv_speech_view_state.setVisibility(View.GONE);
                iv_speech_anim_view.setVisibility(View.VISIBLE);
                stt_speech_text_state.setImageResource(R.drawable.btn_2step);
            }

            @Override
            public void speechResult(String result) {
                // After a drag into the cancel zone the recognized text is not written into the
                // field and no search runs. result must not be null.
                if (!isCancelImage) {
                    // result must be non-null here and at the equality check below. An empty
                    // result still clears the field but starts no search.
                    et_result.setText(result.toString());
                }

                if (!isCancelImage && !result.equals("")) {
                    bt_search.performClick();
                }

                iv_speech_view_state.setVisibility(View.VISIBLE);
                iv_speech_anim_view.setVisibility(View.GONE);
            }

            @Override
            public void speechSuccess(boolean isSpeechSuccess) {
                // Stored for speechEnd, which reads the flag last set here.
                KTGSTT.this.isSpeechSuccess = isSpeechSuccess;
            }

            @Override
            public void speechEnd() {
                // Failure: show step 4, then return to step 1 after a delay.
                if (!isSpeechSuccess) {
                    stt_speech_text_state.setImageResource(R.drawable.btn_4step);
                    iv_speech_view_state.setImageResource(R.drawable.img_4step);

                    // A cancelled Timer cannot schedule again, so the old one is cancelled and
                    // purged and a new one is created.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    timer = new Timer();
                    // A TimerTask can be scheduled only once, so each failure builds a fresh task.
                    timerTask.cancel();
                    timerTask = null;
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reset the images once the button has been released
                                    if (buttonState == 1) {
                                        stt_speech_text_state.setImageResource(R.drawable.btn_1step);
                                        iv_speech_view_state.setImageResource(R.drawable.img_1step);
                                    }
                                }
                            });
                        }
                    };
                    timer.schedule(timerTask, 1000);

                    iv_speech_view_state.setVisibility(View.VISIBLE);
                    iv_speech_anim_view.setVisibility(View.GONE);
                } else {
                    // Success: go straight back to step 1 and hide the animation.
                    stt_speech_text_state.setImageResource(R.drawable.btn_1step);
                    iv_speech_view_state.setImageResource(R.drawable.img_1step);
                    iv_speech_view_state.setVisibility(View.VISIBLE);
                    iv_speech_anim_view.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean buttonTouchUp() {
                // Marks the button as released for the delayed reset in speechEnd.
                KTGSTT.buttonState = 1;
                return false;
            }

            @Override
            public boolean buttonTouchDown() {
                // Marks the button as held, which also stops a pending reset from changing the
                // images.
                KTGSTT.buttonState = 0;
                // 음성입력 버튼 다시 눌려졌을때 타이머 스탑
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                return false;
            }

            @Override
            public boolean motionEventListener(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // getY is measured from the view's top edge, so the cancel zone starts more
                    // than 200 px above it or more than 400 px below it. For example, y = -250
                    // enters the zone and y = 100 leaves it.
                    if (event.getY() < (-200) || event.getY() > 400) {
                        // The flag makes the images change only when the finger crosses the
                        // boundary, not on every move event.
                        if (!isCancelImage) {
                            iv_speech_view_state.setImageResource(R.drawable.img_3step);
                            stt_speech_text_state.setImageResource(R.drawable.btn_3step);
                            iv_speech_view_state.setVisibility(View.VISIBLE);
                            iv_speech_anim_view.setVisibility(View.INVISIBLE);
                            isCancelImage = true;
                        }
                    } else {
                        if (isCancelImage) {
                            stt_speech_text_state.setImageResource(R.drawable.btn_2step);
                            // Back inside the band: restore step 2 and the listening animation.
                            iv_speech_view_state.setVisibility(View.INVISIBLE);
                            iv_speech_anim_view.setVisibility(View.VISIBLE);
                            isCancelImage = false;
                        }
                    }
                }
                return false;
            }
        });

        logStr = new String();
        logList = new ArrayList<>();
        stt_speech_text_state.setSpeechMotion(new CustomSTT.SpeechMotion() {
            @Override
            public void getEvent(String event) {
                // Keeps only the latest event, followed by a newline.
                logStr = event + "\n";

                if (logList.size() >= 6) {
                    logList.set(0, logList.get(1));
                    logList.set(1, logList.get(2));
                    logList.set(2, logList.get(3));
                    logList.set(3, logList.get(4));
                    logList.set(4, logList.get(5));
                }
            }
        });

        if (LocaleLanguage.isKorean())
            LocaleLanguage.setLocale((Activity) context, "en");

        // Runs after the locale switch above, so the recognizer gets the locale in effect at this
        // point.
        stt_speech_text_state.setLang(LocaleLanguage.getLocale());
    }

    private String logStr;
    private ArrayList<String> logList;

    /**
     * Scrolls so the bottom of the last line meets the bottom of the view. With text 500 px tall
     * in a 300 px view it scrolls to 200; text that fits scrolls to 0. getLayout is null until the
     * view has been laid out.
     */
    private void scrollBottom(TextView tv) {
        int scrollAmount = tv.getLayout().getLineTop(tv.getLineCount()) - tv.getHeight();

        if (scrollAmount > 0)
            tv.scrollTo(0, scrollAmount);
        else
            tv.scrollTo(0, 0);
    }
}
