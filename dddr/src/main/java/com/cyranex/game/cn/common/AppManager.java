package com.cyranex.game.cn.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities the app has registered, held weakly so finished ones can go.
 */
public class AppManager {
    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static synchronized void addActivity(Activity activity) {
	activities.add(new WeakReference<Activity>(activity));
    }
}
