/*
 * Stand-in for old libGDX's Android backend (an engine and renderer no registry serves in the
 * version the game was written for). It draws nothing. Internal files are read from the app's
 * assets through its AssetManager.
 */
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

public class AndroidFiles implements Files
{
    protected final AssetManager assets;

    public AndroidFiles(AssetManager assets)
    {
        this.assets = assets;
    }

    public FileHandle getFileHandle(String path, FileType type)
    {
        return new FileHandle(type == FileType.Internal ? assets : null, path, type);
    }

    public FileHandle classpath(String path)
    {
        return new FileHandle(null, path, FileType.Classpath);
    }

    public FileHandle internal(String path)
    {
        return new FileHandle(assets, path, FileType.Internal);
    }

    public FileHandle external(String path)
    {
        return new FileHandle(null, path, FileType.External);
    }

    public FileHandle absolute(String path)
    {
        return new FileHandle(null, path, FileType.Absolute);
    }
}
