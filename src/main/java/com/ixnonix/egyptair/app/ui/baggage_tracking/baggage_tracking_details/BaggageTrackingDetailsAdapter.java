/*
 * Shows one row per bag route leg in a RecyclerView. Each row takes its departure date, flight
 * number, origin and destination from a BagModel, and either hides the status block or shows a
 * localized status label. The adapter keeps the list it was given and appends to it through
 * insertAll, which then rebinds every row. The label comes from getStatus, which tries the helper
 * checks in a fixed order and falls back to the raw status text when none of them matches.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.StatusBaggageTrackingHelper;
import com.ixnonix.egyptair.app.models.baggage.BagModel;

import java.util.ArrayList;
import java.util.List;

public class BaggageTrackingDetailsAdapter extends RecyclerView.Adapter<BaggageTrackingDetailsAdapter.ViewHolder> {

    private Context context;
    /**
     * Held as passed in, not copied, so insertAll also grows the caller's list; the fragment hands
     * in a fresh empty ArrayList.
     */
    private List<BagModel> bagModel;

    /**
     * Constructor to initialize the list of bag models and context
     *
     * @param context
     * @param bagModel
     */
    BaggageTrackingDetailsAdapter(Context context, List<BagModel> bagModel) {
        this.context = context;
        this.bagModel = bagModel;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Insert new list of items
     *
     * @param items
     */
    void insertAll(ArrayList<BagModel> items) {
        // Items are appended, never replaced, so inserting the same list twice shows each bag
        // twice; notifyDataSetChanged gives no range, so all rows are rebound.
        this.bagModel.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaggageTrackingDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_baggage_details, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull BaggageTrackingDetailsAdapter.ViewHolder holder,
                                 int position) {
        // Position is always within 0 to getItemCount() minus 1, which indexes straight into the
        // backing list.
        holder.onBind(bagModel.get(position));
    }

    @Override
    public int getItemCount() {
        return bagModel.size();
    }


    /**
     * ViewHolder class to handle item views
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView
                txtDepartureValue,
                tvFlightNumberValue,
                txtAirportFrom,
                txtAirportTo,
                tvStatusValue;

        private LinearLayout lnStatusContainer;

        /**
         * ViewHolder constructor to initialize the view attributes
         *
         * @param itemView
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtDepartureValue = itemView.findViewById(R.id.txtDepartureValue);
            tvFlightNumberValue = itemView.findViewById(R.id.tvFlightNumberValue);
            txtAirportFrom = itemView.findViewById(R.id.txtAirportFrom);
            txtAirportTo = itemView.findViewById(R.id.txtAirportTo);
            tvStatusValue = itemView.findViewById(R.id.tvStatusValue);
            lnStatusContainer = itemView.findViewById(R.id.lnStatusContainer);
        }

        /**
         * Update the attributes of the item view
         *
         * @param model
         */
        void onBind(BagModel model) {
            txtDepartureValue.setText(model.getDepartureDate());
            tvFlightNumberValue.setText(model.getFlightNumber());
            txtAirportFrom.setText(model.getStationFrom());
            txtAirportTo.setText(model.getDestinationTo());
            // Both branches set the visibility because holders are recycled; without the VISIBLE
            // call, a row reused after hiding its status would stay hidden.
            if (model.isShouldHideStatusView()) {
                lnStatusContainer.setVisibility(View.GONE);
            } else {
                tvStatusValue.setText(getStatus(model.getStatus()));
                lnStatusContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the context given to the adapter's constructor to resolve the string resources.
     */
    private String getStatus(String status) {
        // The first check that matches wins, so if a status satisfies more than one helper check,
        // the earlier label in this chain is shown.
        if (StatusBaggageTrackingHelper.isStatusTagIssued(status))
            return context.getString(R.string.TagIssued);
        else if (StatusBaggageTrackingHelper.isStatusCheckedIn(status))
            return context.getString(R.string.CheckedIn);
        else if (StatusBaggageTrackingHelper.isStatusInProgress(status))
            return context.getString(R.string.InProgress);
        else if (StatusBaggageTrackingHelper.isStatusCancelledNotLoadedonAircraft(status))
            return context.getString(R.string.CancelledNotLoadedonAircraft);
        else if (StatusBaggageTrackingHelper.isStatusOffloading(status))
            return context.getString(R.string.Offloading);
        else if (StatusBaggageTrackingHelper.isStatusArrivedAtAirport(status))
            return context.getString(R.string.ArrivedAtAirport);
        else if (StatusBaggageTrackingHelper.isStatusTransferInProgress(status))
            return context.getString(R.string.TransferInProgress);
        else if (StatusBaggageTrackingHelper.isStatusBagArrived(status))
            return context.getString(R.string.BagArrived);
        else if (StatusBaggageTrackingHelper.isStatusNotArrivedAtAirport(status))
            return context.getString(R.string.NotArrivedAtAirport);
        else if (StatusBaggageTrackingHelper.isStatusUnloadingFromAircraft(status))
            return context.getString(R.string.UnloadingFromAircraft);
        else if (StatusBaggageTrackingHelper.isStatusLoaded(status))
            return context.getString(R.string.Loaded);
        // An unrecognized status is shown as its raw text, without localization.
        return status;
    }

}
