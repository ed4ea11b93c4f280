/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; the backend calls these on the main thread.
 */
package com.badlogic.gdx;

public interface ApplicationListener
{
    public void create();

    public void resize(int width, int height);

    public void render();

    public void pause();

    public void resume();

    public void dispose();
}
