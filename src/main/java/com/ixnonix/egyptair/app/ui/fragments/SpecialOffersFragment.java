/*
 * Shows a list of special fare offers for a chosen origin city and an optional destination city.
 * When the view is created, it reads the stored country (falling back to "Worldwide") and the
 * language. It then asks the server for origin cities, takes the first one as cityFrom, and loads
 * the offers for it with no destination. Tapping either city row opens SpecialOfferCitiesActivity
 * for a result, and onActivityResult stores the picked city and reloads the offers. The fields
 * countryName, language, cityFrom and cityTo are shared by these callbacks, and
 * showError/hideError switch between the progress view, the error text and the list.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.SpecialOfferAdapter;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.City;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.SpecialOffer;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.activities.SpecialOfferCitiesActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;

public class SpecialOffersFragment extends BaseFragment {

    /**
     * Each of these values is both the mode passed to the city picker and the request code that
     * onActivityResult switches on, so the two uses must stay equal.
     */
    private static final int CODE_CITY_FROM = 0;
    private static final int CODE_CITY_TO = 1;

    private RelativeLayout rlvOfferCityFrom;
    private TextView txtOfferCountryFrom;
    private RelativeLayout rlvOfferCityTo;
    private TextView txtOfferCountryTo;
    private RecyclerView recyclerViewSpecialOffers;
    private PlaneProgress progressSpecialOffers;
    private TextView txtErrorSpecialOffers;

    private SpecialOfferAdapter adapter;
    private List<SpecialOffer> specialOfferList;

    private Context context;
    private String countryName, language;
    /**
     * Every offers request sends these unchanged, and nothing here changes them, so only page 1
     * with a page size of 100 is ever requested.
     */
    private int pageIndex = 1;
    private int itemsCount = 100;
    /**
     * An empty cityTo means no destination filter. cityFrom is also passed to the destination
     * picker.
     */
    private String cityFrom = "";
    private String cityTo = "";


    public SpecialOffersFragment() {
        // Required empty public constructor
    }

    /**
     * Attaching an empty Bundle means getArguments() returns a Bundle rather than null.
     */
    public static SpecialOffersFragment newInstance() {
        SpecialOffersFragment fragment = new SpecialOffersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_offers, container, false);
        // Holds the host activity, which is used by the adapter, the helpers and the network
        // callbacks.
        context = getActivity();

        //Initializations UI elements
        initializeViews(view);

        //Animate the view at start
        AnimationHelper.startAnimationFromBottom(context, view.findViewById(R.id.rtvSpecialOffersFragment));

        //set listeners
        setListeners();

        // This default stays in place if reading the stored country throws for any reason.
        countryName = "Worldwide";
        try {
            countryName = Country.getCountry(context).getCountry_En();
        } catch (Exception e) {
            e.printStackTrace();
        }
        language = Language.getLanguage(context).getLanguageName();

        // Starts the chain: origin cities first, then offers for the first origin city.
        getFromCitiesSpecialOffers(countryName, language);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Cancel requests
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.OFFERS);

    }

    @Override
    protected void initializeViews(View v) {
        progressSpecialOffers = v.findViewById(R.id.progressSpecialOffers);
        // Shows the spinner at once, so something is visible while the first city request runs.
        progressSpecialOffers.startAnimation();

        rlvOfferCityFrom = v.findViewById(R.id.rlvOfferCityFrom);
        txtOfferCountryFrom = v.findViewById(R.id.txtOfferCountryFrom);
        rlvOfferCityTo = v.findViewById(R.id.rlvOfferCityTo);
        txtOfferCountryTo = v.findViewById(R.id.txtOfferCountryTo);

        recyclerViewSpecialOffers = v.findViewById(R.id.recyclerViewSpecialOffers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewSpecialOffers.setLayoutManager(layoutManager);

        txtErrorSpecialOffers = v.findViewById(R.id.txtErrorSpecialOffers);
    }

    @Override
    protected void setListeners() {
        rlvOfferCityFrom.setOnClickListener(citiesClickListener);
        rlvOfferCityTo.setOnClickListener(citiesClickListener);
    }

    /**
     * Stops the spinner and shows the message in place of the list. Every failure path in the
     * request callbacks ends here.
     */
    private void showError(String msg) {
        progressSpecialOffers.dismiss();
        txtErrorSpecialOffers.setText(msg);
        txtErrorSpecialOffers.setVisibility(View.VISIBLE);
        recyclerViewSpecialOffers.setVisibility(View.GONE);
    }

    private void hideError() {
        txtErrorSpecialOffers.setVisibility(View.GONE);
        recyclerViewSpecialOffers.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the id of the tapped row. The destination picker also gets the current
     * cityFrom, so its choices can depend on the origin.
     */
    private View.OnClickListener citiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlvOfferCityFrom:
                    startActivityForResult(SpecialOfferCitiesActivity.createIntent(context, CODE_CITY_FROM), CODE_CITY_FROM);
                    break;
                case R.id.rlvOfferCityTo:
                    startActivityForResult(SpecialOfferCitiesActivity.createIntent(context, CODE_CITY_TO, cityFrom), CODE_CITY_TO);
                    break;
            }
        }
    };

    /**
     * Get Cities From
     */
    private void getFromCities(String countryName, String language) {

        // Expects an array of strings and takes the part of the first entry before its first ';',
        // so "X;Y" becomes "X". That city becomes cityFrom, and its offers are loaded with no
        // destination.
        ServicesHelper.getInstance().getFromCities(countryName, language, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (jsonArray != null) {
                    try {
                        Gson gson = new Gson();
                        List<String> cities = Arrays.asList(gson.fromJson(jsonArray.toString(), String[].class));
                        // A null array, an empty array or a parse exception all fall through to
                        // the generic error message.
                        if (cities.size() > 0) {
                            //set first value
                            String city = cities.get(0).split(";")[0];
                            cityFrom = city;
                            txtOfferCountryFrom.setText(city);

                            //auto load offers for the first city from
                            getSpecialOffers(countryName, language, cityFrom, "");
                            // Returning here skips the generic error below once the offers request
                            // has been started.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showError(getString(R.string.somethingWrong));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    /**
     * Same flow as getFromCities, but the entries are parsed as City objects and the title of the
     * first one becomes cityFrom. onCreateView uses this one.
     */
    private void getFromCitiesSpecialOffers(String countryName, String language) {

        ServicesHelper.getInstance().getFromCitiesSpecialOffers(countryName, language, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (jsonArray != null) {
                    try {
                        Gson gson = new Gson();
                        List<City> cities = Arrays.asList(gson.fromJson(jsonArray.toString(), City[].class));
                        if (cities.size() > 0) {
                            String city = cities.get(0).getTitle();
                            cityFrom = city;
                            txtOfferCountryFrom.setText(city);

                            getSpecialOffers(countryName, language, cityFrom, "");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showError(getString(R.string.somethingWrong));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    /**
     * Puts the screen into its loading state, then fetches the offers for the given cities using
     * the fixed page index and page size.
     */
    private void getSpecialOffers(String countryName, String language, String cityFrom, String cityTo) {
        //hide listView
        recyclerViewSpecialOffers.setVisibility(View.GONE);
        //show progress and hide error
        progressSpecialOffers.startAnimation();
        hideError();

        // Zero offers shows the no-data message and hides the list. Otherwise a new adapter is
        // built on each call and replaces the previous one.
        ServicesHelper.getInstance().getSpecialOffers(countryName, language, cityFrom, cityTo, pageIndex, itemsCount, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    progressSpecialOffers.dismiss();
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        // Arrays.asList returns a fixed-size list backed by the parsed array, so
                        // items cannot be added to or removed from it.
                        specialOfferList = Arrays.asList(gson.fromJson(jsonArray.toString(), SpecialOffer[].class));
                        if (specialOfferList.size() == 0) {
                            UIUtilities.showNoDataErrorDark(txtErrorSpecialOffers, getString(R.string.noSpecialOffersFound), context);
                            recyclerViewSpecialOffers.setVisibility(View.GONE);
                        } else {
                            adapter = new SpecialOfferAdapter(context, specialOfferList);
                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                            animationAdapter.setDuration(500);
                            // With false, items animate every time they are bound while scrolling,
                            // not only the first time. Each animation is a 500 ms scale-in with an
                            // overshoot.
                            animationAdapter.setFirstOnly(false);
                            animationAdapter.setInterpolator(new OvershootInterpolator());
                            recyclerViewSpecialOffers.setAdapter(animationAdapter);

                            hideError();
                            recyclerViewSpecialOffers.setVisibility(View.VISIBLE);
                        }
                        // Both the empty and the non-empty case return here. Only a null array or
                        // an exception reaches the generic error.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showError(getString(R.string.somethingWrong));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing and triggers no reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_CITY_FROM:
                    // Picking a new origin keeps any destination chosen earlier.
                    cityFrom = data.getStringExtra(SpecialOfferCitiesActivity.KEY_CITY);
                    txtOfferCountryFrom.setText(cityFrom);
                    break;
                case CODE_CITY_TO:
                    cityTo = data.getStringExtra(SpecialOfferCitiesActivity.KEY_CITY);
                    txtOfferCountryTo.setText(cityTo);
                    // An empty destination is labelled with the "all cities" text.
                    if (TextUtils.isEmpty(cityTo)) {
                        txtOfferCountryTo.setText(R.string.allCities);
                    }
                    break;
            }


            // If cityTo equals the localized "all cities" text, ignoring case, an empty string is
            // sent, meaning no destination filter. Otherwise cityTo is sent as it is, which may
            // itself be empty.
            if (ValidationHelper.isValidText(cityTo) && cityTo.equalsIgnoreCase(getString(R.string.allCities))) {
                getSpecialOffers(countryName, language, cityFrom, "");
            } else {
                getSpecialOffers(countryName, language, cityFrom, cityTo);
            }
        }
    }
}
