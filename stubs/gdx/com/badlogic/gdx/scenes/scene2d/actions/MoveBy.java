/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. Moves the actor by x, y, adding each frame's
 * share to its fields, so several moves on one actor add up.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

public class MoveBy extends TimedAction
{
    private final float x;
    private final float y;
    private float lastAlpha;

    private MoveBy(float x, float y, float duration)
    {
        super(duration);
        this.x = x;
        this.y = y;
    }

    public static MoveBy $(float x, float y, float duration)
    {
        return new MoveBy(x, y, duration);
    }

    protected void begin()
    {
        lastAlpha = 0;
    }

    protected void update(float alpha)
    {
        target.x += x * (alpha - lastAlpha);
        target.y += y * (alpha - lastAlpha);
        lastAlpha = alpha;
    }
}
