/*
 * Defines the app's menu entries as fixed integer indices and builds one MenuItem per index, each
 * with a localized name and an icon resource. A separate set of HOME_* constants gives the
 * position on the home screen for the entries shown there. getMenuList needs a Context to resolve
 * string resources. It returns items in menu-index order, so an item's position in the list equals
 * its menuIndex.
 */
package com.ixnonix.egyptair.app.models;

import android.content.Context;

import com.ixnonix.egyptair.app.R;

import java.util.ArrayList;

public class MenuItem {
    /**
     * Must equal the number of menu indices from 0 upward, currently 0 to 17. getMenuList builds
     * one item per value below this, so a new index is only produced if this count is raised.
     */
    private static final int NO_OF_MENU_ITEMS = 18;
    /**
     * Lies below the loop range in getMenuList, so no item is ever built for it.
     */
    public static final int HOTEL_BOOKINGS = -1;
    public static final int BOOK_FLIGHTS = 0;
    public static final int SPECIAL_OFFERS = 1;
    public static final int CHECK_IN = 2;
    public static final int E_UPGRADE = 3;
    public static final int EGYPT_AIR_PLUS = 4;
    public static final int MY_BOOKINGS = 5;
    public static final int LOUNGES = 6;
    public static final int FLIGHT_STATUS = 7;
    public static final int TIMETABLE = 8;
    public static final int INFO = 9;
    public static final int DESTINATION_GUIDE = 10;
    public static final int BAGGAGE = 11;
    public static final int CONTACTS = 12;
    public static final int NEWS = 13;
    public static final int HELP = 14;
    public static final int FEEDBACK = 15;
    public static final int ABOUT_APP = 16;
    public static final int SETTINGS = 17;
    public static final int BAGGAGE_MENU_SELECTION = 2;


    /**
     * Home-screen positions follow their own order, separate from the menu order. For example,
     * BAGGAGE is menu index 11 but home position 2.
     */
    public final static int HOME_BOOK_FLIGHTS = 0;
    public final static int HOME_SPECIAL_OFFERS = 1;
    public final static int HOME_CHECK_IN = 3;
    public final static int HOME_E_UPGRADE = 4;
    public final static int HOME_EGYPT_AIR_PLUS = 5;
    public final static int HOME_MY_BOOKINGS = 6;
    public final static int HOME_LOUNGES = 7;
    public final static int HOME_FLIGHT_STATUS = 8;
    public static final int HOME_BAGGAGE = 2;


    private int menuIndex;
    /**
     * Only the nine entries with a HOME_* constant set this field. All others keep the default 0,
     * which equals HOME_BOOK_FLIGHTS, so 0 on its own does not show that an item belongs on the
     * home screen.
     */
    private int homeIndex;
    private String name;
    /**
     * Stays 0 when no icon has been assigned.
     */
    private int drawableId = 0;

    public int getMenuIndex() {
        return menuIndex;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public static ArrayList<MenuItem> getMenuList(Context context) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        // i runs from 0 to 17, so the menu index and the list position always match.
        for (int i = 0; i < NO_OF_MENU_ITEMS; i++) {
            MenuItem item = new MenuItem();
            item.setMenuIndex(i);
            // Fallbacks are an empty name and drawable 0. Every index from 0 to 17 has a case
            // below, so these are used only if the count grows without a matching case.
            String name = "";
            int drawableId = 0;
            // Case order here is irrelevant, because each index matches exactly one case.
            switch (item.getMenuIndex()) {
                case MenuItem.BAGGAGE:
                    // Assigning homeIndex is what links a menu entry to a home-screen slot. The
                    // cases that leave it out never get a home position.
                    item.homeIndex = HOME_BAGGAGE;
                    name = context.getString(R.string.Baggage);
                    drawableId = R.drawable.ic_baggage;
                    break;
                case MenuItem.CHECK_IN:
                    item.homeIndex = HOME_CHECK_IN;
                    name = context.getString(R.string.CheckIn);
                    drawableId = R.drawable.ic_check_in;
                    break;
                case MenuItem.TIMETABLE:
                    name = context.getString(R.string.Timetable);
                    drawableId = R.drawable.ic_timetable;
                    break;
                case MenuItem.CONTACTS:
                    name = context.getString(R.string.Contacts);
                    drawableId = R.drawable.ic_contacts;
                    break;
                case MenuItem.HELP:
                    name = context.getString(R.string.HelpAndSupport);
                    drawableId = R.drawable.ic_help;
                    break;
                case MenuItem.FEEDBACK:
                    name = context.getString(R.string.Feedback);
                    drawableId = R.drawable.ic_feedback;
                    break;
                case MenuItem.SETTINGS:
                    name = context.getString(R.string.Settings);
                    drawableId = R.drawable.ic_settings;
                    break;
                case MenuItem.EGYPT_AIR_PLUS:
                    item.homeIndex = HOME_EGYPT_AIR_PLUS;
                    name = context.getString(R.string.EGYPTAIRPlus);
                    drawableId = R.drawable.ic_egyptair_plus_new;
                    break;
                case MenuItem.BOOK_FLIGHTS:
                    item.homeIndex = HOME_BOOK_FLIGHTS;
                    name = context.getString(R.string.BookFlight);
                    drawableId = R.drawable.ic_book_flights;
                    break;
                case MenuItem.E_UPGRADE:
                    item.homeIndex = HOME_E_UPGRADE;
                    name = context.getString(R.string.eUpgradeUnTranslatted);
                    drawableId = R.drawable.ic_eupgrade;
                    break;
                case MenuItem.FLIGHT_STATUS:
                    item.homeIndex = HOME_FLIGHT_STATUS;
                    name = context.getString(R.string.FlightStatus);
                    drawableId = R.drawable.ic_flight_status;
                    break;
                case MenuItem.MY_BOOKINGS:
                    item.homeIndex = HOME_MY_BOOKINGS;
                    name = context.getString(R.string.My_Bookings);
                    drawableId = R.drawable.ic_my_booking;
                    break;
                case MenuItem.SPECIAL_OFFERS:
                    item.homeIndex = HOME_SPECIAL_OFFERS;
                    name = context.getString(R.string.SpecialOffers);
                    drawableId = R.drawable.ic_offers;
                    break;
                case MenuItem.LOUNGES:
                    item.homeIndex = HOME_LOUNGES;
                    name = context.getString(R.string.Lounges);
                    drawableId = R.drawable.ic_lounges;
                    break;
                case MenuItem.INFO:
                    name = context.getString(R.string.InfoAndServices);
                    drawableId = R.drawable.ic_info;
                    break;
                case MenuItem.NEWS:
                    name = context.getString(R.string.News);
                    drawableId = R.drawable.ic_news;
                    break;
                case MenuItem.DESTINATION_GUIDE:
                    name = context.getString(R.string.ArrivalGuide);
                    drawableId = R.drawable.ic_destination_guide;
                    break;
                case MenuItem.ABOUT_APP:
                    name = context.getString(R.string.AboutApp);
                    drawableId = R.drawable.ic_about_app;
                    break;
            }
            item.setDrawableId(drawableId);
            item.setName(name);
            menuItems.add(item);
        }

        return menuItems;
    }

    /**
     * Meaningful only for the entries that set homeIndex in getMenuList. For the rest it returns
     * the default 0.
     */
    public int getHomeIndex() {
        return homeIndex;
    }
}
