/*
 * Posts URL-encoded forms to the server and turns its JSON answer into a MyStatus. Callers build a
 * body with form, send it with post, then, where a payload is expected, unpack it with result.
 * post gives null for a non-200 code, an IOException or a JsonParseException. result also gives
 * null for a refusal (status not 1) or a missing payload, so callers of result need just one null
 * check. post and result share one Gson instance.
 */
package com.cyranex.game.cn.common.api;

import android.content.Context;
import android.util.Log;

import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.entity.MyStatus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a form to the server (base address from AppConfig.getServerUrl) and reads its MyStatus
 * answer. No answer, a failed request or an unreadable answer all give null.
 */
final class ServerCall {
    private static final String TAG = "ServerCall";
    private static final int TIMEOUT_MS = 10000;

    static final Gson GSON = new Gson();

    private ServerCall() {
    }

    /** "k1=v1&k2=v2..." from key, value pairs; values are URL-encoded, null becomes "". */
    static String form(Object... keysAndValues) {
	StringBuilder body = new StringBuilder();
	// Steps by pairs, so a trailing key with no value is dropped. Keys go in as given and only
	// values are encoded: form("a", 1, "b", null) gives "a=1&b=".
	for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
	    if (body.length() > 0) {
		body.append('&');
	    }
	    Object value = keysAndValues[i + 1];
	    body.append(keysAndValues[i]).append('=').append(encode(value == null ? "" : value.toString()));
	}
	return body.toString();
    }

    private static String encode(String value) {
	try {
	    return URLEncoder.encode(value, "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    // Every Java platform must support UTF-8, so this is not expected to run. Wrapping the
	    // exception unchecked keeps form and its callers free of a checked exception.
	    throw new IllegalStateException(e);
	}
    }

    static MyStatus post(Context context, String path, String body) {
	HttpURLConnection connection = null;
	try {
	    // getServerUrl always ends in "/", so paths are passed without a leading slash, as in
	    // "user/login".
	    URL url = new URL(AppConfig.getServerUrl(context) + path);
	    connection = (HttpURLConnection) url.openConnection();
	    connection.setConnectTimeout(TIMEOUT_MS);
	    connection.setReadTimeout(TIMEOUT_MS);
	    connection.setRequestMethod("POST");
	    connection.setDoOutput(true);
	    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	    byte[] bytes = body.getBytes("UTF-8");
	    // Declares the exact body length up front, so the request goes out with a Content-Length
	    // header instead of being chunked.
	    connection.setFixedLengthStreamingMode(bytes.length);
	    OutputStream out = connection.getOutputStream();
	    out.write(bytes);
	    out.close();
	    // Any other code, even another 2xx, is treated the same as no answer.
	    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
		Log.w(TAG, path + " answered HTTP " + connection.getResponseCode());
		return null;
	    }
	    InputStream in = connection.getInputStream();
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    byte[] chunk = new byte[4096];
	    int n;
	    // The whole body is collected before decoding, so a multi-byte UTF-8 character split
	    // across two 4096-byte reads is still decoded correctly.
	    while ((n = in.read(chunk)) != -1) {
		buffer.write(chunk, 0, n);
	    }
	    in.close();
	    return GSON.fromJson(buffer.toString("UTF-8"), MyStatus.class);
	} catch (IOException e) {
	    Log.w(TAG, path + " failed: " + e);
	    return null;
	} catch (JsonParseException e) {
	    Log.w(TAG, path + " answered unreadable JSON: " + e);
	    return null;
	} finally {
	    // Runs on every path, including the early returns for a bad code or a failure.
	    if (connection != null) {
		connection.disconnect();
	    }
	}
    }

    /** The result of a successful answer read as the given type; null for a refusal or no answer. */
    static <T> T result(MyStatus status, Type type) {
	// A refusal is cut off here and its message is lost, so callers that must show the server's
	// message use post instead.
	if (status == null || status.getStatus() != 1 || status.getResult() == null) {
	    return null;
	}
	try {
	    return GSON.fromJson(status.getResult(), type);
	} catch (JsonParseException e) {
	    Log.w(TAG, "unreadable result: " + e);
	    return null;
	}
    }
}
