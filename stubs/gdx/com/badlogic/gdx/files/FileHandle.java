/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing; this reads files: internal ones from the app's assets.
 */
package com.badlogic.gdx.files;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a stream by file type: Internal from the given AssetManager, Classpath from the class
 * path, External under external storage, and any other type as a plain path. Read errors surface
 * as plain RuntimeException, where libGDX throws its GdxRuntimeException subclass.
 */
public class FileHandle
{
    private final AssetManager assets;
    private final String path;
    private final Files.FileType type;

    /**
     * @param assets used only for Internal files
     */
    public FileHandle(AssetManager assets, String path, Files.FileType type)
    {
        this.assets = assets;
        this.path = path.replace('\\', '/');
        this.type = type;
    }

    public String path()
    {
        return path;
    }

    /** The last part of the path. */
    public String name()
    {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public InputStream read()
    {
        try
        {
            switch (type)
            {
            case Internal:
                // Only a handle built with an AssetManager can read Internal files; any other
                // throws on read.
                if (assets == null)
                {
                    throw new IOException("no assets for an internal file");
                }
                return assets.open(path);
            case Classpath:
                InputStream in = FileHandle.class.getResourceAsStream("/" + path);
                if (in == null)
                {
                    throw new IOException("not on the class path");
                }
                return in;
            case External:
                return new FileInputStream(new File(Environment.getExternalStorageDirectory(), path));
            default:
                return new FileInputStream(new File(path));
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error reading file: " + path + " (" + type + ")", e);
        }
    }

    /** The whole file as UTF-8 text. */
    public String readString()
    {
        InputStream in = read();
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error reading file: " + path + " (" + type + ")", e);
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    public String toString()
    {
        return path;
    }
}
