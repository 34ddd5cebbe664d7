/*
 * Shows flight status search results, one card per flight with number, localized status, cities,
 * scheduled and estimated times, and a button for status alerts. The constructor casts the Context
 * to FlightStatusResultListener and builds a display Locale from the abbreviation returned by
 * Language.getLanguage, which the date formatting then uses. When the button is shown, each bind
 * tags it with its holder. The shared notifyMeClickListener reads that holder back and reports the
 * flight's current adapter position through onNotifyMeClick.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.models.Flight;
import com.ixnonix.egyptair.app.models.Language;

import java.util.List;
import java.util.Locale;

public class FlightStatusResultAdapter extends RecyclerView.Adapter<FlightStatusResultAdapter.ItemViewHolder> {

    public interface FlightStatusResultListener {
        void onNotifyMeClick(int position);
    }

    private Context context;
    private Locale currentLocale;
    private List<Flight> flights;
    private FlightStatusResultListener mListener;

    public FlightStatusResultAdapter(Context context, List<Flight> flights) {

        this.context = context;
        this.flights = flights;

        // The hosting context must implement FlightStatusResultListener, or this cast throws
        // ClassCastException.
        this.mListener = (FlightStatusResultListener) context;

        // Built once per adapter, so a later language change reaches only adapters created after
        // it.
        this.currentLocale = new Locale(Language.getLanguage(context).getAbb());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flight_status_result, parent, false);

        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // UI
        Flight flight = flights.get(position);

        holder.txtFlightNumber.setText(flight.getId());

        holder.txtFlightStatusValue.setText(getFlightStatus(flight.getStatus()));
        holder.txtFlightCityFrom.setText(flight.getDepartureCity());

        // All four times use the same pair of patterns. Locale.ENGLISH is passed alongside the
        // first, "dd-MM-yyyy hh:mm a", and currentLocale alongside the second, "dd MMM yyyy  hh:mm
        // a", which has two spaces between date and time.
        holder.txtFlightScheduledDepartureDate.setText(DateTimeHelper.formatDate(
                "dd-MM-yyyy hh:mm a", "dd MMM yyyy  hh:mm a",
                flight.getScheduledDepartureTime(), Locale.ENGLISH, currentLocale));
        // The actual departure field shows the estimated departure time.
        holder.txtFlightActualDepartureDate.setText(DateTimeHelper.formatDate(
                "dd-MM-yyyy hh:mm a", "dd MMM yyyy  hh:mm a",
                flight.getEstimatedDepartureTime(), Locale.ENGLISH, currentLocale));
        holder.txtFlightCityTo.setText(flight.getArrivalCity());
        holder.txtFlightScheduledArrivalTime.setText(DateTimeHelper.formatDate("dd-MM-yyyy hh:mm a", "dd MMM yyyy  hh:mm a",
                flight.getScheduledArrivalTime(), Locale.ENGLISH, currentLocale));
        holder.txtFlightActualArrivalTime.setText(DateTimeHelper.formatDate("dd-MM-yyyy hh:mm a", "dd MMM yyyy  hh:mm a",
                flight.getEstimatedArrivalTime(), Locale.ENGLISH, currentLocale));

        // Hiding is case-insensitive, so both "Arrived" and "arrived" remove the button; the
        // status must be non-null because it is dereferenced here and in getFlightStatus.
        if (flight.getStatus().equalsIgnoreCase("arrived") || flight.getStatus().equalsIgnoreCase("canceled")) {

            holder.btnNotifyMe.setVisibility(View.GONE);

        } else {

            // Visibility is set in both branches because holders are recycled; a card reused from
            // an arrived flight gets its button back here.
            holder.btnNotifyMe.setVisibility(View.VISIBLE);
            // The label follows isSubscribed: the UnSubscribeAllCaps string for a subscribed
            // flight, the toReceiveAlertsClickHere string otherwise.
            holder.btnNotifyMe.setText(flight.isSubscribed() ? R.string.UnSubscribeAllCaps : R.string.toReceiveAlertsClickHere);
            // The tag and listener are set only on visible buttons; a hidden button keeps any tag
            // from an earlier bind but cannot be tapped while gone.
            holder.btnNotifyMe.setTag(holder);
            holder.btnNotifyMe.setOnClickListener(notifyMeClickListener);
        }
    }

    @Override
    public int getItemCount() {

        return flights.size();
    }

    private View.OnClickListener notifyMeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ItemViewHolder tagItemViewHolder = (ItemViewHolder) v.getTag();
            // The position is read when the button is tapped. It is RecyclerView.NO_POSITION
            // while an update is pending, and such a tap is ignored.
            int position = tagItemViewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (mListener != null) {

                mListener.onNotifyMeClick(position);
            }
        }
    };

    /**
     * Maps the six known status values, matched exactly and case-sensitively, to localized
     * strings; any other value, such as "arrived" in lower case or "Boarding", is returned
     * unchanged.
     */
    private String getFlightStatus(String status){
        if(status.equals("Arrived")){
            return context.getString(R.string.Arrived);
        }
        else if(status.equals("Canceled")){
            return context.getString(R.string.Canceled);
        }
        else if(status.equals("Departed")){
            return context.getString(R.string.Departed);
        }
        else if(status.equals("Diverted")){
            return context.getString(R.string.Diverted);
        }
        else if(status.equals("Delayed")){
            return context.getString(R.string.Delayed);
        }
        else if(status.equals("On Time")){
            return context.getString(R.string.OnTime);
        }
        return status;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtFlightNumber, txtFlightStatusValue, txtFlightCityFrom, txtFlightScheduledDepartureDate, txtFlightActualDepartureDate;
        private TextView txtFlightCityTo, txtFlightScheduledArrivalTime, txtFlightActualArrivalTime;
        private Button btnNotifyMe;

        ItemViewHolder(View mView) {

            super(mView);

            txtFlightNumber = mView.findViewById(R.id.txtFlightNumber);
            txtFlightStatusValue = mView.findViewById(R.id.txtFlightStatusValue);
            txtFlightCityFrom = mView.findViewById(R.id.txtFlightCityFrom);
            txtFlightScheduledDepartureDate = mView.findViewById(R.id.txtFlightScheduledDepartureDate);
            txtFlightActualDepartureDate = mView.findViewById(R.id.txtFlightActualDepartureDate);
            txtFlightCityTo = mView.findViewById(R.id.txtFlightCityTo);
            txtFlightScheduledArrivalTime = mView.findViewById(R.id.txtFlightScheduledArrivalTime);
            txtFlightActualArrivalTime = mView.findViewById(R.id.txtFlightActualArrivalTime);
            btnNotifyMe = mView.findViewById(R.id.btnNotifyMe);
        }
    }
}
