/*
 * Shows the rooms of one hotel offer grouped by room type in an expandable list, and starts the
 * booking confirmation once at least one room is selected. startActivity packs the hotel detail
 * response and the requested single and double room counts into the intent. onCreate reads them
 * back, merges duplicate room entries in groupRooms, and hands the grouped list and counts to
 * HotelRoomsExpandableAdapter. Before the confirmation screen starts, the response's room list is
 * replaced by that grouped list. If any setup step throws, an error message is shown and the
 * progress view is not dismissed.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.HotelRoomsExpandableAdapter;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.models.HRSHotelDetailAvailResponse;
import com.ixnonix.egyptair.app.models.HRSRoom;
import com.ixnonix.egyptair.app.models.HRSRoomOfferDetails;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.NonScrollExpandableListView;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.ArrayList;
import java.util.List;

public class HotelBookingRoomsActivity extends BaseActivity {

    public static final String KEY_HOTEL_RESPONSE = "key_hotel_response";

    private Toolbar toolbar;
    private NonScrollExpandableListView expandableListView;
    private PlaneProgress planeProgress;
    private TextView txtError;
    private Button btnBookHotel;

    private HRSHotelDetailAvailResponse hotelDetailAvailResponse;
    private HotelRoomsExpandableAdapter adapter;
    private List<HRSRoom> rooms;

    private Context context;
    /**
     * Requested counts of single and double rooms, passed to the adapter; both default to 0 when
     * the extras are missing.
     */
    private int singleRooms, doubleRooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_booking_rooms);

        context = this;

        initializeViews();
        setToolbar(toolbar, getString(R.string.selectRooms), true, false);

        try {
            // These literal keys must match the ones written in startActivity.
            singleRooms = getIntent().getIntExtra("key_single_rooms", 0);
            doubleRooms = getIntent().getIntExtra("key_double_rooms", 0);
            hotelDetailAvailResponse = getIntent().getParcelableExtra(KEY_HOTEL_RESPONSE);
            //split rooms list and differentiate
            rooms = groupRooms(hotelDetailAvailResponse);
            setupExpandableListView(rooms);
            setListeners();
            // Progress is dismissed only after setup succeeds; on failure it stays and the error
            // text appears.
            planeProgress.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
            txtError.setText(getString(R.string.somethingWrong));
            txtError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbarRooms);
        expandableListView = findViewById(R.id.expandableListViewRooms);
        planeProgress = findViewById(R.id.planeProgressRooms);
        txtError = findViewById(R.id.txtErrorRooms);
        // Hidden at start so it appears only from onCreate's catch block.
        txtError.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        // btnBookHotel is looked up in setupExpandableListView, so setListeners must run after it;
        // if the button is not found, no listener is attached.
        if (btnBookHotel != null) {
            btnBookHotel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks booking until the adapter reports at least one selected single or
                    // double room.
                    if (adapter.getNoOfSelectedSingleAndDoubleRooms() == 0) {
                        UIUtilities.showToast(context, getString(R.string.SelectOneRoom));
                        return;
                    }
                    // Writes the grouped list, the same list the adapter was given, back into the
                    // response before handing the response to the confirmation screen.
                    hotelDetailAvailResponse.getHotelOfferDetails().setRooms(rooms);
                    HotelBookingConfirmBookingActivity.startActivity(context, hotelDetailAvailResponse);
                }
            });
        }
    }

    private void setupExpandableListView(List<HRSRoom> rooms) {
        adapter = new HotelRoomsExpandableAdapter(context, rooms, singleRooms, doubleRooms);
        expandableListView.setAdapter(adapter);
        int count = adapter.getGroupCount();
        // Every group starts expanded.
        for (int position = 0; position < count; position++) {
            expandableListView.expandGroup(position);
        }

        LinearLayout listFooterView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.view_hotel_booking_rooms_footer, null, true);
        btnBookHotel = findViewById(R.id.btnBookHotel);
    }

    /**
     * Merges room entries that match by List.indexOf, and so by HRSRoom's equals, into one entry
     * that counts how many were merged. For example, entries A(offer x), A(offer x), B(offer y)
     * give two rooms: A with roomsNo 2, whose offer x gains one available room and the second
     * entry's offer key, and B with roomsNo 1. A null response gives an empty list.
     */
    private List<HRSRoom> groupRooms(HRSHotelDetailAvailResponse response) {
        List<HRSRoom> groupedRooms = new ArrayList<>();
        int roomsIndex = -1;
        int roomOffersIndex = -1;
        if (response != null) {
            for (int i = 0; i < response.getHotelOfferDetails().getRooms().size(); i++) {
                // A match increments the grouped room's count instead of adding a new entry.
                roomsIndex = groupedRooms.indexOf(response.getHotelOfferDetails().getRooms().get(i));
                //check if it already added so then make to update of the rooms
                if (roomsIndex != -1) {
                    //increment the room no
                    groupedRooms.get(roomsIndex).setRoomsNo(groupedRooms.get(roomsIndex).getRoomsNo() + 1);

                    for (int j = 0; j < response.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().size(); j++) {
                        //grouping the offers of that room
                        roomOffersIndex = groupedRooms.get(roomsIndex).getRoomOfferDetails().indexOf(response.getHotelOfferDetails()
                                .getRooms().get(i).getRoomOfferDetails().get(j));
                        if (roomOffersIndex != -1) {
                            //increment room offer details
                            groupedRooms.get(roomsIndex).getRoomOfferDetails().get(roomOffersIndex).setAvailableRooms(
                                    groupedRooms.get(roomsIndex).getRoomOfferDetails().get(roomOffersIndex).getAvailableRooms() + 1
                            );
                            groupedRooms.get(roomsIndex)
                                    .getRoomOfferDetails().get(roomOffersIndex)
                                    .getOffersKeys().add(response.getHotelOfferDetails().getRooms()
                                            .get(i)
                                            .getRoomOfferDetails().get(j).getOfferKey()
                                    );
                        } else {
                            // An unmatched offer from a later duplicate is appended after its own
                            // key is added to its offers keys.
                            HRSRoomOfferDetails roomOfferDetails = response.getHotelOfferDetails().getRooms()
                                    .get(i).getRoomOfferDetails().get(j);

                            roomOfferDetails.getOffersKeys().add(roomOfferDetails.getOfferKey());
                            groupedRooms.get(roomsIndex).getRoomOfferDetails().add(roomOfferDetails);
                        }
                    }
                } else {
                    // A first occurrence becomes a new room with the same id and type, roomsNo 1
                    // and the entry's offer list as given, so its offers get no key appended here.
                    HRSRoom room = new HRSRoom();
                    room.setRoomId(response.getHotelOfferDetails().getRooms().get(i).getRoomId());
                    room.setRoomType(response.getHotelOfferDetails().getRooms().get(i).getRoomType());
                    room.setRoomsNo(1);
                    room.setRoomOfferDetails(response.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails());
                    groupedRooms.add(room);
                }
            }
        }
        return groupedRooms;
    }

    /**
     * The response travels as a parcelable extra under KEY_HOTEL_RESPONSE, and both counts under
     * the literal keys that onCreate reads.
     */
    public static void startActivity(Context context, HRSHotelDetailAvailResponse response, int singleRooms, int doubleRooms) {
        Intent intent = new Intent(context, HotelBookingRoomsActivity.class);
        intent.putExtra(KEY_HOTEL_RESPONSE, response);
        intent.putExtra("key_single_rooms", singleRooms);
        intent.putExtra("key_double_rooms", doubleRooms);
        context.startActivity(intent);
    }
}
