/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. Shared timing of the actions that run for a
 * duration: progress goes linearly from 0 to 1. A duration of zero, below zero or NaN ends at
 * the first act; an infinite one never ends (progress stays 0).
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

abstract class TimedAction extends Action
{
    protected final float duration;
    private float taken = 0;
    private boolean begun = false;

    TimedAction(float duration)
    {
        this.duration = duration;
    }

    public void restart()
    {
        super.restart();
        taken = 0;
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
            begin();
        }
        taken += delta;
        float alpha;
        if (!(duration > 0) || taken >= duration)
        {
            alpha = 1;
        }
        else
        {
            alpha = taken / duration;
        }
        update(alpha);
        if (alpha >= 1)
        {
            finish();
        }
    }

    /** Called on the first act after a start, to read the actor's starting values. */
    protected abstract void begin();

    /** Applies the progress, 0 to 1. */
    protected abstract void update(float alpha);
}
