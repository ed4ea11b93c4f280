/*
 * Stand-in for the ad SDK's starter (an ad service that can't be had here).
 * The game creates it on VERSION_CHECK; it shows no ad.
 */
package com.cymefen.app.config;

import android.app.Activity;

public class Starter
{
    private final Activity activity;

    public Starter(Activity activity)
    {
        this.activity = activity;
    }
}
