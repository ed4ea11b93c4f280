/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. Runs its action again each time it ends; never
 * ends itself.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class Forever extends Action
{
    private final Action action;
    private boolean begun = false;

    private Forever(Action action)
    {
        this.action = action;
    }

    public static Forever $(Action action)
    {
        return new Forever(action);
    }

    public void restart()
    {
        super.restart();
        begun = false;
    }

    public void act(float delta)
    {
        if (target == null)
        {
            return;
        }
        if (!begun)
        {
            begun = true;
            action.restart();
            action.setTarget(target);
        }
        action.act(delta);
        if (action.isDone())
        {
            action.restart();
            action.setTarget(target);
        }
    }
}
