/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing.
 */
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted
{
    public void completed(Action action);
}
