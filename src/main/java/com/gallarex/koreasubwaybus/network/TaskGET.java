/*
 * Runs one GET request off the UI thread, parses the first line of the response as a JSON object
 * and hands it to a receiver on the UI thread. onPreExecute makes a progress bar visible;
 * onPostExecute hides it and then calls the receiver with the JSON, or with null when any step
 * fails. The managementCode given to the constructor is passed back unchanged, so one receiver can
 * tell its requests apart.
 */
package com.gallarex.koreasubwaybus.network;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public final class TaskGET extends AsyncTask<Void, Void, JSONObject>{
    private URL url;
    private String LOG_TAG;
    private ProgressBar progressBar;
    private JsonReceiverManagement myReceiver;
    private int managementCode;

    public interface JsonReceiverManagement {
        void receiveJSONObjectManagement(JSONObject json, int managementCode);
    }

    public TaskGET(Context context, URL url, String tag, JsonReceiverManagement receiver, int managementCode ) {//생성자
        LOG_TAG = tag;
        this.managementCode = managementCode;
        progressBar = new ProgressBar(context);
        progressBar.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        this.url = url;
        myReceiver = receiver;
    }

    protected JSONObject doInBackground(Void... params) {
        try {
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:19.0) Gecko/20100101 Firefox/19.0");

            // Ten seconds to connect; this setting covers only the connection step.
            connection.setConnectTimeout(10000);

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            // Only the first line is parsed, so a JSON body that spans several lines fails to
            // parse and the result is null.
            String line = in.readLine();
            in.close();
            return new JSONObject(line.toString());
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(JSONObject jo) {
        if(progressBar.getVisibility() ==  View.VISIBLE )
            progressBar.setVisibility(View.GONE);
        try { // 예외처리 객체로 넘길용도 인터페이스 메서드로 객체를 넘길 수 있음
            // The receiver must accept a null JSON object, and any exception it throws is caught
            // and printed here.
            myReceiver.receiveJSONObjectManagement(jo, managementCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
