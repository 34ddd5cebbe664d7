/*
 * Opens an HTTP POST connection and streams an XML body to it, returning the connection with the
 * request already sent so the caller can read the response from it. The URL string is passed
 * through ServicesHelper.serverURL before opening, and both the read and connect timeouts use
 * ServicesHelper.TIMEOUT_MS.
 */
package com.ixnonix.egyptair.app.networking;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHelper {


    public static HttpURLConnection createPostRequest(URL mURL, String xml) throws IOException {
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServicesHelper.serverURL(mURL.toString())).openConnection();
            connection.setReadTimeout(ServicesHelper.TIMEOUT_MS);
            connection.setConnectTimeout(ServicesHelper.TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Fixed-length streaming needs the exact byte count up front; it comes from the same
            // getBytes() call used for the write below, so the declared and written lengths match.
            connection.setFixedLengthStreamingMode(xml.getBytes().length);
            //make some HTTP header nicety
            connection.setRequestProperty("Content-Type", "text/xml");
            //open
            connection.connect();

            //setup send
            os = new BufferedOutputStream(connection.getOutputStream());
            os.write(xml.getBytes());
            //clean up
            os.flush();
        } finally {
            if (os != null)
                os.close();
        }

        // Only the output stream was closed; the returned connection stays open so the response
        // can still be read from it.
        return connection;
    }
}
