package com.cyranex.game.cn.common;

import android.content.Context;

import com.cyranex.game.cn.R;

/**
 * Where the phone is (written by the location listeners) and how the app reaches its server.
 */
public class AppConfig {
    public static double longitude;
    public static double latitude;
    public static String city;
    public static String province;

    /** Sent with every published task. */
    public static String appId = "dddr";
    public static String appKey = "dddr-android";
    public static String channelId = "default";
    public static String platformId = "android";

    /** A JVM system property that, when set, replaces the string resource server_url. */
    public static final String SERVER_URL_PROPERTY = "dddr.server.url";

    /**
     * The server's base address, always ending in "/": the system property
     * {@link #SERVER_URL_PROPERTY} if set, else the string resource server_url.
     */
    public static String getServerUrl(Context context) {
	String url = System.getProperty(SERVER_URL_PROPERTY);
	if (url == null || url.length() == 0) {
	    url = context.getString(R.string.server_url);
	}
	return url.endsWith("/") ? url : url + "/";
    }
}
