/*
 * Shows a list of logo image URLs in a RecyclerView, one image per row. onCreateViewHolder
 * inflates a row and caches its ImageView in the holder. onBindViewHolder then either hands that
 * row's URL to Picasso or clears the image, and getItemCount sizes the list from the same URL
 * list.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AirlineLogoAdapter extends RecyclerView.Adapter<AirlineLogoAdapter.ItemViewHolder> {

    /**
     * The list is held by reference, not copied, so changes the caller makes to it show only after
     * the adapter is notified.
     */
    private List<String> logoURLs;
    private Context context;

    public AirlineLogoAdapter(Context context, List<String> logoURLs) {
        this.context = context;
        this.logoURLs = logoURLs;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_airline_logo, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Null or empty URLs start no load; a recycled row's pending load and logo are cleared.
        // Other URLs are fetched asynchronously by Picasso into the row's image.
        if (!TextUtils.isEmpty(logoURLs.get(position)))
            Picasso.with(context).load(logoURLs.get(position)).into(holder.imgAirlineLogo);
        else {
            Picasso.with(context).cancelRequest(holder.imgAirlineLogo);
            holder.imgAirlineLogo.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return logoURLs.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgAirlineLogo;

        ItemViewHolder(View itemView) {
            super(itemView);

            // The view is looked up once per holder, so binding a recycled row does no view
            // search.
            imgAirlineLogo = itemView.findViewById(R.id.imgAirlineLogo);

        }

    }

}
