/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * A marker icon: the bitmap loaded for it.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor
{
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap()
    {
        return bitmap;
    }

    public void recycle()
    {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
