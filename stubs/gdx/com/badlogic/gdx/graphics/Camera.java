/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; the stage reads position to map touches.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Vector3;

public class Camera
{
    /** The point of the world shown at the centre of the screen. */
    public Vector3 position = new Vector3();
}
