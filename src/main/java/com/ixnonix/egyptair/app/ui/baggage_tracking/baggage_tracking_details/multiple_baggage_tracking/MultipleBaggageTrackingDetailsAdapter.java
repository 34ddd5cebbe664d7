/*
 * RecyclerView adapter that shows one card per bag status from a list it holds and mutates. Each
 * card's holder copies the status, departure date, tag number and route out of the bag, falling
 * back to empty values. It then shows or hides the status group and attaches a new nested route
 * adapter.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.models.baggage.RouteMapping;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.BagStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one card per bag status. The list passed in is replaced by insertAll, so it must be
 * modifiable.
 */
public class MultipleBaggageTrackingDetailsAdapter extends RecyclerView.Adapter<MultipleBaggageTrackingDetailsAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy; insertAll clears and refills it in place.
     */
    private final List<BagStatus> bagStatusList;

    public MultipleBaggageTrackingDetailsAdapter(List<BagStatus> bagStatusList) {
        this.bagStatusList = bagStatusList;
    }

    /**
     * Replaces the bags shown, so a response replayed to a recreated view and the fresh one list
     * each bag once. Every row is rebound.
     */
    public void insertAll(List<BagStatus> bagStatuses) {
        bagStatusList.clear();
        bagStatusList.addAll(bagStatuses);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiple_baggage_details, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position indexes the current list directly, so it must be in range of the list after
        // the latest insertAll.
        holder.onBind(bagStatusList.get(position));
    }

    @Override
    public int getItemCount() {
        return bagStatusList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtDepartureValue;
        private final TextView tvStatusValue;
        private final TextView txtBagTagNumberValue;
        /**
         * Nested list of the bag's route legs, given a fresh adapter on every bind.
         */
        private final RecyclerView routeRecyclerView;
        private final Group statusGroupView;
        private final LinearLayout lnSeparator;

        ViewHolder(View itemView) {
            super(itemView);
            txtDepartureValue = itemView.findViewById(R.id.txtDepartureValue);
            tvStatusValue = itemView.findViewById(R.id.tvStatusValue);
            txtBagTagNumberValue = itemView.findViewById(R.id.txtBagTagNumberValue);
            routeRecyclerView = itemView.findViewById(R.id.rvRoute);
            statusGroupView = itemView.findViewById(R.id.statusGroupView);
            lnSeparator = itemView.findViewById(R.id.lnSeparator);
        }

        /**
         * Starts from empty defaults so each field is set even when the bag lacks it; nothing is
         * bound when the bag itself fails the object check.
         */
        void onBind(BagStatus bagStatus) {


            String status = "";
            String departureDate = "";
            String bagTagNumber = "";
            List<RouteMapping> routeMapping = new ArrayList<>();

            if (ValidationHelper.isValidObject(bagStatus)) {
                if (ValidationHelper.isValidText(bagStatus.getStatus()))
                    status = bagStatus.getStatus();
                if (ValidationHelper.isValidText(bagStatus.getScheduledDepartureDate()))
                    departureDate = bagStatus.getScheduledDepartureDate();
                // An empty or missing route keeps the empty list, so the route adapter shows none.
                if (ValidationHelper.isValidObject(bagStatus.getRoute()) && !bagStatus.getRoute().isEmpty())
                    routeMapping = bagStatus.getRoute();
                if (ValidationHelper.isValidText(bagStatus.getBagTagNumber()))
                    bagTagNumber = bagStatus.getBagTagNumber();

                // The status row and its separator are toggled together: a bag with no status text
                // hides both, and any valid text shows both with that text.
                if (ValidationHelper.isValidText(status)) {
                    lnSeparator.setVisibility(View.VISIBLE);
                    statusGroupView.setVisibility(View.VISIBLE);
                    tvStatusValue.setText(status);
                } else {
                    lnSeparator.setVisibility(View.GONE);
                    statusGroupView.setVisibility(View.GONE);
                }

                // Departure date and tag number are always written, a blank value as "", so a
                // recycled card shows none of the previous bag's.
                txtDepartureValue.setText(departureDate);

                txtBagTagNumberValue.setText(bagTagNumber);


                // A new adapter on each bind replaces whatever route list the recycled card showed
                // before.
                RouteBaggageTrackingDetailsAdapter routeBaggageTrackingDetailsAdapter = new RouteBaggageTrackingDetailsAdapter(routeMapping);
                routeRecyclerView.setAdapter(routeBaggageTrackingDetailsAdapter);
            }
        }
    }
}
