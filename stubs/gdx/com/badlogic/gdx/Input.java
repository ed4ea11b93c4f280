/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; the backend feeds touches and keys to the processor.
 */
package com.badlogic.gdx;

public interface Input
{
    public void setInputProcessor(InputProcessor processor);

    public static class Keys
    {
        /** Same value as android.view.KeyEvent.KEYCODE_BACK. */
        public static final int BACK = 4;
    }
}
