/*
 * Lets the user pick origin and destination airports, a trip type and travel dates, then asks a
 * service for an encoded timetable token and opens the booking site's timetable page with it in a
 * WebViewActivity. The airport and date pickers are separate activities launched for a result.
 * onActivityResult stores their picks in the airportFrom, airportTo, departureDate and returnDate
 * fields. Each picker result, trip-type change and setAirports call ends with enableSearchButton
 * re-checking whether a search may start. The search button's listener builds a
 * SearchFlightsRequestObject from those fields and passes it to getTimeTableParameters, whose
 * Volley callbacks hide the progress view.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dto.SearchFlightsRequestObject;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class TimeTableActivity extends BaseActivity {
    private Toolbar toolbarTimeTable;
    private Context context;
    private RelativeLayout rlvCityFrom, rlvCityTo, rlvDeparture, rlvReturn;
    private TextView txtAirportFrom, txtAirportTo, txtCountryFrom, txtCountryTo, txtDepartureTitle, txtDeparture, txtReturnTitle, txtReturn;
    private ImageView imgBar;
    private ActionButton btnShowFlights;
    private LinearLayout lnrBar, lnrDates;
    private RadioGroup rdGrpOneWayRoundTrip;
    private PlaneProgress progressTimeTable;
    /**
     * Both start null and are set in onCreate. returnDate goes back to null when one-way is
     * chosen, and a null returnDate on a round trip keeps the search button disabled.
     */
    private Calendar departureDate = null, returnDate = null;
    private boolean oneWayTrip = false;
    /**
     * Request codes passed to startActivityForResult and matched against requestCode in
     * onActivityResult.
     */
    private static final int CODE_AIRPORT_FROM = 0, CODE_AIRPORT_TO = 1, CODE_DEPARTURE_DATE = 2, CODE_RETURN_DATE = 3;
    private Airport airportFrom, airportTo;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TimeTableActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before initializeViews, because enableReturnDate there reads colors through
        // this context.
        context = this;

        setContentView(R.layout.activity_timetable);
        initializeViews();
        setListeners();

        setToolbar(toolbarTimeTable, getString(R.string.Timetable), false, false);
        // Runs before any airport is chosen, so the button always starts disabled and grey.
        enableSearchButton();

        // Default dates are tomorrow for departure and a week from today for return. For example,
        // opened on 10 March, departure shows 11 March and return shows 17 March. These Calendar
        // objects are also handed to CalendarActivity as the current selection.
        departureDate = Calendar.getInstance();
        departureDate.add(Calendar.DATE, 1);
        returnDate = Calendar.getInstance();
        returnDate.add(Calendar.DATE, 7);
        updateDepartureDateText();
        updateReturnDateText();
    }

    protected void initializeViews() {
        rdGrpOneWayRoundTrip = findViewById(R.id.rdGrpSearchFlightsType);
        toolbarTimeTable = findViewById(R.id.toolbarTimeTable);
        rlvCityFrom = findViewById(R.id.rlvCityFrom);
        txtAirportFrom = findViewById(R.id.txtAirportFrom);
        txtCountryFrom = findViewById(R.id.txtCountryFrom);
        rlvCityTo = findViewById(R.id.rlvCityTo);
        txtAirportTo = findViewById(R.id.txtAirportTo);
        txtCountryTo = findViewById(R.id.txtCountryTo);
        lnrDates = findViewById(R.id.lnrDates);
        rlvDeparture = findViewById(R.id.rlvDeparture);
        txtDepartureTitle = findViewById(R.id.txtDepartureTitle);
        txtDeparture = findViewById(R.id.txtDeparture);
        rlvReturn = findViewById(R.id.rlvReturn);
        txtReturnTitle = findViewById(R.id.txtReturnTitle);
        txtReturn = findViewById(R.id.txtReturn);
        lnrBar = findViewById(R.id.lnrBar);
        imgBar = findViewById(R.id.imgBar);
        btnShowFlights = findViewById(R.id.btnShowFlights);
        progressTimeTable = findViewById(R.id.progressTimeTable);

        // oneWayTrip is still false here, so the return row starts enabled for a round trip.
        enableReturnDate(!oneWayTrip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels timetable requests still queued under this tag so their listeners do not touch
        // this activity's views after it is destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.GET_TIMETABLE_PARAMETERS);
    }

    @Override
    protected void setListeners() {
        rdGrpOneWayRoundTrip.setOnCheckedChangeListener(rdGrpOneWayRoundTripListener);
        rlvCityFrom.setOnClickListener(airportsClickListener);
        rlvCityTo.setOnClickListener(airportsClickListener);
        rlvDeparture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two date rows differ only in the boolean passed before oneWayTrip (false
                // here, true for the return row). Both use CODE_DEPARTURE_DATE, so their results
                // go through the same branch in onActivityResult.
                Intent intent = CalendarActivity.createIntent(context, getString(R.string.selectDates), departureDate, returnDate, false, oneWayTrip);
                startActivityForResult(intent, CODE_DEPARTURE_DATE);
            }
        });
        rlvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CalendarActivity.createIntent(context, getString(R.string.selectDates), departureDate, returnDate, true, oneWayTrip);
                startActivityForResult(intent, CODE_DEPARTURE_DATE);
            }
        });

        btnShowFlights.setOnClickListener(searchFlightsClickListener);
    }

    /**
     * Shared by both city rows, which are told apart by view id. The destination picker receives
     * airportFrom, which is still null if no origin has been chosen.
     */
    private View.OnClickListener airportsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlvCityFrom:
                    startActivityForResult(AirportsActivity.createIntent(context, false), CODE_AIRPORT_FROM);
                    break;
                case R.id.rlvCityTo:
                    startActivityForResult(AirportsActivity.createIntent(context, airportFrom, false), CODE_AIRPORT_TO);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes no field, but the search button state is still refreshed
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_AIRPORT_FROM:
                    // A new origin always clears the destination, so the user must pick the
                    // destination again after changing the origin.
                    airportFrom = data.getParcelableExtra(AirportsActivity.KEY_AIRPORT);
                    updateAirportFrom();
                    airportTo = null;
                    updateAirportTo();
                    break;
                case CODE_AIRPORT_TO:
                    airportTo = data.getParcelableExtra(AirportsActivity.KEY_AIRPORT);
                    updateAirportTo();
                    break;
                case CODE_DEPARTURE_DATE:
                    // Both dates come back from the calendar. A null departure leaves the shown
                    // text unchanged while the field becomes null; the search listener later
                    // replaces it with today.
                    departureDate = (Calendar) data.getSerializableExtra(CalendarActivity.KEY_DEPARTURE_DATE);
                    if (departureDate != null) {
                        updateDepartureDateText();
                    }
                    returnDate = (Calendar) data.getSerializableExtra(CalendarActivity.KEY_RETURN_DATE);
                    if (returnDate != null) {
                        updateReturnDateText();
                    } else if (!oneWayTrip && departureDate != null) {
                        returnDate = departureDate;
                        updateReturnDateText();
                    }
                    break;
            }

        }
        enableSearchButton();

    }

    /**
     * Formats as weekday, day and short month, e.g. "Tue, 17 Mar" in an English locale. returnDate
     * must not be null when this runs.
     */
    private void updateReturnDateText() {
        txtReturn.setText(DateTimeHelper.convertDateToString(returnDate.getTime(), "EEE, dd MMM"));
    }

    private void updateDepartureDateText() {
        txtDeparture.setText(DateTimeHelper.convertDateToString(departureDate.getTime(), "EEE, dd MMM"));
    }

    /**
     * Choosing one-way dims the return row, clears returnDate and shows the select-date prompt.
     * Choosing round trip re-enables the row but leaves returnDate null, so the search stays
     * disabled until a date is picked again.
     */
    private RadioGroup.OnCheckedChangeListener rdGrpOneWayRoundTripListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rdBtnOneWay:
                    oneWayTrip = true;
                    enableReturnDate(!oneWayTrip);
                    returnDate = null;
                    txtReturn.setText(getString(R.string.selectDate));
                    break;
                case R.id.rdBtnRoundTrip:
                    oneWayTrip = false;
                    enableReturnDate(!oneWayTrip);
                    break;
            }
            enableSearchButton();
        }
    };

    private void updateAirportTo() {
        // A null destination restores the placeholder texts, which happens each time the origin
        // changes.
        if (airportTo == null) {
            txtCountryTo.setText(getString(R.string.SelectCity));
            txtAirportTo.setText(getString(R.string.to));
        } else {
            txtCountryTo.setText(airportTo.getCityName());
            txtAirportTo.setText(airportTo.getCode());
        }
    }

    /**
     * Callers call this right after assigning airportFrom, and a null value here would throw.
     */
    private void updateAirportFrom() {
        txtCountryFrom.setText(airportFrom.getCityName());
        txtAirportFrom.setText(airportFrom.getCode());
    }

    private void enableSearchButton() {
        // Enabled only when both airports are set and either the trip is one-way or a return date
        // exists. For example, a round trip with both airports but a null returnDate gives a
        // disabled, greyed button.
        if (airportFrom != null && airportTo != null && (oneWayTrip || (!oneWayTrip && returnDate != null))) {
            btnShowFlights.setEnabled(true);
            btnShowFlights.setTextColor(ContextCompat.getColor(context, R.color.colorGold));
        } else {
            btnShowFlights.setEnabled(false);
            btnShowFlights.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    /**
     * Only the return row is toggled; the departure row stays clickable in both trip types.
     */
    private void enableReturnDate(boolean enable) {
        rlvReturn.setEnabled(enable);
        if (enable) {
            txtReturn.setTextColor(ContextCompat.getColor(context, R.color.colorGold));
            txtReturnTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
        } else {
            txtReturn.setTextColor(ContextCompat.getColor(context, R.color.colorTextDimmed));
            txtReturnTitle.setTextColor(ContextCompat.getColor(context, R.color.colorTextDimmed));
        }
    }

    /**
     * A null argument keeps the current value instead of clearing it, unlike the picker flow,
     * which clears the destination when the origin changes.
     */
    public void setAirports(@Nullable Airport airportFrom, @Nullable Airport airportTo) {
        if (airportFrom != null) {
            this.airportFrom = airportFrom;
            updateAirportFrom();
        }
        if (airportTo != null) {
            this.airportTo = airportTo;
            updateAirportTo();
        }
        enableSearchButton();
    }

    /**
     * The button is only enabled once enableSearchButton has seen both airports set, which is why
     * airportFrom and airportTo are dereferenced here without checks.
     */
    private View.OnClickListener searchFlightsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            progressTimeTable.setVisibility(View.VISIBLE);
            progressTimeTable.startAnimation();
            // departureDate is null after a calendar result without a departure, and today is then
            // used.
            if (departureDate == null) {
                departureDate = Calendar.getInstance();
                departureDate.setTime(new Date());
            }
            SearchFlightsRequestObject searchFlightsRequestObject = new SearchFlightsRequestObject();
            searchFlightsRequestObject.setAirportCodeFrom(airportFrom.getCode());
            searchFlightsRequestObject.setAirportCodeTo(airportTo.getCode());
            searchFlightsRequestObject.setDepartureDate(departureDate.getTime());
            // For one-way trips returnDate was cleared, so no arrival date is sent.
            if (returnDate != null) {
                searchFlightsRequestObject.setArrivalDate(returnDate.getTime());
            }
            if (oneWayTrip)
                searchFlightsRequestObject.setTripType("O");
            else
                searchFlightsRequestObject.setTripType("R");
            // Used as the country name when the stored country lookup throws.
            String country = "Worldwide";
            try {
                country = Country.getCountry(context).getCountry_En();
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchFlightsRequestObject.setCountryName(country);
            searchFlightsRequestObject.setLang(Language.getLanguage(context).getLanguageName());
            try {
                getTimeTableParameters(searchFlightsRequestObject);
            } catch (Exception e) {
                UIUtilities.showToast(context, getString(R.string.somethingWrong));
                progressTimeTable.dismiss();
            }
        }
    };

    private void getTimeTableParameters(SearchFlightsRequestObject searchFlightsRequestObject) throws UnsupportedEncodingException {
        ServicesHelper.getInstance().getTimeTableParameters(searchFlightsRequestObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is an encoded token. Its quotes are stripped and it is placed in
                // the ENC query parameter together with the language code from Language. A null
                // response opens nothing, but the progress view is still dismissed.
                if (response != null) {
                    String url = "https://onlinebooking.airline.example/plnext/airlineDX/Override.action?ENC=" +
                            Utilities.removeQuotes(response) + "&LANGUAGE=" + Language.getLanguage(context).getAmadeusLang() +
                            "&ENCT=1&SITE=YOUR_SITE_ID&EMBEDDED_TRANSACTION=TimeTable";
                    WebViewActivity.startWebViewActivity(context, url);
                }
                progressTimeTable.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressTimeTable.dismiss();
                UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and does not call super.
        MainActivity.startActivity(context);
    }
}
