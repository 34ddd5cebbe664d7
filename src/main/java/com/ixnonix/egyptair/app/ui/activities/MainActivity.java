/*
 * Hosts the app's main ViewPager, together with the logo and menu button animations, a system
 * configuration fetch and location requests used by the lounges page. onCreate builds the location
 * manager and the views. When the logo animation ends, callGetConfiguration runs, and each of its
 * outcomes (parsed list, parse failure, null or empty response, network error) ends in setupPager.
 * setupPager creates the adapter and applies a baggage deep link or a page index taken from the
 * current intent. Until that happens pagerAdapter is null, so onNewIntent and the location
 * callbacks check it before use. A location request goes from the permission check, through
 * locationObserver, to onLocationDetection or onLocationDetectionFailure, and both of these tell
 * the adapter that lounge location retrieval has finished.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.MainViewPagerAdapter;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.helpers.EgyptAirPartnersHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.location.LocationManager;
import com.ixnonix.egyptair.app.interfaces.LocationPermissionListener;
import com.ixnonix.egyptair.app.interfaces.LocationRequestListener;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.Configuration;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.LocationResponse;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.views.MenuButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The two listener interfaces let this activity receive location requests and permission outcomes
 * and pass their results on to the pager adapter.
 */
public class MainActivity extends LocationBaseActivity implements LocationPermissionListener, LocationRequestListener {
    private static final String KEY_AIRPORT_FROM = "key_airport_from";
    private static final String KEY_AIRPORT_TO = "key_airport_to";
    private static final String KEY_FRAGMENT_INDEX = "key_fragment_index";
    private static final String KEY_RESTART_ACTIVITY = "key_restart_activity";
    /**
     * Matched with startsWith, so both "/baggage" and "/baggage/details" select the baggage page,
     * and so does any path that merely begins with these characters, such as "/baggageinfo".
     */
    private static final String PATH_BAGGAGE = "/baggage";

    private MenuButton fabMenu;
    private ViewPager pagerMain;
    private ImageView imgLogo;
    private PlaneProgress planeProgress;

    private MainViewPagerAdapter pagerAdapter;

    private Context context;

    private int fragmentIndex = 0;

    private LocationManager locationManager;

    /**
     * Page positions in the MainViewPagerAdapter; MenuActivity also sends FRAGMENT_BAGGAGE
     * directly.
     */
    public static final int FRAGMENT_SEARCH_FLIGHTS = 0;
    public static final int FRAGMENT_BAGGAGE = 2;

    /**
     * Turns each LocationResponse status into a pager callback. LOCATION_SETTING_DISABLED with no
     * resolvable is taken as a failure.
     */
    private Observer<LocationResponse> locationObserver = new Observer<LocationResponse>() {
        @Override
        public void onChanged(LocationResponse locationResponse) {
            // A null response is ignored and produces neither a success nor a failure callback.
            if (locationResponse != null) {
                switch (locationResponse.getStatus()) {
                    case SUCCESS:
                        onLocationDetection(locationResponse.getLocation());
                        break;
                    case ERROR:
                        onLocationDetectionFailure();
                        break;
                    case LOCATION_SETTING_DISABLED:
                        if (locationResponse.getLocationResolvable() != null) {
                            // Hands the resolvable to the inherited requestLocationSetting instead
                            // of failing right away, so the user gets a chance to turn the
                            // location setting on.
                            requestLocationSetting(locationResponse.getLocationResolvable());
                        } else {
                            onLocationDetectionFailure();
                        }
                        break;
                }
            }
        }
    };

