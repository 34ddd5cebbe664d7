/*
 * Lists airlines by name and lets the user narrow the list with a search text. The full list and
 * the shown list start as the same object. The filter replaces only the shown list, and binding,
 * counting and clicks all read the shown list. A tap on a row passes its Airline to the hosting
 * context, which is also told when each search ends.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Airline;

import java.util.ArrayList;
import java.util.List;

public class AirlinesAdapter extends RecyclerView.Adapter<AirlinesAdapter.ItemViewHolder> implements Filterable {

    private List<Airline> allAirlines, filteredAirlines;
    private AirlinesItemListener mListener;
    private OnSearchInteractionListener searchInteractionListener;
    private Context context;

    /**
     * The context must implement both AirlinesItemListener and OnSearchInteractionListener, or
     * these casts throw ClassCastException.
     */
    public AirlinesAdapter(Context context, List<Airline> airlines) {

        this.context = context;
        this.allAirlines = airlines;
        this.filteredAirlines = airlines;
        this.mListener = (AirlinesItemListener) context;
        this.searchInteractionListener = (OnSearchInteractionListener) context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_special_offer_city, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        holder.txtAirlineName.setText(filteredAirlines.get(position).getAirlineName());
        // The holder is stored as the row's tag so the single shared click listener can find which
        // row was tapped.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(airlineContainerOnClickListener);

    }

    /**
     * One listener instance is shared by every row instead of a new one being made on each bind.
     */
    private View.OnClickListener airlineContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            // The position is read at click time, so it indexes the current filtered list rather
            // than the list as it was at bind time. A tap while an update is pending has no
            // position and is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            if (mListener != null)
                mListener.onAirlineClick(filteredAirlines.get(position));
        }
    };

    @Override
    public int getItemCount() {
        return filteredAirlines.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtAirlineName;

        ItemViewHolder(View itemView) {
            super(itemView);
            txtAirlineName = itemView.findViewById(R.id.txtSpecialOfferCity);
        }

    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults replaces the shown list and notifies the adapter.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    filteredAirlines = (List<Airline>) results.values;
                    notifyDataSetChanged();

                    if(searchInteractionListener != null)
                        searchInteractionListener.onSearchFinished();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Airline> airlines = new ArrayList<>();
                if (constraint != null) {
                    // The search text is trimmed and lower-cased once, and each name is trimmed
                    // and lower-cased before the test, so case and outer spaces are ignored. For
                    // example, "  SKY " becomes "sky" and matches "Blue Sky Air", since contains
                    // matches anywhere in the name.
                    constraint = constraint.toString().trim().toLowerCase();

                    if (!constraint.toString().trim().isEmpty()) {
                        for (int i = 0; i < allAirlines.size(); i++) {
                            if (allAirlines.get(i).getAirlineName().trim().toLowerCase().contains(constraint.toString()))
                                airlines.add(allAirlines.get(i));

                        }
                    } else {
                        // A blank search shows the full list again; the shown list becomes the
                        // full list object itself, not a copy.
                        airlines = allAirlines;
                    }

                    results.count = airlines.size();
                    results.values = airlines;
                }
                return results;
            }
        };
    }

    /**
     * Implemented by the hosting context; it receives the Airline from the shown list at the
     * tapped position.
     */
    public interface AirlinesItemListener {
        void onAirlineClick(Airline airline);
    }

}
