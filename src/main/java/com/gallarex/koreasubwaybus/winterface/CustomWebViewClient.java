/*
 * Runs a callback on the main thread two seconds after each page finish that the WebView reports.
 */
package com.gallarex.koreasubwaybus.winterface;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
    Runnable mCallback;
    Handler mHandler;
    public CustomWebViewClient(Context context, Runnable callback) {
        mCallback = callback;
        // The Handler is bound to the context's main looper, so the callback runs on the UI
        // thread.
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Each finish posts another run, so a page that finishes twice triggers the callback
        // twice.
        mHandler.postDelayed(mCallback, 2000l);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }
}
