/*
 * Holds a baggage tracking response that has already been fetched and hands its bag status list to
 * the view as a single Result. It also sends any message on the response to a subject, so the view
 * can show a notice that some bags were not received.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.BagStatus;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.models.dto.Result;
import com.ixnonix.egyptair.app.ui.base.BaseViewModel;

import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class MultipleBaggageTrackingDetailsViewModel extends BaseViewModel {

    /**
     * A BehaviorSubject replays its latest message, so a view that subscribes after
     * onGetBaggageDetails ran still receives the notice.
     */
    private final BehaviorSubject<String> errorSomeBagsNotReceivedObservable = BehaviorSubject.create();
    private final TrackBaggageResponse trackBaggageResponse;

    MultipleBaggageTrackingDetailsViewModel(TrackBaggageResponse trackBaggageResponse) {
        this.trackBaggageResponse = trackBaggageResponse;
    }

    public BehaviorSubject<String> getErrorSomeBagsNotReceivedObservable() {
        return errorSomeBagsNotReceivedObservable;
    }

    /**
     * Returns success only when the response and its bag list are non-null and the list is
     * non-empty. A null response, a null list or an empty list gives an error holding the
     * somethingWrong string resource. Any message is published before the Single is returned, so
     * it goes out even if the Single is never subscribed.
     */
    Single<Result<List<BagStatus>>> onGetBaggageDetails() {
        if (ValidationHelper.isValidObject(trackBaggageResponse) && ValidationHelper.isValidObject(trackBaggageResponse.getBagStatuses())
                && !trackBaggageResponse.getBagStatuses().isEmpty()) {
            if(ValidationHelper.isValidText(trackBaggageResponse.getMessage())){
                showSomeBagsNotReceived(trackBaggageResponse.getMessage());
            }
            return Single.just(Result.success(trackBaggageResponse.getBagStatuses()));
        } else {
            return Single.just(Result.error(R.string.somethingWrong));
        }
    }

    private void showSomeBagsNotReceived(String message) {
        errorSomeBagsNotReceivedObservable.onNext(message);
    }

    @Override
    protected void onViewDestroy() {

    }
}
