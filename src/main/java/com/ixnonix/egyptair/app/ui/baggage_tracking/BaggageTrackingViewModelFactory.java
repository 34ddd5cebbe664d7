/*
 * ViewModel factory that builds the baggage-tracking view model from the application and one
 * repository created with the factory, so every view model this instance creates shares that
 * repository.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.ixnonix.egyptair.app.ui.base.BaseViewModelFactory;

public class BaggageTrackingViewModelFactory extends BaseViewModelFactory {
    private Application application;

    private BaggageTrackingRepository baggageTrackingRepository;

    public BaggageTrackingViewModelFactory(Application application) {
        this.application = application;
        this.baggageTrackingRepository = new BaggageTrackingRepository();
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Any other class is rejected with IllegalArgumentException; the cast is unchecked but
        // follows the assignability test.
        if (modelClass.isAssignableFrom(BaggageTrackingViewModel.class)) {
            return (T) new BaggageTrackingViewModel(application, baggageTrackingRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
