/*
 * A Volley request whose response body is decoded into a String and handed to a single success
 * listener, while failures go to the error listener given to the base Request.
 */
package com.ixnonix.egyptair.app.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class CustomStringRequest extends Request<String> {

    private final Response.Listener<String> mListener;


    public CustomStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }


    public CustomStringRequest(String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // Uses GET as the default method.
        this (Method.GET, url, listener, errorListener);
    }


    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset name comes from the response headers via HttpHeaderParser; if the
            // runtime does not support that name, the bytes are decoded with the platform default
            // charset instead of failing the request.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry is derived from the response headers by parseCacheHeaders and returned
        // alongside the decoded text.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
