/*
 * Maps request failures to string resources: by error class for general requests, and additionally
 * by HTTP status for server errors in baggage tracking.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;

/**
 * Turns Volley failures and HTTP status codes into messages for the user.
 */
public class VolleyErrorHandler {

    public static String getErrorMessage(Context context, VolleyError error) {
        // NoConnectionError is a NetworkError, so both read as a missing connection.
        if (error instanceof NetworkError) {
            return context.getString(R.string.error_no_internet_connection);
        } else if (error instanceof TimeoutError || error instanceof ServerError) {
            return context.getString(R.string.UnfortunatelyErrorOccured);
        }
        // AuthFailureError, ParseError and anything else.
        return context.getString(R.string.somethingWrong);
    }

    public static String getErrorMessage(Context context, int statusCode) {
        switch (statusCode) {
            case 400:
                return context.getString(R.string.requestedDataError);
            case 404:
                return context.getString(R.string.noDataToShow);
            default:
                // Unlisted codes split at 500: 503 gives the server-trouble message, while 401 or
                // 403 gives the generic one.
                if (statusCode >= 500) {
                    return context.getString(R.string.UnfortunatelyErrorOccured);
                }
                return context.getString(R.string.somethingWrong);
        }
    }

    public static String getBaggageTrackingErrorMessage(Context context, VolleyError error) {
        if (error instanceof NetworkError) {
            return context.getString(R.string.error_no_internet_connection);
        } else if (error instanceof TimeoutError) {
            return context.getString(R.string.UnfortunatelyErrorOccured);
        } else if (error instanceof ServerError && error.networkResponse != null) {
            return getErrorMessage(context, error.networkResponse.statusCode);
        }
        // Unlike getErrorMessage, the fallback here covers parse errors and server errors without
        // a response, and says the requested data was wrong.
        return context.getString(R.string.requestedDataError);
    }
}
