/*
 * Stand-in for the umeng analytics SDK, an analytics service that can't be had here. The app
 * calls it under obfuscated names (com.umeng.analytics.f.a / f.b); this class has exactly those
 * names and only counts the calls. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class f
{
    private static int aCalls;
    private static int bCalls;

    public static synchronized void a(Context context)
    {
        aCalls++;
    }

    public static synchronized void b(Context context)
    {
        bCalls++;
    }
}
