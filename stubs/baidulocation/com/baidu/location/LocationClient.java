/*
 * Stand-in for Baidu's location SDK (com.baidu.location), a device that can't be had here.
 * LocationClient reads where the phone is from the host's android.location.LocationManager
 * (the newest last-known fix of the providers the option allows, or the next fix a provider
 * reports when none is known yet) and, when the option asks for an address, names the city and
 * province through the host's android.location.Geocoder. Fixes reach the registered listeners on
 * the main looper. With a scan span of 1000 ms or more it keeps delivering a fix every span until
 * stop(); with a smaller span it delivers one fix per start().
 * Coordinates are passed on as the host gives them (no datum conversion).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient
{
    private static final int MIN_SCAN_SPAN = 1000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final List<LocationListener> waiting = new ArrayList<LocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable()
    {
        @Override
        public void run()
        {
            scan();
        }
    };

    public LocationClient(Context context)
    {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option)
    {
        this.option = option;
    }

    public void start()
    {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop()
    {
        started = false;
        handler.removeCallbacks(scan);
        stopWaiting();
    }

    /** The providers the option allows, in order of preference. */
    private List<String> providers()
    {
        List<String> providers = new ArrayList<String>();
        if (option.openGps || option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private void scan()
    {
        if (!started) {
            return;
        }
        Location newest = null;
        for (String provider : providers()) {
            Location fix = lastKnown(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        if (newest != null) {
            deliver(newest);
        } else {
            waitForFix();
        }
    }

    private Location lastKnown(String provider)
    {
        if (locationManager == null) {
            return null;
        }
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** No fix is known yet: take the first one any allowed provider reports. */
    private void waitForFix()
    {
        if (locationManager == null || !waiting.isEmpty()) {
            return;
        }
        List<String> present = locationManager.getAllProviders();
        for (String provider : providers()) {
            if (!present.contains(provider)) {
                continue;
            }
            LocationListener listener = new LocationListener()
            {
                @Override
                public void onLocationChanged(Location location)
                {
                    stopWaiting();
                    if (started) {
                        deliver(location);
                    }
                }
            };
            try {
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
                waiting.add(listener);
            } catch (SecurityException e) {
                // without the permission this provider reports nothing
            } catch (IllegalArgumentException e) {
                // provider gone
            }
        }
    }

    private void stopWaiting()
    {
        if (locationManager != null) {
            for (LocationListener listener : waiting) {
                locationManager.removeUpdates(listener);
            }
        }
        waiting.clear();
    }

    private void deliver(Location fix)
    {
        BDLocation location = toBDLocation(fix);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= MIN_SCAN_SPAN) {
            handler.removeCallbacks(scan);
            handler.postDelayed(scan, option.scanSpan);
        } else {
            // a single fix per start()
            started = false;
        }
    }

    private BDLocation toBDLocation(Location fix)
    {
        String city = null;
        String province = null;
        String addrStr = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    city = address.getLocality();
                    province = address.getAdminArea();
                    addrStr = addressText(address);
                }
            } catch (IOException e) {
                // no address service: the fix goes out without place names
            } catch (IllegalArgumentException e) {
                // coordinates out of range
            }
        }
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city, province, addrStr);
    }

    private static String addressText(Address address)
    {
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        StringBuilder text = new StringBuilder();
        String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(), address.getThoroughfare()};
        for (String part : parts) {
            if (part != null) {
                text.append(part);
            }
        }
        return text.length() == 0 ? null : text.toString();
    }
}
