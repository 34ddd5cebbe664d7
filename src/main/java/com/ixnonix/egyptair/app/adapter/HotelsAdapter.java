/*
 * Binds a list of hotel offers into RecyclerView rows and reports taps on a row to the hosting
 * context. For each row it fills the hotel name, a district-and-city subtitle and the breakfast
 * price from the first room offer. It also sets a star rating from the category, the cheapest
 * single and double room prices, a Picasso-loaded thumbnail and the distance to the location saved
 * in LocationHelper. The single and double price lines can appear only when the counts passed to
 * the constructor are at least 1. Every row shares one click listener that reads the position
 * stored in the row's tag and hands the matching offer to the context.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ornolfr.ratingview.RatingView;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.models.HRSHotelOffer;
import com.ixnonix.egyptair.app.models.HRSRoomOffer;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class HotelsAdapter extends RecyclerView.Adapter<HotelsAdapter.ItemViewHolder> {

    //<editor-fold desc="Members">
    private List<HRSHotelOffer> hotelOffers;
    private Context context;
    /**
     * track the last animated item position
     */
    private int lastPosition = -1;
    /**
     * Set by casting the context in the constructor, so building this adapter with a context that
     * does not implement HotelItemListener throws ClassCastException.
     */
    private HotelItemListener mListener;
    /**
     * Requested numbers of single and double rooms; a value below 1 hides the matching price line
     * in every row.
     */
    private int singleRooms;
    private int doubleRooms;
    /**
     * Distance cutoff in kilometres, since the distance in metres is divided by 1000 before the
     * comparison.
     */
    private static final int MAX_DISTANCE = 500;
    //</editor-fold>

    //<editor-fold desc="Listener">
    public interface HotelItemListener {
        void onHotelItemClick(HRSHotelOffer hotelOffer);
    }
    //</editor-fold>

//<editor-fold desc="Constructor">
    public HotelsAdapter(Context context, List<HRSHotelOffer> hotelOffers, int singleRooms, int doubleRooms) {
        this.context = context;
        this.hotelOffers = hotelOffers;
        this.singleRooms = singleRooms;
        this.doubleRooms = doubleRooms;
        this.mListener = (HotelItemListener) context;
    }
