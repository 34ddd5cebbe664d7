// Stand-in for Huawei HMS location (not served here): only the members this app calls.
package com.huawei.hms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};

    private final Context context;
    private final Map<LocationCallback, Request> requests = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Unlike HMS, which works out fresh fixes and uses the priority and fastest interval, this
     * stub never asks for a new fix: it re-reads the cached last known location of the GPS,
     * network and fused providers every max(interval, 1000) ms, skips a round when none is cached,
     * and always returns a successful task.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Request updates = new Request(request, callback,
                new Handler(looper != null ? looper : Looper.getMainLooper()));
        requests.put(callback, updates);
        updates.handler.post(updates);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Request updates = requests.remove(callback);
        if (updates != null) {
            updates.cancelled = true;
            updates.handler.removeCallbacks(updates);
        }
        return Tasks.forResult(null);
    }

    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Provider unavailable or not permitted: try the next one.
            }
        }
        return null;
    }

    private class Request implements Runnable {
        private final LocationRequest request;
        private final LocationCallback callback;
        private final Handler handler;
        private boolean cancelled;

        Request(LocationRequest request, LocationCallback callback, Handler handler) {
            this.request = request;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            Location location = getLastKnownLocation();
            if (location != null) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
            if (!cancelled) {
                handler.postDelayed(this, Math.max(request.getInterval(), 1000));
            }
        }
    }
}
