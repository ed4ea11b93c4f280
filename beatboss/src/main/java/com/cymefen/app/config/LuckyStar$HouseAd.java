package com.cymefen.app.config;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class HouseAd extends WebView {
    private static final String BASE_URL = "http://ad.example:7500/ad/";
    private static final String HOUSEAD_URL = "http://ad.example:7500/ad/gethousead_new.php";
    private final LuckyStar mLuckyStar;
    private int mActionTicket;
    private Activity mContext;
    private HouseAdListener mListener;
    private int mTicket;
    private TimerTask mTask;
    private Timer mTimer;

    /** 计数到 mActionTicket 时重新请求广告 */
    class RefreshTask extends TimerTask {
        RefreshTask() {
        }

        public void run() {
            HouseAd.this.mTicket = HouseAd.this.mTicket + 1;
            if (HouseAd.this.mTicket >= HouseAd.this.mActionTicket) {
                HouseAd.this.mTicket = 0;
                HouseAd.this.tryGetHouseAd();
            }
        }
    }

    class ShowRunnable implements Runnable {
        ShowRunnable() {
        }

        public void run() {
            HouseAd.this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            HouseAd.this.setVisibility(View.VISIBLE);
        }
    }

    class HideRunnable implements Runnable {
        HideRunnable() {
        }

        public void run() {
            HouseAd.this.setVisibility(View.GONE);
        }
    }

    class LoadDataRunnable implements Runnable {
        private final String data;

        LoadDataRunnable(String str) {
            this.data = str;
        }

        public void run() {
            HouseAd.this.clearView();
            HouseAd.this.loadDataWithBaseURL(HouseAd.BASE_URL, this.data, "text/html", "utf-8", null);
        }
    }

    class AdWebViewClient extends WebViewClient {

        AdWebViewClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            try {
                HouseAd.this.mLuckyStar.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link.
                e.printStackTrace();
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            HouseAd.this.onGetAdFinish();
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            HouseAd.this.onGetAdError();
        }
    }

    private void onGetAdFinish() {
        this.mContext.runOnUiThread(new ShowRunnable());
        if (this.mListener != null) {
            this.mListener.onGetAdFinish(this);
        }
    }

    private void onGetAdError() {
        this.mContext.runOnUiThread(new HideRunnable());
        if (this.mListener != null) {
            this.mListener.onGetAdError(this);
        }
    }

    private void initWebView() {
        WebSettings ws = getSettings();
        ws.setAllowFileAccess(false);
        ws.setJavaScriptEnabled(false);
        ws.setSupportZoom(false);
        setInitialScale(100);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setWebViewClient(new AdWebViewClient());
    }

    private void tryGetHouseAd() {
        if (this.mLuckyStar.mIsOldLsFlag) {
            TelephonyManager tel = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tel.getDeviceId();
            String model = android.os.Build.BRAND + " " + android.os.Build.MODEL;
            String ver = android.os.Build.VERSION.RELEASE;
            String net_type = "UNKNOWN";
            String extra = "UNKNOWN";
            ConnectivityManager conn = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!(conn == null || conn.getActiveNetworkInfo() == null)) {
                net_type = conn.getActiveNetworkInfo().getTypeName();
                extra = conn.getActiveNetworkInfo().getExtraInfo();
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("pkg", this.mLuckyStar.mActivity.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("imei", imei));
            nameValuePairs.add(new BasicNameValuePair("model", model));
            nameValuePairs.add(new BasicNameValuePair("ver", ver));
            nameValuePairs.add(new BasicNameValuePair("net", net_type));
            nameValuePairs.add(new BasicNameValuePair("extra", extra));
            if (getWidth() > 0) {
                nameValuePairs.add(new BasicNameValuePair("w", Integer.toString(getWidth())));
            } else {
                nameValuePairs.add(new BasicNameValuePair("w", Integer.toString(this.mLuckyStar.mWidth)));
            }
            if (getHeight() > 0) {
                nameValuePairs.add(new BasicNameValuePair("h", Integer.toString(getHeight())));
            } else {
                nameValuePairs.add(new BasicNameValuePair("h", Integer.toString(this.mLuckyStar.mHeight)));
            }
            try {
                LocationManager locManager = (LocationManager) this.mLuckyStar.mActivity.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                Location location = locManager.getLastKnownLocation(locManager.getBestProvider(criteria, true));
                if (location != null) {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    nameValuePairs.add(new BasicNameValuePair("lat", Double.toString(lat)));
                    nameValuePairs.add(new BasicNameValuePair("lng", Double.toString(lng)));
                }
            } catch (Exception e) {
            }
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HOUSEAD_URL);
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpEntity httpEntity = httpclient.execute(httppost).getEntity();
                String data = EntityUtils.toString(httpEntity, "utf-8");
                if (data.startsWith("NONE")) {
                    // 无广告时服务器可在 "NONE:" 后给出下次请求的间隔
                    String[] items = data.split(":");
                    if (items.length > 1) {
                        this.mActionTicket = Integer.parseInt(items[1]);
                    }
                    onGetAdError();
                    return;
                }
                this.mContext.runOnUiThread(new LoadDataRunnable(data));
                this.mActionTicket = 2;
            } catch (Exception e2) {
                e2.printStackTrace();
                onGetAdError();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    public void setRefreshInterval(int second) {
        try {
            if (this.mTimer != null) {
                this.mTimer.cancel();
                this.mTimer = null;
            }
        } catch (Exception e) {
        }
        this.mTimer = new Timer();
        // A task runs on one timer only, so each new timer gets a new task.
        this.mTask = new RefreshTask();
        this.mTimer.schedule(this.mTask, second * 200, second * 1000);
    }

    public HouseAd(LuckyStar luckyStar, Activity c) {
        super(c);
        this.mLuckyStar = luckyStar;
        this.mListener = null;
        this.mTimer = null;
        this.mTicket = 1;
        this.mActionTicket = 2;
        this.mContext = c;
        this.mTask = new RefreshTask();
        initWebView();
    }

    public void setListener(HouseAdListener l) {
        this.mListener = l;
    }
}
