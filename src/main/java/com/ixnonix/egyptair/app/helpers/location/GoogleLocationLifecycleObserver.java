/*
 * Gets one device location through Google Play services and reports the outcome as a
 * LocationResponse on a LiveData that the caller's observer watches. When the lifecycle reaches
 * ON_CREATE, it builds a request and checks the device location settings. Only if they pass and
 * fine-location permission is held does it start updates together with a 30-second timeout. The
 * first location callback and the timeout each cancel the other and remove the updates, so a
 * single batch decides the result. A fix is also stored in LocationHelper.savedLocation and
 * written into the saved Country, and ON_DESTROY removes whatever is still active.
 */
package com.ixnonix.egyptair.app.helpers.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.LocationResponse;

import java.util.Iterator;

public class GoogleLocationLifecycleObserver implements LifecycleObserver {
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * The first call cancels the pending timeout and removes the updates before anything else, so
     * the outcome comes from one batch and the timeout cannot later overwrite it with ERROR.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            locationRequestTimeoutHandler.removeCallbacks(runnable);
            stopLocationUpdates();
            if (locationResult != null) {
                // Only the first Location of the batch is used. A null result or an empty list
                // falls through to the ERROR below.
                Iterator<Location> it = locationResult.getLocations().iterator();
                if (it.hasNext()) {
                    Location currentLocation = it.next();
                    LocationHelper.savedLocation = currentLocation;
                    // If the first entry is null, savedLocation becomes null and the Country
                    // record is left as it was, yet SUCCESS is still reported, with a null
                    // location.
                    if (currentLocation != null) {
                        Country country = Country.getCountry(context);
                        country.setLat(currentLocation.getLatitude());
                        country.setLng(currentLocation.getLongitude());
                        Country.saveCountry(country, context);
                    }
                    // setValue must run on the main thread; with a null Looper the callback comes
                    // on the thread that requested updates, which here is the main-thread task
                    // listener.
                    locationResponseLiveData.setValue(new LocationResponse(currentLocation, LocationResponse.Status.SUCCESS));
                    return;
                }
            }
            locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
        }
    };
    /**
     * Runs 30 s after updates start if no fix has arrived by then: it removes the updates and
     * reports ERROR.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopLocationUpdates();
            locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
        }
    };
    private MutableLiveData<LocationResponse> locationResponseLiveData;
    private Context context;
    /**
     * Stays null until startLocationRequestTimer runs, which is why stopLocationUpdates checks it.
     */
    private Handler locationRequestTimeoutHandler;

    public GoogleLocationLifecycleObserver(Context context, LifecycleOwner lifecycleOwner, Observer<LocationResponse> observer) {
        this.context = context;
        locationResponseLiveData = new MutableLiveData<>();
        // Bound to the owner, so the observer only gets values while the owner is at least
        // STARTED; a value set earlier is held, and only the latest one is delivered.
        locationResponseLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * Runs only if this object is added as an observer of a lifecycle; the work starts at create,
     * before the owner is started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void start() {
        createLocationRequest();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void stop() {
        stopLocationUpdates();
    }

    private void createLocationRequest() {
        // Kept in a field so that stopLocationUpdates can remove the callback later.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest mLocationRequest = LocationHelper.createGoogleLocationRequest();

        checkLocationSettings(mLocationRequest);
    }

    private void checkLocationSettings(LocationRequest locationRequest) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Listeners added without an executor run on the main thread, which the setValue calls
        // below need.
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> completedTask) {
                try {
                    LocationSettingsResponse response = completedTask.getResult(ApiException.class);
                    //user location settings are satisfied, so we can start our location updates
                    requestLocationUpdates(locationRequest);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // The user can fix the settings, so the exception is passed on and the
                        // observer can use it to prompt for the change.
                        case CommonStatusCodes.RESOLUTION_REQUIRED: {
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                                locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.LOCATION_SETTING_DISABLED, resolvableApiException));
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                                locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
                            }
                            break;
                        }
                        // Any other status code ends as ERROR.
                        default:
                            locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
                            break;
                    }
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates(LocationRequest locationRequest) {
        // Precondition: fine-location permission must already be granted. Otherwise the method
        // returns without requesting updates or starting the timeout, so the observer gets no
        // response.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null /* Looper */);
        // The timer starts only after updates were requested, so the timeout measures the wait for
        // the first fix.
        startLocationRequestTimer();
    }

    private void startLocationRequestTimer() {
        locationRequestTimeoutHandler = new Handler();
        // 30 * 1000 = 30 000 ms. A Handler made without a Looper binds to the calling thread's
        // Looper, here the main thread, so the runnable runs there.
        locationRequestTimeoutHandler.postDelayed(runnable, 30 * 1000);//start timeout after 30 secs
    }

    /**
     * The client is null before createLocationRequest and the handler is null before the timer
     * starts, so both are checked. Repeated calls just repeat the removals.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        if (locationRequestTimeoutHandler != null && runnable != null) {
            locationRequestTimeoutHandler.removeCallbacks(runnable);
        }
    }
}
