/*
 * Lets the user pick a country and language and applies them, restarting the app when either
 * differs from the stored one. At creation the stored language is shown and the country list is
 * requested in that language; the list entry matching the stored country becomes the selection.
 * The country and language rows open picker screens, and their results update the shared
 * selectedCountry and selectedLanguage fields. Saving compares those fields against storage: a
 * change asks for confirmation, saves both, switches locale, clears the cached airports and URLs,
 * then reports the push token before restarting the main screen.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.LocalizationHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.URLsHelper;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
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

public class SettingsActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the country picker's result from the
     * language picker's.
     */
    private static final int CODE_COUNTRY = 1, CODE_LANGUAGE = 2;
    private Toolbar toolbarSettings;
    private LinearLayout lnrCountry, lnrLanguage;
    private TextView txtCountry, txtLanguage, txtErrorSettings;
    private PlaneProgress progressSettings;
    private ActionButton fabSaveSettings;
    private Country selectedCountry;
    private Language selectedLanguage;
    private Context context;
    /**
     * Filled by the countries response; until then it is null and the country row does nothing.
     */
    private List<Country> countries;
    private boolean countryOrLangChanged;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initializeViews();
        context = this;
        setToolbar(toolbarSettings, getString(R.string.Settings), false, false);

        // Fallback name used for the countries request when reading the stored language throws.
        String language = "English";
        try {
            selectedLanguage = Language.getLanguage(context);
            language = selectedLanguage.getLanguageName();
            updateLanguageData(selectedLanguage);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the language lookup so the countries request uses the stored language name,
        // or the fallback.
        getCountries(language);

        setListeners();

    }

    @Override
    protected void initializeViews() {
        toolbarSettings = findViewById(R.id.toolbarSettings);
        lnrCountry = findViewById(R.id.lnrCountry);
        txtCountry = findViewById(R.id.txtCountry);
        lnrLanguage = findViewById(R.id.lnrLanguage);
        txtLanguage = findViewById(R.id.txtLanguage);
        txtErrorSettings = findViewById(R.id.txtErrorSettings);
        progressSettings = findViewById(R.id.progressSettings);
        fabSaveSettings = findViewById(R.id.fabSaveSettings);
    }

    @Override
    protected void setListeners() {
        lnrCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once a non-empty country list has arrived; the list is
                // copied into a new ArrayList for the intent.
                if (countries != null && countries.size() > 0) {
                    Intent intent = CountriesActivity.createIntent(context, new ArrayList<>(countries));
                    startActivityForResult(intent, CODE_COUNTRY);
                }
            }
        });
        lnrLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Languages come from the selected country's own list, so this row stays inactive
                // until a country has been set by the response, the fallback or the picker.
                if (selectedCountry != null) {
                    Intent intent = LanguagesActivity.createIntent(context, new ArrayList<>(selectedCountry.getLanguageList()));
                    startActivityForResult(intent, CODE_LANGUAGE);
                }
            }
        });
        fabSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A change is detected by case-insensitive comparison of the language abbreviation
                // and the country ISO code against the stored values, so switching only the letter
                // case counts as no change.
                if ((selectedLanguage != null && !selectedLanguage.getAbb().equalsIgnoreCase(Language.getLanguage(context).getAbb()))
                        || (selectedCountry != null) && (!selectedCountry.getISO().equalsIgnoreCase(Country.getCountry(context).getISO()))) {
                    UIUtilities.showBasicDialog(context, getString(R.string.warning), getString(R.string.warningChangeLang), getString(R.string.restart), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Both selections are saved before the locale switch and cache
                            // clearing, so data reloaded after the restart follows the new country
                            // and language.
                            Country.saveCountry(selectedCountry, context);
                            Language.saveLanguage(selectedLanguage, context);
                            LocalizationHelper.changeAppLanguage(selectedLanguage.getAbb(), context);
                            AirportsHelper.getInstance().clearAirports();
                            URLsHelper.getInstance().clearURLs();
                            updateToken();

                        }
                    }, getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    // With no change the country is still saved, then the screen closes without
                    // restarting anything.
                    Country.saveCountry(selectedCountry, context);
                    finish();

                }
            }
        });

    }

    private void updateToken() {
        // An empty stored token means no push token to report, so the app restarts straight away.
        String FCMToken = AppPreferences.getString("TOKEN", context, "");
        if (!FCMToken.isEmpty()) {
            progressSettings.startAnimation();
            // The save button is disabled so the token request can't be sent twice while it runs.
            fabSaveSettings.setEnabled(false);
            // The flag defaults to true, so a missing flag leads to an update; only an explicit
            // false sends an insert instead.
            if (AppPreferences.getBoolean("TOKEN_SENT_TO_SERVER", context, true)) {
                ServicesHelper.getInstance().updateToken(FCMToken, selectedLanguage.getLanguageName(), selectedCountry.getISO(), successListener, errorListener);
            } else {
                ServicesHelper.getInstance().insertToken(FCMToken, selectedLanguage.getLanguageName(), selectedCountry.getISO(), successListener, errorListener);
            }
        } else {
            finish();
            MainActivity.restartActivity(context);
        }


    }

    /**
     * On success the token is marked as sent, so later changes use the update call; the main
     * screen then restarts.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppPreferences.setBoolean("TOKEN_SENT_TO_SERVER", true, context);
            progressSettings.dismiss();
            finish();
            MainActivity.restartActivity(context);

        }
    };
    /**
     * A failed token call still restarts the main screen so the new language takes effect; the
     * sent flag is left unchanged.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressSettings.dismiss();
            finish();
            MainActivity.restartActivity(context);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged SETTINGS so their listeners don't touch this screen's
        // views after it is destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.SETTINGS);
    }

    private void getCountries(String language) {
        progressSettings.startAnimation();
        ServicesHelper.getInstance().getCountriesLanguages(language, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response != null) {
                    Gson gson = new Gson();
                    // Arrays.asList gives a fixed-size list backed by the parsed array; it is
                    // copied before being handed to the country picker.
                    countries = Arrays.asList(gson.fromJson(response.toString(), Country[].class));
                    if (countries.size() == 0) {
                        // In this branch no country is selected, so the language row stays
                        // inactive.
                        UIUtilities.showNoDataError(txtErrorSettings, getString(R.string.noCountriesFound), context);
                    } else {
                        // Selects the list entry matching the stored country's ISO and re-saves
                        // it. With no match, the stored country stays selected.
                        if (findCountry(countries) == -1) {
                            selectedCountry = Country.getCountry(context);
                        }
                        txtCountry.setText(selectedCountry.getCountry());

                    }

                } else {
                    // A null response, like the error path below, falls back to the stored country
                    // so the country row still shows a name.
                    UIUtilities.showToast(context, getString(R.string.somethingWrong));
                    selectedCountry = Country.getCountry(context);
                    txtCountry.setText(selectedCountry.getCountry());
                }
                progressSettings.dismiss();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                progressSettings.dismiss();

                selectedCountry = Country.getCountry(context);
                txtCountry.setText(selectedCountry.getCountry());


            }
        });
    }

    /**
     * Choosing a country also selects its first listed language; e.g. a country listing Arabic
     * then English sets Arabic. With an empty list the previous language stays selected.
     */
    private void updateCountryData(Country country) {
        txtCountry.setText(country.getCountry());
        if (country.getLanguageList().size() > 0) {
            updateLanguageData(country.getLanguageList().get(0));


            selectedLanguage = country.getLanguageList().get(0);
        }
    }

    private void updateLanguageData(Language language) {
        txtLanguage.setText(language.getLocalLanguageName());
    }

    /**
     * Returns the index of the list entry whose ISO code equals the stored country's ignoring
     * case, or -1 when nothing is stored, the stored ISO is null or no entry matches. On a match
     * the list entry replaces the stored country and becomes the selection, so later steps use the
     * server's copy and its language list.
     */
    private int findCountry(List<Country> countries){
        Country country = Country.getCountry(context);
        if(country !=null ){
            for(int index = 0; index < countries.size(); index ++){
                if(country.getISO() !=null && country.getISO().equalsIgnoreCase(countries.get(index).getISO())){
                    Country.saveCountry(countries.get(index), context);
                    selectedCountry = countries.get(index);

                    return  index;
                }
            }
        }
        return  -1;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the current selections as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_COUNTRY:
                    // The picked country replaces the selection only in memory; nothing is saved
                    // until the save button is pressed.
                    selectedCountry = data.getParcelableExtra(CountriesActivity.KEY_COUNTRIES);

                    if (selectedCountry != null) {
                        updateCountryData(selectedCountry);
                        countryOrLangChanged = true;
                    }


                    break;
                case CODE_LANGUAGE:
                    selectedLanguage = data.getParcelableExtra(LanguagesActivity.KEY_LANGUAGES);
                    if (selectedLanguage != null) {
                        updateLanguageData(selectedLanguage);
                        countryOrLangChanged = true;
                    }

                    break;


            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the main screen through its own start method rather than the default back
        // handling.
        MainActivity.startActivity(context);
    }
}
