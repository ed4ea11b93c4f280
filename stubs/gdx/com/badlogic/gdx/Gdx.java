/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; the backend sets these fields in initialize.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx
{
    public static Graphics graphics;
    public static GL20 gl;
    public static Input input;
    public static Files files;
}
