/*
 * Stand-in for Baidu's location SDK (com.baidu.location), a device that can't be had here.
 * The options LocationClient honours: which providers it may use, how often it scans and
 * whether it looks up the address of a fix.
 */
package com.baidu.location;

public class LocationClientOption
{
    public enum LocationMode
    {
        /** GPS and network positioning both. */
        Hight_Accuracy
    }

    boolean openGps;
    LocationMode locationMode;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps)
    {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode)
    {
        this.locationMode = mode;
    }

    /**
     * The coordinate system callers ask for. The stand-in keeps it for the record and delivers the
     * coordinates as the host gives them.
     */
    public void setCoorType(String coorType)
    {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 a single fix is made after start(). */
    public void setScanSpan(int scanSpan)
    {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress)
    {
        this.needAddress = needAddress;
    }
}