    /**
     * The airports travel as parcelable extras and are read back only in onNewIntent. When the
     * index is FRAGMENT_SEARCH_FLIGHTS and the adapter exists, they are pushed into the search
     * fragment there.
     */
    public static void startActivity(Context context, Airport airportFrom, Airport airportTo, int fragmentIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_AIRPORT_FROM, airportFrom);
        intent.putExtra(KEY_AIRPORT_TO, airportTo);
        intent.putExtra(KEY_FRAGMENT_INDEX, fragmentIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Carries no extras, so onNewIntent reads an index of -1 and leaves the current page alone
     * unless the intent data is a baggage deep link.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task with a fresh instance, so onCreate, the
     * logo animation and the configuration fetch all run again.
     */
    public static void restartActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The index is applied either in onNewIntent or, if the adapter has not been built yet, later
     * in setupPager from the stored intent.
     */
    public static void openMainActivityAtFragmentIndex(Context context, int fragmentIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_FRAGMENT_INDEX, fragmentIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The context has to be an AppCompatActivity because of the cast, otherwise a
     * ClassCastException is thrown. The shared view is matched by the transition_logo name.
     */
    public static void startActivityWithTransition(Context context, View sharedView) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String transitionName = context.getString(R.string.transition_logo);
        ActivityOptions transitionActivityOptions =
                ActivityOptions.makeSceneTransitionAnimation((AppCompatActivity) context, sharedView, transitionName);
        context.startActivity(intent, transitionActivityOptions.toBundle());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so setupPager reads this intent if the adapter is not built yet.
        setIntent(intent);

        // A baggage deep link takes precedence over the extras, which are then ignored.
        boolean didHandleDeepLink = handleDeepLink(intent);

        if (!didHandleDeepLink) {
            Airport airportFrom = intent.getParcelableExtra(KEY_AIRPORT_FROM);
            Airport airportTo = intent.getParcelableExtra(KEY_AIRPORT_TO);
            int fragmentIndex = intent.getIntExtra(KEY_FRAGMENT_INDEX, -1);

            // Example: index 0 with both airports and a built adapter updates the search fragment
            // and then shows page 0. If the adapter is still null, the airports are dropped, but
            // setupPager still applies the index later.
            if (fragmentIndex == FRAGMENT_SEARCH_FLIGHTS && pagerAdapter != null) {
                pagerAdapter.updateSearchFlightFragment(airportFrom, airportTo);
            }

            if (fragmentIndex != -1) {
                pagerMain.setCurrentItem(fragmentIndex);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // context has to be set before initLocationManager and initializeViews, because both pass
        // it on.
        this.context = this;
        initLocationManager();
        initializeViews();
        setListeners();

        // SDK_INT above 32 means API 33 or later, where POST_NOTIFICATIONS is a runtime
        // permission. The request is skipped while the platform reports that a rationale should be
        // shown.
        if (Build.VERSION.SDK_INT > 32) {
            if (!shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                getNotificationPermission();
            }
        }
        Log.d("MainActivity", "onCreate");
    }

    private void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > 32) {
                // Request code 112 is the value that onRequestPermissionsResult compares against.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 112);
            }
        } catch (Exception exception) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void callGetConfiguration() {
        planeProgress.setVisibility(View.VISIBLE);
        planeProgress.startAnimation();

        // Every branch of both callbacks calls setupPager, so the pager is built whether the fetch
        // succeeds, the body fails to parse or the request errors.
        ServicesHelper.getInstance().getSystemConfiguration(response -> {
            planeProgress.dismiss();
            if (response != null) {
                try {
                    Gson gson = new Gson();
                    // The response text has to be a JSON array of Configuration objects. Any other
                    // shape throws, and the catch below still builds the pager.
                    ArrayList<Configuration> configurationList = new ArrayList<>(Arrays.asList(gson.fromJson(response.toString(), Configuration[].class)));
                    if (configurationList.size() != 0) {
                        //show Campaign Dialog
                        checkForCampaign(configurationList);
                        setupPager();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setupPager();
                    return;
                }
            }
            // Reached for a null response or an empty array such as "[]".
            setupPager();
        }, error -> {
            setupPager();
            planeProgress.dismiss();
        });
    }

    private void checkForCampaign(ArrayList<Configuration> configurationList) {
        for (Configuration configuration : configurationList) {
            String key = configuration.getKey();
            if (key != null && !key.isEmpty()) {
                // Keys are lowercased with Locale.ENGLISH, so "NBE_Campaign" matches
                // "nbe_campaign" whatever the device locale is. Unknown keys are skipped, and a
                // false value leaves the helper flags as they were, because this code only ever
                // sets them to true.
                switch (key.toLowerCase(Locale.ENGLISH)) {
                    case "nbe_campaign":
                        if (configuration.getValue())
                            showInstalmentCampaignDialog();
                        break;
                    case "partners-campaign":
                        if (configuration.getValue())
                            EgyptAirPartnersHelper.getInstance().setShouldDisplayEgyptAirPartners(true);
                        break;
                    case "check_egypt_airport":
                        if (configuration.getValue())
                            AirportsHelper.getInstance().setShouldDisplayOnlyEgyptAirports(true);
                        break;
                }
            }
        }

    }

    private void showInstalmentCampaignDialog() {
        // The dialog is offered only when the stored country is Egypt; its positive button opens
        // the campaign page in WebViewActivity.
        if (Country.isCountryEgypt(this)) {
            UIUtilities.showBasicDialog(this, null, R.string.txtNBECampaign, getString(R.string.bookNowNBE), (dialog, which) -> {
                WebViewActivity.startWebViewActivity(context, getNbeCampaignUrl());
            }, null, null);

        }
    }

    /**
     * Example: language "AR" and country "EG" give the Arabic landing path with
     * "?Lang=ar&Country=eg". An empty language falls back to "en" and the English path, and an
     * empty country ISO leaves the Country parameter out.
     */
    private String getNbeCampaignUrl() {
        String language = Language.getLanguage(this).getAbb();
        language = TextUtils.isEmpty(language) ? "en" : language;
        language = language.toLowerCase();

        boolean isArabicLanguage = language.equalsIgnoreCase("ar");
        String url = isArabicLanguage ? "https://www.airline.example/ar/Book/Pages/LandingInstallmentCampaign.aspx"
                : "https://www.airline.example/en/Book/Pages/LandingInstallmentCampaign.aspx";
        url = url + "?" + "Lang=" + language;

        String country = Country.getCountry(this).getISO();

        if (!TextUtils.isEmpty(country)) {
            url = url + "&" + "Country=" + country.toLowerCase();
        }

        return url;
    }

    @Override
    protected void initializeViews() {
        fabMenu = findViewById(R.id.fabMenu);
        planeProgress = findViewById(R.id.planeProgress);
        imgLogo = findViewById(R.id.imgMainActivityLogo);

        initViewPager();
        // Only the end of the logo animation starts the configuration fetch, so the pager adapter
        // is not created before the animation finishes.
        AnimationHelper.startAnimationFromCenter(context, imgLogo, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callGetConfiguration();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationHelper.startAnimationFromBottomWithBounce(context, fabMenu);
    }

    private void setupPager() {
        pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        pagerMain.setAdapter(pagerAdapter);

        // A deep link wins over an index extra. Reading getIntent here picks up any intent stored
        // by onNewIntent before the adapter existed.
        boolean didHandleDeepLink = handleDeepLink(getIntent());
        // A page index that arrived before the adapter existed is applied now.
        if (!didHandleDeepLink && getIntent().getIntExtra(KEY_FRAGMENT_INDEX, -1) != -1) {
            pagerMain.setCurrentItem(getIntent().getIntExtra(KEY_FRAGMENT_INDEX, -1));
        }
    }

    @Override
    protected void setListeners() {

    }

    private void initViewPager() {
        pagerMain = findViewById(R.id.pagerMain);

        // Side padding with clipToPadding off lets the neighbouring pages show at the edges, and
        // the page margin keeps a gap between them.
        pagerMain.setClipToPadding(false);

        pagerMain.setPadding(
                (int) getResources().getDimension(R.dimen.margin_large), 0,
                (int) getResources().getDimension(R.dimen.margin_large), 0);

        pagerMain.setPageMargin((int) getResources().getDimension(R.dimen.padding_medium));

        // Keeps up to eight pages on each side of the current one alive instead of destroying
        // their fragments while swiping.
        pagerMain.setOffscreenPageLimit(8);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a configuration request that is still pending, so its callback does not touch
        // planeProgress or the pager after the activity is destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.GET_SYSTEM_CONFIGURATION);
    }

    /**
     * Success and failure notify the adapter in the same way; the location itself is not passed to
     * the adapter.
     */
    public void onLocationDetection(Location location) {
        if (pagerAdapter != null) {
            pagerAdapter.onLocationRetrievingFinishedForLounges();
        }
    }

    public void onLocationDetectionFailure() {
        if (pagerAdapter != null) {
            pagerAdapter.onLocationRetrievingFinishedForLounges();
        }
    }

    @Override
    public void requestLocation() {
        Log.d("MainActivity", "requestLocation");
        // checkLocationPermissions is inherited from LocationBaseActivity.
        checkLocationPermissions();
    }

    private void initLocationManager() {
        locationManager = new LocationManager(context, getLifecycle());
    }

    @Override
    public void onLocationPermissionGranted() {
        // locationManager is assigned in onCreate, so the null check matters only for callbacks
        // that arrive before onCreate.
        if (locationManager != null) {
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
            // Removes the observers first, so that a location delivered later does not reach
            // locationObserver after the user has declined the setting.
            locationManager.removeLocationObservers();
        }
        onLocationDetectionFailure();
    }

    @Override
    public void onLocationAlreadyExists(Location location) {
        onLocationDetection(location);
    }

    private boolean handleDeepLink(Intent intent) {
        boolean didHandleDeepLink = false;

        // A null intent, missing data or a null path all return false. Example: the data path
        // "/baggage/status" moves the pager to page 2 and returns true.
        if (intent != null
                && intent.getData() != null
                && intent.getData().getPath() != null
                && intent.getData().getPath().startsWith(PATH_BAGGAGE)) {
            pagerMain.setCurrentItem(FRAGMENT_BAGGAGE);
            didHandleDeepLink = true;
        }

        return didHandleDeepLink;
    }


}
