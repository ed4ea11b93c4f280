/*
 * Stand-in for the umeng analytics SDK, an analytics service that can't be had here. The app
 * calls it under obfuscated names (com.umeng.a.a_2.a); this class has exactly that name and only
 * counts the calls. Nothing is sent anywhere.
 */
package com.umeng.a;

import android.content.Context;

public class a_2
{
    private static int calls;

    public static synchronized void a(Context context)
    {
        calls++;
    }
}
