/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. A widget lays itself out lazily: validate runs
 * layout once after each invalidation (a new widget starts invalid).
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class Widget extends Actor
{
    private boolean needsLayout = true;

    public Widget(String name)
    {
        super(name);
    }

    /** Places the widget's content inside its width and height. */
    public void layout()
    {
    }

    /** Runs layout if the widget was invalidated since the last layout. */
    public void validate()
    {
        if (needsLayout)
        {
            needsLayout = false;
            layout();
        }
    }

    /** Asks for a new layout; a widget has no parent here, so only itself is marked. */
    public void invalidateHierarchy()
    {
        needsLayout = true;
    }

    public float getMinWidth()
    {
        return getPrefWidth();
    }

    public float getMinHeight()
    {
        return getPrefHeight();
    }

    public float getPrefWidth()
    {
        return 0;
    }

    public float getPrefHeight()
    {
        return 0;
    }
}
