/*
 * Checks a server for an app update. Construction reads the app's versionCode and starts an
 * AsyncTask. In the background the task checks that the endpoint is reachable, POSTs the id,
 * version code and a third value as a UTF-8 form, and parses the JSON reply into public static
 * fields. On the main thread it then calls onUpdateMessage if any reply text came back, or
 * onNetError otherwise. The static fields are shared by all instances and keep their earlier
 * values when a reply is empty or is not JSON, so readers see the result of the last successful
 * parse.
 */
package com.cymefen.app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Update implements Listener {
    public static int mServerCode = 0;
    public static int mUpdateFlag = 0;
    public static String mDesc;
    public static long mSize = 0;
    public static String mDownload;
    public Context mContext = null;
    private static final String mUrl = "http://updates.example:7500/upgrade/index.php/client/update";

    private Listener.UpdateListener mListener = null;
    private String mServerMsg = null;
    private Integer mVersionCode = null;

    public Update(Context mActivity, Integer mId, Listener.UpdateListener l) {
            // With this constructor the third request value is always 1.
            Integer mP = 1;
            onUpdate(mActivity, mId, mP, l);
    }

    public Update(Context mActivity,Integer mId, Integer mP, Listener.UpdateListener l) {
        onUpdate(mActivity, mId, mP, l);
    }

    private void onUpdate(Context mActivity, Integer mId, Integer mP,
            Listener.UpdateListener l) {
        mContext = mActivity;
        this.mListener = l;
        // mContext must be assigned first because getAppVersionCode reads it.
        this.mVersionCode = getAppVersionCode();
        AppUpdateTask mTask = new AppUpdateTask();
        // The argument order fixes the meaning of params[0], params[1] and params[2] in
        // doInBackground.
        mTask.execute(mId, this.mVersionCode, mP);
    }

    private Integer getAppVersionCode() {
        PackageManager mPackageManager = mContext.getPackageManager();
        // Stays 0 when the package cannot be found, and 0 is then sent as the version code.
        Integer mVersionCode = 0;
        try {
            PackageInfo mInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVersionCode = mInfo.versionCode;
        } catch (PackageManager.NameNotFoundException mException) {
            mException.printStackTrace();
        }
        return mVersionCode;
    }

    /**
     * This connection is opened with a 5-second connect timeout and closed at once, only to test
     * reachability. On any failure the method returns null, which the caller turns into an empty
     * reply.
     */
    private String openHttpConnection() {
        String mStringUrl = null;
        try {
            URL mUrl = new URL(Update.mUrl);
            HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
            mConnection.setConnectTimeout(5000);
            mConnection.connect();
            mConnection.disconnect();
            mStringUrl = Update.mUrl;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mStringUrl;
    }

    private String getHttpJsonString(List<NameValuePair> mParams) {
        String Action = openHttpConnection();
        if (Action != null) {
            String mResult = "";
            HttpPost mHttpPost = new HttpPost(Action);
            try {
                mHttpPost.setEntity(new UrlEncodedFormEntity(mParams, HTTP.UTF_8));
                HttpResponse mHttpResponse = new DefaultHttpClient().execute(mHttpPost);
                // A non-200 status leaves the result empty, as the exception paths do, so the
                // caller cannot tell an HTTP error from a network failure.
                if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
                    mResult = EntityUtils.toString(mHttpResponse.getEntity(), HTTP.UTF_8);
                }
                return mResult;
            } catch (UnsupportedEncodingException e) {
                return mResult;
            } catch (ClientProtocolException e) {
                return mResult;
            } catch (IOException e) {
                return mResult;
            }
        }
        return "";
    }

    private JSONObject toObject(String mContent) {
        JSONObject mJo = null;
        try {
            // A null or empty reply gives null without being parsed.
            if (mContent != null && !mContent.equals("")) {
                mJo = new JSONObject(mContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJo;
    }

    private void resolveMsgFromServer(String mResult) {
        JSONObject mJson = toObject(mResult);

        if (mJson != null) {
            // The opt* calls return 0 or an empty string for missing keys, so a reply without
            // these keys resets the fields to those defaults.
            mUpdateFlag = mJson.optInt("UPDATE");
            mDesc = mJson.optString("DESC", "");
            mSize = mJson.optLong("SIZE");
            mDownload = mJson.optString("URL");
            mServerCode = mJson.optInt("");
        }
    }

    private class AppUpdateTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            List<NameValuePair> mParams = new ArrayList<NameValuePair>();
            mParams.add(new BasicNameValuePair("", params[0].toString()));
            mParams.add(new BasicNameValuePair("", params[1].toString()));
            mParams.add(new BasicNameValuePair("", params[2].toString()));

            mServerMsg = getHttpJsonString(mParams);

            if (!mServerMsg.equals("")) {
                resolveMsgFromServer(mServerMsg);
            }
            return mServerMsg;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // Success is decided by whether the reply text is non-empty, so a non-empty reply that
            // is not JSON still calls onUpdateMessage, with the static fields unchanged.
            if (!mServerMsg.equals("")) {
                mListener.onUpdateMessage();
                return;
            }
            mListener.onNetError();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }
}
