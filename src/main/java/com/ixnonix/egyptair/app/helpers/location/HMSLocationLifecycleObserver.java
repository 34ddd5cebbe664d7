/*
 * Gets one device location through the HMS location library and publishes the outcome as a
 * LocationResponse on a LiveData bound to the caller's observer. On ON_CREATE it checks the
 * location settings. Success leads to a location request plus a 30-second timeout; failure is
 * mapped by onGetLocationFailure to LOCATION_SETTING_DISABLED or ERROR. The first location
 * callback and the timeout each cancel the other and remove updates. The fix taken is also stored
 * in LocationHelper.savedLocation and the saved Country, and ON_DESTROY removes whatever is still
 * active.
 */
package com.ixnonix.egyptair.app.helpers.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.LocationResponse;

import java.util.Iterator;

public class HMSLocationLifecycleObserver implements LifecycleObserver {
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * The first call cancels the timeout and removes the updates, so one batch decides the result
     * and the timeout cannot overwrite it later.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            locationRequestTimeoutHandler.removeCallbacks(runnable);
            stopLocationUpdates();
            if (locationResult != null) {
                // Only the first Location is used. A null result or an empty list reports ERROR
                // below.
                Iterator<Location> it = locationResult.getLocations().iterator();
                if (it.hasNext()) {
                    Location currentLocation = it.next();
                    LocationHelper.savedLocation = currentLocation;
                    // A null first entry clears savedLocation and leaves the Country record
                    // unchanged, but SUCCESS is still sent, with a null location.
                    if (currentLocation != null) {
                        Country country = Country.getCountry(context);
                        country.setLat(currentLocation.getLatitude());
                        country.setLng(currentLocation.getLongitude());
                        Country.saveCountry(country, context);
                    }
                    locationResponseLiveData.setValue(new LocationResponse(currentLocation, LocationResponse.Status.SUCCESS));
                    return;
                }
            }
            locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
        }
    };
    /**
     * Fires 30 s after updates start without a fix: it removes the updates and reports ERROR.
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
     * Null until the timer starts, which stopLocationUpdates checks for.
     */
    private Handler locationRequestTimeoutHandler;

    public HMSLocationLifecycleObserver(Context context, LifecycleOwner lifecycleOwner, Observer<LocationResponse> observer) {
        this.context = context;
        locationResponseLiveData = new MutableLiveData<>();
        // The observer receives values only while the owner is at least STARTED; earlier values
        // are held, and just the latest is delivered.
        locationResponseLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * Runs only when this object has been added as an observer of a lifecycle.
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
        // Stored so that stopLocationUpdates can later remove the callback from the same client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest mLocationRequest = LocationHelper.createHMSLocationRequest();
        checkLocationSettings(mLocationRequest);
    }

    private void checkLocationSettings(LocationRequest locationRequest) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        // Success goes straight to requestLocationUpdates with the same request, and any failure
        // goes to onGetLocationFailure.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(locationSettingsResponse -> requestLocationUpdates(locationRequest))
                .addOnFailureListener(this::onGetLocationFailure);
    }

    /**
     * A resolvable failure becomes LOCATION_SETTING_DISABLED carrying the exception. Every other
     * case becomes ERROR, including other status codes, failures that are not an ApiException, and
     * a failed cast.
     */
    private void onGetLocationFailure(Exception e) {
        try {
            // A failure that is not an ApiException throws here and lands in the outer catch, which
            // reports ERROR.
            int statusCode = ((ApiException) e).getStatusCode();
            switch (statusCode) {
                case 6: { // resolution required
                    try {
                        // The status code alone does not guarantee the type, so a failed cast is
                        // caught and reported as ERROR.
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.LOCATION_SETTING_DISABLED, resolvableApiException));
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                        locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
                    }
                    break;
                }
                default:
                    locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            locationResponseLiveData.setValue(new LocationResponse(LocationResponse.Status.ERROR));
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates(LocationRequest locationRequest) {
        // Precondition: fine-location permission must already be granted. Otherwise the method
        // returns before requesting updates or starting the timeout, and no response is sent.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null /* Looper */);
        // Starting the timer after the request makes the 30 s cover the wait for a first fix.
        startLocationRequestTimer();
    }

    private void startLocationRequestTimer() {
        locationRequestTimeoutHandler = new Handler();
        // 30 * 1000 = 30 000 ms. The Handler binds to the calling thread's Looper, so the timeout
        // runs on that thread.
        locationRequestTimeoutHandler.postDelayed(runnable, 30 * 1000);//start timeout after 30 secs
    }

    /**
     * Can run at any stage: the client is null before ON_CREATE work and the handler before the
     * timer, so both are checked, and repeat calls only repeat the removals.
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
