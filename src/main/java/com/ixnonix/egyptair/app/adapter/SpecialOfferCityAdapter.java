/*
 * Lists city names with a text search and reports the tapped city back to the hosting context. The
 * constructor picks one of two modes: plain names reported as strings, or location objects whose
 * names are shown and which are reported whole. The filter swaps filteredCities for a narrowed
 * list and rebinds, while allCities stays the source for every search. The click listener maps a
 * row back to its location through these two lists.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.HRSLocation;

import java.util.ArrayList;
import java.util.List;

public class SpecialOfferCityAdapter extends RecyclerView.Adapter<SpecialOfferCityAdapter.ItemViewHolder> implements Filterable {

	/**
	 * The unfiltered names that every search runs against.
	 */
	private List<String> allCities;
	private List<HRSLocation> locations;

	/**
	 * Names shown right now. This is the same list object as allCities until a search replaces it,
	 * and it is null after a null query.
	 */
	private List<String> filteredCities;
	private Context context;

	private OfferCityItemListener mListener = null;
	private HotelBookingCityItemListener hotelBookingCityItemListener = null;

	private OnSearchInteractionListener searchInteractionListener = null;


	private View.OnClickListener cityContainerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
			int position = itemViewHolder.getAdapterPosition();
			// A tap while an update is pending has no position and is ignored.
			if (position == RecyclerView.NO_POSITION) {
				return;
			}

			// Only the string constructor sets mListener, so each mode reaches its own callback.
			// In location mode the position indexes locations directly until a search narrows the
			// names; then the row's name finds its location.
			if (mListener != null) {
				mListener.onCityClick(filteredCities.get(position));
			}
			else if (hotelBookingCityItemListener != null) {
				// indexOf finds the first equal name, so when two locations share a name, a tap on
				// either in a filtered list yields the first.
				hotelBookingCityItemListener.onCityClick(locations.get(filteredCities == allCities ? position : allCities.indexOf(filteredCities.get(position))));
			}
		}
	};


	/**
	 * String mode: the context must implement both OfferCityItemListener and
	 * OnSearchInteractionListener, or these casts throw ClassCastException.
	 */
	public SpecialOfferCityAdapter(Context context, List<String> allCities) {

		this.context = context;
		this.allCities = allCities;
		this.filteredCities = allCities;

		mListener = (OfferCityItemListener) context;
		searchInteractionListener = (OnSearchInteractionListener) context;
	}

	/**
	 * Location mode: names are copied in order, so name i belongs to locations.get(i). The context
	 * must implement HotelBookingCityItemListener, and no search-finished listener is set.
	 */
	public SpecialOfferCityAdapter(Context context, ArrayList<HRSLocation> locations) {

		this.context = context;
		this.locations = locations;
		filteredCities = new ArrayList<>();
		for (int i = 0; i < locations.size(); i++) {
			filteredCities.add(locations.get(i).getLocationName());
		}
		// The names are the search's source list, so a blank query hands this list back again.
		allCities = filteredCities;

		hotelBookingCityItemListener = (HotelBookingCityItemListener) context;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_special_offer_city, viewGroup, false);

		return new ItemViewHolder(v);
	}


	@Override
	public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {


		itemViewHolder.txtSpecialOfferCity.setText(filteredCities.get(position));

		itemViewHolder.itemView.setTag(itemViewHolder);
		itemViewHolder.itemView.setOnClickListener(cityContainerOnClickListener);

	}

	@Override
	public int getItemCount() {

		// filteredCities becomes null after a search with a null query, which shows an empty list.
		if (filteredCities != null)
			return filteredCities.size();
		else
			return 0;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		private TextView txtSpecialOfferCity;

		ItemViewHolder(View itemView) {
			super(itemView);

			txtSpecialOfferCity = itemView.findViewById(R.id.txtSpecialOfferCity);

		}
	}

	public interface OfferCityItemListener {

		void onCityClick(String city);

	}

	public interface HotelBookingCityItemListener {

		void onCityClick(HRSLocation location);

	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null) {
					// Runs on the UI thread after performFiltering. Replacing the list and calling
					// notifyDataSetChanged rebinds every row, and only string mode then tells its
					// listener the search finished.
					filteredCities = (List<String>) results.values;
					notifyDataSetChanged();

					if (searchInteractionListener != null) {
						searchInteractionListener.onSearchFinished();
					}
				}


			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = new FilterResults();
				List<String> filteredList = new ArrayList<>();
				// Android runs this off the UI thread. A null query leaves values unset, so
				// publishResults installs null.
				if (constraint != null) {

					// Query and names are both trimmed and lower-cased, making this a
					// case-insensitive substring test. For example, " cai " becomes "cai", which
					// keeps "Cairo" but not "Luxor".
					String userInput = constraint.toString().trim().toLowerCase();

					if (!userInput.trim().isEmpty()) {

						for (int i = 0; i < allCities.size(); i++) {
							if (allCities.get(i).trim().toLowerCase().contains(userInput)) {
								filteredList.add(allCities.get(i));
							}
						}

					} else {
						// Returning allCities itself rather than a copy keeps the identity test in
						// the click listener true.
						filteredList = allCities;
					}

					filterResults.count = filteredList.size();
					filterResults.values = filteredList;
				}

				return filterResults;
			}

		};
	}

}
