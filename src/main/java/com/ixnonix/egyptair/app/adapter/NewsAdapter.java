/*
 * Shows news items as rows with a title, body, reformatted date and image, and opens
 * NewsDetailsActivity when a row is tapped. onBindViewHolder fills each row from newsList and
 * stores the holder as the row's tag. The shared click listener uses that tag to read the row's
 * current position, then passes the item and the row's container view to the details screen.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.LocalizationHelper;
import com.ixnonix.egyptair.app.models.News;
import com.ixnonix.egyptair.app.ui.activities.NewsDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ItemViewHolder> {

    private static final String TAG = NewsAdapter.class.getSimpleName();
    private List<News> newsList;
    private int lastPosition = -1;
    private Context context;

    public NewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.txtNewsTitle.setText(newsList.get(position).getTitle());

        holder.txtNewsBody.setText(newsList.get(position).getBody());

        // The stored date is parsed as English text in month/day/year order with a 12-hour time
        // and an AM/PM marker. It is then written as weekday, day, month name and year in the
        // app's current language, so names follow the chosen language while the input is always
        // read as English.
        holder.txtNewsDate.setText(DateTimeHelper.formatDate(
                "MM/dd/yyyy hh:mm:ss a",
                "EEE, dd MMM yyyy",
                newsList.get(position).getDate(),
                Locale.ENGLISH,
                new Locale(LocalizationHelper.getLanguage(context))));

        if (!TextUtils.isEmpty(newsList.get(position).getImage())) {
            // Picasso loads the URL and shows the placeholder until the image arrives.
            Picasso.with(context).load(newsList.get(position).getImage()).placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder)).into(holder.imgNews);
        } else {
            // Without a URL the placeholder is set directly, which also replaces any image a
            // recycled row still showed.
            holder.imgNews.setImageResource(R.drawable.placeholder);
        }

        holder.itemView.setTag(holder);
        // One listener serves every row; the tag set just above is how it finds the tapped holder.
        holder.itemView.setOnClickListener(itemContainerOnClickListener);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Class that defines all needed views from the {@code R.layout.row_news} layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so the click handler can hand this container view to the details screen along with
         * the item.
         */
        private RelativeLayout rtvNewsContainer;
        private ImageView imgNews;
        private TextView txtNewsTitle;
        private TextView txtNewsDate;
        private TextView txtNewsBody;

        ItemViewHolder(View v) {
            super(v);
            rtvNewsContainer = v.findViewById(R.id.rtvNewsContainer);
            imgNews = v.findViewById(R.id.imgNews);
            txtNewsTitle = v.findViewById(R.id.txtNewsTitle);
            txtNewsDate = v.findViewById(R.id.txtNewsDate);
            txtNewsBody = v.findViewById(R.id.txtNewsBody);
        }
    }

    private void setAnimation(int position, View v) {
        if (position > lastPosition) {
            AnimationHelper.startAnimationFromBottom(context, v);
            lastPosition = position;
        }
    }

    /**
     * Handles the click event for the whole news item.
     **/
    private View.OnClickListener itemContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder viewHolder = (ItemViewHolder) v.getTag();
            // The position is read at click time rather than bind time, so it matches the list as
            // it is now. A tap while an update is pending has no position and is ignored.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // The tapped item and its row container go to NewsDetailsActivity.startActivity,
            // together with the context the adapter was built with.
            NewsDetailsActivity.
                    startActivity(context,
                            newsList.get(position),
                            viewHolder.rtvNewsContainer);
        }
    };
}
