/*
 * Lets ViewModelProviders build NotificationBaggageViewModel with the fragment's weak context and
 * a repository, because the view model's constructor takes both.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking.notification_baggage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.ixnonix.egyptair.app.ui.baggage_tracking.BaggageTrackingRepository;
import com.ixnonix.egyptair.app.ui.base.BaseViewModelFactory;

import java.lang.ref.WeakReference;

public class NotificationBaggageViewModelFactory extends BaseViewModelFactory {
    private final BaggageTrackingRepository baggageTrackingRepository;
    private final WeakReference<Context> context;

    public NotificationBaggageViewModelFactory(WeakReference<Context> context) {
        super();
        this.context = context;
        // Each factory creates its own repository. The factory is used only when no view model
        // instance exists yet, so that view model gets this repository.
        this.baggageTrackingRepository = new BaggageTrackingRepository();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Accepts NotificationBaggageViewModel or any supertype of it. Any other class throws.
        if (modelClass.isAssignableFrom(NotificationBaggageViewModel.class)) {
            //noinspection unchecked
            return (T) new NotificationBaggageViewModel(context, baggageTrackingRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
