/*
 * Lets the user pick a country and a language before the main app opens. On creation it starts a
 * progress animation and checks location permission. The permission or location outcome sets a
 * provisional country from GPS coordinates, or from the SIM card when location is missing, denied
 * or failing. That country is saved, and the country list is then fetched in English. When the
 * list arrives, the saved country is matched by ISO code, its first language is preselected, and
 * only then are the click listeners attached. The start button saves both choices, applies the
 * locale and opens either the main screen or the GDPR screen.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.LocalizationHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.URLsHelper;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.helpers.location.LocationManager;
import com.ixnonix.egyptair.app.interfaces.AppURLsListener;
import com.ixnonix.egyptair.app.interfaces.LocationPermissionListener;
import com.ixnonix.egyptair.app.models.AppURLs;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.LocationResponse;
import com.ixnonix.egyptair.app.models.WebPage;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.push_notifications.PushNotificationsTokenService;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class SelectCountryAndLangActivity extends LocationBaseActivity
        implements LocationPermissionListener, AppURLsListener {

    /**
     * Request codes that tell onActivityResult which picker screen returned.
     */
    private static final int CODE_COUNTRY = 1;
    private static final int CODE_LANGUAGE = 2;

    private LinearLayout lnrCountry;
    private LinearLayout lnrLanguage;
    private TextView txtCountry;
    private TextView txtLanguage;
    private Button btnStartApp;
    private PlaneProgress progressSelectCountry;
    private TextView txtErrorSelectCountry;
    private TextView txtTermsAndConditions;

    /**
     * Starts as the country detected from location or SIM, is replaced by the matching list entry
     * in findCountry, and is replaced again by the picker's result.
     */
    private Country selectedCountry;
    private Language selectedLanguage;

    private Context context;
    /**
     * Null until a fetch succeeds, and the country row ignores clicks while it is null; it holds
     * the fixed-size list from Arrays.asList, so it is copied into an ArrayList for the intent.
     */
    private List<Country> countries;

    private LocationManager locationManager;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SelectCountryAndLangActivity.class);
        context.startActivity(intent);
    }

    /**
     * The URLs arrive asynchronously in onURLsLoaded, and a failed load is silently dropped by
     * onURLsLoadingFailed.
     */
    private View.OnClickListener mTermsAndConditionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // save the current selection before loading the app URLs
            Country.saveCountry(selectedCountry, context);
            Language.saveLanguage(selectedLanguage, context);
            URLsHelper.getInstance().getAppURLs(context, SelectCountryAndLangActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_language);

        initializeViews();
        // Must be set before initLocationManager, which passes it to the LocationManager;
        // initializeViews does not use it.
        context = this;

        initLocationManager();

        progressSelectCountry.startAnimation();
        // The outcome comes back through one of the LocationPermissionListener callbacks below,
        // and each of them eventually leads to getCountries.
        checkLocationPermissions();
    }

    @Override
    protected void initializeViews() {
        txtCountry = findViewById(R.id.txtCountry);
        txtLanguage = findViewById(R.id.txtLanguage);
        btnStartApp = findViewById(R.id.btnStartApp);
        txtTermsAndConditions = findViewById(R.id.txtTermsAndConditions);
        progressSelectCountry = findViewById(R.id.progressSelectCountry);
        txtErrorSelectCountry = findViewById(R.id.txtErrorSelectCountry);
        lnrCountry = findViewById(R.id.lnrCountry);
        lnrLanguage = findViewById(R.id.lnrLanguage);
    }

    @Override
    protected void setListeners() {

        txtTermsAndConditions.setOnClickListener(mTermsAndConditionsClickListener);

        lnrCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (countries != null) {
                    Intent intent = CountriesActivity.createIntent(context,
                            new ArrayList<>(countries));
                    startActivityForResult(intent, CODE_COUNTRY);
                }
            }
        });

        lnrLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The language choices are the current country's own language list, so this row
                // does nothing without a country.
                if (selectedCountry != null) {
                    Intent intent = LanguagesActivity.createIntent(context,
                            new ArrayList<>(selectedCountry.getLanguageList()));
                    startActivityForResult(intent, CODE_LANGUAGE);
                }
            }
        });

        btnStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values must be set, because startApp later reads the language name and the
                // country ISO for token registration.
                if (selectedCountry == null || selectedLanguage == null) {
                    UIUtilities.showToast(context, getString(R.string.selectCountryAndLanguage));
                    return;
                }

                //save country
                Country.saveCountry(selectedCountry, context);
                Language.saveLanguage(selectedLanguage, context);

                // The chosen language is saved and applied to the app locale before the app or
                // the GDPR screen opens.
                AppPreferences.setBoolean("LANGUAGE_IS_SELECTED", true, context);
                initLanguage();

                // check GDPR if was saved before
                if (AppPreferences.getBoolean("gdpr-disclaimer", SelectCountryAndLangActivity.this, false)) {
                    startApp();
                } else {
                    GDPRActivity.startActivity(context, selectedCountry, selectedLanguage);
                }
            }
        });
    }

    /**
     * finish() only marks the activity to close, so the animation and token registration after it
     * still run in this call.
     */
    private void startApp() {

        MainActivity.startActivity(context);
        finish();


        //progress on
        progressSelectCountry.startAnimation();

        // register the push notifications token
        PushNotificationsTokenService tokenService = new PushNotificationsTokenService();
        tokenService.startService(context, selectedLanguage.getLanguageName(), selectedCountry.getISO());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests tagged SETTINGS that are still queued are cancelled when the screen is
        // destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.SETTINGS);
    }

    /**
     * Every caller in this activity passes "English", so the list is always requested in that
     * language whatever the device locale is.
     */
    private void getCountries(final String language) {
        progressSelectCountry.startAnimation();
        ServicesHelper.getInstance().getCountriesLanguages(language, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray result) {

                if (result != null) {

                    // deserialize
                    Gson gson = new Gson();
                    // Gson parses the JSON array into a Country array, and Arrays.asList wraps it
                    // as a fixed-size list.
                    countries = Arrays.asList(gson.fromJson(result.toString(), Country[].class));

                    //#set country
                    if (countries.size() == 0) {
                        UIUtilities.showNoDataError(txtErrorSelectCountry
                                , getString(R.string.noCountriesFound)
                                , context);
                    } else {

                        //find selected country from store
                        int indexSelectedCountry = findCountry(countries);
                        // If no match is found, no country text is shown and selectedCountry keeps
                        // the detected value, which is not an entry from the list.
                        if (indexSelectedCountry != -1) {
                            updateCountryData(countries.get(indexSelectedCountry));
                        }

                        setListeners();
                    }
                } else {
                    // A null body shows a generic error, and the listeners stay unattached.
                    txtErrorSelectCountry.setText(getString(R.string.somethingWrong));
                }
                progressSelectCountry.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressSelectCountry.dismiss();
                txtErrorSelectCountry.setText(VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    /**
     * The first language of the country is preselected. If the country has no languages,
     * selectedLanguage keeps its previous value.
     */
    private void updateCountryData(Country country) {

        txtCountry.setText(country.getCountry());
        if (country.getLanguageList().size() > 0) {
            updateLanguageData(country.getLanguageList().get(0));
            selectedLanguage = country.getLanguageList().get(0);
        }
    }

    private void updateLanguageData(Language language) {

        txtLanguage.setText(language.getLanguageName());
    }

    /**
     * Compares the saved country's ISO with each list entry, ignoring case, so a saved "eg"
     * matches a listed "EG". The first match wins. As a side effect, it saves that list entry and
     * makes it selectedCountry, so the selection then carries the server's language list.
     */
    private int findCountry(List<Country> countries){
        Country country = Country.getCountry(context);
        if (country != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (country.getISO() != null
                        && country.getISO().equalsIgnoreCase(countries.get(i).getISO())) {
                    Country.saveCountry(countries.get(i), context);
                    selectedCountry= countries.get(i);
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case CODE_COUNTRY:
                    // A new country may also switch the language, so its URLs are dropped too.
                    URLsHelper.getInstance().clearURLs();
                    // Choosing a country also resets the language to that country's first language
                    // through updateCountryData.
                    selectedCountry = data.getParcelableExtra(CountriesActivity.KEY_COUNTRIES);
                    updateCountryData(selectedCountry);
                    break;

                case CODE_LANGUAGE:
                    URLsHelper.getInstance().clearURLs();
                    selectedLanguage = data.getParcelableExtra(LanguagesActivity.KEY_LANGUAGES);
                    updateLanguageData(selectedLanguage);
                    break;
            }
        }
    }

    /**
     * Reads the language back from preferences, so it applies whatever saveLanguage stored just
     * before; if nothing is stored, the locale is left unchanged.
     */
    private void initLanguage() {

        Language currentLang = Language.getLanguage(context);
        if (currentLang != null) {
            LocalizationHelper.changeAppLanguage(currentLang.getAbb(), context);
        }
    }

    /**
     * A null location falls back to the SIM card country, just as a failure does.
     */
    private void onLocationDetection(Location location) {
        if (location != null) {
            // detect country from location
            selectedCountry = new Country(location.getLatitude(), location.getLongitude(), context);
        } else {
            // detect country from sim card
            selectedCountry = Country.getCountryFromTelephonyManager(context);
        }
        Country.saveCountry(selectedCountry, context);
        // The list is requested only after the detected country is saved, because findCountry
        // reads it back from storage to find the match.
        getCountries("English");
    }

    private void onLocationDetectionFailure() {
        selectedCountry = Country.getCountryFromTelephonyManager(context);
        Country.saveCountry(selectedCountry, context);
        getCountries("English");
    }

    @Override
    public void onURLsLoaded(AppURLs appURLs) {

        // Document pages open in the external browser, and other pages open in the in-app web
        // view.
        WebPage page = appURLs.getTermsAndConditions();
        if (page.isDoc()) {
            Utilities.openBrowser(page.getUrl(), context);
        } else {
            WebViewActivity.startWebViewActivity(context, page.getUrl());
        }
    }

    @Override
    public void onURLsLoadingFailed(String errorMessage) { }

    private void initLocationManager() {
        locationManager = new LocationManager(context, getLifecycle());
    }

    /**
     * Null responses are ignored, which leaves the progress animation running with no country
     * request made.
     */
    private Observer<LocationResponse> locationObserver = locationResponse -> {
        if (locationResponse != null) {

            // If the location setting is disabled and can't be resolved, the SIM fallback runs as
            // on an error.
            switch (locationResponse.getStatus()) {
                case SUCCESS:
                    onLocationDetection(locationResponse.getLocation());
                    break;
                case LOCATION_SETTING_DISABLED:
                    if (locationResponse.getLocationResolvable() != null) {
                        // The status carries something that can resolve the disabled setting, so
                        // the user is asked to turn location on instead of falling back at once.
                        requestLocationSetting(locationResponse.getLocationResolvable());
                    } else {
                        onLocationDetectionFailure();
                    }
                    break;
                case ERROR:
                    onLocationDetectionFailure();
                    break;
            }
        }
    };

    @Override
    public void onLocationPermissionGranted() {
        if (locationManager != null) {
            // The observer receives a LocationResponse, and its status picks detection, a settings
            // prompt or the SIM fallback.
            locationManager.requestLocation(this, locationObserver);
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        onLocationDetectionFailure();
    }

    @Override
    public void onLocationSettingDenied() {
        if (locationManager != null) {
            // The observers are removed before the fallback runs, so a later location result
            // cannot reach locationObserver and run detection a second time.
            locationManager.removeLocationObservers();
        }
        onLocationDetectionFailure();
    }

    @Override
    public void onLocationAlreadyExists(Location location) {
        onLocationDetection(location);
    }

}
