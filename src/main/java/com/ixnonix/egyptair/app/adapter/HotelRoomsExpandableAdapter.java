/*
 * Drives an expandable list in which each group is an HRSRoom and its children are that room's
 * HRSRoomOfferDetails, letting the user choose how many rooms of each offer to take. Group headers
 * show the room-type label, an expand or collapse arrow and how many rooms are still open,
 * computed from the room's total minus its selected count. Each child row carries a Stepper. The
 * Stepper's listener keeps two per-type counters within the maxima given at construction, one for
 * single rooms and one for every other type. It then writes the counter into the HRSRoom and the
 * stepper value into the offer, and calls notifyDataSetChanged so the headers redraw.
 * getNoOfSelectedSingleAndDoubleRooms reports the sum of both counters.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.HRSRoom;
import com.ixnonix.egyptair.app.models.HRSRoomOfferDetails;
import com.ixnonix.egyptair.app.ui.views.Stepper;

import java.util.List;

public class HotelRoomsExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<HRSRoom> rooms;
    /**
     * Running totals of rooms picked across every group of each kind: all groups whose type is
     * "single" share the first counter and all other groups share the second. Both start at 0 and
     * live only in this adapter.
     */
    private int currentSingleRooms;
    private int currentDoubleRooms;
    /**
     * Upper bounds for the counters above, taken from the constructor's singleRooms and
     * doubleRooms arguments; the increment handler rolls a counter back whenever it would pass its
     * bound.
     */
    private int maxSingleRooms;
    private int maxDoubleRooms;

    public HotelRoomsExpandableAdapter(Context context, List<HRSRoom> rooms, int singleRooms, int doubleRooms) {
        this.context = context;
        this.rooms = rooms;
        this.maxSingleRooms = singleRooms;
        this.maxDoubleRooms = doubleRooms;
    }

    @Override
    public int getGroupCount() {
        return rooms.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children come straight from the room's offer list, so a room with an empty list shows a
        // header that expands to nothing.
        return rooms.get(groupPosition).getRoomOfferDetails().size();
    }

    @Override
    public HRSRoom getGroup(int groupPosition) {

        return rooms.get(groupPosition);
    }

    @Override
    public HRSRoomOfferDetails getChild(int groupPosition, int childPosition) {
        return rooms.get(groupPosition).getRoomOfferDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and hasStableIds returns false, so the ids carry no
        // identity for any row.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A recycled header view is reused as it is, so every field below is set on each call
        // rather than only at inflation.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_hotel_room_header, null);
        }
        TextView txtRoomType = view.findViewById(R.id.txtRoomType);
        // The type comparison ignores case, so "Single" or "SINGLE" gets the single-rooms label,
        // and any other value, "double" included, gets the double-rooms label.
        txtRoomType.setText(rooms.get(groupPosition).getRoomType().equalsIgnoreCase("single") ? context.getString(R.string.SingleRooms) : context.getString(R.string.DoubleRooms));

        ImageView imgArrow = view.findViewById(R.id.imgArrow);
        if (isExpanded)
            imgArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_collapse));
        else
            imgArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_expand));

        TextView txtRoomsNo = view.findViewById(R.id.txtRoomsNo);
        // Rooms still open for this type: for example getRoomsNo 5 with getSelectedRoomsCount 2
        // gives 3, which is passed as the argument of the selectNoOfRooms format string.
        int noOfAvailableRooms = rooms.get(groupPosition).getRoomsNo() - rooms.get(groupPosition).getSelectedRoomsCount();
        txtRoomsNo.setText(String.format(context.getString(R.string.selectNoOfRooms), noOfAvailableRooms));

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_hotel_room, null);
        }

        TextView txtRoomDescription = view.findViewById(R.id.txtRoomDescription);
        TextView txtRoomPrice = view.findViewById(R.id.txtRoomPrice);
        TextView txtBreakfast = view.findViewById(R.id.txtRoomBreakfast);
        TextView txtAvailableRooms = view.findViewById(R.id.txtAvailableRooms);
        final Stepper stepperNoOfRooms = view.findViewById(R.id.stepperRooms);

        txtRoomDescription.setText(rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getRoomDescription());
        txtRoomPrice.setText(String.format("%s %s",
                rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getTotalPrice(),
                rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getTotalPriceCurrency()));
        // The breakfast price string is parsed as a double, so "0" or "0.00" both show the
        // inclusive text, while "12.5" shows "12.5" followed by its currency; a non-numeric string
        // throws NumberFormatException here.
        if (Double.parseDouble(rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getAverageBreakfastPrice()) == 0)
            txtBreakfast.setText(context.getString(R.string.inclusive));
        else
            txtBreakfast.setText(String.format("%s %s",
                    rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getAverageBreakfastPrice(),
                    rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getAverageBreakfastPriceCurrency()));
        txtAvailableRooms.setText(String.format(context.getString(R.string.roomsLeft), rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getAvailableRooms()));
        // The stepper's ceiling is this offer's own availability, while the per-type ceiling is
        // enforced separately in the increment handler; the stepper is then set to the count
        // stored on the offer so a recycled row shows this offer's value.
        stepperNoOfRooms.setMaxValue(rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getAvailableRooms());
        stepperNoOfRooms.updateCount(rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).getCurrentSelectedRoomOffers());
        stepperNoOfRooms.addStepperListener(new Stepper.StepperListener() {
            @Override
            public void onCountIncrement() {
                // Increment path: bump the counter for this group's type. If it passes the
                // maximum, for example maxSingleRooms 2 with 2 already chosen, the counter returns
                // to 2 and the stepper is moved back one so the two agree.
                if (rooms.get(groupPosition).getRoomType().equalsIgnoreCase("single")) {
                    currentSingleRooms++;
                    if (currentSingleRooms > maxSingleRooms) {
                        currentSingleRooms--;
                        stepperNoOfRooms.updateCount(stepperNoOfRooms.getCount() - 1);
                    }
                    rooms.get(groupPosition).setSelectedRoomsCount(currentSingleRooms);
                } else {
                    currentDoubleRooms++;
                    if (currentDoubleRooms > maxDoubleRooms) {
                        currentDoubleRooms--;
                        stepperNoOfRooms.updateCount(stepperNoOfRooms.getCount() - 1);
                    }
                    rooms.get(groupPosition).setSelectedRoomsCount(currentDoubleRooms);
                }

                // Headers are redrawn with the new selected count, then the stepper's final value,
                // after any rollback, is stored on the offer so a later rebind restores it.
                notifyDataSetChanged();
                rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).setCurrentSelectedRoomOffers(stepperNoOfRooms.getCount());

            }

            @Override
            public void onCountDecrement() {
                // Decrement mirrors increment without a bound check: the type's counter drops by
                // one and is written into the room before the redraw and the offer update.
                if (rooms.get(groupPosition).getRoomType().equalsIgnoreCase("single")) {
                    currentSingleRooms--;
                    rooms.get(groupPosition).setSelectedRoomsCount(currentSingleRooms);
                } else {
                    currentDoubleRooms--;
                    rooms.get(groupPosition).setSelectedRoomsCount(currentDoubleRooms);
                }

                notifyDataSetChanged();
                rooms.get(groupPosition).getRoomOfferDetails().get(childPosition).setCurrentSelectedRoomOffers(stepperNoOfRooms.getCount());

            }
        });
        return view;
    }

    /**
     * Sum of both per-type counters, for example 2 single and 1 double gives 3; it counts only
     * selections made through this adapter's steppers since construction.
     */
    public int getNoOfSelectedSingleAndDoubleRooms() {
        return currentSingleRooms + currentDoubleRooms;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable, so the row's input goes through its
        // stepper.
        return false;
    }
}
