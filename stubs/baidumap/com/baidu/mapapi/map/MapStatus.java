/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * What the map shows: its centre (target), the screen point of that centre (targetScreen,
 * the middle of the MapView) and the zoom level.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus
{
    public final LatLng target;
    public final Point targetScreen;
    public final float zoom;

    MapStatus(LatLng target, Point targetScreen, float zoom)
    {
        this.target = target;
        this.targetScreen = targetScreen;
        this.zoom = zoom;
    }

    /** A status to apply: what is not set keeps the map's current value. */
    public static final class Builder
    {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom)
        {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build()
        {
            return new MapStatus(null, null, zoom);
        }
    }
}
