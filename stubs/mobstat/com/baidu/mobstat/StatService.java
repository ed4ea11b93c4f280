/*
 * Stand-in for Baidu Mobile Statistics (an analytics service that can't be had here).
 * It only counts the page starts and ends it is told of; nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService
{
    private static int resumed;

    public static synchronized void onResume(Context context)
    {
        resumed++;
    }

    public static synchronized void onPause(Context context)
    {
        resumed--;
    }
}
