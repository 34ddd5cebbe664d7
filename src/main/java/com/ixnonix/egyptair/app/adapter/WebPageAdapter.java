/*
 * Shows web pages as a plain list of their localized titles and reports the tapped row's position
 * to the hosting context. That context must implement DefaultListItemListener. The listener
 * receives only the index, which points into the list passed to the constructor, kept by
 * reference.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.WebPage;

import java.util.List;

public class WebPageAdapter extends RecyclerView.Adapter<WebPageAdapter.ItemViewHolder> {

	private List<WebPage> webPageList;
	private Context context;

	private DefaultListItemListener mListener = null;

	private View.OnClickListener itemContainerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
			// The position is read at tap time through the holder stored as the row's tag.
			int position = itemViewHolder.getAdapterPosition();

			if (mListener != null) {
				mListener.onItemClick(position);
			}
		}
	};


	public WebPageAdapter(Context context, List<WebPage> webPageList) {

		this.context = context;
		this.webPageList = webPageList;

		// Throws ClassCastException if the context does not implement DefaultListItemListener.
		mListener = (DefaultListItemListener) context;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_default_list, viewGroup, false);

		return new ItemViewHolder(v);

	}

	@Override
	public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {

		itemViewHolder.txItemName.setText(webPageList.get(position).getLocalizedText());
		// The tag lets the one shared listener find this row's holder.
		itemViewHolder.itemView.setTag(itemViewHolder);
		itemViewHolder.itemView.setOnClickListener(itemContainerOnClickListener);

	}

	@Override
	public int getItemCount() {
		return webPageList.size();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		private TextView txItemName;

		ItemViewHolder(View itemView) {
			super(itemView);

			txItemName = itemView.findViewById(R.id.txItemName);
		}
	}

	public interface DefaultListItemListener {

		void onItemClick(int index);
	}
}
