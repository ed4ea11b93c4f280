package com.cyranex.game.cn.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

    /**
     * Prepares user text for a request: trimmed and URL-encoded as UTF-8. Null gives "".
     */
    public static String disposeString(String text) throws UnsupportedEncodingException {
	if (text == null) {
	    return "";
	}
	return URLEncoder.encode(text.trim(), "UTF-8");
    }
}
