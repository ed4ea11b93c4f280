/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing. Touch coordinates are screen pixels, y pointing down.
 */
package com.badlogic.gdx;

public interface InputProcessor
{
    public boolean keyDown(int keycode);

    public boolean keyUp(int keycode);

    public boolean keyTyped(char character);

    public boolean touchDown(int x, int y, int pointer, int button);

    public boolean touchUp(int x, int y, int pointer, int button);

    public boolean touchDragged(int x, int y, int pointer);

    public boolean touchMoved(int x, int y);

    public boolean scrolled(int amount);
}
