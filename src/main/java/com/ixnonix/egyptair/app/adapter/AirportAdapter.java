/*
 * Lists airports with their city and country and lets a search text narrow them. A full list and a
 * shown list start as the same object. The filter swaps in a new shown list, and every bind, count
 * and click reads that shown list. Rows flagged as the nearest airport get an icon. A tap on a row
 * hands its Airport to the hosting context, which also hears when each search ends.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Airport;

import java.util.ArrayList;
import java.util.List;

public class AirportAdapter extends RecyclerView.Adapter<AirportAdapter.ItemViewHolder> implements Filterable {

    private List<Airport> allAirports, filteredAirports;
    private AirportItemListener mListener;
    private Context context;
    private OnSearchInteractionListener searchInteractionListener;

    /**
     * The context must implement AirportItemListener and OnSearchInteractionListener, or these
     * casts throw ClassCastException.
     */
    public AirportAdapter(Context context, List<Airport> airports) {

        this.context = context;
        this.allAirports = airports;
        this.filteredAirports = airports;
        this.mListener = (AirportItemListener) context;
        this.searchInteractionListener = (OnSearchInteractionListener) context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_airport, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        holder.txtAirport.setText(filteredAirports.get(position).getAirportName());
        // Shown as "city, country", for example "Cairo, Egypt".
        holder.txtAirportCountry.setText(String.format("%s, %s", filteredAirports.get(position).getCityName(), filteredAirports.get(position).getCountryName()));

        // Rows are recycled, so both branches must set the drawables; without the else branch, a
        // reused row could keep the nearest icon of an airport bound to it earlier.
        if (filteredAirports.get(position).isNearestAirport()) {
            // The icon goes on the end side, after the text, and follows layout direction because
            // the relative setter is used.
            holder.txtAirportCountry.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_nearest, 0);
            holder.txtAirportCountry.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.margin_small));
        }else{
            holder.txtAirportCountry.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Taps reach the shared listener through the container view, whose tag gives back the
        // holder.
        holder.lnrAirportContainer.setTag(holder);
        holder.lnrAirportContainer.setOnClickListener(airportContainerOnClickListener);

    }

    private View.OnClickListener airportContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            // Read at click time, so it indexes the current filtered list. A tap while an update
            // is pending has no position and is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            if (mListener != null)
                mListener.onAirportClick(filteredAirports.get(position));
        }
    };


    @Override
    public int getItemCount() {
        return filteredAirports.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtAirportCountry, txtAirport;
        private LinearLayout lnrAirportContainer;

        ItemViewHolder(View itemView) {
            super(itemView);
            lnrAirportContainer = itemView.findViewById(R.id.lnrAirportContainer);
            txtAirportCountry = itemView.findViewById(R.id.txtAirportCountry);
            txtAirport = itemView.findViewById(R.id.txtAirport);
        }

    }


    @Override
    public Filter getFilter() {
        // performFiltering runs off the main thread and publishResults runs on it, so the shown
        // list is replaced and the adapter notified only on the main thread.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    filteredAirports = (List<Airport>) results.values;
                    notifyDataSetChanged();

                    if(searchInteractionListener != null)
                        searchInteractionListener.onSearchFinished();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Airport> airports = new ArrayList<>();
                if (constraint != null) {
                    // Matching ignores case and outer spaces, because the search text and each
                    // field are trimmed and lower-cased first.
                    constraint = constraint.toString().trim().toLowerCase();

                    if (!constraint.toString().trim().isEmpty()) {
                        for (int i = 0; i < allAirports.size(); i++) {
                            // An airport matches if the text appears anywhere in its city, country
                            // or airport name. For example, "air" matches a row with city "Cairo"
                            // through the substring test, and "egy" matches every airport whose
                            // country is "Egypt".
                            if (allAirports.get(i).getCityName().trim().toLowerCase().contains(constraint.toString()) || allAirports.get(i).getCountryName().trim().toLowerCase().contains(constraint.toString()) || allAirports.get(i).getAirportName().trim().toLowerCase().contains(constraint.toString()))
                                airports.add(allAirports.get(i));

                        }
                    } else {
                        // A blank search restores the full list object itself as the shown list.
                        airports = allAirports;
                    }

                    results.count = airports.size();
                    results.values = airports;
                }
                return results;
            }
        };
    }

    /**
     * Implemented by the hosting context; it receives the Airport from the shown list at the
     * tapped position.
     */
    public interface AirportItemListener {
        void onAirportClick(Airport airport);
    }

}
