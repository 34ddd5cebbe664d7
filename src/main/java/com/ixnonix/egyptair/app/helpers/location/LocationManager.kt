/*
 * Starts device location updates through either a Google or an HMS lifecycle observer, picked by
 * whether Play Services is available, and adds that observer to the given Lifecycle so it receives
 * that lifecycle's events. The manager stores at most one observer of each kind.
 * removeLocationObservers detaches the observer that matches the availability check at the moment
 * it is called.
 */
package com.ixnonix.egyptair.app.helpers.location

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixnonix.egyptair.app.helpers.Utilities
import com.ixnonix.egyptair.app.models.LocationResponse

class LocationManager(private val context: Context, private val lifecycle: Lifecycle){

    private var googleLocationLifecycleObserver: GoogleLocationLifecycleObserver? = null
    private var hmsLocationLifecycleObserver: HMSLocationLifecycleObserver? = null

    /**
     * Google location is used when Play Services is available, otherwise HMS. Each call removes
     * and replaces the stored observer of that kind.
     */
    fun requestLocation(lifecycleOwner: LifecycleOwner, locationResponseObserver: Observer<LocationResponse>){
        val playServiceAvailability = Utilities.checkPlayServicesAvailability(context)
        if (playServiceAvailability){
            googleLocationLifecycleObserver?.let { lifecycle.removeObserver(it) }
            googleLocationLifecycleObserver = GoogleLocationLifecycleObserver(context, lifecycleOwner, locationResponseObserver)
            lifecycle.addObserver(googleLocationLifecycleObserver!!)
        }else{
            hmsLocationLifecycleObserver?.let { lifecycle.removeObserver(it) }
            hmsLocationLifecycleObserver = HMSLocationLifecycleObserver(context, lifecycleOwner, locationResponseObserver)
            lifecycle.addObserver(hmsLocationLifecycleObserver!!)
        }
    }

    /**
     * Availability is checked again here. If Play Services is available but no Google observer was
     * stored, the else branch still removes a stored HMS observer. The fields keep their
     * references after removal.
     */
    fun removeLocationObservers(){
        val playServiceAvailability = Utilities.checkPlayServicesAvailability(context)
        if (playServiceAvailability && googleLocationLifecycleObserver != null){
            lifecycle.removeObserver(googleLocationLifecycleObserver!!)
        }else if (hmsLocationLifecycleObserver != null){
            lifecycle.removeObserver(hmsLocationLifecycleObserver!!)
        }
    }
}
