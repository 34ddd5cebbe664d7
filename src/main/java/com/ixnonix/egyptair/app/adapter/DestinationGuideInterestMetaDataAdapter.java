/*
 * Shows a point of interest's metadata as rows of icon, key and value, in the map's insertion
 * order. The constructor copies the LinkedHashMap's keys and values into two lists whose indexes
 * line up, and each bind reads both lists at the row position. The lower-cased key picks the icon
 * and any extra behaviour. A phone row turns phone numbers in its value into dial links, and a www
 * row is underlined and passes its value to
 * DestinationGuideMetaDataListener.onExternalWebSiteClick when tapped.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DestinationGuideInterestMetaDataAdapter extends RecyclerView.Adapter<DestinationGuideInterestMetaDataAdapter.ItemViewHolder> {

    private static final String OPENING_HOURS = "openinghours";
    private static final String TICKETS = "tickets";
    private static final String ADDRESS = "address";
    private static final String MORE_INFO = "moreinfo";
    private static final String WWW = "www";
    private static final String PHONE = "phone";

    public interface DestinationGuideMetaDataListener {
        void onExternalWebSiteClick(String url);
    }

    private Context context;
    private LinkedHashMap<String, String> metaData;
    /**
     * Parallel lists: keys.get(i) and values.get(i) come from the same map entry, because both
     * were copied in one LinkedHashMap iteration order.
     */
    private ArrayList<String> keys, values;
    private DestinationGuideMetaDataListener mListener;

    public DestinationGuideInterestMetaDataAdapter(Context context, LinkedHashMap<String, String> metaData,
                                                   DestinationGuideMetaDataListener listener) {

        this.context = context;
        this.metaData = metaData;
        // The lists are new copies made here, so later edits to metaData do not reach them.
        this.keys = new ArrayList<>(metaData.keySet());
        this.values = new ArrayList<>(metaData.values());
        this.mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_destination_guide_interests_metadata, parent, false);

        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // UI
        int resID = R.drawable.ic_list_default;
        // Rows are recycled, so a phone row's dial links are cleared before the next key is bound.
        holder.txtInterestMetaDataValue.setAutoLinkMask(0);
        // Matching is case-insensitive: a key of "Phone" lower-cases to "phone" and gets the phone
        // icon and dial links, while a key outside the six constants keeps ic_list_default.
        switch (keys.get(position).toLowerCase()){

            case OPENING_HOURS:
                resID = R.drawable.ic_hours;
                break;

            case TICKETS:
                resID = R.drawable.ic_tickets;
                break;

            case ADDRESS:
                resID = R.drawable.ic_address;
                break;

            case MORE_INFO:
                resID = R.drawable.ic_more_info;
                break;

            case WWW:
                resID = R.drawable.ic_website;
                break;

            case PHONE:
                resID = R.drawable.ic_phone;
                holder.txtInterestMetaDataValue.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                break;
        }

        // The icon is loaded with the adapter's stored context, while the row layout was inflated
        // from the parent's context.
        holder.imgInterestMetaData.setImageDrawable(ContextCompat.getDrawable(context, resID));
        // The key is shown as given, not lower-cased.
        holder.txtInterestMetaDataKey.setText(keys.get(position));

        // equalsIgnoreCase applies the same case rule as the switch, so the row with the website
        // icon is also the clickable one.
        if (keys.get(position).equalsIgnoreCase(WWW)) {

            holder.txtInterestMetaDataValue.setText(values.get(position));
            holder.txtInterestMetaDataValue.setPaintFlags(holder.txtInterestMetaDataValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // A new listener is made on each bind and captures the position at bind time, then
            // reads the URL from values at that index when tapped.
            holder.txtInterestMetaDataValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.onExternalWebSiteClick(values.get(position));
                }
            });

        } else {

            holder.txtInterestMetaDataValue.setText(values.get(position));
            // A row recycled from the www row loses its underline and its click handler.
            holder.txtInterestMetaDataValue.setPaintFlags(holder.txtInterestMetaDataValue.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.txtInterestMetaDataValue.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {

        return metaData.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgInterestMetaData;
        private TextView txtInterestMetaDataKey, txtInterestMetaDataValue;

        ItemViewHolder(View mView) {

            super(mView);

            imgInterestMetaData = mView.findViewById(R.id.imgInterestMetaData);
            txtInterestMetaDataKey = mView.findViewById(R.id.txtInterestMetaDataKey);
            txtInterestMetaDataValue = mView.findViewById(R.id.txtInterestMetaDataValue);
        }
    }
}
