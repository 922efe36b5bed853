/*
 * A push-to-talk image button that runs an Android SpeechRecognizer while the user holds it and
 * joins the recognized phrases into one string. The host forwards touch events through
 * setMotionEvent, which records the touch state and calls onReady on press or onEnd on release.
 * The RecognitionListener callbacks then update speechState and, while the button is still held,
 * restart listening through speechAgain, so recognition carries on across pauses. The recognizer,
 * context, accumulated text, touch state and host listener are static and shared by every
 * instance. setMotionEvent must run before the recognizer reports anything, because the callbacks
 * use the listener it stores.
 */
package com.gallarex.koreasubwaybus.util.stt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

public class CustomSTT extends ImageButton implements RecognitionListener {
    /**
     * One recognizer shared by all instances; newInstance builds it lazily, and every path that
     * destroys it also sets this to null so the next newInstance call creates a fresh one.
     */
    private static SpeechRecognizer mRecognizer;
    private static Context mContext;

    /**
     * Text gathered across listening restarts during one press; it is reset to empty on each press
     * and handed to speechResult after release.
     */
    private static String speechContent;
    private static TouchState touchState;
    /**
     * Set true on press and cleared by speechAgain when a result is merged; on release, onEnd
     * delivers speechContent only when it is false, and otherwise reports speechEnd.
     */
    private static boolean isTimeSetting;

    /**
     * Last recognizer event seen, written by each callback; onReady and onEnd read it to decide
     * whether to cancel, rebuild or restart the recognizer.
     */
    private SpeechState speechState;
    private Intent intent;

    private final int READY = 0;
    private final int END = 1;
    private final int FINISH = 2;

    /**
     * NONE before the first touch, DOWN while the button is held, UP after release.
     */
    private enum TouchState {
        NONE,
        DOWN,
        UP
    }

    private enum SpeechState {
        NONE,
        READY,
        BEGIN,
        PARTIALRESULT,
        RESULT,
        ERROR,
        END,
        PLAY
    }

    public CustomSTT(Context context) {
        this(context, null, 0);
    }

    public CustomSTT(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All setup runs only here; the one- and two-argument constructors call this one.
     */
    public CustomSTT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        // Default recognition language; languageChange replaces this intent.
        intent = speechIntent("en-US");

        speechContent = "";

        touchState = TouchState.NONE;
        speechState = SpeechState.NONE;

        // releases the recognizer when this action mode is finished
        ActionMode dummy = new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {
            }

            @Override
            public void setTitle(int resId) {
            }

            @Override
            public void setSubtitle(CharSequence subtitle) {
            }

            @Override
            public void setSubtitle(int resId) {
            }

            @Override
            public void setCustomView(View view) {
            }

            @Override
            public void invalidate() {
            }

            @Override
            public void finish() {
                if (mRecognizer != null) {
                    mRecognizer.destroy();
                    mRecognizer = null;
                }
            }

            @Override
            public Menu getMenu() {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }
        };

