/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * Converts screen points of the MapView to map points for the map's current status, with the
 * Web Mercator projection (256 px tiles, the world 256 * 2^zoom px wide) around the centre, which
 * sits at targetScreen.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection
{
    private final BaiduMap map;

    Projection(BaiduMap map)
    {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point)
    {
        MapStatus status = map.currentStatus();
        double worldSize = 256.0 * Math.pow(2.0, status.zoom);
        double centreX = (status.target.longitude + 180.0) / 360.0 * worldSize;
        double sinLat = Math.sin(Math.toRadians(status.target.latitude));
        sinLat = Math.max(-0.9999, Math.min(0.9999, sinLat));
        double centreY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double x = centreX + (point.x - status.targetScreen.x);
        double y = centreY + (point.y - status.targetScreen.y);
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
