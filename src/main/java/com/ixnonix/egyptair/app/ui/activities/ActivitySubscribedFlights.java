/*
 * Lists the flights this device is subscribed to for status updates and lets the user unsubscribe
 * from each one. onCreate sets the layout and context, finds the views, sets the toolbar and then
 * asks the server for the list using the stored push token and language name. The JSON response
 * fills flights, which FlightStatusResultAdapter shows in a horizontal list. The adapter calls
 * onNotifyMeClick with a position; that flight is unsubscribed on the server and removed from the
 * same list the adapter holds.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixnonix.egyptair.app.models.Flight;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ActivitySubscribedFlights extends BaseActivity implements FlightStatusResultAdapter.FlightStatusResultListener {
    private Toolbar toolbarSubscribedFlights;
    private RecyclerView recyclerViewSubscribedFlights;
    private PlaneProgress progressSubscribedFlights;
    private TextView txtErrorSubscribedFlights;
    private Context context;
    /**
     * Stays null until a successful response is parsed; onNotifyMeClick reads it by position.
     */
    private ArrayList<Flight> flights;
    /**
     * Created only when the first response holds at least one flight, and it shares the flights
     * list, so removals there show after notifyDataSetChanged.
     */
    private FlightStatusResultAdapter adapter;

    // ---------------------------------------------------------------------------------------------
    // INTENT METHODS
    // ---------------------------------------------------------------------------------------------
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivitySubscribedFlights.class);
        context.startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------
    // LIFECYCLE METHODS
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribed_flights);
        context = this;
        initializeViews();
        setToolbar(toolbarSubscribedFlights, context.getString(R.string.SubscribedFlights), true, false);
        getSubscribedFlights();
    }

    @Override
    protected void initializeViews() {
        toolbarSubscribedFlights = findViewById(R.id.toolbarSubscribedFlights);
        recyclerViewSubscribedFlights = findViewById(R.id.recyclerViewSubscribedFlights);
        progressSubscribedFlights = findViewById(R.id.progressSubscribedFlights);
        txtErrorSubscribedFlights = findViewById(R.id.txtErrorSubscribedFlights);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerViewSubscribedFlights.setHasFixedSize(true);
        Language language = Language.getLanguage(context);
        // An abbreviation of "AR" lowercases to "ar" and gives true; a null language or any other
        // abbreviation gives false.
        boolean isArabic = language != null && language.getAbb().toLowerCase().contains("ar");
        // The third argument is reverseLayout, so for Arabic the first flight sits at the right
        // end of the horizontal list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, isArabic);
        recyclerViewSubscribedFlights.setLayoutManager(layoutManager);
    }

    //----------------------------------------------------------------------------------------------
    // SETTING LISTENERS
    //----------------------------------------------------------------------------------------------
    @Override
    protected void setListeners() {

    }

    //----------------------------------------------------------------------------------------------
    // COMMUNICATING WITH SERVER
    //----------------------------------------------------------------------------------------------
    private void getSubscribedFlights() {

        // With no stored token the empty string is sent as it is.
        String token = AppPreferences.getString("TOKEN", context, "");
        String lang = Language.getLanguage(context).getLanguageName();

        ServicesHelper.getInstance().getSubscribedFlights(token, lang, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //handle response here
                progressSubscribedFlights.dismiss();
                // A null body shows the generic somethingWrong message instead of an empty list.
                if (response != null) {

                    Gson gson = new Gson();
                    // The body must be a JSON array of flights; "[]" parses to an empty array and
                    // leads to the noFlightsFound message below.
                    flights = new ArrayList<>(Arrays.asList(gson.fromJson(response, Flight[].class)));
                    if (flights.size() == 0) {
                        UIUtilities.showNoDataError(txtErrorSubscribedFlights, getString(R.string.noFlightsFound), context);
                    } else {

                        // The adapter is built only for a non-empty list, so an empty result
                        // leaves the RecyclerView without an adapter.
                        adapter = new FlightStatusResultAdapter(context, flights);
                        recyclerViewSubscribedFlights.setAdapter(adapter);

                    }
                } else {
                    txtErrorSubscribedFlights.setVisibility(View.VISIBLE);
                    txtErrorSubscribedFlights.setText(getString(R.string.somethingWrong));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The progress indicator is dismissed on both the success and the error path, so
                // it never stays on screen after a reply.
                progressSubscribedFlights.dismiss();
                txtErrorSubscribedFlights.setVisibility(View.VISIBLE);
                txtErrorSubscribedFlights.setText(VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still queued under the FLIGHT_STATUS tag are cancelled so their listeners do
        // not touch views after destroy.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.FLIGHT_STATUS);
    }


    @Override
    public void onNotifyMeClick(final int position) {
        try {
            String token = AppPreferences.getString("TOKEN", context, "");
            String lang = Language.getLanguage(context).getLanguageName();
            // The Flight object is captured here so the callback removes this exact flight, even
            // if the list has shifted by the time the reply arrives.
            final Flight flight = flights.get(position);
            final String flightIdentifier = flight.getId();
            // The departure time is converted between the dd-MM-yyyy hh:mm a and MM/dd/yyyy hh:mm
            // a patterns, with Locale.ENGLISH given for both.
            String scheduledDepartureTime = DateTimeHelper.formatDate("dd-MM-yyyy hh:mm a", "MM/dd/yyyy hh:mm a",
                    flights.get(position).getScheduledDepartureTime(), Locale.ENGLISH, Locale.ENGLISH);

            ServicesHelper.getInstance().unSubscribeFromFlightStatus(token, lang, flightIdentifier, scheduledDepartureTime,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Quotes are stripped first, so a JSON string body such as "True" in
                            // quotes still matches; any other reply shows somethingWrong and keeps
                            // the flight.
                            if (Utilities.removeQuotes(response).equalsIgnoreCase("true")) {
                                // The flag is cleared on the object itself before removal, so
                                // anything else holding this Flight sees it as unsubscribed.
                                flight.setIsSubscribed(false);
                                // The flight tapped is removed, wherever earlier removals moved it.
                                // notifyDataSetChanged rebinds every row, so each shows its new
                                // position.
                                flights.remove(flight);
                                adapter.notifyDataSetChanged();
                                if (flights.isEmpty()) {
                                    // Removing the last flight shows the same noFlightsFound
                                    // message as an empty first load.
                                    UIUtilities.showNoDataError(txtErrorSubscribedFlights, getString(R.string.noFlightsFound),context);
                                }
                                UIUtilities.showToast(context, getString(R.string.unSubscribedSuccessfully));
                            } else {
                                UIUtilities.showToast(context, getString(R.string.somethingWrong));
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error leaves the list unchanged and only shows
                            // the message from VolleyErrorHandler.
                            UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                        }
                    });
        } catch (Exception e) {
            // Any exception while building the request, such as a null flights list or a position
            // out of range, ends here and shows somethingWrong.
            e.printStackTrace();
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }
    }
}
