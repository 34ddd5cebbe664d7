/*
 * Receives either the loaded set of app web pages or an error message.
 */
package com.ixnonix.egyptair.app.interfaces;

import com.ixnonix.egyptair.app.models.AppURLs;

public interface AppURLsListener
{
    void onURLsLoaded(AppURLs appURLs);
    void onURLsLoadingFailed(String errorMessage);
}
