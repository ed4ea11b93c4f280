/*
 * Stand-in for Baidu's location SDK (com.baidu.location), a device that can't be had here.
 * A BDLocation is one fix that LocationClient read from the host's LocationManager, with the
 * place names the host's Geocoder gave for it.
 */
package com.baidu.location;

public class BDLocation
{
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String province;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String city, String province, String addrStr)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.province = province;
        this.addrStr = addrStr;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    /** Accuracy of the fix in metres. */
    public float getRadius()
    {
        return radius;
    }

    /** City of the fix, or null when no address was asked for or none is known. */
    public String getCity()
    {
        return city;
    }

    public String getProvince()
    {
        return province;
    }

    public String getAddrStr()
    {
        return addrStr;
    }
}
