/*
 * RecyclerView adapter that shows one row per flight leg, with the source, the destination and the
 * flight number. Each row's divider depends on where the row sits in the shared route list.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.baggage.RouteMapping;

import java.util.List;

public class RouteBaggageTrackingDetailsAdapter extends RecyclerView.Adapter<RouteBaggageTrackingDetailsAdapter.ViewHolder> {

    /**
     * Kept as given, not copied, so getItemCount and the rows always follow whatever this list
     * holds.
     */
    private final List<RouteMapping> routeList;

    RouteBaggageTrackingDetailsAdapter(List<RouteMapping> routeList) {
        this.routeList = routeList;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_route_baggage_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RouteMapping routeMapping = routeList.get(position);
        holder.onBind(routeMapping);

    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    /**
     * Non-static inner class, so onBind can read routeList to tell whether its row is the last
     * one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtFromRoute;
        private final TextView txtToRoute;
        private final View divider;
        private final TextView txtFlightNumber;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtFromRoute = itemView.findViewById(R.id.tvFormRoute);
            txtToRoute = itemView.findViewById(R.id.tvToRoute);
            divider = itemView.findViewById(R.id.divider);
            txtFlightNumber = itemView.findViewById(R.id.tvFlightNumber);
        }

        /**
         * Called from onBindViewHolder for each position, so a recycled holder gets fresh texts
         * and a fresh divider state.
         */
        void onBind(RouteMapping routeMapping) {
            txtFromRoute.setText(routeMapping.getSourceRoute());
            txtFlightNumber.setText(routeMapping.getFlightNumber());
            txtToRoute.setText(routeMapping.getDestinationRoute());
            // Only the last row drops its divider. With 3 routes, position 2 equals 3 - 1 and the
            // divider is GONE, while positions 0 and 1 keep it VISIBLE.
            divider.setVisibility(getAdapterPosition() == routeList.size() -1 ? View.GONE:View.VISIBLE);
        }
    }
}
