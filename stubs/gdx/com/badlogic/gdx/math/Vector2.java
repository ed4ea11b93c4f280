/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; plain 2D vector arithmetic.
 */
package com.badlogic.gdx.math;

public class Vector2
{
    public float x;
    public float y;

    public Vector2()
    {
    }

    public Vector2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /** Turns the vector counter-clockwise by the given degrees. */
    public Vector2 rotate(float degrees)
    {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float nx = x * cos - y * sin;
        float ny = x * sin + y * cos;
        x = nx;
        y = ny;
        return this;
    }

    public Vector2 mul(float scalar)
    {
        x *= scalar;
        y *= scalar;
        return this;
    }

    public String toString()
    {
        return "[" + x + ":" + y + "]";
    }
}
