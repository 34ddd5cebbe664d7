/*
 * Lists country names and narrows them with a search text. The full list and the shown list start
 * as the same object. The filter replaces the shown list, which bind, count and clicks all read. A
 * tap hands the tapped Country to the hosting context, which is also told when each search ends.
 * Matching is by prefix of the name.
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
import com.ixnonix.egyptair.app.models.Country;

import java.util.ArrayList;
import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.ItemViewHolder> implements Filterable {

    private Context context;
    private List<Country> allCountries, filteredCountries;
    private CountryItemListener mListener;
    private OnSearchInteractionListener searchInteractionListener;

    /**
     * The context must implement CountryItemListener and OnSearchInteractionListener, or these
     * casts throw ClassCastException.
     */
    public CountriesAdapter(Context context, List<Country> countries) {

        this.context = context;
        this.allCountries = countries;
        this.filteredCountries = countries;
        this.mListener = (CountryItemListener) context;
        this.searchInteractionListener = (OnSearchInteractionListener) context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_country_language, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        holder.txtCountryName.setText(filteredCountries.get(position).getCountry());
        // The tag lets the one shared click listener recover the holder and its current position.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(containerOnClickListener);

    }

    private View.OnClickListener containerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            // Read at click time, so it indexes the current filtered list. A tap while an update
            // is pending has no position and is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            if (mListener != null)
                mListener.onCountryClick(filteredCountries.get(position));
        }
    };

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCountryName;

        ItemViewHolder(View itemView) {
            super(itemView);

            // The view is looked up once per holder, so binding a recycled row does no view
            // search.
            txtCountryName = itemView.findViewById(R.id.txtName);

        }

    }

    @Override
    public Filter getFilter() {
        // performFiltering runs off the main thread and publishResults runs on it, which is where
        // the shown list is swapped and the adapter notified.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    filteredCountries = (List<Country>) results.values;
                    notifyDataSetChanged();

                    if(searchInteractionListener != null)
                        searchInteractionListener.onSearchFinished();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Country> countries = new ArrayList<>();
                if (constraint != null) {
                    // The search text is trimmed and lower-cased, and each country name is treated
                    // the same way before the test, so case and outer spaces are ignored.
                    constraint = constraint.toString().trim().toLowerCase();

                    if (!constraint.toString().trim().isEmpty()) {
                        for (int i = 0; i < allCountries.size(); i++) {
                            // This is a prefix match, not a substring match: "an" matches "Angola"
                            // but not "Japan".
                            if (allCountries.get(i).getCountry().trim().toLowerCase().startsWith(constraint.toString()))
                                countries.add(allCountries.get(i));
                        }
                    } else {
                        // A blank search restores the full list object itself as the shown list.
                        countries = allCountries;
                    }

                    results.count = countries.size();
                    results.values = countries;
                }
                return results;
            }
        };
    }

    /**
     * Implemented by the hosting context; it receives the Country from the shown list at the
     * tapped position.
     */
    public interface CountryItemListener {
        void onCountryClick(Country country);
    }

}
