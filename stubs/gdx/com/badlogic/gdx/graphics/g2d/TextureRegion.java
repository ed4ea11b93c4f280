/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing. A region is a rectangle of a texture; flipping swaps its
 * edges, so a flipped region reports a negative width or height.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion
{
    private Texture texture;
    private float u, v, u2, v2;
    private int regionX, regionY;
    private int regionWidth, regionHeight;

    public TextureRegion()
    {
    }

    public TextureRegion(Texture texture)
    {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public TextureRegion(Texture texture, int width, int height)
    {
        this(texture, 0, 0, width, height);
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height)
    {
        this.texture = texture;
        place(x, y, width, height);
    }

    /** u, v, u2, v2 are fractions of the texture's size. */
    public TextureRegion(Texture texture, float u, float v, float u2, float v2)
    {
        this.texture = texture;
        this.u = u;
        this.v = v;
        this.u2 = u2;
        this.v2 = v2;
        int w = texture != null ? texture.getWidth() : 0;
        int h = texture != null ? texture.getHeight() : 0;
        regionX = Math.round(Math.min(u, u2) * w);
        regionY = Math.round(Math.min(v, v2) * h);
        regionWidth = Math.round((u2 - u) * w);
        regionHeight = Math.round((v2 - v) * h);
    }

    public TextureRegion(TextureRegion region)
    {
        texture = region.texture;
        u = region.u;
        v = region.v;
        u2 = region.u2;
        v2 = region.v2;
        regionX = region.regionX;
        regionY = region.regionY;
        regionWidth = region.regionWidth;
        regionHeight = region.regionHeight;
    }

    /** x, y are relative to the given region's corner. */
    public TextureRegion(TextureRegion region, int x, int y, int width, int height)
    {
        texture = region.texture;
        place(region.regionX + x, region.regionY + y, width, height);
    }

    private void place(int x, int y, int width, int height)
    {
        regionX = x;
        regionY = y;
        regionWidth = width;
        regionHeight = height;
        float tw = texture != null && texture.getWidth() > 0 ? texture.getWidth() : 1;
        float th = texture != null && texture.getHeight() > 0 ? texture.getHeight() : 1;
        u = x / tw;
        v = y / th;
        u2 = (x + width) / tw;
        v2 = (y + height) / th;
    }

    /** Each true argument toggles that axis. */
    public void flip(boolean x, boolean y)
    {
        if (x)
        {
            float t = u;
            u = u2;
            u2 = t;
            regionWidth = -regionWidth;
        }
        if (y)
        {
            float t = v;
            v = v2;
            v2 = t;
            regionHeight = -regionHeight;
        }
    }

    public int getRegionWidth()
    {
        return regionWidth;
    }

    public int getRegionHeight()
    {
        return regionHeight;
    }
}
