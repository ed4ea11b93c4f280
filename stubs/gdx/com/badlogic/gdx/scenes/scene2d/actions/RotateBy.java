/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. Turns the actor by the given degrees, adding
 * each frame's share to its rotation.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

public class RotateBy extends TimedAction
{
    private final float rotation;
    private float lastAlpha;

    private RotateBy(float rotation, float duration)
    {
        super(duration);
        this.rotation = rotation;
    }

    public static RotateBy $(float rotation, float duration)
    {
        return new RotateBy(rotation, duration);
    }

    protected void begin()
    {
        lastAlpha = 0;
    }

    protected void update(float alpha)
    {
        target.rotation += rotation * (alpha - lastAlpha);
        lastAlpha = alpha;
    }
}
