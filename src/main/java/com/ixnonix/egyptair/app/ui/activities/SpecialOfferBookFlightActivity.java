/*
 * Hosts the flight search screen for a special offer, with origin and destination already set. The
 * two airports passed to startActivity travel as intent extras, are read back in onCreate and are
 * handed to the search fragment.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.fragments.SearchFlightsFragment;

public class SpecialOfferBookFlightActivity extends BaseActivity {


    private static final String KEY_AIRPORT_TO = "key_airport_to",KEY_AIRPORT_FROM = "key_airport_from";
    private Context context;
    private Toolbar toolbarBookFlight;
    private Airport airportFrom, airportTo;



    /**
     * Either airport may be null; it is stored as an extra and read back the same way.
     */
    public static void startActivity(Context context, Airport airportFrom, Airport airportTo){
        Intent intent = new Intent(context, SpecialOfferBookFlightActivity.class);
        intent.putExtra(KEY_AIRPORT_TO, airportTo);
        intent.putExtra(KEY_AIRPORT_FROM,airportFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offer_book_flight);
        initializeViews();
        setListeners();
        setToolbar(toolbarBookFlight, getString(R.string.BookFlight), true, false);
        context = this;
        // The airports are read before the fragment is loaded, since the fragment is built from
        // them.
        airportFrom = getIntent().getParcelableExtra(KEY_AIRPORT_FROM);
        airportTo = getIntent().getParcelableExtra(KEY_AIRPORT_TO);
        if (savedInstanceState == null)
            loadBookFlightFragment();


    }

    @Override
    protected void initializeViews() {
        toolbarBookFlight = findViewById(R.id.toolbarBookFlight);
    }

    @Override
    protected void setListeners() {

    }

    private void loadBookFlightFragment(){
        // Runs only on a first create: a recreated screen keeps its restored fragment and its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnrBookFlightContainer, SearchFlightsFragment.newInstance(airportFrom, airportTo, true)).commit();
    }


}
