/*
 * Sends the baggage tracking request through BaggageTrackingRepository for a last name and a
 * ticket number or booking reference, and turns the Volley callbacks into subject events for the
 * fragment. A successful response is checked and published; an optional notice message goes to its
 * own stream; failures become error messages taken from string resources or VolleyErrorHandler.
 * Every callback first checks the shared context, so a response that arrives after the view has
 * gone is dropped.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking.notification_baggage;

import android.content.Context;

import com.android.volley.ClientError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.ui.baggage_tracking.BaggageTrackingRepository;
import com.ixnonix.egyptair.app.ui.base.BaseViewModel;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NotificationBaggageViewModel extends BaseViewModel {
    private final BaggageTrackingRepository baggageTrackingRepository;
    /**
     * Not final, because setContext swaps it when a kept view model serves a new fragment.
     */
    private WeakReference<Context> context;
    /**
     * Replays the last response to new subscribers, unlike the PublishSubject below.
     */
    private final BehaviorSubject<TrackBaggageResponse> trackBaggageResponseObservable = BehaviorSubject.create();
    private final PublishSubject<String> errorSomeBagsNotReceivedObservable = PublishSubject.create();

    NotificationBaggageViewModel(WeakReference<Context> context, BaggageTrackingRepository baggageTrackingRepository) {
        this.context = context;
        this.baggageTrackingRepository = baggageTrackingRepository;
    }

    /**
     * A view model kept across a recreated view takes the new fragment's context here.
     */
    void setContext(WeakReference<Context> context) {
        this.context = context;
    }

    public PublishSubject<String> getErrorSomeBagsNotReceivedObservable() {
        return errorSomeBagsNotReceivedObservable;
    }

    /**
     * Clears the shared reference; it is not set to null.
     */
    @Override
    public void onViewDestroy() {
        context.clear();
    }

    /**
     * Parses the JSON with Gson into TrackBaggageResponse. A null body gives somethingWrong. A
     * response whose isSuccess is false gives requestedDataError, and in that case neither the
     * message nor the response is published.
     */
    private final Response.Listener<JSONObject> onSuccessTrackBaggage = jsonObject -> {
        // When the view is gone, even the progress reset is skipped; the response is dropped
        // completely.
        if (context == null || context.get() == null) {
            return;
        }
        showProgress(false);
        if (jsonObject != null) {
            TrackBaggageResponse trackBaggageResponse = new Gson().fromJson(jsonObject.toString(), TrackBaggageResponse.class);
            if (!trackBaggageResponse.isSuccess()) {
                showError(context.get().getString(R.string.requestedDataError));
                return;
            }
            // The notice is published before the response, so the fragment gets the notice event
            // first.
            if (ValidationHelper.isValidText(trackBaggageResponse.getMessage())) {
                showSomeBagsNotReceived(trackBaggageResponse.getMessage());
            }
            trackBaggageResponseObservable.onNext(trackBaggageResponse);
        } else {
            showError(context.get().getString(R.string.somethingWrong));
        }
    };

    /**
     * A ClientError gets its message from the HTTP status code of its network response. Every
     * other Volley error goes to the baggage-specific message helper.
     */
    private final Response.ErrorListener onError = volleyError -> {
        if (context == null || context.get() == null) {
            return;
        }
        showProgress(false);
        if (volleyError instanceof ClientError) {
            showError(VolleyErrorHandler.getErrorMessage(context.get(), volleyError.networkResponse.statusCode));
            return;
        }
        showError(VolleyErrorHandler.getBaggageTrackingErrorMessage(context.get(), volleyError));
    };

    /**
     * A null context or no connection raises the network dialog flag instead of sending the
     * request. Otherwise progress is turned on and the repository call is made.
     */
    void onTrackBaggageByTicketNumberOrBookingRef(String lastName, String ticketNumber, String bookingRef) {
        if (context == null || !isConnected(context.get())) {
            showNetworkDialogError(true);
            return;
        }
        showProgress(true);
        // Each text value is trimmed, and one that fails isValidText is sent as "", so " AB12 "
        // goes out as "AB12". The second argument is always "" and the flag always false; language
        // and platform come from the context.
        baggageTrackingRepository.trackBaggage(ValidationHelper.isValidText(ticketNumber) ? ticketNumber.trim() : "", "",
                ValidationHelper.isValidText(lastName) ? lastName.trim() : "", ValidationHelper.isValidText(bookingRef) ? bookingRef.trim() : "", false, Language.getLanguage(context.get()).getLanguageName(), getPlatform(context.get()),
                onSuccessTrackBaggage, onError);
    }

    public BehaviorSubject<TrackBaggageResponse> getTrackBaggageResponseObservable() {
        return trackBaggageResponseObservable;
    }

    private void showSomeBagsNotReceived(String message) {
        errorSomeBagsNotReceivedObservable.onNext(message);
    }

}
