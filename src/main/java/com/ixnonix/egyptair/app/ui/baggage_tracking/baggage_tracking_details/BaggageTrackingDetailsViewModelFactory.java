/*
 * Builds BaggageTrackingDetailsViewModel, whose constructor is package-private and needs the
 * application and the response, so the lifecycle provider can create it with those arguments.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.ixnonix.egyptair.app.models.baggage.BaggageReponse;
import com.ixnonix.egyptair.app.ui.base.BaseViewModelFactory;

public class BaggageTrackingDetailsViewModelFactory extends BaseViewModelFactory {

    private Application application;
    private BaggageReponse baggageReponse;

    public BaggageTrackingDetailsViewModelFactory(Application application,
                                                  BaggageReponse baggageReponse) {
        super();
        this.application = application;
        this.baggageReponse = baggageReponse;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // True when the requested class is the view model's class or one of its supertypes; the
        // cast to T is unchecked.
        if (modelClass.isAssignableFrom(BaggageTrackingDetailsViewModel.class)) {
            return (T) new BaggageTrackingDetailsViewModel(application, baggageReponse);
        }
        // Any unrelated class fails at once, naming the class that was requested.
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
