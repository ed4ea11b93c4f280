/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * A marker on the map: where it is and its icon. Nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay
{
    final LatLng position;
    final BitmapDescriptor icon;
    final boolean draggable;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable)
    {
        super(map, zIndex);
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }
}
