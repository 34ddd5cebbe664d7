/*
 * Pins which localized message VolleyErrorHandler picks for each kind of Volley error and for bare
 * HTTP status codes, and for the baggage tracking variant, whose fallback differs.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class VolleyErrorHandlerTest extends AppTest {

    /**
     * A response that carries only a status code: an empty body, no not-modified flag, zero
     * network time and no headers.
     */
    private static NetworkResponse status(int code) {
        return new NetworkResponse(code, new byte[0], false, 0, null);
    }

    @Test
    public void messagesByErrorTypeAndByStatusCode() {
        Context c = RuntimeEnvironment.getApplication();
        String offline = c.getString(R.string.error_no_internet_connection);
        String later = c.getString(R.string.UnfortunatelyErrorOccured);
        String wrong = c.getString(R.string.somethingWrong);
        String notFound = c.getString(R.string.requestedDataError);

        assertEquals(offline, VolleyErrorHandler.getErrorMessage(c, new NoConnectionError()));
        assertEquals(offline, VolleyErrorHandler.getErrorMessage(c, new NetworkError()));
        assertEquals(later, VolleyErrorHandler.getErrorMessage(c, new TimeoutError()));
        // Server and client errors both map to the try-later text here, even with a 404 status,
        // unlike the bare 404 code below.
        assertEquals(later, VolleyErrorHandler.getErrorMessage(c, new ServerError(status(500))));
        assertEquals(later, VolleyErrorHandler.getErrorMessage(c, new ClientError(status(404))));
        assertEquals(wrong, VolleyErrorHandler.getErrorMessage(c, new AuthFailureError()));
        assertEquals(wrong, VolleyErrorHandler.getErrorMessage(c, new ParseError()));

        // By code, 400 gives the requested-data text, 404 the no-data text, 503 the try-later text
        // and 401 the generic wrong text.
        assertEquals(notFound, VolleyErrorHandler.getErrorMessage(c, 400));
        assertEquals(c.getString(R.string.noDataToShow), VolleyErrorHandler.getErrorMessage(c, 404));
        assertEquals(later, VolleyErrorHandler.getErrorMessage(c, 503));
        assertEquals(wrong, VolleyErrorHandler.getErrorMessage(c, 401));

        // Baggage tracking: a server error with a status is told by its code, anything unknown as no data.
        assertEquals(offline, VolleyErrorHandler.getBaggageTrackingErrorMessage(c, new NoConnectionError()));
        assertEquals(later, VolleyErrorHandler.getBaggageTrackingErrorMessage(c, new TimeoutError()));
        // For baggage tracking, the same ServerError type splits on whether it carries a response.
        // A 502 gives try-later, while one built without a response falls to the requested-data
        // text, just as a parse error does.
        assertEquals(later, VolleyErrorHandler.getBaggageTrackingErrorMessage(c, new ServerError(status(502))));
        assertEquals(notFound, VolleyErrorHandler.getBaggageTrackingErrorMessage(c, new ServerError()));
        assertEquals(notFound, VolleyErrorHandler.getBaggageTrackingErrorMessage(c, new ParseError()));
    }
}