//</editor-fold>

    //<editor-fold desc="Override Methods">
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row takes its layout params
        // from the RecyclerView, which adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_hotels, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        try {
            // The bound position is stored first so the click listener can look up the offer,
            // even when a later field of this row fails to bind.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemContainerOnClickListener);

            holder.txtHotelTitle.setText(hotelOffers.get(position).getHotelName());
            String district = hotelOffers.get(position).getDistrict();
            // A null or empty district gives just the city; otherwise the text is the district, a
            // comma and a space, then the city.
            String subtext = TextUtils.isEmpty(district) ? hotelOffers.get(position).getCity() : String.format("%s, %s", district, hotelOffers.get(position).getCity());
            holder.txtHotelSubTitle.setText(subtext);

            // Only the first room offer supplies the breakfast price. With no offers, the
            // breakfast text is cleared.
            if (hotelOffers.get(position).getRoomOffers().size() > 0) {
                Double breakfastPriceDbl = Double.valueOf(hotelOffers.get(position).getRoomOffers().get(0).getAverageBreakfastPrice());
                if (breakfastPriceDbl == 0)
                    holder.txtHotelBreakfastPrice.setText(context.getString(R.string.inclusive));
                else {
                    String breakfastPrice = String.format("+%s %s", hotelOffers.get(position).getRoomOffers().get(0).getAverageBreakfastPrice(), hotelOffers.get(position).getRoomOffers().get(0).getAverageBreakfastPriceCurrency());
                    holder.txtHotelBreakfastPrice.setText(breakfastPrice);
                }
            } else
                holder.txtHotelBreakfastPrice.setText("");

            // A category that is not an integer string shows no stars, and the row binds on.
            int rating = String.valueOf(hotelOffers.get(position).getCategory()).matches("\\d+") ? Integer.valueOf(hotelOffers.get(position).getCategory()) : 0;
            holder.ratingViewHotel.setRating(rating);

            //single room price
            if (singleRooms < 1)
                holder.txtSingleRoomPrice.setVisibility(View.GONE);
            else {
                String singleRoomCurrency = "";
                // Double.MAX_VALUE marks that no single offer has been seen yet; each single offer
                // with a lower parsed minimum average price replaces it, together with its
                // currency. For example offers at "80" and "65.5" leave 65.5, while a lone "100"
                // is shown as "100.0" because the Double is formatted with %s.
                Double singleRoomPrice = Double.MAX_VALUE;
                for (HRSRoomOffer roomOffer : hotelOffers.get(position).getRoomOffers()) {
                    if (roomOffer.getRoomType().equalsIgnoreCase("single"))
                        if (Double.valueOf(roomOffer.getMinAveragePrice()) < singleRoomPrice) {
                            singleRoomPrice = Double.valueOf(roomOffer.getMinAveragePrice());
                            singleRoomCurrency = roomOffer.getMinAveragePriceCurrency();
                        }
                }
                // If the price is still at the marker, the hotel has no single offers, so the line
                // is hidden even though single rooms were requested.
                if (singleRoomPrice < Double.MAX_VALUE) {
                    holder.txtSingleRoomPrice.setVisibility(View.VISIBLE);
                    holder.txtSingleRoomPrice.setText(String.format("%s %s", singleRoomPrice, singleRoomCurrency));
                } else
                    holder.txtSingleRoomPrice.setVisibility(View.GONE);
            }
            //double room price
            if (doubleRooms < 1)
                holder.txtDoubleRoomPrice.setVisibility(View.GONE);
            else {
                String doubleRoomCurrency = "";
                // Same cheapest-price search as for singles, restricted to offers whose type
                // equals "double" ignoring case; offers of any other type count toward neither
                // line.
                Double doubleRoomPrice = Double.MAX_VALUE;
                for (HRSRoomOffer roomOffer : hotelOffers.get(position).getRoomOffers()) {
                    if (roomOffer.getRoomType().equalsIgnoreCase("double"))
                        if (Double.valueOf(roomOffer.getMinAveragePrice()) < doubleRoomPrice) {
                            doubleRoomPrice = Double.valueOf(roomOffer.getMinAveragePrice());
                            doubleRoomCurrency = roomOffer.getMinAveragePriceCurrency();
                        }
                }
                if (doubleRoomPrice < Double.MAX_VALUE) {
                    holder.txtDoubleRoomPrice.setVisibility(View.VISIBLE);
                    holder.txtDoubleRoomPrice.setText(String.format("%s %s", doubleRoomPrice, doubleRoomCurrency));
                } else
                    holder.txtDoubleRoomPrice.setVisibility(View.GONE);
            }
            // With an empty URL nothing is loaded: a pending load is cancelled and the
            // placeholder is shown.
            if (!TextUtils.isEmpty(hotelOffers.get(position).getThumbnailURL()))
                Picasso.with(context).load(hotelOffers.get(position).getThumbnailURL()).placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder)).into(holder.imgHotel);
            else {
                Picasso.with(context).cancelRequest(holder.imgHotel);
                holder.imgHotel.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
            }

            //get location

            double localLatitude = 0, localLongitude = 0;
            // savedLocation is a static field of LocationHelper read at bind time, so rows bound
            // before and after it changes can show distances from different points.
            if (LocationHelper.savedLocation != null) {
                localLatitude = LocationHelper.savedLocation.getLatitude();
                localLongitude = LocationHelper.savedLocation.getLongitude();
            }

            // With no saved location both coordinates stay 0, and a saved point at exactly 0,0 is
            // treated the same way, so in both cases the distance line is hidden.
            if (localLatitude == 0 && localLongitude == 0)
                holder.txtHotelDistance.setVisibility(View.GONE);
            else {
                //build a location from the saved user location
                Location locationOfHotelNearMe = new Location("");
                locationOfHotelNearMe.setLatitude(localLatitude);
                locationOfHotelNearMe.setLongitude(localLongitude);

                //calculate distance in KM
                float distance = hotelOffers.get(position).getGeoPosition().distanceTo(locationOfHotelNearMe) / 1000;

                // The cast truncates before the comparison, so 500.9 km still shows as 500 and
                // only 501 km or more hides the line. Shown distances are whole kilometres,
                // formatted with Locale.ENGLISH so the digits do not depend on the device locale.
                if ((int) distance > MAX_DISTANCE)
                    holder.txtHotelDistance.setVisibility(View.GONE);
                else {
                    holder.txtHotelDistance.setVisibility(View.VISIBLE);
                    holder.txtHotelDistance.setText(String.format(Locale.ENGLISH, "%d %s", (int) distance, context.getString(R.string.kmAway)));
                }
            }
        } catch (Exception ex) {
            // Any other failure stops binding this row partway, and fields set earlier keep their
            // new values.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, which is kept by reference rather than copied,
        // so changes to it appear only after the caller notifies the adapter.
        return hotelOffers.size();
    }
//</editor-fold>

    //<editor-fold desc="Animation">

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(final int position, View viewToAnimate) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Positions only move forward: binding 0, 1 and 2 animates each once and raises
            // lastPosition to 2, after which binding 1 again does nothing.
            AnimationHelper.startAnimationFromBottom(context, viewToAnimate);
            lastPosition = position;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Public Static ViewHolder">
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rtvHotelContainer;
        private ImageView imgHotel;
        private TextView txtHotelTitle;
        private TextView txtHotelSubTitle;
        private TextView txtSingleRoomPrice;
        private TextView txtDoubleRoomPrice;
        private TextView txtHotelBreakfastPrice;
        private TextView txtHotelDistance;
        private RatingView ratingViewHotel;

        /**
         * Each view is looked up once per inflated row, so onBindViewHolder can set them without
         * calling findViewById on every bind.
         */
        ItemViewHolder(final View itemView) {
            super(itemView);
            rtvHotelContainer = itemView.findViewById(R.id.rtvHotelContainer);
            imgHotel = itemView.findViewById(R.id.imgHotel);
            txtHotelTitle = itemView.findViewById(R.id.txtHotelTitle);
            txtHotelSubTitle = itemView.findViewById(R.id.txtHotelSubTitle);
            txtSingleRoomPrice = itemView.findViewById(R.id.txtSingleRoomPrice);
            txtDoubleRoomPrice = itemView.findViewById(R.id.txtDoubleRoomPrice);
            txtHotelBreakfastPrice = itemView.findViewById(R.id.txtHotelBreakfastPrice);
            txtHotelDistance = itemView.findViewById(R.id.txtHotelDistance);
            ratingViewHotel = itemView.findViewById(R.id.ratingViewHotel);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Item OnClick Listener">
    private View.OnClickListener itemContainerOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the position stored at bind time; the Integer cast unboxes it, and the
            // offer at that index in the current list is passed on.
            int position = (Integer) v.getTag();
            if (mListener != null)
                mListener.onHotelItemClick(hotelOffers.get(position));
        }
    };
//</editor-fold>
}
