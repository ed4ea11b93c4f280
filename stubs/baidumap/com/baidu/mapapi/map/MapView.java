/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * The map's view: it draws nothing but its background and carries the BaiduMap that keeps the
 * map's state. Its middle is the screen point of the map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
    private final BaiduMap map = new BaiduMap(this);
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context)
    {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap()
    {
        return map;
    }

    public void onResume()
    {
        resumed = true;
    }

    public void onPause()
    {
        resumed = false;
    }

    public void onDestroy()
    {
        resumed = false;
        destroyed = true;
        map.destroy();
    }
}
