package com.ixnonix.egyptair.app.interfaces;

/**
 * Callback for search interactions.
 */

public interface OnSearchInteractionListener
{
    /**
     * Callback that is invoked when a search is finished.
     */
    void onSearchFinished();
}
