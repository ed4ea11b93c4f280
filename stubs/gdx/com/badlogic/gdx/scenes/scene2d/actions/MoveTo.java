/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. Moves the actor to an absolute x, y, writing
 * its fields directly.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

public class MoveTo extends TimedAction
{
    private final float x;
    private final float y;
    private float startX;
    private float startY;

    private MoveTo(float x, float y, float duration)
    {
        super(duration);
        this.x = x;
        this.y = y;
    }

    public static MoveTo $(float x, float y, float duration)
    {
        return new MoveTo(x, y, duration);
    }

    protected void begin()
    {
        startX = target.x;
        startY = target.y;
    }

    protected void update(float alpha)
    {
        if (alpha >= 1)
        {
            target.x = x;
            target.y = y;
        }
        else
        {
            target.x = startX + (x - startX) * alpha;
            target.y = startY + (y - startY) * alpha;
        }
    }
}
