/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * initialize() keeps the application context, from which the stand-in loads marker icons.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer
{
    private static Context context;

    public static void initialize(Context context)
    {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize(), or null before it. */
    public static Context getContext()
    {
        return context;
    }
}
