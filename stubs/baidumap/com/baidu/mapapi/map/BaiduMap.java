/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), a renderer that can't be had here.
 * Nothing is drawn, but the map keeps what a drawn map would show: its status (centre, zoom,
 * the centre's screen point in its MapView), the "my location" data and the overlays added.
 * A status change applies at once; its listener hears of it (start with the status before,
 * change and finish with the status after) from the main looper, as from a render thread.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap
{
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12f;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;

    public interface OnMapStatusChangeListener
    {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    BaiduMap(MapView view)
    {
        this.view = view;
    }

    MapStatus currentStatus()
    {
        return new MapStatus(target, new Point(view.getWidth() / 2, view.getHeight() / 2), zoom);
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data)
    {
        myLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener)
    {
        statusListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update)
    {
        apply(update);
    }

    /** No animation is shown: the new status applies at once, as with setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update)
    {
        apply(update);
    }

    public float getMaxZoomLevel()
    {
        return MAX_ZOOM;
    }

    public Projection getProjection()
    {
        return new Projection(this);
    }

    public Overlay addOverlay(OverlayOptions options)
    {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    private void apply(MapStatusUpdate update)
    {
        final MapStatus before = currentStatus();
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        final MapStatus after = currentStatus();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(before);
                    listener.onMapStatusChange(after);
                    listener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    /** The MapView is gone: drop the overlays and the changes not yet told. */
    void destroy()
    {
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
        statusListener = null;
        myLocationData = null;
        myLocationEnabled = false;
    }
}
