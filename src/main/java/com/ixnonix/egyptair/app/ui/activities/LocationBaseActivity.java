/*
 * Base class for screens that need fine location. checkLocationPermissions checks in order: first
 * a cached location, then a missing permission, which brings up an explanatory dialog, otherwise
 * the permission is treated as granted. The dialog's positive button triggers the system
 * permission request. Its negative button, or a denied request, saves a country from the SIM when
 * none is saved yet, then reports the denial. requestLocationSetting opens a settings-resolution
 * dialog for either a Google or a Huawei resolvable exception. When that dialog returns,
 * onActivityResult runs the check again or reports that the location setting was denied.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dialogs.BasicDialog;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.interfaces.LocationPermissionListener;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

public abstract class LocationBaseActivity extends BaseActivity implements BasicDialog.BasicDialogInteractionListener {

    // Subclasses are expected to implement LocationPermissionListener
    private LocationPermissionListener mListener = (LocationPermissionListener) this;
    /**
     * Request codes that tell the permission result apart from the location-settings result.
     */
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2000;
    /**
     * Initialised when the object is constructed, so it refers to this activity.
     */
    private Context context = this;
    /**
     * Set after a settings resolution is launched and cleared in onActivityResult, so a second
     * settings dialog cannot open while one is already showing.
     */
    private boolean locationSettingActivityOpened;

    /**
     * Order matters: a cached location wins even if the permission was later revoked, and only
     * then is the permission checked.
     */
    protected void checkLocationPermissions() {

        if (LocationHelper.savedLocation != null) {
            mListener.onLocationAlreadyExists(LocationHelper.savedLocation);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            DialogFragment dialog = BasicDialog.newInstance(
                    getString(R.string.access_location),
                    getString(R.string.location_permission_desc),
                    getString(R.string.cont),
                    getString(R.string.not_now));
            dialog.setCancelable(false);
            // The dialog cannot be cancelled, so the user must choose a button and one of the two
            // callbacks always runs.
            dialog.show(getSupportFragmentManager(), "");
        } else {
            mListener.onLocationPermissionGranted();
        }
    }

    /**
     * Variant for Google Play services resolvable exceptions.
     */
    protected void requestLocationSetting(ResolvableApiException e) {
        try {
            if (!locationSettingActivityOpened) {

                // Show the dialog by calling startResolutionForResult(),
                // and check the result in onActivityResult().

                e.startResolutionForResult(LocationBaseActivity.this, REQUEST_CODE_LOCATION_SETTINGS);

                // Set only after the launch succeeds; if sending the intent fails, the flag stays
                // false and a later call can try again.
                locationSettingActivityOpened = true;
            }
        } catch (IntentSender.SendIntentException sendEx) {
            // Ignore the error.
            sendEx.printStackTrace();
        }
    }

    /**
     * Same flow for Huawei Mobile Services resolvable exceptions.
     */
    protected void requestLocationSetting(com.huawei.hms.common.ResolvableApiException e) {
        try {
            if (!locationSettingActivityOpened) {

                // Show the dialog by calling startResolutionForResult(),
                // and check the result in onActivityResult().

                e.startResolutionForResult(LocationBaseActivity.this, REQUEST_CODE_LOCATION_SETTINGS);

                locationSettingActivityOpened = true;
            }
        } catch (IntentSender.SendIntentException sendEx) {
            // Ignore the error.
            sendEx.printStackTrace();
        }
    }

    @Override
    public void onPositiveBtnClick(BasicDialog dialog) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(LocationBaseActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_FINE_LOCATION);
    }

    @Override
    public void onNegativeBtnClick(BasicDialog dialog) {
        dialog.dismiss();

        // Save Default User Country From SIM
        if (Country.getCountry(context) == null || Country.getCountry(context).getISO().equalsIgnoreCase("Worldwide")) {
            // Runs only when no country is saved or the saved ISO is "Worldwide", so a specific
            // saved country is kept.
            Country country = Country.getCountryFromTelephonyManager(context);
            Country.saveCountry(country, context);
        }

        mListener.onLocationPermissionDenied();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_FINE_LOCATION) {
            // An empty grantResults array counts as a denial, the same as an explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mListener.onLocationPermissionGranted();
            } else {

                // Save Default User Country From SIM
                if (Country.getCountry(context) == null || Country.getCountry(context).getISO().equalsIgnoreCase("Worldwide")) {
                    Country country = Country.getCountryFromTelephonyManager(context);
                    Country.saveCountry(country, context);
                }

                mListener.onLocationPermissionDenied();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // Cleared whatever the result, so a later settings request is allowed again.
            locationSettingActivityOpened = false;
            if (resultCode == Activity.RESULT_OK) {
                // Runs the full check again, which may report a cached location or show the
                // permission dialog again.
                checkLocationPermissions();
            } else {
                mListener.onLocationSettingDenied();
            }
        }
    }
}
