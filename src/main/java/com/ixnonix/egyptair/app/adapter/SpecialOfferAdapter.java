/*
 * Shows a list of special offers as rows with destination city, price and picture, and opens a
 * details screen for the tapped offer. The adapter keeps the caller's list by reference for
 * counting and binding, so the caller must notify it after changing that list. Each bound row
 * stores its holder as the view tag, so one shared click listener can find the tapped position and
 * its container view. Rows slide in from the bottom the first time a position beyond every earlier
 * one is bound.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.models.SpecialOffer;
import com.ixnonix.egyptair.app.ui.activities.SpecialOfferDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpecialOfferAdapter extends RecyclerView.Adapter<SpecialOfferAdapter.ItemViewHolder> {

	private List<SpecialOffer> specialOfferList;
	private Context context;
	/**
	 * Highest position animated so far; starting at -1 lets row 0 animate on its first bind.
	 */
	private int lastPosition = -1;

	private SpecialOffersListener mListener = null;

	private View.OnClickListener itemContainerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The holder comes from the tag set in onBindViewHolder, and its adapter position is
			// read at tap time, so it reflects inserts or moves since the row was bound.
			ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
			int position = itemViewHolder.getAdapterPosition();

			// The row's offer container view is passed along with the offer to the details
			// screen's start method.
			SpecialOfferDetailsActivity.startActivity(context, specialOfferList.get(position), itemViewHolder.rtvOfferContainer);
		}
	};


	public SpecialOfferAdapter(Context context, List<SpecialOffer> specialOfferList) {

		this.context = context;
		this.specialOfferList = specialOfferList;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_special_offer, viewGroup, false);

		return new ItemViewHolder(v);
	}


	@Override
	public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {

		itemViewHolder.txtCityName.setText(specialOfferList.get(position).getToCity());

		itemViewHolder.txtPrice.setText(specialOfferList.get(position).getPrice());

		// A null or empty picture skips the Picasso load; a recycled row's pending load is
		// cancelled and the placeholder is shown.
		if (!TextUtils.isEmpty(specialOfferList.get(position).getPicture())) {
			Picasso.with(context)
					.load(specialOfferList.get(position).getPicture())
					.placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder))
					.into(itemViewHolder.imgSpecialOffer);

		}
		else {
			Picasso.with(context).cancelRequest(itemViewHolder.imgSpecialOffer);
			itemViewHolder.imgSpecialOffer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
		}

		// Tagging the row with its holder lets the single listener shared by all rows find which
		// offer was tapped.
		itemViewHolder.itemView.setTag(itemViewHolder);

		itemViewHolder.itemView.setOnClickListener(itemContainerOnClickListener);

		setAnimation(position, itemViewHolder.itemView);

	}

	@Override
	public int getItemCount() {
		// The count comes straight from the caller's list, which must not be null.
		return specialOfferList.size();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		private ImageView imgSpecialOffer;
		private TextView txtCityName;
		private TextView txtPrice;
		private RelativeLayout rtvOfferContainer;

		ItemViewHolder(View itemView) {
			super(itemView);

			// The row's views are looked up once here, so each later bind reuses them.
			imgSpecialOffer = itemView.findViewById(R.id.imgSpecialOffer);
			txtCityName = itemView.findViewById(R.id.txtCityName);
			txtPrice = itemView.findViewById(R.id.txtPrice);
			rtvOfferContainer = itemView.findViewById(R.id.rtvOfferContainer);
		}
	}

	public interface SpecialOffersListener {

		void onSpecialOfferClick(int index);
	}

	/**
	 * A row animates only when its position exceeds every earlier animated one. For example, after
	 * rows 0 to 5 appear, lastPosition is 5. Scrolling to row 8 animates rows 6, 7 and 8, and
	 * scrolling back to row 3 animates nothing.
	 */
	private void setAnimation(int position, View view) {
		if (position > lastPosition) {
			AnimationHelper.startAnimationFromBottom(context, view);

			lastPosition = position;
		}
	}
}
