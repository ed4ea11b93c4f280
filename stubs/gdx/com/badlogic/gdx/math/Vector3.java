/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; a plain 3D point.
 */
package com.badlogic.gdx.math;

public class Vector3
{
    public float x;
    public float y;
    public float z;

    public Vector3()
    {
    }

    public Vector3 set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public String toString()
    {
        return "[" + x + ":" + y + ":" + z + "]";
    }
}