        ((Activity) mContext).onActionModeStarted(dummy);
    }

    /**
     * Static and overwritten by every setMotionEvent call, so the most recent caller's listener
     * receives callbacks from all instances.
     */
    static OnSpeechCycleListener mSpeechEvent;

    /**
     * speechSuccess(false) is sent when the recognizer becomes ready and true once speech or
     * results arrive; speechResult carries the joined text; speechEnd is sent on a release with no
     * newly merged text. The boolean returns are not read here.
     */
    public interface OnSpeechCycleListener {
        void speechReady();

        boolean buttonTouchDown();

        boolean buttonTouchUp();

        void speechSuccess(boolean isReady);

        void speechResult(String speechResult);

        void speechEnd();

        boolean motionEventListener(View v, MotionEvent event);
    }

    /**
     * The host's touch handler should pass every event here. Each event goes to
     * motionEventListener first; a press resets the text and starts listening, a release hands off
     * to onEnd, and other actions such as ACTION_MOVE only reach motionEventListener.
     */
    public void setMotionEvent(OnSpeechCycleListener speechEvent, View v, MotionEvent event) {
        mSpeechEvent = speechEvent;

        mSpeechEvent.motionEventListener(v, event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTimeSetting = true;
            speechContent = "";
            mSpeechEvent.speechReady();
            // touchState has to be DOWN before onReady runs, because onReady acts only when the
            // state is NONE or DOWN.
            touchState = TouchState.DOWN;
            onReady();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchState = TouchState.UP;
            onEnd();
        }
    }

    private SpeechMotion speechMotion;

    public void setSpeechMotion(SpeechMotion motion) {
        speechMotion = motion;
    }

    /**
     * Optional observer that receives a fixed label for each recognizer callback, plus the level
     * reading in onRmsChanged.
     */
    public interface SpeechMotion {
        void getEvent(String event);
    }

    /**
     * Creates a recognizer only when none exists and registers this view as its listener, so
     * callers null the field first when they need a new one.
     */
    private void newInstance() {
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);//생성
            mRecognizer.setRecognitionListener(this);
        }
    }

    private static void clear() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    /**
     * Builds the request with partial results on, a single result and the free-form model; the
     * three timing extras are each 10000 * 6 = 60000 ms.
     */
    private Intent speechIntent(String language) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Google Speech recognition");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, new Long(10000 * 6));
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, new Long(10000 * 6));
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, new Long(10000 * 6));
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        return intent;
    }

    /**
     * Called on press and from speechAgain to start or restart listening; after release it does
     * nothing.
     */
    private void onReady() {
        if (touchState == TouchState.NONE || touchState == TouchState.DOWN) {

            Log.e("speech state : ", speechState.name());
            // READY resets the state to NONE and recurses once, so the NONE branch below replaces
            // the recognizer and starts listening.
            if (speechState == SpeechState.READY) {
                if (touchState == TouchState.UP) {
                    mSpeechEvent.buttonTouchUp();
                    isTimeSetting = true;
                    if (mRecognizer != null) {
                        mRecognizer.cancel();
                        mRecognizer.destroy();
                    }
                    mRecognizer = null;
                }

                newInstance();
                speechState = SpeechState.NONE;
                onReady();

            } else if (speechState == SpeechState.PLAY) {
                if (mRecognizer != null) {
                    mRecognizer.cancel();
                    mRecognizer.destroy();
                    mRecognizer = null;
                }
                newInstance();
                mRecognizer.startListening(intent);

            } else if (speechState == SpeechState.NONE) {
                // The old recognizer is cancelled, destroyed and its reference dropped before a new
                // one is created.
                if (mRecognizer != null) {
                    mRecognizer.cancel();
                    mRecognizer.destroy();
                }
                mRecognizer = null;
                newInstance();
                mRecognizer.startListening(intent);

            } else {
                newInstance();
                if (speechState == SpeechState.END || speechState == SpeechState.ERROR
                        || speechState == SpeechState.PLAY || speechState == SpeechState.READY) {
                    mRecognizer.cancel();
                }
                if (touchState == TouchState.DOWN) {
                    mRecognizer.cancel();
                    mRecognizer.startListening(intent);
                }
            }
        }
    }

    /**
     * Reached on release, from onEndOfSpeech while held, and from onError when a SpeechMotion is
     * set. On release, text merged since the press is delivered and the recognizer is destroyed;
     * if nothing was merged, only speechEnd is reported. A recognizer still in READY, or in BEGIN
     * after release, is then cancelled.
     */
    private void onEnd() {
        if (touchState == TouchState.UP) {
            mSpeechEvent.buttonTouchUp();
            if (!isTimeSetting) {
                isTimeSetting = true;
                mSpeechEvent.speechResult(speechContent);
                if (mRecognizer != null) {
                    mRecognizer.cancel();
                    mRecognizer.destroy();
                    mRecognizer = null;
                }
            } else {
                mSpeechEvent.speechEnd();
            }
        }

        if (mRecognizer != null) {
            if ((touchState == TouchState.UP && (speechState == SpeechState.READY || speechState == SpeechState.BEGIN)) || speechState == SpeechState.READY) {
                mRecognizer.cancel();
            }
        }
        if (touchState != TouchState.UP && speechState == SpeechState.READY) {
            mRecognizer.cancel();
        }
    }

    /**
     * Restarts listening before merging msg and joins parts with one space; an empty msg leaves
     * the text unchanged. For example, "next bus" plus "to Seoul" gives "next bus to Seoul".
     * Clearing isTimeSetting tells onEnd that undelivered text exists.
     */
    private void speechAgain(String msg) {
        isTimeSetting = false;
        onReady();
        if ("".equals(speechContent)) {
            speechContent = msg;
        } else if (!"".equals(msg)) {
            speechContent = speechContent + " " + msg;
        }
    }

    /**
     * Each level update marks the session PLAY; after release, it also tells the recognizer to
     * stop listening so it finishes with the audio already captured.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        if (speechMotion != null) {
            speechMotion.getEvent("새로운 소리 접근, 크기 : " + rmsdB);
        }
        speechState = SpeechState.PLAY;
        if (touchState == TouchState.UP) {
            mRecognizer.stopListening();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        mSpeechEvent.speechSuccess(false);
        if (speechMotion != null) {
            speechMotion.getEvent("준비");
        }
        speechState = SpeechState.READY;
        // buttonTouchDown is reported only once the recognizer is ready and the button is still
        // held.
        if (touchState == TouchState.DOWN) {
            mSpeechEvent.buttonTouchDown();
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        mSpeechEvent.speechSuccess(true);
        if (speechMotion != null) {
            speechMotion.getEvent("입력이시작되었음");
        }
        speechState = SpeechState.BEGIN;

    }

    @Override
    public void onEndOfSpeech() {
        if (speechMotion != null) {
            speechMotion.getEvent("종료");
        }

        speechState = SpeechState.END;
        if (touchState == TouchState.UP) {
            mSpeechEvent.buttonTouchUp();
            mSpeechEvent.speechSuccess(true);

        } else if (touchState == TouchState.DOWN) {
            onEnd();
        }
    }

    /**
     * The message below is only logged. While the button is held, any error, such as no match or a
     * speech timeout after a pause, restarts listening through speechAgain with empty text, so the
     * press keeps recognizing.
     */
    @Override
    public void onError(int error) {
        if (speechMotion != null) {
            speechMotion.getEvent("에러(강제종료로인한)");
            onEnd();
        }
        speechState = SpeechState.ERROR;
        Log.e("error msg", String.valueOf(error));

        // Codes not listed leave message null, so the log shows "null".
        String message = null;
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "오디오 입력 중 오류가 발생했습니다.";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = "단말에서 오류가 발생했습니다.";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "권한이 없습니다.";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "네트워크 오류가 발생했습니다.";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "일치하는 항목이 없습니다.";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "음성인식 서비스가 과부하 되었습니다.";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "서버에서 오류가 발생했습니다.";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "입력이 없습니다.";
                break;
        }

        Log.e("error msg", String.valueOf(message));
        if (touchState == TouchState.DOWN) {
            speechAgain("");
        }

    }

    /**
     * Uses the first hypothesis, which is the only one because EXTRA_MAX_RESULTS is 1. While held,
     * it is merged through speechAgain, which also restarts listening; after release, it is
     * appended directly to speechContent and delivered.
     */
    @Override
    public void onResults(Bundle bundle) {
        if (speechMotion != null) {
            speechMotion.getEvent("결과");
        }
        speechState = SpeechState.RESULT;
        String[] array = new String[bundle.size()];
        ArrayList<String> matches;
        matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        matches.toArray(array);
        mSpeechEvent.speechSuccess(true);
        if (touchState == TouchState.DOWN) {
            speechAgain(matches.get(0));
        } else if (touchState == TouchState.UP) {
            speechContent = speechContent + matches.get(0);
            mSpeechEvent.speechResult(speechContent);
        }

    }


    @Override
    public void onPartialResults(Bundle bundle) {
        // While the button is held, partials only report success; they are never stored, so only
        // final results feed speechContent.
        mSpeechEvent.speechSuccess(true);
        if (speechMotion != null) {
            speechMotion.getEvent("현재 까지의 음성 인식 결과 획득");
        }

        String[] array = new String[bundle.size()];
        ArrayList<String> matches;
        matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        matches.toArray(array);

        speechState = SpeechState.PARTIALRESULT;
        // After release, the first non-empty partial is kept and delivered only if nothing was
        // accumulated. Setting NONE makes the next onReady take the NONE branch.
        if (touchState != TouchState.DOWN && touchState == TouchState.UP) {
            if (!matches.get(0).equals("") && (speechContent.equals(""))) {
                speechContent = speechContent + matches.get(0);
                mRecognizer.cancel();
                mRecognizer.destroy();
                speechState = SpeechState.NONE;
                mSpeechEvent.speechResult(speechContent);
                return;
            } else {
                Log.e("speech result", matches.get(0));
            }
        }
    }

    /**
     * Takes a language tag in the form of the default "en-US". A session already running keeps its
     * intent, so the change applies from the next startListening.
     */
    public void languageChange(String language) {
        intent = speechIntent(language);
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
    }
}
