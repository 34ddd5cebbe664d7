/*
 * Lists one level of an arrival guide hierarchy, chosen by the type code: the countries of a
 * continent, the destinations of one country, the sections of a destination, or the points of
 * interest of a section. Each constructor stores only the source that its level reads. Both
 * onBindViewHolder and getItemCount switch on the same type to pick that source, so a type must be
 * paired with the matching constructor. Taps go through a shared listener that reports the adapter
 * position to the hosting context, which must implement DestinationGuideItemListener.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.models.ArrivalGuideCountry;
import com.ixnonix.egyptair.app.models.ArrivalGuideDestination;
import com.ixnonix.egyptair.app.models.ArrivalGuidePointOfInterest;
import com.ixnonix.egyptair.app.models.ArrivalGuideSection;

public class DestinationGuideAdapter extends RecyclerView.Adapter<DestinationGuideAdapter.ItemViewHolder> {

    public interface DestinationGuideItemListener {
        void onDestinationGuideItemClick(int position);
    }

    private Context context;
    private ArrivalGuideContinent continent;
    private ArrivalGuideDestination destination;
    private ArrivalGuideSection section;
    /**
     * Selects the level shown; a value other than the four TYPE_ constants makes getItemCount
     * return 0, so no row is ever bound.
     */
    private int type;
    /**
     * Index of the country whose destinations TYPE_CITIES lists; only the four-argument
     * constructor sets it, otherwise it stays 0 and the first country is used.
     */
    private int countryPosition;
    private DestinationGuideItemListener mListener;

    // 0 --> COUNTRY
    // 1 --> CITIES
    // 2 --> SECTIONS
    // 3 --> POINTS_OF_INTEREST
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_CITIES = 1;
    public static final int TYPE_SECTIONS = 2;
    public static final int TYPE_POINTS_OF_INTEREST = 3;

    public DestinationGuideAdapter(Context context, ArrivalGuideContinent continent, int type) {

        this.context = context;
        this.continent = continent;
        this.type = type;

        this.mListener = (DestinationGuideItemListener) context;
    }

    /**
     * Use with TYPE_CITIES: for example countryPosition 2 lists the destinations of the
     * continent's third country.
     */
    public DestinationGuideAdapter(Context context, ArrivalGuideContinent continent, int type, int countryPosition) {

        this.context = context;
        this.continent = continent;
        this.type = type;
        this.countryPosition = countryPosition;

        this.mListener = (DestinationGuideItemListener) context;
    }

    /**
     * Use with TYPE_SECTIONS; continent and section stay null here, so the country, city and
     * point-of-interest cases would throw NullPointerException.
     */
    public DestinationGuideAdapter(Context context, ArrivalGuideDestination destination, int type) {

        this.context = context;
        this.destination = destination;
        this.type = type;

        this.mListener = (DestinationGuideItemListener) context;
    }

    /**
     * Use with TYPE_POINTS_OF_INTEREST, which reads the section's points of interest.
     */
    public DestinationGuideAdapter(Context context, ArrivalGuideSection section, int type) {

        this.context = context;
        this.section = section;
        this.type = type;

        this.mListener = (DestinationGuideItemListener) context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_destination_guide, parent, false);

        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // UI
        String itemName = "";
        // Points of interest are labelled by title and the other levels by name; itemName stays
        // empty for an unknown type, though such an adapter reports no rows.
        switch (type){

            case TYPE_COUNTRY:
                ArrivalGuideCountry country = continent.getCountries().get(position);
                itemName = country.getName();
                break;

            case TYPE_CITIES:
                ArrivalGuideCountry continentCountry = continent.getCountries().get(countryPosition);
                ArrivalGuideDestination city = continentCountry.getDestinations().get(position);
                itemName = city.getName();
                break;

            case TYPE_SECTIONS:
                ArrivalGuideSection destinationSection = destination.getSections().get(position);
                itemName = destinationSection.getName();
                break;

            case TYPE_POINTS_OF_INTEREST:
                ArrivalGuidePointOfInterest pointOfInterest = section.getPointsOfInterest().get(position);
                itemName = pointOfInterest.getTitle();
                break;
        }

        holder.txItemName.setText(itemName);

        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(itemContainerOnClickListener);
    }

    @Override
    public int getItemCount() {

        int count = 0;

        switch (type){

            case TYPE_COUNTRY:
                count = continent.getCountries().size();
                break;

            case TYPE_CITIES:
                // The count comes from the same country that TYPE_CITIES binding reads, keeping
                // the number of rows and the bound list in step.
                count = continent.getCountries().get(countryPosition).getDestinations().size();
                break;

            case TYPE_SECTIONS:
                count = destination.getSections().size();
                break;

            case TYPE_POINTS_OF_INTEREST:
                count = section.getPointsOfInterest().size();
                break;
        }

        return count;
    }

    private View.OnClickListener itemContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ItemViewHolder tagItemViewHolder = (ItemViewHolder) v.getTag();
            int position = tagItemViewHolder.getAdapterPosition();

            if (mListener != null) {

                // The listener receives only the position; the host must resolve it against the
                // same list this type shows.
                mListener.onDestinationGuideItemClick(position);
            }
        }
    };

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txItemName;

        ItemViewHolder(View mView) {

            super(mView);

            txItemName = mView.findViewById(R.id.txGuideItemName);
        }
    }
}
