/*
 * Shows a searchable list of cities for special offers and returns the one tapped to the caller.
 * The type extra picks the request: origin cities for the stored country, or destination cities
 * for a given origin city. The response fills citiesList, and an adapter built from the city
 * titles drives the list; typing filters it, and onSearchFinished shows or hides the no-results
 * message. A tap ends the screen with RESULT_OK and the chosen title under KEY_CITY.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.SpecialOfferCityAdapter;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.City;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.software.shell.fab.ActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class SpecialOfferCitiesActivity extends BaseActivity implements SpecialOfferCityAdapter.OfferCityItemListener, OnSearchInteractionListener {

    /**
     * Values of the type extra; anything other than TYPE_TO is treated as an origin list.
     */
    public static final int TYPE_FROM = 0, TYPE_TO = 1;
    private static final String KEY_CITY_TYPE = "key_city_type";
    /**
     * Used both as the input extra holding the origin city and as the result extra holding the
     * picked city.
     */
    public static final String KEY_CITY = "key_city";

    private PlaneProgress progressOfferCities;
    private RecyclerView recyclerViewOfferCities;
    private SpecialOfferCityAdapter adapter;
    private EditText edtSearchOfferCities;
    private TextView txtOfferCitiesError;
    private ActionButton fabCLoseOfferCities;
    private int type = 0;
    private List<City> citiesList;
    private String fromCity = "";

    private Context context;

    /**
     * Starts without a type extra, so onCreate falls back to TYPE_FROM.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SpecialOfferCitiesActivity.class);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, SpecialOfferCitiesActivity.class);
        intent.putExtra(KEY_CITY_TYPE, type);
        return intent;
    }

    /**
     * Used for destination lists: the origin city is sent along so only destinations from it are
     * requested.
     */
    public static Intent createIntent(Context context, int type, String fromCity) {
        Intent intent = new Intent(context, SpecialOfferCitiesActivity.class);
        intent.putExtra(KEY_CITY_TYPE, type);
        intent.putExtra(KEY_CITY, fromCity);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offers_cities);
        context = this;
        type = getIntent().getIntExtra(KEY_CITY_TYPE, TYPE_FROM);
        // Null when the intent came from the one-argument createIntent or startActivity.
        fromCity = getIntent().getStringExtra(KEY_CITY);
        initializeViews();
        setListeners();

        citiesList = new ArrayList<>();
        // Fallback country name used when reading the stored country throws.
        String country = "Worldwide";
        try {
            Country countryObj = Country.getCountry(context);
            country = countryObj.getCountry_En();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Origin requests send the country and language; destination requests send the language
        // and the origin city.
        if (type == TYPE_FROM)
            getFromCitiesSpecialOffers(country, Language.getLanguage(context).getLanguageName());
        else
            getToCitiesSpecialOffers(country, Language.getLanguage(context).getLanguageName(), fromCity);
    }

    @Override
    protected void initializeViews() {
        progressOfferCities = findViewById(R.id.progressOfferCities);
        edtSearchOfferCities = findViewById(R.id.edtSearchOfferCities);
        txtOfferCitiesError = findViewById(R.id.txtOfferCitiesError);
        recyclerViewOfferCities = findViewById(R.id.recyclerViewOfferCities);
        fabCLoseOfferCities = findViewById(R.id.fabCLoseOfferCities);

        recyclerViewOfferCities.setHasFixedSize(true);
        // context is set before initializeViews runs, so the layout manager gets this activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewOfferCities.setLayoutManager(layoutManager);

        txtOfferCitiesError.setVisibility(View.GONE);
        // The progress animation starts here and is dismissed by whichever listener answers the
        // request.
        progressOfferCities.startAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.OFFERS_CITIES);
    }

    @Override
    protected void setListeners() {
        edtSearchOfferCities.addTextChangedListener(searchTextWatcher);
        fabCLoseOfferCities.setOnClickListener(closeClickListener);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keystrokes before the response has built the adapter are ignored; the filter applies
            // once the adapter exists.
            if (adapter != null)
                adapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    private void getFromCitiesSpecialOffers(String country, String language) {
        ServicesHelper.getInstance().getFromCitiesSpecialOffers(country, language, specialOffersResponseListener, errorListener);
    }

    private void getToCitiesSpecialOffers(String country, String language, String fromCities) {
        ServicesHelper.getInstance().getToCitiesSpecialOffers(language, fromCities, specialOffersResponseListener, errorListener);
    }

    private Response.Listener<JSONArray> specialOffersResponseListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            try {
                // The progress view is dismissed first so it goes away on every outcome, including
                // a parse failure caught below.
                progressOfferCities.dismiss();
                if (response != null) {
                    Gson gson = new Gson();
                    List<City> tempList = Arrays.asList(gson.fromJson(response.toString(), City[].class));
                    // An empty result hides the search box, since there is nothing to filter.
                    if (tempList.size() == 0) {
                        UIUtilities.showNoDataError(txtOfferCitiesError, getString(R.string.noCitiesFound), context);
                        edtSearchOfferCities.setVisibility(View.GONE);
                    } else {
                        // Appends rather than replaces, so the list holds one response's cities
                        // per screen instance.
                        citiesList.addAll(tempList);
                        if (type == TYPE_TO) {
                            // Destination lists get an extra first entry with id "-1" and the
                            // all-cities title; e.g. a response of Cairo and Rome gives all
                            // cities, Cairo, Rome.
                            citiesList.add(0, new City("-1", getString(R.string.allCities)));
                        }

                        // The adapter gets titles only, so a tap returns a title string, not a
                        // City object.
                        List<String> tempCities = new ArrayList<>();
                        for (int i = 0; i < citiesList.size(); i++) {
                            tempCities.add(citiesList.get(i).getTitle());
                        }
                        adapter = new SpecialOfferCityAdapter(context, tempCities);
                        recyclerViewOfferCities.setAdapter(adapter);


                    }

                } else {
                    txtOfferCitiesError.setText(getString(R.string.somethingWrong));
                    txtOfferCitiesError.setVisibility(View.VISIBLE);
                    edtSearchOfferCities.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                txtOfferCitiesError.setText(getString(R.string.somethingWrong));
                txtOfferCitiesError.setVisibility(View.VISIBLE);
                edtSearchOfferCities.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Network errors show the message from VolleyErrorHandler in the error text and hide the
     * search box.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressOfferCities.dismiss();
            String message = VolleyErrorHandler.getErrorMessage(context, error);
            txtOfferCitiesError.setText(message);
            txtOfferCitiesError.setVisibility(View.VISIBLE);
            edtSearchOfferCities.setVisibility(View.GONE);

        }
    };

    /**
     * Shows the no-cities message when a filter leaves no rows and hides it again once a later
     * filter finds matches.
     */
    @Override
    public void onSearchFinished() {
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                UIUtilities.showNoDataError(txtOfferCitiesError, getString(R.string.noCitiesFound), context);
            } else {
                txtOfferCitiesError.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCityClick(String city) {
        // The keyboard is hidden before closing so it doesn't stay open over the calling screen.
        Utilities.hideKeyboard(context);
        Intent intent = new Intent();
        intent.putExtra(KEY_CITY, city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
