/*
 * Lets a ViewModelProvider build MultipleBaggageTrackingDetailsViewModel with the tracking
 * response passed to this factory's constructor, because the view model has no no-argument
 * constructor.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.ui.base.BaseViewModelFactory;

public class MultipleBaggageTrackingDetailsViewModelFactory extends BaseViewModelFactory {

    private final TrackBaggageResponse trackBaggageResponse;

    public MultipleBaggageTrackingDetailsViewModelFactory(TrackBaggageResponse trackBaggageResponse) {
        super();
        this.trackBaggageResponse = trackBaggageResponse;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom accepts MultipleBaggageTrackingDetailsViewModel itself or any supertype
        // of it, such as ViewModel.class. Any other class ends in the IllegalArgumentException
        // below.
        if (modelClass.isAssignableFrom(MultipleBaggageTrackingDetailsViewModel.class)) {
            //noinspection unchecked
            return (T) new MultipleBaggageTrackingDetailsViewModel(trackBaggageResponse);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
