/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. Runs its actions one after another on the same
 * actor; each fires its own completion listener as it ends, and the sequence's listener fires
 * after the last.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class Sequence extends Action
{
    private final Action[] actions;
    private int index = 0;
    private boolean begun = false;

    private Sequence(Action[] actions)
    {
        this.actions = actions;
    }

    public static Sequence $(Action... actions)
    {
        return new Sequence(actions);
    }

    public void restart()
    {
        super.restart();
        index = 0;
        begun = false;
    }

    public void act(float delta)
    {
        if (done || target == null)
        {
            return;
        }
        if (!begun)
        {
            begun = true;
            if (actions.length == 0)
            {
                finish();
                return;
            }
            startAction(0);
        }
        Action current = actions[index];
        current.act(delta);
        if (current.isDone())
        {
            index++;
            if (index >= actions.length)
            {
                finish();
            }
            else
            {
                startAction(index);
            }
        }
    }

    private void startAction(int i)
    {
        actions[i].restart();
        actions[i].setTarget(target);
    }
}
