/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing. The game never builds one, so it has no patches and no
 * size.
 */
package com.badlogic.gdx.graphics.g2d;

public class NinePatch
{
    public float getTotalWidth()
    {
        return 0;
    }

    public float getTotalHeight()
    {
        return 0;
    }

    public void draw(SpriteBatch batch, float x, float y, float width, float height)
    {
    }
}
