/*
 * Turns the route legs of one BaggageReponse into BagModel rows for the details list, returned as
 * a Single of Result. Each leg with an outbound segment becomes a row with its station, flight
 * number, destination and scheduled departure. The row's status is the outbound status, or the
 * inbound one when outbound is null, and the status view is hidden when that gives empty text. A
 * missing response, a missing or empty route, or a route with no outbound leg yields an error
 * result with the somethingWrong message.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details;

import static com.ixnonix.egyptair.app.helpers.ValidationHelper.isValidObject;

import android.app.Application;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.baggage.BagModel;
import com.ixnonix.egyptair.app.models.baggage.BaggageReponse;
import com.ixnonix.egyptair.app.models.dto.Result;
import com.ixnonix.egyptair.app.ui.base.BaseViewModel;

import io.reactivex.Single;

import java.util.ArrayList;

public class BaggageTrackingDetailsViewModel extends BaseViewModel {

    private final BaggageReponse baggageReponse;

    BaggageTrackingDetailsViewModel(Application application, BaggageReponse baggageReponse) {
        this.baggageReponse = baggageReponse;
    }

    @Override
    protected void onViewDestroy() {

    }

    Single<Result<ArrayList<BagModel>>> onGetBaggageDetails() {
        if (!isValidObject(baggageReponse) || !isValidObject(baggageReponse.getRoute()) ||
                baggageReponse.getRoute().isEmpty()) {
            // Checked before the loop so getRoute() is known to be non-null and non-empty there.
            return Single.just(Result.error(R.string.somethingWrong));
        }

        ArrayList<BagModel> bagModelArrayList = new ArrayList<>();
        for (int index = 0; index < baggageReponse.getRoute().size(); index++) {
            // Legs without an outbound segment are skipped completely, even if they carry bag
            // details.
            if (isValidObject(baggageReponse.getRoute().get(index).getOutBound())) {
                BagModel model = new BagModel();
                // The station is optional; when it is absent, stationFrom is simply left unset on
                // the model.
                if (isValidObject(baggageReponse.getRoute().get(index).getStation())) {
                    model.setStationFrom(baggageReponse.getRoute().get(index).getStation());
                }
                model.setFlightNumber(baggageReponse.getRoute().get(index).getOutBound().getFlightNumber());
                model.setDestinationTo(baggageReponse.getRoute().get(index).getOutBound().getDestination());
                model.setDepartureDate(baggageReponse.getRoute().get(index).getOutBound().getScheduledDepartureDate());

                if (isValidObject(baggageReponse.getRoute().get(index).getBagDetails())) {
                    // Emptiness is judged on the same status fields that are stored.
                    if (getStatus(baggageReponse.getRoute().get(index).getBagDetails().getOutboundStatus(), baggageReponse.getRoute().get(index).getBagDetails().getInboundStatus()).isEmpty()) {
                        model.setShouldHideStatusView(true);
                    } else {
                        model.setShouldHideStatusView(false);
                        model.setStatus(getStatus(baggageReponse.getRoute().get(index).getBagDetails().getOutboundStatus(), baggageReponse.getRoute().get(index).getBagDetails().getInboundStatus()));
                    }
                } else {
                    // No bag details at all is treated the same as an empty status: the row shows
                    // without its status block.
                    model.setShouldHideStatusView(true);
                }
                bagModelArrayList.add(model);
            }
        }
        // Example: a route of three legs where only the second has an outbound segment gives one
        // row and a success result; with no outbound legs, the result is the error below.
        if (!bagModelArrayList.isEmpty())
            return Single.just(Result.success(bagModelArrayList));

        return Single.just(Result.error(R.string.somethingWrong));
    }

    /**
     * Outbound takes precedence even when it is an empty string: outbound "" with a non-null
     * inbound status returns "", so the status view is hidden; null and null also give "".
     */
    private String getStatus(String outBoundStatus, String inBoundStatus) {
        if (outBoundStatus != null) return outBoundStatus;
        if (inBoundStatus != null) return inBoundStatus;
        return "";
    }

}
