package com.cyranex.game.cn.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyranex.game.cn.entity.Userinfo;
import com.google.gson.Gson;

/**
 * The user kept on the phone between starts (with the password, for the silent login), as JSON in
 * the SharedPreferences file "user_store".
 */
public class UserStore {
    private static final String PREFS = "user_store";
    private static final String KEY_USER = "userinfo";
    private static Context appContext;

    private final Context context;

    private UserStore(Context context) {
	this.context = context;
    }

    private static SharedPreferences prefs(Context context) {
	appContext = context.getApplicationContext();
	return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored user, or null when none is stored. */
    public static Userinfo readUserinfo(Context context) {
	String json = prefs(context).getString(KEY_USER, null);
	return json == null ? null : new Gson().fromJson(json, Userinfo.class);
    }

    public static void saveUser(Context context, Userinfo user) {
	prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    public static UserStore getInstance(Context context) {
	return new UserStore(context);
    }

    /** The stored user's IM token, "" when none is stored. */
    public String getToken() {
	Userinfo user = readUserinfo(context);
	return user == null || user.getToken() == null ? "" : user.getToken();
    }

    /** Forgets the stored user (logout). Does nothing before the store was first used. */
    static void clear() {
	if (appContext != null) {
	    appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_USER).commit();
	}
    }
}
