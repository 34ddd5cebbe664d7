/*
 * Collects hotel search inputs and opens the results screen: either a picked city or the near-by
 * switch, a date range, and counts of single and double rooms. On creation it sets default dates
 * and checks for a saved location. If none is saved it runs the location permission flow, and each
 * of that flow's callbacks ends by running a background task. That task starts a hotel session and
 * stores its key in preferences, or finishes the activity when no key comes back. City and dates
 * return from child screens through onActivityResult, told apart by request code. The stepper
 * watchers keep the room counts up to date and switch the search button on or off.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.helpers.location.LocationManager;
import com.ixnonix.egyptair.app.interfaces.LocationPermissionListener;
import com.ixnonix.egyptair.app.models.HRSLocation;
import com.ixnonix.egyptair.app.models.LocationResponse;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.ixnonix.egyptair.app.ui.views.Stepper;

import java.util.Calendar;

public class HotelBookingActivity extends LocationBaseActivity implements LocationPermissionListener {

    /**
     * Request codes that let onActivityResult tell the calendar result from the city result.
     */
    private static final int CODE_DEPARTURE_DATE = 0;
    private static final int CODE_CITY = 1;
    private Context context;

    private Toolbar toolbarHotelBooking;
    private TextView txtTermsAndConditions;
    private LinearLayout lnrCardContainer;
    private EditText edtSelectedCity;
    private LinearLayout lnrDates;
    private RelativeLayout rlvFrom;
    private ImageView imgCalendarFrom;
    private TextView txtFromDay;
    private TextView txtFromDate;
    private RelativeLayout rlvTo;
    private ImageView imgCalendarTo;
    private TextView txtToDay;
    private TextView txtToDate;
    private ImageView imgBar;

    private Calendar departureDate = null;
    private Calendar returnDate = null;

    private Stepper stepperSingleRooms, stepperDoubleRooms;
    /**
     * singleRooms starts at 1 and doubleRooms at 0, so the total is 1 until a stepper reports a
     * different value.
     */
    private int singleRooms = 1;
    private int doubleRooms;

    private ActionButton btnSearchHotels;
    private PlaneProgress progressHotelBooking;
    private SwitchCompat switchNearBy;
    private LinearLayout lnrNearBy;

    /**
     * One instance is created in onCreate; whichever location path finishes runs it, and onDestroy
     * cancels it.
     */
    private StartSessionAsyncTask startSessionAsyncTask;
    private LocationManager locationManager;
    /**
     * Holds the city picked in the city screen; its id is what the search sends, and switching
     * near-by on clears it.
     */
    private HRSLocation location;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HotelBookingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_booking);

        context = this;
        initLocationManager();
        initializeViews();
        setListeners();

        setToolbar(toolbarHotelBooking, getString(R.string.HotelBooking), false, false);

        progressHotelBooking.startAnimation();

        // With today as day D, the defaults are D+1 for departure and D+7 for return; Calendar.add
        // carries the days over into the next month when needed.
        departureDate = Calendar.getInstance();
        departureDate.add(Calendar.DATE, 1);
        returnDate = Calendar.getInstance();
        returnDate.add(Calendar.DATE, 7);

        // Both date cards are filled before the user picks anything.
        updateDepartureDateText();
        updateReturnDateText();

        startSessionAsyncTask = new StartSessionAsyncTask();

        //Start location manager and permission
        if (LocationHelper.savedLocation == null)
            checkLocationPermissions();
        else
            startSessionAsyncTask.execute();
    }

    @Override
    protected void initializeViews() {
        toolbarHotelBooking = findViewById(R.id.toolbarHotelBooking);
        lnrCardContainer = findViewById(R.id.lnrCardContainer);
        edtSelectedCity = findViewById(R.id.edtSelectedCity);
        lnrDates = findViewById(R.id.lnrDates);
        rlvFrom = findViewById(R.id.rlvFrom);
        imgCalendarFrom = findViewById(R.id.imgCalendarFrom);
        txtFromDay = findViewById(R.id.txtFromDay);
        txtFromDate = findViewById(R.id.txtFromDate);
        rlvTo = findViewById(R.id.rlvTo);
        imgCalendarTo = findViewById(R.id.imgCalendarTo);
        txtToDay = findViewById(R.id.txtToDay);
        txtToDate = findViewById(R.id.txtToDate);
        imgBar = findViewById(R.id.imgBar);
        stepperSingleRooms = findViewById(R.id.stepperSingleRooms);
        stepperDoubleRooms = findViewById(R.id.stepperDoubleRooms);
        btnSearchHotels = findViewById(R.id.btnSearchHotels);
        txtTermsAndConditions = findViewById(R.id.txtTermsAndConditions);
        progressHotelBooking = findViewById(R.id.progressHotelBooking);
        switchNearBy = findViewById(R.id.switchNearBy);
        lnrNearBy = findViewById(R.id.lnrNearBy);
    }

    @Override
    protected void setListeners() {
        rlvFrom.setOnClickListener(datesClickListener);
        rlvTo.setOnClickListener(datesClickListener);

        stepperSingleRooms.addCounterWatcher(singleRoomsTextWatcher);
        stepperDoubleRooms.addCounterWatcher(doubleRoomsTextWatcher);

        edtSelectedCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCitiesActivity();
            }
        });

        // A long press also opens the city picker, and returning true consumes the press so the
        // text field's own long-press handling does not run.
        edtSelectedCity.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCitiesActivity();
                return true;
            }
        });

        btnSearchHotels.setOnClickListener(btnSearchClickListener);

        switchNearBy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning near-by on empties and hides the city field and drops the picked
                // location, so the search sends a null id. Turning it off only shows the field
                // again, and a city has to be picked anew.
                if (isChecked) {
                    edtSelectedCity.setText("");
                    edtSelectedCity.setVisibility(View.GONE);
                    location = null;
                } else
                    edtSelectedCity.setVisibility(View.VISIBLE);
            }
        });

        txtTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HotelBookingTermsAndConditionsActivity.startActivity(context);
            }
        });

    }

    private void openCitiesActivity() {
        // The current dates are handed to the city screen along with the request.
        Intent intent = HotelBookingCitiesActivity.createIntent(context, departureDate, returnDate);
        startActivityForResult(intent, CODE_CITY);
    }

    private TextWatcher singleRoomsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is skipped, so the previous count is kept; the button state is still
            // re-evaluated.
            if (!TextUtils.isEmpty(s)) {
                singleRooms = Integer.parseInt(s.toString());
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher doubleRoomsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                doubleRooms = Integer.parseInt(s.toString());
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The button is enabled when at least one room of either kind is asked for; for example 0
     * single and 0 double disables it and greys its text, while 0 and 1 enables it.
     */
    private void enableSearchButton() {
        if (singleRooms + doubleRooms > 0) {
            btnSearchHotels.setEnabled(true);
            btnSearchHotels.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            btnSearchHotels.setEnabled(false);
            btnSearchHotels.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    private View.OnClickListener datesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One calendar screen picks both dates, so both date cards share this listener and one
            // request code.
            Intent intent = CalendarActivity.createIntent(context, getString(R.string.selectDates), departureDate, returnDate, false, false);
            startActivityForResult(intent, CODE_DEPARTURE_DATE);
        }
    };

    private View.OnClickListener btnSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String locationId = null;
            if (location != null)
                locationId = location.getLocationId();
            // A search needs either a picked city id or the near-by switch on; with near-by on,
            // the id passed along is null.
            if (locationId == null && !switchNearBy.isChecked())
                UIUtilities.showToast(context, getString(R.string.searchHotelsError));
            else
                HotelBookingHotelResultsActivity.startActivity(context, locationId, departureDate, returnDate, singleRooms, doubleRooms);
        }
    };

    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The progress view is dismissed first; a non-null response returns quietly, while a
            // null response or an exception falls through to the generic toast.
            try {
                progressHotelBooking.dismiss();
                if (response != null)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The user sees the message that VolleyErrorHandler derives from the error.
            progressHotelBooking.dismiss();
            UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
        }
    };

    private void updateReturnDateText() {
        // "MMMM yyyy" gives the full month name and the year; "EEE, dd" gives the short weekday
        // and the two-digit day.
        txtToDate.setText(DateTimeHelper.convertDateToString(returnDate.getTime(), "MMMM yyyy"));
        txtToDay.setText(DateTimeHelper.convertDateToString(returnDate.getTime(), "EEE, dd"));
    }

    private void updateDepartureDateText() {
        txtFromDate.setText(DateTimeHelper.convertDateToString(departureDate.getTime(), "MMMM yyyy"));
        txtFromDay.setText(DateTimeHelper.convertDateToString(departureDate.getTime(), "EEE, dd"));
    }

    /**
     * onPreExecute shows progress on the main thread, doInBackground calls startSession off it,
     * and onPostExecute handles the key back on the main thread.
     */
    private class StartSessionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHotelBooking.startAnimation();
        }

        @Override
        protected String doInBackground(String... strings) {
            return ServicesHelper.getInstance().startSession();
        }

        @Override
        protected void onPostExecute(String sessionKey) {
            super.onPostExecute(sessionKey);
            if (!isCancelled()) {
                progressHotelBooking.dismiss();
                // A null or empty key both count as failure; the user gets a toast and the screen
                // closes, because hotel booking cannot go on without a session.
                if (TextUtils.isEmpty(sessionKey)) {
                    //Session doesn't exist. Show error message and finish the activity.
                    UIUtilities.showToast(context, getString(R.string.UnfortunatelyErrorOccured));
                    finish();
                } else {
                    //Session exists. Store the session key in the app preferences.
                    AppPreferences.setString("hotel_booking_session_key", sessionKey, context);
                }
            }
        }
    }

    private void initLocationManager() {
        locationManager = new LocationManager(context, getLifecycle());
    }

    @Override
    public void onLocationPermissionGranted() {
        // The location answer is delivered to locationObserver, which then starts the session.
        if (locationManager != null)
            locationManager.requestLocation(this, locationObserver);
    }

    @Override
    public void onLocationPermissionDenied() {
        // Without permission there is no location, so the near-by option is hidden and the session
        // starts anyway.
        lnrNearBy.setVisibility(View.GONE);
        startSessionAsyncTask.execute();
    }

    @Override
    public void onLocationSettingDenied() {
        if (locationManager != null)
            locationManager.removeLocationObservers();
        lnrNearBy.setVisibility(View.GONE);
        startSessionAsyncTask.execute();
    }

    @Override
    public void onLocationAlreadyExists(Location location) {
        startSessionAsyncTask.execute();
    }

    /**
     * Every outcome moves on to start the session, except LOCATION_SETTING_DISABLED with a
     * resolvable: that asks the user to enable location and waits for the next update.
     */
    private Observer<LocationResponse> locationObserver = new Observer<LocationResponse>() {
        @Override
        public void onChanged(LocationResponse locationResponse) {
            if (locationResponse != null) {
                switch (locationResponse.getStatus()) {
                    case SUCCESS: {
                        // A success that carries no location still hides the near-by option, since
                        // there is nothing to search around.
                        if (locationResponse.getLocation() == null)
                            lnrNearBy.setVisibility(View.GONE);
                        startSessionAsyncTask.execute();
                    }
                    break;
                    case ERROR: {
                        startSessionAsyncTask.execute();
                    }
                    break;
                    case LOCATION_SETTING_DISABLED: {
                        if (locationResponse.getLocationResolvable() != null)
                            requestLocationSetting(locationResponse.getLocationResolvable());
                        else
                            startSessionAsyncTask.execute();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so back opens the main screen instead of finishing this activity.
        MainActivity.startActivity(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background session call, and cancelAll drops any queued
        // Volley requests tagged HOTEL_BOOKING, so no callback reaches this destroyed screen.
        startSessionAsyncTask.cancel(true);
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.HOTEL_BOOKING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen closed without RESULT_OK leaves dates and city unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CODE_DEPARTURE_DATE: {
                    departureDate = (Calendar) data.getSerializableExtra(CalendarActivity.KEY_DEPARTURE_DATE);
                    if (departureDate != null) {
                        updateDepartureDateText();
                    }
                    // When no return date comes back, the departure Calendar is reused, so both
                    // fields then point to the same object and show the same day.
                    returnDate = (Calendar) data.getSerializableExtra(CalendarActivity.KEY_RETURN_DATE);
                    if (returnDate != null) {
                        updateReturnDateText();
                    } else if (departureDate != null) {
                        returnDate = departureDate;
                        updateReturnDateText();
                    }
                }
                break;

                case CODE_CITY: {
                    // The picked city replaces any earlier one, and its name is shown in upper
                    // case; for example "Paris" shows as "PARIS".
                    location = data.getParcelableExtra(HotelBookingCitiesActivity.KEY_CITY);
                    edtSelectedCity.setText(location.getLocationName().toUpperCase());
                }
                break;

            }
        }
    }

}
