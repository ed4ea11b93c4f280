/*
 * Stand-in for old libGDX's Android backend (an engine and renderer no registry serves in the
 * version the game was written for). It draws nothing, so useGL20 changes nothing; useWakelock
 * keeps the screen on.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration
{
    public boolean useGL20 = false;
    public boolean useWakelock = false;
}
