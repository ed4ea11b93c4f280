/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; internal files are the app's assets.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files
{
    public enum FileType
    {
        Classpath, Internal, External, Absolute
    }

    public FileHandle internal(String path);
}
