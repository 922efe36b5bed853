/*
 * Same request flow as TaskGET, but it shows a spinner ProgressDialog for the duration of the
 * request. It also carries an extra object that it never reads and returns unchanged to the
 * receiver. The dialog is shown in onPreExecute and, if still showing, dismissed in onPostExecute
 * before the receiver gets the JSON, or null on any failure.
 */
package com.gallarex.koreasubwaybus.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public final class TaskGET2 extends AsyncTask<Void, Void, JSONObject>{
    private URL url;
    private String LOG_TAG;
    private ProgressDialog parseDialog;
    private JsonReceiverManagement2 myReceiver;
    private int managementCode;
    /**
     * Passed through without being read, so the receiver can link the response to its own context.
     */
    private Object extra;

    public interface JsonReceiverManagement2 {
        abstract public void receiveJSONObjectManagement2(JSONObject json, int managementCode, Object extra);
    }

    public TaskGET2(Context context, URL url, String tag, JsonReceiverManagement2 receiver, int managementCode,Object extra ) {//생성자
        LOG_TAG = tag;
        this.managementCode = managementCode;
        parseDialog = new ProgressDialog(context);
        parseDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.url = url;
        myReceiver = receiver;
        this.extra = extra;
    }

    protected JSONObject doInBackground(Void... params) {
        try {
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:19.0) Gecko/20100101 Firefox/19.0");

            connection.setConnectTimeout(10000);

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            // As in TaskGET, only the first response line is parsed as JSON.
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
        parseDialog.show();
    }

    @Override
    protected void onPostExecute(JSONObject jo) {
        // Checking isShowing means a dialog that is already closed is not dismissed again.
        if(parseDialog.isShowing())
            parseDialog.dismiss();
        try { // 예외처리 객체로 넘길용도 인터페이스 메서드로 객체를 넘길 수 있음
            // On failure, json is null while managementCode and extra still arrive, and exceptions
            // from the receiver are caught.
            myReceiver.receiveJSONObjectManagement2(jo, managementCode,extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
