/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; this only computes sizes.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;

public enum Scaling
{
    /** Keeps the source size, sign included. */
    none,
    /** Takes the target size. */
    stretch;

    public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight)
    {
        if (this == stretch)
        {
            return new Vector2(targetWidth, targetHeight);
        }
        return new Vector2(sourceWidth, sourceHeight);
    }
}
