/*
 * Shows a searchable list of airport lounges, one card per lounge, with each detail row hidden
 * when its value is missing. The adapter keeps two lists: allLounges is the full set that every
 * search scans, and filteredLounges is what the rows show. getFilter replaces filteredLounges,
 * refreshes the list, then tells the hosting context that the search ended if it implements
 * OnSearchInteractionListener. Tapping a card's facilities label opens LoungesFacilitiesActivity
 * for that lounge, through one listener shared by all rows that finds the row from the holder
 * stored as the view's tag.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Lounge;
import com.ixnonix.egyptair.app.ui.activities.LoungesFacilitiesActivity;

import java.util.ArrayList;
import java.util.List;

public class LoungesAdapter extends RecyclerView.Adapter<LoungesAdapter.ItemViewHolder> implements Filterable {

    private List<Lounge> filteredLounges;
    private List<Lounge> allLounges;
    private Context context;
    private OnSearchInteractionListener searchInteractionListener;

    public LoungesAdapter(Context context, List<Lounge> loungesList) {
        this.context = context;
        // Both fields start as the same list object. Until a search publishes results, the rows
        // show exactly the caller's list, and any change to that list shows up in both fields.
        this.filteredLounges = loungesList;
        allLounges = loungesList;
        try {
            // The hosting activity is expected to implement the listener
            searchInteractionListener = (OnSearchInteractionListener) context;
        } catch (ClassCastException e) {
            // If the context does not implement the listener, the cast fails, the trace is printed
            // and the listener stays null. Searches still work, but no finish callback is made.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lounge, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Rows always read from filteredLounges, so a position here is a position in the current
        // search result, not in the full list.
        Lounge lounge = filteredLounges.get(position);

        holder.txtLoungeName.setText(lounge.getLoungeName());

        // Fill loungeType if available
        if (!TextUtils.isEmpty(lounge.getLoungeType()) && !lounge.getLoungeType().equalsIgnoreCase("null")) {
            // A value counts as missing when it is empty or is the literal text "null" in any
            // letter case. Every optional row below uses the same test and sets visibility in both
            // branches, because a recycled holder keeps the state of the previous lounge.
            holder.rvType.setVisibility(View.VISIBLE);
            holder.txtLoungeTypeValue.setText(lounge.getLoungeType());
        } else {
            holder.rvType.setVisibility(View.GONE);
        }

        // Collect location and set it if available
        String location = "";
        // Location joins up to three labelled parts, and every part but the gate ends in a
        // newline. Example: terminal "2", floor "1" and an empty gate give "<terminal label>:
        // 2\n<floor label>: 1\n", trailing newline included. With all three missing the string
        // stays empty and the row is hidden.
        if (!TextUtils.isEmpty(lounge.getTerminal()) && !lounge.getTerminal().equalsIgnoreCase("null")) {
            location = location + String.format("%s: %s\n", context.getString(R.string.terminal), lounge.getTerminal());
        }
        if (!TextUtils.isEmpty(lounge.getFloor()) && !lounge.getFloor().equalsIgnoreCase("null")) {
            location = location + String.format("%s: %s\n", context.getString(R.string.floor), lounge.getFloor());
        }
        if (!TextUtils.isEmpty(lounge.getGate()) && !lounge.getGate().equalsIgnoreCase("null")) {
            location = location + String.format("%s: %s", context.getString(R.string.gate), lounge.getGate());
        }

        if (TextUtils.isEmpty(location)) {
            holder.rvLoungeLocation.setVisibility(View.GONE);
        } else {
            holder.rvLoungeLocation.setVisibility(View.VISIBLE);
            holder.txtLoungeLocationValue.setText(location);
            // Start alignment follows the view's layout direction, so multi-line location text
            // lines up on the reading side in both left-to-right and right-to-left layouts.
            holder.txtLoungeLocationValue.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        // Fill walking directions if available
        if (!TextUtils.isEmpty(lounge.getWalkingDirection()) && !lounge.getWalkingDirection().equalsIgnoreCase("null")) {
            holder.rvDirections.setVisibility(View.VISIBLE);
            holder.txtDirectionsValue.setText(lounge.getWalkingDirection());
        } else {
            holder.rvDirections.setVisibility(View.GONE);
        }

        // Fill opening times if available
        if (!TextUtils.isEmpty(lounge.getOpeningTimes()) && !lounge.getOpeningTimes().equalsIgnoreCase("null")) {
            holder.rvHours.setVisibility(View.VISIBLE);
            holder.txtLoungeHoursValue.setText(lounge.getOpeningTimes());
        } else {
            holder.rvHours.setVisibility(View.GONE);
        }

        // Fill airlines logos if available

        if (lounge.getLogoUrlList() != null && lounge.getLogoUrlList().size() != 0) {
            holder.rvAirline.setVisibility(View.VISIBLE);

            // A new three-column grid and a new logo adapter are built on every bind, so a
            // recycled row never keeps the previous lounge's logos.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            holder.recyclerViewAirlines.setLayoutManager(layoutManager);

            AirlineLogoAdapter airlineLogoAdapter = new AirlineLogoAdapter(context, lounge.getLogoUrlList());
            holder.recyclerViewAirlines.setAdapter(airlineLogoAdapter);
        } else {
            holder.rvAirline.setVisibility(View.GONE);
        }

        // Fill facilities if available
        if (lounge.getLoungeFacilities() != null && lounge.getLoungeFacilities().size() != 0) {
            holder.txtFacilities.setVisibility(View.VISIBLE);
            // The holder is stored as the tag so the shared click listener can read the row's
            // adapter position at click time instead of a position captured during binding.
            holder.txtFacilities.setTag(holder);
            holder.txtFacilities.setOnClickListener(facilitiesClickListener);
        } else {
            holder.txtFacilities.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return filteredLounges.size();
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so after a search the same lounge can get a different id.
        return pos;
    }

    /**
     * Clears all the lounges of the adapter and refreshes the list.
     */
    public void clearData() {
        // This clears the list objects themselves. While no search has published, both fields are
        // the constructor's list, so the caller's list is emptied too. After a non-blank search
        // the filtered list is a separate ArrayList and is cleared on its own.
        allLounges.clear();
        filteredLounges.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread. A null constraint returns results with no
                // values. An empty or blank constraint yields allLounges itself rather than a
                // copy.
                FilterResults results = new FilterResults();
                List<Lounge> filteredList = new ArrayList<>();

                if (constraint != null) {
                    constraint = constraint.toString().trim().toLowerCase();
                    if (!constraint.toString().trim().isEmpty()) {
                        for (int i = 0; i < allLounges.size(); i++) {
                            // Matching is a case-insensitive substring test on the trimmed lounge
                            // name. Example: " Cairo " becomes "cairo" and matches "CAIRO Lounge"
                            // but not "Luxor Lounge". Each query scans allLounges, so narrowing
                            // and widening a search both start from the full set.
                            if (allLounges.get(i).getLoungeName().trim().toLowerCase().contains(constraint.toString())) {
                                filteredList.add(allLounges.get(i));
                            }
                        }
                    } else {
                        filteredList = allLounges;
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results != null) {
                    // Runs on the main thread. The published list becomes the source for
                    // onBindViewHolder, getItemCount and the facilities click.
                    filteredLounges = (List<Lounge>) results.values;
                    notifyDataSetChanged();
                    if (searchInteractionListener != null) {
                        searchInteractionListener.onSearchFinished();
                    }
                }
            }
        };
    }

    /**
     * Class that defines all needed views from the {@code R.layout.item_lounge} layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtLoungeName;
        private TextView txtLoungeTypeValue;
        private TextView txtLoungeLocationValue;
        private TextView txtDirectionsValue;
        private TextView txtLoungeHoursValue;
        private TextView txtFacilities;
        private RecyclerView recyclerViewAirlines;

        /**
         * Each rv field is a container row that is shown or hidden as a whole, while the matching
         * txt field inside it holds the value.
         */
        private RelativeLayout rvType;
        private RelativeLayout rvLoungeLocation;
        private RelativeLayout rvDirections;
        private RelativeLayout rvAirline;
        private RelativeLayout rvHours;

        ItemViewHolder(View v) {
            super(v);
            txtLoungeName = v.findViewById(R.id.txtLoungeName);
            txtLoungeTypeValue = v.findViewById(R.id.txtLoungeTypeValue);
            txtLoungeLocationValue = v.findViewById(R.id.txtLoungeLocationValue);
            txtDirectionsValue = v.findViewById(R.id.txtDirectionsValue);
            txtLoungeHoursValue = v.findViewById(R.id.txtLoungeHoursValue);
            txtFacilities = v.findViewById(R.id.txtFacilities);
            rvDirections = v.findViewById(R.id.rvDirections);
            rvAirline = v.findViewById(R.id.rvAirline);
            rvHours = v.findViewById(R.id.rvHours);
            rvType = v.findViewById(R.id.rvType);
            rvLoungeLocation = v.findViewById(R.id.rvLoungeLocation);
            recyclerViewAirlines = v.findViewById(R.id.recyclerViewAirlines);
        }
    }

    /**
     * This handles the click event for the clickable textView of the facilities.
     **/
    private View.OnClickListener facilitiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder viewHolder = (ItemViewHolder) v.getTag();
            // The position is read at click time rather than bind time, so it matches the current
            // filtered list. A tap while an update is pending has no position and is ignored.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Opens the facilities screen with the lounge name and its facility names, both read
            // from the filtered list at the clicked position.
            LoungesFacilitiesActivity.startActivity(context,
                    filteredLounges.get(position).getLoungeName(),
                    filteredLounges.get(position).getFacilitiesNames());
        }
    };
}
