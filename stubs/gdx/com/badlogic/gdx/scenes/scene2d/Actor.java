/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. An actor is a rectangle at x, y (y up) that
 * runs its actions when its stage acts. action and clearActions may be called from any
 * thread: they are queued and applied on the next act, before any action advances.
 */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public abstract class Actor
{
    public final String name;
    public float x;
    public float y;
    public float width;
    public float height;
    public float originX;
    public float originY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation;
    public Color color = new Color(1, 1, 1, 1);
    public boolean visible = true;

    /** Running actions; only act touches this list. */
    private final List<Action> actions = new ArrayList<Action>();
    /** Requests from action (the action) and clearActions (null), in call order. */
    private final List<Action> requests = new ArrayList<Action>();

    public Actor(String name)
    {
        this.name = name;
    }

    public abstract void draw(SpriteBatch batch, float parentAlpha);

    /** x, y are local: 0, 0 is the actor's corner. True claims the touch. */
    public abstract boolean touchDown(float x, float y, int pointer);

    public abstract void touchUp(float x, float y, int pointer);

    public abstract void touchDragged(float x, float y, int pointer);

    public boolean touchMoved(float x, float y)
    {
        return false;
    }

    /** x, y are local. Returns this actor when the point is inside its bounds, else null. */
    public Actor hit(float x, float y)
    {
        return x >= 0 && x <= width && y >= 0 && y <= height ? this : null;
    }

    /**
     * Adds the action, starting it over. An action that already runs on this actor (or has
     * ended) is restarted, not added twice.
     */
    public void action(Action action)
    {
        if (action == null)
        {
            return;
        }
        synchronized (requests)
        {
            requests.add(action);
        }
    }

    /** Drops every action without telling their listeners. */
    public void clearActions()
    {
        synchronized (requests)
        {
            requests.clear();
            requests.add(null);
        }
    }

    /** Runs the actions for delta seconds; ended ones are removed. */
    public void act(float delta)
    {
        Action[] pending;
        synchronized (requests)
        {
            pending = requests.toArray(new Action[requests.size()]);
            requests.clear();
        }
        for (Action action : pending)
        {
            if (action == null)
            {
                actions.clear();
            }
            else
            {
                action.restart();
                action.setTarget(this);
                if (!actions.contains(action))
                {
                    actions.add(action);
                }
            }
        }

        // Listeners fired here may call action or clearActions; those wait for the next act.
        for (int i = 0; i < actions.size(); i++)
        {
            Action action = actions.get(i);
            if (!action.isDone())
            {
                action.act(delta);
            }
        }
        for (int i = actions.size() - 1; i >= 0; i--)
        {
            if (actions.get(i).isDone())
            {
                actions.remove(i);
            }
        }
    }

    public String toString()
    {
        return (name != null ? name : getClass().getName()) + " [x=" + x + ", y=" + y
                + ", width=" + width + ", height=" + height + "]";
    }
}
