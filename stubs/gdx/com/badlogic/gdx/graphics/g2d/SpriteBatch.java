/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing: draw calls are accepted and dropped.
 */
package com.badlogic.gdx.graphics.g2d;

public class SpriteBatch
{
    private float r = 1, g = 1, b = 1, a = 1;

    public void setColor(float r, float g, float b, float a)
    {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public void draw(TextureRegion region, float x, float y, float width, float height)
    {
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY,
            float width, float height, float scaleX, float scaleY, float rotation)
    {
    }
}
