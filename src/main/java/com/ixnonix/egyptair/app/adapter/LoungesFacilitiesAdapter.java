/*
 * Lists the facility names of one lounge, each row showing the name beside an icon.
 * onBindViewHolder sets the text and asks getFacilityDrawable for the icon. That method matches
 * the name case-insensitively against a fixed set of known facilities and falls back to a generic
 * icon for anything else.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;

import java.util.List;

public class LoungesFacilitiesAdapter extends RecyclerView.Adapter<LoungesFacilitiesAdapter.ItemViewHolder> {

    private List<String> facilities;
    private Context context;

    public LoungesFacilitiesAdapter(Context context, List<String> facilities) {
        this.context = context;
        this.facilities = facilities;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lounge_facility, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The text is shown exactly as given; only the icon lookup lowercases it.
        holder.txtFacility.setText(facilities.get(position));
        holder.imgFacility.setImageResource(getFacilityDrawable(facilities.get(position)));
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return facilities.size();
    }

    /**
     * This method takes the Facility as String parameter and returns the drawable resource for it
     *
     * @param facility Facility name
     * @return Facility Drawable
     */
    private int getFacilityDrawable(String facility) {
        // Only a whole-name match after lowercasing hits a case. "Showers" gives ic_showers, but
        // "Shower", or "showers" with a trailing space, falls to the default icon. Internet access
        // and WLAN access share one icon.
        switch (facility.toLowerCase()) {
            case "internet access":
                return R.drawable.ic_internet;

            case "wlan access":
                return R.drawable.ic_internet;

            case "pc desktop":
                return R.drawable.ic_pc;

            case "printer":
                return R.drawable.ic_printer;

            case "magazines":
                return R.drawable.ic_magazines;

            case "hot and cold beverages":
                return R.drawable.ic_beverages;

            case "snacks":
                return R.drawable.ic_snacks;

            case "tv area":
                return R.drawable.ic_tv;

            case "telephone access":
                return R.drawable.ic_telephone;

            case "alcoholic drinks":
                return R.drawable.ic_alcohol;

            case "showers":
                return R.drawable.ic_showers;

            case "baggage storage":
                return R.drawable.ic_baggage_storage;

            case "disabled passenger":
                return R.drawable.ic_disabled_passenger;

            case "fax":
                return R.drawable.ic_fax;

            case "workstation area":
                return R.drawable.ic_workstation;

            case "flight information":
                return R.drawable.ic_flight_info;

            case "toilet facilities":
                return R.drawable.ic_toilet;

            // Any unknown facility gets the generic facilities icon, so a name missing from this
            // switch still renders a row with an image.
            default:
                return R.drawable.ic_facilities;
        }
    }

    /**
     * Class that defines all needed views from the {@code R.layout.row_lounge_facility} layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtFacility;
        private ImageView imgFacility;

        ItemViewHolder(View v) {
            super(v);
            txtFacility = v.findViewById(R.id.txtFacility);
            imgFacility = v.findViewById(R.id.imgFacility);
        }
    }
}
