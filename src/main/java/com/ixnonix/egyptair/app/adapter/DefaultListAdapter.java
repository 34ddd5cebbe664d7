/*
 * Shows a list of strings as one-line rows and reports which row was tapped. The constructor casts
 * the given Context to DefaultListItemListener, so the hosting context must implement it or
 * construction throws ClassCastException. Each bind writes the string at that position into the
 * row and tags the row view with its holder. The one shared click listener reads the holder back
 * from that tag to find the row's adapter position before calling onItemClick.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;

import java.util.List;

public class DefaultListAdapter extends RecyclerView.Adapter<DefaultListAdapter.ItemViewHolder> {

    public interface DefaultListItemListener {
        void onItemClick(int position);
    }

    private Context context;
    private List<String> defaultList;
    private DefaultListItemListener mListener;

    public DefaultListAdapter(Context context, List<String> defaultList) {

        this.context = context;
        this.defaultList = defaultList;

        // The listener is taken from the context rather than passed in; a null context gives a
        // null listener, which the click handler then skips.
        this.mListener = (DefaultListItemListener) context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_list, parent, false);

        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // UI
        holder.txItemName.setText(defaultList.get(position));

        // Tagging the row with its holder lets the single shared listener below serve every row
        // without a listener object per row.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(itemContainerOnClickListener);
    }

    @Override
    public int getItemCount() {
        return defaultList.size();
    }

    private View.OnClickListener itemContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ItemViewHolder tagItemViewHolder = (ItemViewHolder) v.getTag();
            int position = tagItemViewHolder.getAdapterPosition();

            if (mListener != null) {

                mListener.onItemClick(position);
            }
        }
    };

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txItemName;

        ItemViewHolder(View mView) {

            super(mView);

            txItemName = mView.findViewById(R.id.txItemName);
        }
    }
}
