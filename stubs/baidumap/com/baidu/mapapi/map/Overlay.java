/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * Something added to a map; the map keeps it until it is cleared.
 */
package com.baidu.mapapi.map;

public abstract class Overlay
{
    final BaiduMap map;
    final int zIndex;

    Overlay(BaiduMap map, int zIndex)
    {
        this.map = map;
        this.zIndex = zIndex;
    }
}
