/*
 * Holds the baggage-tracking form state (tracking type, ticket number or booking reference, last
 * name, notify flag) and turns it into a track request. Each setter for the number or the last
 * name re-validates the form and pushes enable flags for the track button and the switch through
 * publish subjects. A track action validates again, this time with error dialogs, checks
 * connectivity, then calls the repository with the two listeners declared at the end. A successful
 * response that contains bags is emitted on the redirect subject; every other outcome becomes a
 * dialog or a toast.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking;

import android.app.Application;

import com.android.volley.ClientError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.BaggageTrackingTypes;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.ui.base.BaseViewModel;

import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

public class BaggageTrackingViewModel extends BaseViewModel {

    private final BaggageTrackingRepository baggageTrackingRepository;
    private Application application;
    /**
     * Emits true once both fields hold valid text, even before the number matches the chosen
     * type's format, and false whenever either field is invalid.
     */
    private final PublishSubject<Boolean> shouldEnableTrackButtonObservable = PublishSubject.create();

    /**
     * Every validation pass emits to this subject, and it emits true only when the number also
     * matches the format of the current tracking type.
     */
    final PublishSubject<Boolean> shouldEnableSwitchButtonObservable = PublishSubject.create();

    private String ticketNumberOrBookingRefNumber;
    private String lastName;
    /**
     * Defaults to true. The token is sent only while this is true, and this flag is sent as true
     * only when a token is present.
     */
    private Boolean notifyBagStatus = true;
    private BaggageTrackingTypes baggageTrackingType = BaggageTrackingTypes.TRACK_BY_BOOKING_REFERENCE;
    /**
     * A PublishSubject, so a response emitted while no observer is subscribed is not delivered
     * later.
     */
    private final PublishSubject<TrackBaggageResponse> mRedirectToBaggageTrackingByTicketOrBookingRefObservable = PublishSubject.create();
    private boolean hasShownPermissionDeniedDialog = false;

    BaggageTrackingViewModel(Application application, BaggageTrackingRepository baggageTrackingRepository) {
        this.application = application;
        this.baggageTrackingRepository = baggageTrackingRepository;
    }

    @Override
    protected void onViewDestroy() {
    }

    public boolean isHasShownPermissionDeniedDialog() {
        return hasShownPermissionDeniedDialog;
    }

    public void setHasShownPermissionDeniedDialog(boolean hasShownPermissionDeniedDialog) {
        this.hasShownPermissionDeniedDialog = hasShownPermissionDeniedDialog;
    }

    PublishSubject<Boolean> getShouldEnableTrackButtonObservable() {
        return shouldEnableTrackButtonObservable;
    }

    public void setNotifyBagStatus(Boolean notifyBagStatus) {
        this.notifyBagStatus = notifyBagStatus;
    }

    public Boolean getNotifyBagStatus() {
        return notifyBagStatus;
    }

    public void setTicketNumberOrBookingRefNumber(String ticketNumberOrBookingRefNumber) {
        this.ticketNumberOrBookingRefNumber = ticketNumberOrBookingRefNumber;
        // Validates without error dialogs, so typing only updates the enable flags.
        isValidByTicketNumberOrBookingReferenceForm(false);
    }

    public String getTicketNumberOrBookingRefNumber() {
        return ticketNumberOrBookingRefNumber;
    }

    public String getToken() {
        // Returns the default when nothing is stored under this key.
        return AppPreferences.getString("TOKEN", application, "");
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        isValidByTicketNumberOrBookingReferenceForm(false);
    }

    public void setBaggageTrackingType(BaggageTrackingTypes baggageTrackingType) {
        // Changing the type does not re-run validation, so the enable flags keep reflecting the
        // previous type until a field setter or a track action runs.
        this.baggageTrackingType = baggageTrackingType;
    }

    public BaggageTrackingTypes getBaggageTrackingType() {
        return baggageTrackingType;
    }

    public void resetTrackBagByTicketNumberOrBookingRef() {
        // Each setter re-runs validation, so the enable flags are recomputed for the cleared form.
        setLastName("");
        setTicketNumberOrBookingRefNumber("");
    }

    PublishSubject<TrackBaggageResponse> getRedirectToBaggageTrackingByTicketOrBookingRefObservable() {
        return mRedirectToBaggageTrackingByTicketOrBookingRefObservable;
    }

    /**
     * Text checks come first and disable both controls. Format checks block, with a dialog, only
     * when showTicketError is true. With it false, a text-valid form always enables the track
     * button, while the switch is enabled only on a format match. Example: ticket type, number
     * "12345", last name "Smith". Typing gives switch false and button true; pressing track
     * re-runs with true, shows enter_valid_ticket, returns false and sends nothing.
     */
    private boolean isValidByTicketNumberOrBookingReferenceForm(boolean showTicketError) {
        if (!ValidationHelper.isValidText(lastName)) {
            enableDisableSwitch(false);
            shouldEnableTrackButtonObservable.onNext(false);
            return false;
        }

        if (!ValidationHelper.isValidText(ticketNumberOrBookingRefNumber)) {
            enableDisableSwitch(false);
            shouldEnableTrackButtonObservable.onNext(false);
            return false;
        }

        // Neither format-error branch emits to the track button, so it keeps its last value after
        // the dialog.
        if (baggageTrackingType == BaggageTrackingTypes.TRACK_BY_TICKET_NUMBER && !ValidationHelper.isString13Digits(ticketNumberOrBookingRefNumber) && showTicketError) {
            enableDisableSwitch(false);
            showDialog(R.string.enter_valid_ticket);
            return false;
        } else if (baggageTrackingType == BaggageTrackingTypes.TRACK_BY_BOOKING_REFERENCE && !ValidationHelper.isString6CharAlphaNumeric(ticketNumberOrBookingRefNumber) && showTicketError) {
            enableDisableSwitch(false);
            showDialog(R.string.enter_valid_reference_number);
            return false;
        }

        if ((baggageTrackingType == BaggageTrackingTypes.TRACK_BY_BOOKING_REFERENCE && ValidationHelper.isString6CharAlphaNumeric(ticketNumberOrBookingRefNumber))
                || (baggageTrackingType == BaggageTrackingTypes.TRACK_BY_TICKET_NUMBER && ValidationHelper.isString13Digits(ticketNumberOrBookingRefNumber))) {
            enableDisableSwitch(true);
        } else {
            enableDisableSwitch(false);
        }

        shouldEnableTrackButtonObservable.onNext(true);
        return true;
    }

    private void enableDisableSwitch(boolean enable) {
        shouldEnableSwitchButtonObservable.onNext(enable);
    }

    void onTrackBaggageByTicketNumberOrBookingRef() {

        // Validation with dialogs gates the request; an invalid form or no connection sends
        // nothing.
        if (isValidByTicketNumberOrBookingReferenceForm(true)) {
            if (isConnected(application.getApplicationContext())) {
                showProgress(true);
                // Only the field matching the tracking type is sent, and the other goes as an
                // empty string. The token is sent only with notify on, and the notify flag is
                // forced to false when the stored token is not valid text. Both fields are trimmed
                // here rather than when stored.
                baggageTrackingRepository.trackBaggage(
                        baggageTrackingType == BaggageTrackingTypes.TRACK_BY_TICKET_NUMBER ? ticketNumberOrBookingRefNumber.trim() : "",
                        notifyBagStatus ? getToken() : "",
                        lastName.trim(),
                        baggageTrackingType == BaggageTrackingTypes.TRACK_BY_BOOKING_REFERENCE ? ticketNumberOrBookingRefNumber.trim() : "",
                        ValidationHelper.isValidText(getToken()) ? notifyBagStatus : false,
                        Language.getLanguage(application).getLanguageName(),
                        getPlatform(application.getApplicationContext()),
                        onSuccessTrackBaggage,
                        onError);
            } else {
                showToast(R.string.error_no_internet_connection);
            }
        }
    }

    public void onTrackBaggage() {
        onTrackBaggageByTicketNumberOrBookingRef();
    }

    private final Response.ErrorListener onError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showProgress(false);
            // Client errors are mapped by HTTP status code; all other errors go whole to the
            // baggage-specific message mapping.
            if (error instanceof ClientError) {
                showError(VolleyErrorHandler.getErrorMessage(application.getApplicationContext(), error.networkResponse.statusCode));
            } else {
                showError(VolleyErrorHandler.getBaggageTrackingErrorMessage(application.getApplicationContext(), error));
            }
        }
    };

    /**
     * Parses the JSON with Gson and picks one outcome. A false success flag gives
     * requestedDataError. A success with no bag statuses shows the server message when it has
     * text, and noDataToShow otherwise. A response with bags goes to the redirect subject.
     */
    private final Response.Listener<JSONObject> onSuccessTrackBaggage = jsonObj -> {
        showProgress(false);

        if (jsonObj != null) {
            Gson gson = new Gson();
            TrackBaggageResponse trackBaggageResponse = gson.fromJson(jsonObj.toString(), TrackBaggageResponse.class);
            if (!trackBaggageResponse.isSuccess())
                showDialog(R.string.requestedDataError);
            else if (trackBaggageResponse.getBagStatuses().isEmpty()) {
                if (ValidationHelper.isValidText(trackBaggageResponse.getMessage())){
                    showDialog(trackBaggageResponse.getMessage());
                }
                else {
                    showDialog(R.string.noDataToShow);

                }
            }
            else
                mRedirectToBaggageTrackingByTicketOrBookingRefObservable.onNext(trackBaggageResponse);
        } else {
            showProgress(false);
            showToast(R.string.somethingWrong);
        }
    };
}
