/*
 * Shows a searchable airport list and hands the tapped airport back to the caller as an activity
 * result. onCreate reads an optional origin airport and an Egypt-only flag from the Intent, then
 * starts the location permission check from LocationBaseActivity. The airports are loaded through
 * AirportsHelper only once that check reaches an outcome, through the permission callbacks or
 * locationObserver, and the location value itself is never read here. On load, the origin
 * airport's code is taken out of the list before the AirportAdapter is built. Search text filters
 * the adapter, and a tap may be refused with a dialog when the Egypt-only rule applies.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.AirportAdapter;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.location.LocationManager;
import com.ixnonix.egyptair.app.interfaces.AirportsListener;
import com.ixnonix.egyptair.app.interfaces.LocationPermissionListener;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.LocationResponse;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.software.shell.fab.ActionButton;

import java.util.ArrayList;
import java.util.List;

public class AirportsActivity extends LocationBaseActivity implements LocationPermissionListener, AirportAdapter.AirportItemListener, OnSearchInteractionListener {
    /**
     * Used both as the extra for the incoming origin airport and as the extra for the returned
     * selection.
     */
    public static final String KEY_AIRPORT = "airport_key";
    /**
     * Boolean extra; when absent it reads as false, so no Egypt-only check is made.
     */
    public static final String SHOULD_FILTER_AIRPORTS_TO_EGYPT_ONLY = "shouldFilterAirPortsToEgyptOnly";
    //Server calls
    private LocationManager locationManager;
    //Views
    private EditText edtSearchAirports;
    private ActionButton fabCLoseAirports;
    private PlaneProgress progressAirports;
    private TextView txtAirportsError;
    private RecyclerView recyclerViewAirports;
    //Other
    private Context context;
    private List<Airport> airportsList;
    private AirportAdapter adapter;
    /**
     * Origin airport from the Intent, or null when the caller passed none; bindAirportsData takes
     * it out of the list by code.
     */
    private Airport airportFrom;
    private boolean shouldFilterAirPortsToEgyptOnly;

    /**
     * Launches with no extras, so airportFrom stays null and the Egypt-only flag reads false.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AirportsActivity.class));
    }

    public static Intent createIntent(Context context, boolean shouldFilterAirPortsToEgyptOnly) {
        Intent intent = new Intent(context, AirportsActivity.class);
        intent.putExtra(SHOULD_FILTER_AIRPORTS_TO_EGYPT_ONLY, shouldFilterAirPortsToEgyptOnly);
        return intent;
    }


    /**
     * Variant for when an origin airport is already chosen, so that airport is left out of the
     * list shown.
     */
    public static Intent createIntent(Context context, Airport fromAirport, boolean shouldFilterAirPortsToEgyptOnly) {
        Intent intent = new Intent(context, AirportsActivity.class);
        intent.putExtra(KEY_AIRPORT, fromAirport);
        intent.putExtra(SHOULD_FILTER_AIRPORTS_TO_EGYPT_ONLY, shouldFilterAirPortsToEgyptOnly);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airports);
        context = this;
        // The location manager is created before the permission check so
        // onLocationPermissionGranted can request a location with it.
        initLocationManager();
        airportFrom = getIntent().getParcelableExtra(KEY_AIRPORT);
        shouldFilterAirPortsToEgyptOnly = getIntent().getBooleanExtra(SHOULD_FILTER_AIRPORTS_TO_EGYPT_ONLY, false);
        initializeViews();
        setListeners();
        // Starts the permission flow; the permission and location callbacks below decide when
        // getAllAirports runs.
        checkLocationPermissions();
    }

    @Override
    protected void initializeViews() {
        fabCLoseAirports = findViewById(R.id.fabCLoseAirports);
        progressAirports = findViewById(R.id.progressAirports);
        edtSearchAirports = findViewById(R.id.edtSearchAirports);
        recyclerViewAirports = findViewById(R.id.recyclerViewAirports);
        recyclerViewAirports.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerViewAirports.setLayoutManager(layoutManager);

        txtAirportsError = findViewById(R.id.txtAirportsError);
        txtAirportsError.setVisibility(View.GONE);
        // Progress starts here so it runs while the permission and location steps finish;
        // getAllAirports starts it again before its request.
        progressAirports.startAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged ServicesHelper.Tag.OFFERS on the shared request queue when the
        // screen is destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.OFFERS);
    }

    @Override
    protected void setListeners() {
        edtSearchAirports.addTextChangedListener(searchTextWatcher);
        fabCLoseAirports.setOnClickListener(closeClickListener);
    }

    private void getAllAirports() {
        progressAirports.startAnimation();
        AirportsHelper.getInstance().getAirports(context, new AirportsListener() {
            @Override
            public void onAirportsLoaded(List<Airport> airportsList) {
                progressAirports.dismiss();
                // Copies into a new list so removeAirportFrom changes only this activity's list,
                // not the list object the helper passed in.
                AirportsActivity.this.airportsList = new ArrayList<>();
                AirportsActivity.this.airportsList.addAll(airportsList);

                // A list with no airports shows noAirportsFound and sets no adapter, so search
                // stays inactive.
                if (AirportsActivity.this.airportsList != null && AirportsActivity.this.airportsList.size() != 0) {
                    bindAirportsData();
                } else {
                    UIUtilities.showNoDataError(txtAirportsError, getString(R.string.noAirportsFound), context);
                }
            }

            @Override
            public void onAirportsLoadingFailed(String errorMessage) {
                progressAirports.dismiss();
                //******************* display error to user **********************
                txtAirportsError.setText(errorMessage);
                txtAirportsError.setVisibility(View.VISIBLE);
                // The search field is hidden because there is no adapter for it to filter.
                edtSearchAirports.setVisibility(View.GONE);
            }
        });
    }

    /**
     * bind data to be shown for user
     */
    private void bindAirportsData() {
        // The origin is taken out before the adapter is created, since the adapter is built from
        // this same list object.
        removeAirportFrom();
        //******************* passing items to adapter **********************
        adapter = new AirportAdapter(context, airportsList);
        recyclerViewAirports.setAdapter(adapter);
    }

    /**
     * remove the origin airport from the list
     */
    private void removeAirportFrom() {
        // Skipped when there is no origin or its code is empty; codes are compared ignoring case,
        // so "abc" matches "ABC".
        if (airportFrom != null && !TextUtils.isEmpty(airportFrom.getCode())) {
            for (int i = 0; i < airportsList.size(); i++) {
                if (airportFrom.getCode().equalsIgnoreCase(airportsList.get(i).getCode())) {
                    // Removal shifts later entries down by one in place; the loop bound reads
                    // size() on each pass, so it follows the shorter list.
                    airportsList.remove(i);
                }
            }
        }
    }

    @Override
    public void onAirportClick(Airport airport) {
        // Example: with the flag passed as true, the helper setting on and the country Egypt,
        // tapping a non-Egypt airport shows the egyptOnlyAirports dialog and the screen stays
        // open; if any of the three is false, the tapped airport is returned.
        if (shouldCheckForEgyptOnly()) {
            if (airport.isEgyptAirPort()) {
                airPortSelected(airport);
            } else {
                UIUtilities.showBasicDialog(this, null, R.string.egyptOnlyAirports, null, null, getString(R.string.ok), null);
            }
        } else {
            airPortSelected(airport);
        }
    }

    /**
     * @param airport user picked airport
     */

    private void airPortSelected(Airport airport) {
        // Hides the search keyboard, then returns the airport under KEY_AIRPORT with RESULT_OK.
        Utilities.hideKeyboard(context);
        Intent intent = new Intent();
        intent.putExtra(AirportsActivity.KEY_AIRPORT, airport);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Check if we should filter for Egypt only
     *
     * @return if we should filter for Egypt only
     */
    private Boolean shouldCheckForEgyptOnly() {
        // All three must hold: the caller's flag, AirportsHelper's display setting and
        // Country.isCountryEgypt for this context; onAirportClick unboxes the returned Boolean.
        return shouldFilterAirPortsToEgyptOnly && AirportsHelper.getInstance().getShouldDisplayOnlyEgyptAirports() && Country.isCountryEgypt(context);
    }

    /**
     * check if there is data to be displayed or not
     */
    @Override
    public void onSearchFinished() {
        if (adapter != null) {
            // Example: a search leaving 0 items shows noAirportsFound; a count of 5 hides the
            // error text.
            if (adapter.getItemCount() == 0) {
                UIUtilities.showNoDataError(txtAirportsError, getString(R.string.noAirportsFound), context);
            } else {
                txtAirportsError.setVisibility(View.GONE);
            }
        }
    }

//******************* listener search text **********************

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Before the first successful load there is no adapter, so typed text is ignored.
            if (adapter != null) {
                //******************* filter list with search text **********************
                adapter.getFilter().filter(charSequence);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

//******************* close button click listener **********************

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller gets the default cancelled result.
            finish();
        }
    };

    @Override
    public void onLocationPermissionGranted() {
        // With no manager, nothing is requested and this path loads no airports.
        if (locationManager != null) {
            locationManager.requestLocation(this, locationObserver);
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        // Without permission the list loads at once, with no location step.
        getAllAirports();
    }

    @Override
    public void onLocationSettingDenied() {
        Log.d("Location", "AirportActivity onLocationSettingDenied");

        if (locationManager != null) {
            // Detaches the location observers from the manager, then loads the list directly.
            locationManager.removeLocationObservers();
        }
        getAllAirports();
    }

    /**
     * Load airports once the location request finishes, or ask to enable location settings
     */

    private Observer<LocationResponse> locationObserver = new Observer<LocationResponse>() {
        // SUCCESS and ERROR both load the full list, and the location value is not read here.
        // LOCATION_SETTING_DISABLED asks the user to enable settings, and without a
        // resolvable it loads the full list too. A null response or any other status loads nothing.
        @Override
        public void onChanged(LocationResponse locationResponse) {
            if (locationResponse != null) {
                switch (locationResponse.getStatus()) {
                    case SUCCESS:
                        getAllAirports();
                        break;
                    case ERROR:
                        getAllAirports();
                        break;
                    case LOCATION_SETTING_DISABLED:
                        if (locationResponse.getLocationResolvable() != null) {
                            // No airports load on this branch until another callback calls
                            // getAllAirports.
                            requestLocationSetting(locationResponse.getLocationResolvable());
                        } else {
                            getAllAirports();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void initLocationManager() {
        locationManager = new LocationManager(context, getLifecycle());
    }

    @Override
    public void onLocationAlreadyExists(Location location) {
        // A location is already known, so no request is made and the list loads directly.
        getAllAirports();
    }
}
