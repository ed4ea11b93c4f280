/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing: the backend's object behind Gdx.gl ignores every call.
 */
package com.badlogic.gdx.graphics;

public interface GL20
{
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;

    public void glViewport(int x, int y, int width, int height);

    public void glClearColor(float red, float green, float blue, float alpha);

    public void glClear(int mask);

    public void glEnable(int cap);
}
