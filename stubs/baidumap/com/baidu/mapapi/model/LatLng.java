/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * A point on the map in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng
{
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString()
    {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
