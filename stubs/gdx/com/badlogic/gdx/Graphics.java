/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; this reports the view size and the last frame's time.
 */
package com.badlogic.gdx;

public interface Graphics
{
    public int getWidth();

    public int getHeight();

    /** Seconds between the last two frames. */
    public float getDeltaTime();
}
