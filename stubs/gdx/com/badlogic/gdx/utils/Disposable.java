/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing.
 */
package com.badlogic.gdx.utils;

public interface Disposable
{
    public void dispose();
}
