/*
 * Stand-in for Baidu's location SDK (com.baidu.location), a device that can't be had here.
 * LocationClient hands each fix to its registered listeners on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener
{
    void onReceiveLocation(BDLocation location);
}
