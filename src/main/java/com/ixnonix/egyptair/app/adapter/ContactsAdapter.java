/*
 * Lists office contacts with a title, address, clickable phone number and opening hours, narrowed
 * by a search text. The full and shown lists start as the same object, and the filter replaces
 * only the shown list. Each row's map link carries its position as a tag. A tap parses that
 * contact's stored coordinates with getLatLng and passes them to
 * Utilities.openMarkerLocationOnGoogleMapsApp under the same title getTitle builds for the row.
 * The hosting context is told when each search ends.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Contact;
import com.ixnonix.egyptair.app.models.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ItemViewHolder> implements Filterable {

    private Context context;
    private List<Contact> allContacts;
    private List<Contact> filteredContacts;
    private OnSearchInteractionListener searchInteractionListener;

    public ContactsAdapter(Context context, List<Contact> contacts) {

        this.context = context;
        this.filteredContacts = contacts;
        this.allContacts = contacts;

        // The context must implement OnSearchInteractionListener or this cast throws
        // ClassCastException; this adapter takes no item click listener.
        this.searchInteractionListener = (OnSearchInteractionListener) context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        Contact contact = filteredContacts.get(position);

        String title = getTitle(contact.getDomesticOffice(), contact.getCity(), contact.getCountry());
        holder.txtContactTitle.setText(title);
        holder.txtContactAddressValue.setText(contact.getAddress());
        // Linkify turns phone numbers in the text into tappable links. The mask is set before
        // setText so that the new text gets linked.
        holder.txtContactPhoneValue.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        holder.txtContactPhoneValue.setLinksClickable(true);
        holder.txtContactPhoneValue.setText(contact.getTel());
        holder.txtContactHoursValue.setText(contact.getOpeningHours());
        // The position at bind time is stored here, and the map click handler uses it to index the
        // shown list.
        holder.txtLocationMap.setTag(position);

    }

    private String getTitle(String title, String cityName, String countryName) {
        // Each part is kept only if ValidationHelper.isValidText accepts it, and each is followed
        // by ", " except the country. For example, office "Head Office", no city and country
        // "Egypt" give "Head Office, Egypt".
        title = ValidationHelper.isValidText(title) ? title + ", " : "";
        title += ValidationHelper.isValidText(cityName) ? cityName + ", " : "";
        title += ValidationHelper.isValidText(countryName) ? countryName : "";

        // drop the trailing separator when the country is missing
        title = ValidationHelper.isValidText(title) && title.trim().endsWith(",") ? title.trim().substring(0, title.trim().length() - 1) : title;

        return title;
    }


    @Override
    public int getItemCount() {
        return filteredContacts.size();
    }


    /**
     * Not static, because its constructor attaches the adapter's txtLocationMapClickListener field
     * to the map link.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtContactTitle, txtContactAddressValue, txtContactPhoneValue, txtContactHoursValue,txtContactLocationTitle;
        private TextView txtLocationMap;
        private RelativeLayout rlvContactLocation;

        ItemViewHolder(View itemView) {
            super(itemView);

            txtContactTitle = itemView.findViewById(R.id.txtContactTitle);
            txtContactAddressValue = itemView.findViewById(R.id.txtContactAddressValue);
            txtContactPhoneValue = itemView.findViewById(R.id.txtContactPhoneValue);
            txtContactHoursValue = itemView.findViewById(R.id.txtContactHoursValue);
            txtLocationMap = itemView.findViewById(R.id.txtContactLocationMap);
            // The listener is attached once per holder; only the tag changes on each bind.
            txtLocationMap.setOnClickListener(txtLocationMapClickListener);

        }

    }

    private View.OnClickListener txtLocationMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            Contact contact = filteredContacts.get(position);
            if (contact != null) {
                // A null result means there are no usable coordinates, and then the tap does
                // nothing.
                LatLng geoLocation = getLatLng(contact);

                if (geoLocation != null) {
                    String title = getTitle(contact.getDomesticOffice(), contact.getCity(), contact.getCountry());
                    // The marker is labelled with the same title shown on the row.
                    Utilities.openMarkerLocationOnGoogleMapsApp(context, geoLocation.getLatitude(), geoLocation.getLongitude(), title);
                }



            }
        }
    };

    /**
     * Expects the geo location as "latitude;longitude". For example, "30.1;31.4" gives latitude
     * 30.1 and longitude 31.4, and any text after a second ';' is ignored.
     */
    private LatLng getLatLng(Contact contact) {

        try {

            String[] latLng = contact.getGeoLocation().split(";");

            return new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));

        } catch (Exception e) {
            // A null geo location, a missing part or a number that cannot be parsed all land here
            // and make the result null.
            e.printStackTrace();

            return null;
        }
    }


    @Override
    public Filter getFilter() {
        // performFiltering runs off the main thread; publishResults swaps in the shown list and
        // notifies the adapter on the main thread.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    filteredContacts = (List<Contact>) results.values;
                    notifyDataSetChanged();

                    if(searchInteractionListener != null)
                        searchInteractionListener.onSearchFinished();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Contact> contacts = new ArrayList<>();
                if (constraint != null) {
                    constraint = constraint.toString().trim().toLowerCase();

                    if (!constraint.toString().trim().isEmpty()) {
                        for (int i = 0; i < allContacts.size(); i++) {
                            // A contact matches when the text appears in its domestic office, city
                            // or country. Each field is first passed through
                            // ValidationHelper.isEmptyOrNullString and then compared trimmed and
                            // lower-cased. For example, "cai" matches a contact whose city is
                            // "Cairo".
                            if (ValidationHelper.isEmptyOrNullString(allContacts.get(i).getDomesticOffice()).trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()) || ValidationHelper.isEmptyOrNullString(allContacts.get(i).getCity()).trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()) || ValidationHelper.isEmptyOrNullString(allContacts.get(i).getCountry()).trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()))
                                contacts.add(allContacts.get(i));

                        }
                    } else {
                        // A blank search restores the full list object itself as the shown list.
                        contacts = allContacts;
                    }

                    results.count = contacts.size();
                    results.values = contacts;
                }
                return results;
            }
        };
    }

}
