/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. An action changes its actor's fields a little
 * on every act of the stage, and calls its completion listener once when it ends.
 */
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action
{
    protected Actor target;
    protected boolean done = false;
    private OnActionCompleted listener;

    public Action setCompletionListener(OnActionCompleted listener)
    {
        this.listener = listener;
        return this;
    }

    /** Sets the actor this action changes. */
    public void setTarget(Actor actor)
    {
        this.target = actor;
    }

    /** Puts the action back to its start, so it can run again. */
    public void restart()
    {
        done = false;
    }

    /** Advances the action by delta seconds. Does nothing once it is done. */
    public abstract void act(float delta);

    public boolean isDone()
    {
        return done;
    }

    /** Marks the action done and tells its listener. */
    protected void finish()
    {
        done = true;
        if (listener != null)
        {
            listener.completed(this);
        }
    }
}
