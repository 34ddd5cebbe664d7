/*
 * Lists languages by their local names in a RecyclerView and passes the tapped Language to the
 * hosting context. Binding and counting read filteredLanguages, which the constructor points at
 * the same list as allLanguages. Taps are handled by one shared listener that finds the row
 * through the ViewHolder stored as the view's tag.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.Language;

import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.ItemViewHolder> {

    //<editor-fold desc="Members">
    private List<Language> allLanguages;
    private List<Language> filteredLanguages;
    private Context context;
    /**
     * Obtained by casting the context in the constructor, so the context must implement
     * LanguageItemListener or construction throws ClassCastException.
     */
    private LanguageItemListener mListener;
    //</editor-fold>

    //<editor-fold desc="Listener">
    public interface LanguageItemListener {
        void onLanguageClick(Language language);
    }
    //</editor-fold>

    //<editor-fold desc="Constructor">
    public LanguagesAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.allLanguages = languages;
        // Both fields now refer to the same list object, not a copy, so the visible list is the
        // full list unless filteredLanguages is reassigned.
        this.filteredLanguages = allLanguages;
        this.mListener = (LanguageItemListener) context;
    }
    //</editor-fold>

    //<editor-fold desc="Override Methods">
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public LanguagesAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_country_language, parent, false);
        return new LanguagesAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LanguagesAdapter.ItemViewHolder holder, final int position) {
        holder.txtName.setText(filteredLanguages.get(position).getLocalLanguageName());
        // The holder is stored rather than the position so the click handler can ask for the
        // holder's current adapter position, which stays correct after items move without a
        // rebind.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(containerOnClickListener);
    }

    @Override
    public int getItemCount() {
        return filteredLanguages.size();
    }
//</editor-fold>

    //<editor-fold desc="Public Static ViewHolder">
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;

        ItemViewHolder(final View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
    //</editor-fold>

    //<editor-fold desc="OnClick Listeners">
    private View.OnClickListener containerOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder has no
            // current position; such a tap is ignored.
            int position = ((ItemViewHolder) v.getTag()).getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            if (mListener != null)
                mListener.onLanguageClick(filteredLanguages.get(position));
        }
    };
    //</editor-fold>
}
