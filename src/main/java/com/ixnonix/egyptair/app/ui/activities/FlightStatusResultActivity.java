/*
 * Shows the flight-status search results in a horizontal list and lets the user subscribe to or
 * unsubscribe from status notifications for each flight. It is started either with a date and two
 * airports or with a date and a flight number; onCreate reads those extras, turns missing values
 * into empty strings and requests the status at once. The response is parsed with Gson into the
 * flights list, which is shared with the adapter and with onNotifyMeClick, so a subscription
 * change flips a flag on the shared element and then refreshes the adapter. The toolbar title
 * starts from the airport codes and is replaced by the first result's airports. Requests tagged
 * FLIGHT_STATUS are cancelled in onDestroy.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.FlightStatusResultAdapter;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.Flight;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class FlightStatusResultActivity extends BaseActivity implements FlightStatusResultAdapter.FlightStatusResultListener {

    /**
     * Intent extra keys: the route search fills the two airport keys, the number search fills the
     * flight number key, and both fill the date key.
     */
    public static final String KEY_AIRPORT_TO = "key_airport_to",
            KEY_AIRPORT_FROM = "key_airport_from",
            KEY_FLIGHT_DATE = "key_flight_date",
            KEY_FLIGHT_NUMBER = "key_flight_number";
    private List<Flight> flights;
    private Context context;
    private Airport airportTo, airportFrom;
    private String flightNumber, flightDate;

    private Toolbar toolbarFlightStatusResult;
    private RecyclerView recyclerViewFlightStatusResult;
    private TextView txtErrorFlightStatusResult;
    private PlaneProgress progressFlightStatusResult;
    private FlightStatusResultAdapter adapter;

    /**
     * Route search: the airports are put into the intent as Parcelable extras and no flight number
     * is set.
     */
    public static void startActivity(Context context, String flightDate, Airport airportFrom, Airport airportTo) {
        Intent intent = new Intent(context, FlightStatusResultActivity.class);
        intent.putExtra(KEY_AIRPORT_FROM, airportFrom);
        intent.putExtra(KEY_AIRPORT_TO, airportTo);
        intent.putExtra(KEY_FLIGHT_DATE, flightDate);
        context.startActivity(intent);
    }

    /**
     * Number search: no airport extras are set, so onCreate reads both airports as null and sends
     * empty codes.
     */
    public static void startActivity(Context context, String flightDate, String flightNumber) {
        Intent intent = new Intent(context, FlightStatusResultActivity.class);
        intent.putExtra(KEY_FLIGHT_NUMBER, flightNumber);
        intent.putExtra(KEY_FLIGHT_DATE, flightDate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_status_result);
        context = this;
        // initializeViews runs after context is assigned because it reads the language through
        // context.
        initializeViews();

        // Extras absent from the launching intent come back as null here.
        airportTo = getIntent().getParcelableExtra(KEY_AIRPORT_TO);
        airportFrom = getIntent().getParcelableExtra(KEY_AIRPORT_FROM);
        flightNumber = getIntent().getStringExtra(KEY_FLIGHT_NUMBER);
        flightDate = getIntent().getStringExtra(KEY_FLIGHT_DATE);

        // A null airport becomes an empty code, so a number search still passes non-null codes to
        // the request.
        String airportToCode = airportTo == null ? "" : airportTo.getCode();
        String airportFromCode = airportFrom == null ? "" : airportFrom.getCode();

        String toolbarTitle = "";
        // The title is built only when both codes exist, e.g. from "AAA" and "BBB" it reads "AAA
        // to BBB" with the localized word; otherwise the toolbar gets an empty title until the
        // response supplies one.
        if (!TextUtils.isEmpty(airportToCode) && !TextUtils.isEmpty(airportFromCode)) {
            toolbarTitle = String.format("%s %s %s", airportFromCode, getString(R.string.to), airportToCode);
            setToolbar(toolbarFlightStatusResult, toolbarTitle, true, false);
        }

        setToolbar(toolbarFlightStatusResult, toolbarTitle, true, false);
        // A route search has no flight number, so null becomes "" before it is sent.
        flightNumber = flightNumber == null ? "" : flightNumber;

        // The request starts immediately, using the current language name, and its success path
        // may overwrite the title set above.
        getFlightStatus(flightNumber, flightDate, airportFromCode, airportToCode, Language.getLanguage(context).getLanguageName());

    }

    @Override
    protected void initializeViews() {
        toolbarFlightStatusResult = findViewById(R.id.toolbarFlightStatusResult);
        recyclerViewFlightStatusResult = findViewById(R.id.recyclerViewFlightStatusResult);
        progressFlightStatusResult = findViewById(R.id.progressFlightStatusResult);
        txtErrorFlightStatusResult = findViewById(R.id.txtErrorFlightStatusResult);

        recyclerViewFlightStatusResult.setHasFixedSize(true);
        Language language = Language.getLanguage(context);

        // Right-to-left is assumed when the language abbreviation contains "ar"; the flag becomes
        // reverseLayout, so the horizontal list starts from the right edge.
        boolean isRTL = language != null && language.getAbb().toLowerCase().contains("ar");

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, isRTL);
        recyclerViewFlightStatusResult.setLayoutManager(layoutManager);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps Volley from delivering responses to callbacks that would touch
        // this destroyed screen's views.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.FLIGHT_STATUS);
    }

    private void getFlightStatus(String flightNumber,
                                 String flightDate,
                                 String airportFromCode,
                                 String airportToCode,
                                 String languageName) {
        // The progress stays visible until one of the two callbacks dismisses it.
        progressFlightStatusResult.setVisibility(View.VISIBLE);
        progressFlightStatusResult.startAnimation();

        // The token is read from the app-wide preferences and is null if none was stored.
        String token = AppPreferences.getString("TOKEN",
                MyApplication.getAppContext(),
                null);

        ServicesHelper.getInstance().getFlightStatusForToken(token
                , flightNumber
                , flightDate
                , airportFromCode
                , airportToCode
                , languageName
                , new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressFlightStatusResult.dismiss();

                        // A null array is treated as a failure and shows the generic error text
                        // instead of a list.
                        if (response != null) {
                            Gson gson = new Gson();
                            // Gson maps the JSON array onto Flight[]; Arrays.asList wraps that
                            // array in a fixed-size list, so elements can be changed in place but
                            // not added or removed.
                            flights = Arrays.asList(gson.fromJson(response.toString(),
                                    Flight[].class));


                            // An empty array shows the no-flights message and no adapter is
                            // attached.
                            if (flights.size() == 0) {
                                UIUtilities.showNoDataError(txtErrorFlightStatusResult,
                                        getString(R.string.noFlightsFound),
                                        context);
                            } else {

                                // The title uses the first flight's airports; the separator is the
                                // localized "to", or a dash when the language name contains "ar",
                                // giving "AAA - BBB".
                                String to = getString(R.string.to);
                                if (languageName.toLowerCase().contains("ar")) {
                                    // Arabic titles use a dash between the airports
                                    to = "-";
                                }

                                // If either airport of the first flight is empty, the title set in
                                // onCreate is kept.
                                if (!TextUtils.isEmpty(flights.get(0).getDepartureAirport())
                                        && !TextUtils.isEmpty(flights.get(0).getArrivalAirport())) {
                                    String toolbarTitle = String.format("%s %s %s", flights.get(0).getDepartureAirport(), to, flights.get(0).getArrivalAirport());
                                    setToolbar(toolbarFlightStatusResult, toolbarTitle, true, false);
                                }

                                // The adapter receives the same list instance that onNotifyMeClick
                                // later mutates, so its refresh shows the changed subscription
                                // flags.
                                adapter = new FlightStatusResultAdapter(context, flights);
                                recyclerViewFlightStatusResult.setAdapter(adapter);
                            }
                        } else {
                            txtErrorFlightStatusResult.setVisibility(View.VISIBLE);
                            txtErrorFlightStatusResult.setText(getString(R.string.somethingWrong));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressFlightStatusResult.dismiss();

                        // On error the list stays empty and the message from VolleyErrorHandler is
                        // shown in the error text view.
                        txtErrorFlightStatusResult.setVisibility(View.VISIBLE);
                        txtErrorFlightStatusResult.setText(VolleyErrorHandler.getErrorMessage(context, error));
                    }
                });
    }

    /**
     * Toggles the notification subscription for the flight at position: an unsubscribed flight
     * gets an insert request, a subscribed one an unsubscribe request. Both send the stored token
     * (defaulting to "" here, unlike the null default used for the status request), the language
     * name, the flight id and the scheduled departure time reformatted by DateTimeHelper between
     * the day-first and month-first patterns with English locales.
     */
    @Override
    public void onNotifyMeClick(int position) {
        try {
            if (!flights.get(position).isSubscribed()) {
                ServicesHelper.getInstance()
                        .insertFlightStatusToken(
                                AppPreferences.getString("TOKEN", context, ""),
                                Language.getLanguage(context).getLanguageName(),
                                flights.get(position).getId(),
                                DateTimeHelper.formatDate("dd-MM-yyyy hh:mm a", "MM/dd/yyyy hh:mm a", flights.get(position).getScheduledDepartureTime(), Locale.ENGLISH, Locale.ENGLISH),

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Quotes are stripped from the body before comparing;
                                        // "succeed" and "Duplicated" both count as success, so
                                        // subscribing to an already subscribed flight still ends
                                        // with the flag set.
                                        response = Utilities.removeQuotes(response);
                                        if (response.equalsIgnoreCase("succeed") || response.equalsIgnoreCase("Duplicated")) {
                                            flights.get(position).setIsSubscribed(true);
                                            // The whole list is redrawn so the changed flag on
                                            // this flight shows in its item.
                                            adapter.notifyDataSetChanged();
                                            UIUtilities.showToast(context, getString(R.string.RequestCompletedSuccessfully));
                                        } else {
                                            UIUtilities.showToast(context, getString(R.string.somethingWrong));
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                                    }
                                });
            } else {
                ServicesHelper.getInstance()
                        .unSubscribeFromFlightStatus(
                                AppPreferences.getString("TOKEN", context, ""),
                                Language.getLanguage(context).getLanguageName(),
                                flights.get(position).getId(),
                                DateTimeHelper.formatDate(
                                        "dd-MM-yyyy hh:mm a",
                                        "MM/dd/yyyy hh:mm a",
                                        flights.get(position).getScheduledDepartureTime(),
                                        Locale.ENGLISH,
                                        Locale.ENGLISH),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Quotes are stripped and only "true", in any letter case,
                                        // counts as a successful unsubscribe; anything else leaves
                                        // the flag set and shows the generic error.
                                        response = Utilities.removeQuotes(response);
                                        if (response.equalsIgnoreCase("true")) {
                                            flights.get(position).setIsSubscribed(false);
                                            adapter.notifyDataSetChanged();
                                            UIUtilities.showToast(context, getString(R.string.unSubscribedSuccessfully));
                                        } else {
                                            UIUtilities.showToast(context, getString(R.string.somethingWrong));
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                                    }
                                });
            }
        } catch (Exception e) {
            // This catch covers only the synchronous work of building the request, such as reading
            // flights at position, the language lookup or the date formatting; exceptions thrown
            // later inside the response callbacks are not caught here.
            e.printStackTrace();
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }
    }
}
