/*
 * Same request flow as TaskGET2, with a ProgressDialog shown while the request runs. It carries
 * two strings and an int, which it never reads and hands back unchanged together with the
 * managementCode. The receiver gets the parsed first response line, or null on any failure, after
 * the dialog is dismissed.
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

public final class TaskGET3 extends AsyncTask<Void, Void, JSONObject>{
    private URL url;
    private String LOG_TAG;
    private ProgressDialog parseDialog;
    private JsonReceiverManagement3 myReceiver;
    /**
     * number, firstValue and secondValue are carried through only so they can be returned with the
     * response.
     */
    private int managementCode,number;
    private String firstValue,secondValue;

    public interface JsonReceiverManagement3{
        abstract public void receiveJSONObjectManagement3(JSONObject json, int managementCode, String firstValue, String secondValue, int number);
    }

    public TaskGET3(Context context, URL url, String tag, JsonReceiverManagement3 receiver, int managementCode,String firstValue,String secondValue, int number) {//생성자
        LOG_TAG = tag;

        this.managementCode = managementCode;
        // Unlike TaskGET2, no progress style is set on this dialog.
        parseDialog = new ProgressDialog(context);
        this.url = url;
        myReceiver = receiver;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.number = number; // AsyncTask 에서는 받고 다시 전달하는 형태로 이루어짐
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

            // Only the first line of the response is read, so the JSON must fit on that line.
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
        if(parseDialog.isShowing())
            parseDialog.dismiss();
        try { // 예외처리 객체로 넘길용도 인터페이스 메서드로 객체를 넘길 수 있음
            // All four stored values are passed back in the order the constructor took them,
            // whether or not the request succeeded.
            myReceiver.receiveJSONObjectManagement3(jo, managementCode,firstValue,secondValue, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
