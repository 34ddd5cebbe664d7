/*
 * Lets the user search hotel-booking locations by typed text and returns the chosen location to
 * the caller. A search action in the text field hides the keyboard and sends the trimmed,
 * lower-cased query to ServicesHelper, together with the session key and the stay dates taken from
 * the launch intent. The Volley success listener parses the response into locations and fills the
 * list. The error listener shows a message instead. Picking a city finishes with RESULT_OK and the
 * location under KEY_CITY, while the close button finishes without setting a result.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.SpecialOfferCityAdapter;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.HRSConstants;
import com.ixnonix.egyptair.app.models.HRSLocation;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.HotelBookingParser;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.software.shell.fab.ActionButton;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class HotelBookingCitiesActivity extends BaseActivity implements SpecialOfferCityAdapter.HotelBookingCityItemListener {
    private PlaneProgress progressHotelBookingCities;
    private TextView txtHotelBookingCitiesError;
    private RecyclerView recyclerViewHotelBookingCities;
    private ActionButton fabCLoseHotelBookingCities;
    private EditText edtSearchCity;

    private Context context;

    private SpecialOfferCityAdapter adapter;
    /**
     * Holds the results of the latest successful parse; it is replaced on each response and
     * cleared by getCities before a new request.
     */
    private ArrayList<HRSLocation> locations;

    /**
     * Both dates stay null unless the activity was launched through createIntent; they are
     * forwarded unchanged to searchLocations.
     */
    private Calendar departureDate = null;
    private Calendar returnDate = null;

    public static final String KEY_CITY = "key_city";
    public static final String KEY_DEPARTURE_DATE = "key_departure_date";
    public static final String KEY_RETURN_DATE = "key_return_date";

    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // The progress view is dismissed before any branch, so it stops on empty, null and
                // failing responses alike.
                progressHotelBookingCities.dismiss();
                if (response != null) {
                    // The response text is re-encoded as UTF-8 bytes so the parser can read it as
                    // a stream; an encoding or parse exception falls into the catch below and
                    // shows the generic error.
                    locations = HotelBookingParser.parseLocationsResponse(new ByteArrayInputStream(response.getBytes("UTF-8")));
                    // An empty result is shown as a no-data message with the list hidden, rather
                    // than as an empty list.
                    if (locations.size() == 0) {
                        UIUtilities.showNoDataError(txtHotelBookingCitiesError, getString(R.string.noCitiesFound), context);
                        recyclerViewHotelBookingCities.setVisibility(View.GONE);
                    } else {
                        // A fresh adapter is built for every non-empty result, so the list shows
                        // only the latest search.
                        adapter = new SpecialOfferCityAdapter(context, locations);
                        recyclerViewHotelBookingCities.setAdapter(adapter);
                        txtHotelBookingCitiesError.setVisibility(View.GONE);
                        recyclerViewHotelBookingCities.setVisibility(View.VISIBLE);
                    }

                } else {
                    txtHotelBookingCitiesError.setText(getString(R.string.somethingWrong));
                    txtHotelBookingCitiesError.setVisibility(View.VISIBLE);
                    recyclerViewHotelBookingCities.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                txtHotelBookingCitiesError.setText(getString(R.string.somethingWrong));
                txtHotelBookingCitiesError.setVisibility(View.VISIBLE);
                recyclerViewHotelBookingCities.setVisibility(View.GONE);
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressHotelBookingCities.dismiss();
            // The text shown depends on the kind of VolleyError, as mapped by VolleyErrorHandler.
            txtHotelBookingCitiesError.setText(VolleyErrorHandler.getErrorMessage(context, error));
            txtHotelBookingCitiesError.setVisibility(View.VISIBLE);
            recyclerViewHotelBookingCities.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utilities.hideKeyboard(context);
            finish();
        }
    };

    private TextView.OnEditorActionListener citySearchListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // Only the search action is consumed by returning true; any other editor action
            // returns false and keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utilities.hideKeyboard(context);
                // Blank input such as "   " sends no request, although the keyboard is still
                // hidden. An input such as " Cairo " is sent as "cairo".
                if (!TextUtils.isEmpty(edtSearchCity.getText().toString().trim())) {
                    getCities(edtSearchCity.getText().toString().toLowerCase().trim());
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Launching this way carries no date extras, so both dates read back as null in onCreate.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HotelBookingCitiesActivity.class));
    }

    /**
     * Calendar is Serializable, so both dates travel as intent extras and are read back with
     * getSerializableExtra in onCreate; the result arrives only if the caller started the activity
     * for a result.
     */
    public static Intent createIntent(Context context, Calendar departureDate, Calendar returnDate) {
        Intent intent = new Intent(context, HotelBookingCitiesActivity.class);
        intent.putExtra(KEY_DEPARTURE_DATE, departureDate);
        intent.putExtra(KEY_RETURN_DATE, returnDate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_booking_cities);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
        context = this;
        departureDate = (Calendar) getIntent().getSerializableExtra(KEY_DEPARTURE_DATE);
        returnDate = (Calendar) getIntent().getSerializableExtra(KEY_RETURN_DATE);
        initializeViews();
        setListeners();
    }

    @Override
    protected void initializeViews() {
        progressHotelBookingCities = findViewById(R.id.progressHotelBookingCities);
        txtHotelBookingCitiesError = findViewById(R.id.txtHotelBookingCitiesError);
        recyclerViewHotelBookingCities = findViewById(R.id.recyclerViewHotelBookingCities);
        fabCLoseHotelBookingCities = findViewById(R.id.fabCLoseHotelBookingCities);
        edtSearchCity = findViewById(R.id.edtSearchCity);

        recyclerViewHotelBookingCities.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewHotelBookingCities.setLayoutManager(linearLayoutManager);
        // The error text and the progress view start hidden, because nothing is shown until the
        // first search runs.
        txtHotelBookingCitiesError.setVisibility(View.GONE);
        progressHotelBookingCities.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering callbacks for pending requests that carry
        // this tag, so a late response does not update the views of a destroyed activity.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.HOTEL_BOOKING_CITIES);
    }

    @Override
    protected void setListeners() {
        fabCLoseHotelBookingCities.setOnClickListener(closeClickListener);
        edtSearchCity.setOnEditorActionListener(citySearchListener);
    }

    private void getCities(String searchKey) {
        if (locations != null) locations.clear();
        // The progress animation is started here and dismissed by whichever listener answers the
        // request.
        progressHotelBookingCities.startAnimation();
        ServicesHelper.getInstance().searchLocations(searchKey, HRSConstants.getSessionKey(context),
                departureDate, returnDate, responseListener, errorListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * This is the adapter callback: it passes the chosen HRSLocation back under KEY_CITY and
     * closes the screen.
     */
    @Override
    public void onCityClick(HRSLocation city) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_CITY, city);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
