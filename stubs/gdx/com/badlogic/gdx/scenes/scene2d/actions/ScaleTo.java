/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. Scales the actor to absolute factors.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

public class ScaleTo extends TimedAction
{
    private final float scaleX;
    private final float scaleY;
    private float startX;
    private float startY;

    private ScaleTo(float scaleX, float scaleY, float duration)
    {
        super(duration);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public static ScaleTo $(float scaleX, float scaleY, float duration)
    {
        return new ScaleTo(scaleX, scaleY, duration);
    }

    protected void begin()
    {
        startX = target.scaleX;
        startY = target.scaleY;
    }

    protected void update(float alpha)
    {
        if (alpha >= 1)
        {
            target.scaleX = scaleX;
            target.scaleY = scaleY;
        }
        else
        {
            target.scaleX = startX + (scaleX - startX) * alpha;
            target.scaleY = startY + (scaleY - startY) * alpha;
        }
    }
}
