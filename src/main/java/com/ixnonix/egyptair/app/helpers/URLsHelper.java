/*
 * Fetches the app's set of URLs from the server and caches it in one shared instance. getAppURLs
 * answers from the cache when it holds a value. Otherwise it sends a request with the English
 * language name, the platform "Android", the app version code and the English country name, and
 * stores the parsed result on success. clearURLs empties the cache so the next call fetches again.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.interfaces.AppURLsListener;
import com.ixnonix.egyptair.app.models.AppURLs;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;

import org.json.JSONObject;

public class URLsHelper {

    /**
     * Null until a response is parsed, and again after clearURLs; while it is null, every
     * getAppURLs call starts a new request.
     */
    private AppURLs appURLs;
    private static URLsHelper sharedInstance = null;

    public static URLsHelper getInstance(){
        if(sharedInstance == null)
            sharedInstance = new URLsHelper();

        return sharedInstance;
    }

    private URLsHelper(){

    }

    public void getAppURLs(Context context, AppURLsListener urlsListener){

        // A null listener is allowed, and the URLs are then fetched or read without any
        // notification.
        if(appURLs == null)
            getAppURLsFromServer(context, urlsListener);
        else{
            if(urlsListener != null)
                urlsListener.onURLsLoaded(appURLs);
        }

    }

    public void clearURLs(){
        appURLs = null;
    }
    private void getAppURLsFromServer(Context context, AppURLsListener appURLsListener) {

        String countryNameEn;
        /*fall back to "Worldwide" when no country can be read*/

        try {
            // Any exception while reading the country, such as a null result, is caught here.
            Country country = Country.getCountry(context);
            countryNameEn = country.getCountry_En();
        } catch (Exception e) {
            e.printStackTrace();
            countryNameEn = "Worldwide";
        }

        String languageNameEn;
        Language language = Language.getLanguage(context);
        languageNameEn = language.getLanguageName();

        ServicesHelper.getInstance().getAppURLs(languageNameEn, "Android", Utilities.getAppVersionCode(context),countryNameEn,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A null body is reported with the generic somethingWrong message and leaves the
                // cache empty.
                if(response == null){
                    if(appURLsListener != null)
                        appURLsListener.onURLsLoadingFailed(context.getString(R.string.somethingWrong));
                }else{
                    Gson gson = new Gson();
                    appURLs =  gson.fromJson(response.toString() , AppURLs.class);
                    if(appURLsListener != null)
                        appURLsListener.onURLsLoaded(appURLs);
                }

            }
        }, (VolleyError error) -> {

            // Network and server errors are turned into a message by VolleyErrorHandler, and the
            // cache is left unchanged.
            if(appURLsListener != null)
                appURLsListener.onURLsLoadingFailed(VolleyErrorHandler.getErrorMessage(context, error));
        });
    }
}
