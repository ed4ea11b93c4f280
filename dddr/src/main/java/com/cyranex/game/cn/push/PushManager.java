package com.cyranex.game.cn.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the counts of task news not yet looked at: "left" for the user's published tasks, "right"
 * for the tasks the user joined. They live in the SharedPreferences file "push" under those keys.
 */
public class PushManager {
    public static final String PREFS = "push";
    public static final String KEY_PUBLISH = "left";
    public static final String KEY_JOIN = "right";

    private static PushManager instance;

    public static synchronized void init() {
	if (instance == null) {
	    instance = new PushManager();
	}
    }

    public static synchronized PushManager getInstance() {
	init();
	return instance;
    }

    public Map<String, Integer> getTaskCounts(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	Map<String, Integer> counts = new HashMap<String, Integer>();
	counts.put(KEY_PUBLISH, prefs.getInt(KEY_PUBLISH, 0));
	counts.put(KEY_JOIN, prefs.getInt(KEY_JOIN, 0));
	return counts;
    }
}
