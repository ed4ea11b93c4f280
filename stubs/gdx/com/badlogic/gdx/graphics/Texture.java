/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing: only the PNG header is read, for the image's size.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.io.IOException;

public class Texture implements Disposable
{
    public enum TextureFilter
    {
        Linear
    }

    private final FileHandle file;
    private final int width;
    private final int height;
    private TextureFilter minFilter = TextureFilter.Linear;
    private TextureFilter magFilter = TextureFilter.Linear;
    private boolean disposed = false;

    public Texture(FileHandle file)
    {
        this.file = file;
        DataInputStream in = new DataInputStream(file.read());
        try
        {
            // PNG: 8 signature bytes, then the IHDR chunk (length, "IHDR", width, height).
            byte[] head = new byte[16];
            in.readFully(head);
            if ((head[0] & 0xff) != 0x89 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G'
                    || head[12] != 'I' || head[13] != 'H' || head[14] != 'D' || head[15] != 'R')
            {
                throw new RuntimeException("Not a PNG image: " + file.path());
            }
            width = in.readInt();
            height = in.readInt();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Couldn't read image: " + file.path(), e);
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

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter)
    {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    public void dispose()
    {
        disposed = true;
    }

    public String toString()
    {
        return file.path() + " " + width + "x" + height + (disposed ? " (disposed)" : "");
    }
}
