/*
 * Sets up app-wide services at startup and keeps the UI language in step with the stored
 * preference. onCreate stores the application as a static context, picks a push-token
 * implementation, installs the default font, and starts Firebase and analytics. It then builds a
 * shared Volley queue and a Picasso singleton whose request URLs both pass through
 * ServicesHelper.serverURL. Last, it applies the saved language and registers itself for activity
 * callbacks, so the language is applied again on every activity resume and every configuration
 * change.
 */
package com.ixnonix.egyptair.app.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.push_notifications.NotificationUtils;
import com.ixnonix.egyptair.app.push_notifications.fcm_notification.DeviceTokenImpl;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import okhttp3.OkHttpClient;

public class MyApplication  extends Application implements Application.ActivityLifecycleCallbacks {


    /**
     * Set in onCreate; getAppContext returns null if it is called before that.
     */
    private static Context mAppContext;
    /**
     * Shared Volley queue created once in onCreate; its HurlStack rewrites every request URL
     * through ServicesHelper.serverURL before connecting.
     */
    public static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the Picasso setup below, which gets its context through getAppContext.
        mAppContext = this;
        // initialize push notification: FCM with Play services, else HMS
        NotificationUtils.init(Utilities.checkPlayServicesAvailability(this) ? new DeviceTokenImpl()
                : new com.ixnonix.egyptair.app.notification.DeviceTokenImpl());
        updateFont(this);
        FirebaseApp.initializeApp(this);
        FirebaseAnalyticsHelper.initialize(this);
        requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(ServicesHelper::serverURL));
        // Image downloads go through OkHttp with an interceptor that rebuilds each request with
        // the URL mapped by ServicesHelper.serverURL, matching the rewriting done for Volley
        // requests.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(ServicesHelper.serverURL(chain.request().url().toString())).build()))
                .build();

// Build Picasso instance
        Picasso picasso = new Picasso.Builder(getAppContext())
                .downloader(new OkHttp3Downloader(client))
                .build();

// Set singleton instance
        Picasso.setSingletonInstance(picasso);
        // The first language comes from LocalizationHelper.getLanguage, while the later calls in
        // this class read the "appLocale" preference with "en" as the default.
        LocalizationHelper.changeAppLanguage(LocalizationHelper.getLanguage(this), getAppContext());
        registerActivityLifecycleCallbacks(this);
    }



    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Installs a global ViewPump with a Calligraphy interceptor, so inflated text views use the
     * light font asset unless they set the fontPath attribute. The context argument is not used.
     */
    public static void updateFont(Context context) {

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Egyptair-Font-Light.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can reset the locale, so the stored language is applied again.
        LocalizationHelper.changeAppLanguage(AppPreferences.getString("appLocale", getApplicationContext(), "en"), getApplicationContext());
    }

    /**
     * Apart from onActivityResumed, the lifecycle callbacks do nothing.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Runs on each resume, so an activity that comes back after the preference changed shows
        // the new language.
        String lang = AppPreferences.getString("appLocale", getApplicationContext(), "en");
        LocalizationHelper.changeAppLanguage(lang,getApplicationContext());

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
