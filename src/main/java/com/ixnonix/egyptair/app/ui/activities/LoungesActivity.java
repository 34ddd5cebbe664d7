/*
 * Lounges screen with a filter fragment on top and a lounges fragment below, which stays hidden
 * until an airport is chosen. The filter fragment starts with the optional airport from the
 * intent. When it needs location it calls requestLocation, which goes through the base-class
 * permission flow. Every outcome ends in onLocationRetrievingFinishedForLounges, which asks the
 * filter fragment to load airports; these outcomes are a cached location, a denied permission, a
 * denied setting, or a location result. When the filter reports an airport, the lounges fragment
 * is created once under a tag and updated on later selections.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.location.LocationManager;
import com.ixnonix.egyptair.app.interfaces.LocationPermissionListener;
import com.ixnonix.egyptair.app.interfaces.LocationRequestListener;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.LocationResponse;
import com.ixnonix.egyptair.app.ui.fragments.LoungesFilterFragment;
import com.ixnonix.egyptair.app.ui.fragments.LoungesFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

public class LoungesActivity extends LocationBaseActivity implements LocationPermissionListener, LocationRequestListener,
          LoungesFilterFragment.LoungesFilterFragmentListener {

    /**
     * Used both as the input extra and as the key of the airport returned in the result.
     */
    public static final String KEY_SELECTED_AIRPORT = "key_selected_airport";
    private static final String TAG_LOUNGES = "tag_lounges";

    private Context context;

    private Toolbar toolbar;
    private PlaneProgress progressLounges;
    private CardView cardViewFilterLounges;
    private FrameLayout loungesFragmentContainer;
    /**
     * Set only in onAirportSelected, because the local variable in onCreate is separate; it stays
     * null until the filter reports a selection.
     */
    private Airport selectedAirport;

    private LocationManager locationManager;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoungesActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Airport selectedAirport) {
        Intent intent = new Intent(context, LoungesActivity.class);
        intent.putExtra(KEY_SELECTED_AIRPORT, selectedAirport);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, Airport selectedAirport) {
        Intent intent = new Intent(context, LoungesActivity.class);
        intent.putExtra(KEY_SELECTED_AIRPORT, selectedAirport);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lounges_new);
        context = this;

        // Created before the filter fragment exists, so it is ready before any requestLocation
        // call.
        initLocationManager();
        initializeViews();

        setToolbar(toolbar, getString(R.string.Lounges), false, false);

        Airport selectedAirport = getIntent().getParcelableExtra(KEY_SELECTED_AIRPORT);
        LoungesFilterFragment filterFragment = LoungesFilterFragment.newInstance(selectedAirport);
        // Added without a tag; onLocationRetrievingFinishedForLounges finds it later by container
        // id.
        replaceFragment(filterFragment, R.id.frmFilterFragmentContainer, null, false, getSupportFragmentManager(), null);
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbarLounges);
        cardViewFilterLounges = findViewById(R.id.cardViewFilterLounges);
        progressLounges = findViewById(R.id.progressLounges);
        // The progress animation runs until the filter fragment calls showFilterContainer.
        progressLounges.startAnimation();
        loungesFragmentContainer = findViewById(R.id.frmLoungesFragmentContainer);
        loungesFragmentContainer.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the selected airport, which may be null if nothing was chosen.
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_AIRPORT, selectedAirport);
        setResult(RESULT_OK, intent);
        finish();

        // After finishing, this also launches MainActivity.
        MainActivity.startActivity(context);
    }

    @Override
    public void onAirportSelected(Airport selectedAirport) {
        this.selectedAirport = selectedAirport;

        loungesFragmentContainer.setVisibility(View.VISIBLE);
        // Reuses the existing fragment found by tag, so later selections update it instead of
        // stacking new fragments.
        LoungesFragment loungesFragment = (LoungesFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOUNGES);
        if (loungesFragment == null) {
            loungesFragment = LoungesFragment.newInstance(selectedAirport);
            replaceFragment(loungesFragment, R.id.frmLoungesFragmentContainer, TAG_LOUNGES, false, getSupportFragmentManager(), null);
        } else {
            loungesFragment.setSelectedAirport(selectedAirport);
        }
    }

    @Override
    public void showFilterContainer() {
        progressLounges.dismiss();
        cardViewFilterLounges.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestLocation() {
        checkLocationPermissions();
    }

    /**
     * A null response is ignored. If location settings are off and the response can be resolved,
     * the user is asked to enable them, and the base class later re-runs the permission check or
     * calls onLocationSettingDenied. Every other status continues straight to loading airports.
     */
    private Observer<LocationResponse> locationObserver = new Observer<LocationResponse>() {
        @Override
        public void onChanged(LocationResponse locationResponse) {
            if (locationResponse == null) return;

            switch (locationResponse.getStatus()) {
                case LOCATION_SETTING_DISABLED:
                    if (locationResponse.getLocationResolvable() != null)
                        requestLocationSetting(locationResponse.getLocationResolvable());
                    else
                        onLocationRetrievingFinishedForLounges();
                    break;

                case SUCCESS:
                    onLocationRetrievingFinishedForLounges();
                    break;

                case ERROR:
                    onLocationRetrievingFinishedForLounges();
                    break;
            }
        }
    };

    /**
     * Does nothing unless the fragment in the filter container is a LoungesFilterFragment.
     */
    public void onLocationRetrievingFinishedForLounges() {
        Fragment filterFragment = getSupportFragmentManager().findFragmentById(R.id.frmFilterFragmentContainer);
        if (filterFragment != null && filterFragment instanceof LoungesFilterFragment) {
            ((LoungesFilterFragment) filterFragment).getAirports();
        }
    }

    private void initLocationManager() {
        locationManager = new LocationManager(context, getLifecycle());
    }

    @Override
    public void onLocationPermissionGranted() {
        // The manager is tied to this activity's lifecycle and reports results to
        // locationObserver.
        if (locationManager != null) locationManager.requestLocation(this, locationObserver);
    }

    @Override
    public void onLocationPermissionDenied() {
        onLocationRetrievingFinishedForLounges();
    }

    @Override
    public void onLocationSettingDenied() {
        // Removes the observers so no late location result triggers a second airport load.
        if (locationManager != null)
            locationManager.removeLocationObservers();

        onLocationRetrievingFinishedForLounges();
    }

    @Override
    public void onLocationAlreadyExists(Location savedLocation) {
        onLocationRetrievingFinishedForLounges();
    }
}
