/*
 * Shows the menu as a list of name-and-icon rows, and each row slides in from the bottom the first
 * time its position is bound. The context must implement MenuItemListener. A tap on a row reports
 * that item's menu index and home index to the listener, using the row's current adapter position
 * read from the holder stored as the view's tag.
 */
package com.ixnonix.egyptair.app.adapter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.models.MenuItem;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ItemViewHolder> {

    private MenuItemListener mListener;
    // Client interface to communicate with the Activity
    public interface MenuItemListener {
        /**
         * Receives the menu index and home index of the tapped item, as stored on its MenuItem.
         */
        void onMenuItemClick(int itemIndex, int homeIndex);
    }

    private List<MenuItem> menuList;
    private Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private int animationDelay = 150;
    private AnimatorSet animationSet;

    public MenuAdapter(Context context, List<MenuItem> menuList) {
        this.context = context;
        this.menuList = menuList;
        // If the context does not implement MenuItemListener, this cast throws ClassCastException,
        // so the adapter can only be built from a context that acts as the listener.
        this.mListener = (MenuItemListener) context;
        animationSet = new AnimatorSet();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.txtMenuItemName.setText(menuList.get(position).getName());
        holder.imgMenuItem.setImageDrawable(ContextCompat.getDrawable(context, menuList.get(position).getDrawableId()));
        holder.itemView.setTag(holder);
        // Every row shares one listener; the holder tag lets it find which row was tapped.
        holder.itemView.setOnClickListener(itemContainerOnClickListener);
        setAnimation(position, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    /**
     * Class that defines all needed views from the {@code R.layout.item_menu} layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtMenuItemName;
        private ImageView imgMenuItem;

        ItemViewHolder(View v) {
            super(v);
            txtMenuItemName = v.findViewById(R.id.txtMenuItemName);
            imgMenuItem = v.findViewById(R.id.imgMenuItem);
        }
    }

    private void setAnimation(int position, View v) {
        // Example: binding positions 0, 1 and 2 animates each one and leaves lastPosition at 2.
        // Scrolling back and rebinding position 1 skips the animation and only makes the row
        // visible.
        if (position > lastPosition) {
            AnimationHelper.startAnimationFromBottomWithOvershoot(context, v, 500);
            lastPosition = position;
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This handles the click event for a menu item.
     **/
    private View.OnClickListener itemContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder viewHolder = (ItemViewHolder) v.getTag();

            int position = viewHolder.getAdapterPosition();

            if (mListener != null) {
                // Both indexes come from the MenuItem at the position read at click time, so they
                // belong to the row as the list is now.
                mListener.onMenuItemClick(menuList.get(position).getMenuIndex(), menuList.get(position).getHomeIndex());
            }
        }
    };
}
