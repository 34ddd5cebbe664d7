/*
 * Helpers shared by the screen tests: opening a menu item, tapping and reading RecyclerView rows,
 * installing a viewer app for a link scheme, making the server unreachable, and finding the Intent
 * sent to another app. Row readers either lay out the real row, by scrolling to it and idling the
 * main looper, or bind a fresh holder off screen for every position. Taps go through
 * AppLauncher.settle(), which returns the activity then in front.
 */
package com.ixnonix.egyptair.app.info;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Taps and reads of the app's screens as a user would: the menu, list rows, another app for links. */
public final class Screens {

    /**
     * A holder of static methods, never made.
     */
    private Screens() {
    }

    /** Starts the app, opens the menu from the home screen and taps the menu item; returns the screen shown. */
    public static Activity fromMenu(int item) throws Exception {
        // item is used as the menu list's row position; the menu is opened by the floating button
        // on the home screen.
        Activity main = AppLauncher.start();
        main.findViewById(R.id.fabMenu).performClick();
        return tapRow(AppLauncher.settle(), R.id.recyclerViewMenu, item);
    }

    /** Taps the row of the list at the position; returns the screen shown. */
    public static Activity tapRow(Activity activity, int listId, int position) throws Exception {
        row(activity, listId, position).performClick();
        return AppLauncher.settle();
    }

    /** The row of the list at the position, scrolled into view. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling and then idling the main looper lays the row out, so the holder lookup below
        // finds a view for that position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the search box and runs only its result: the first row shown before the list is laid out again. */
    public static View rowBeforeLayout(Activity activity, int searchId, String text, int listId) throws InterruptedException {
        ((EditText) activity.findViewById(searchId)).setText(text);
        RecyclerView list = activity.findViewById(listId);
        // Up to 500 rounds 10 ms apart, about five seconds, each idling the main looper, wait
        // until the adapter has a change the list hasn't laid out yet; child 0 is then still the
        // row shown before that change, and is returned even if the wait runs out.
        for (int i = 0; i < 500 && !list.hasPendingAdapterUpdates(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(0);
    }

    /** The text of each row of the list, as its adapter shows it in the view of that id. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of its own view type, bound off screen, so every
            // item counts whether or not it is shown.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Installs an app that shows links of the scheme (a browser, a map), so that the app's own checks find one. */
    public static void appFor(String scheme) {
        // The fake viewer's class name ends with the scheme, so viewers added for different
        // schemes don't clash.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View" + scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity must be known to the package manager before an intent filter can be
        // attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Points the app at a port where nothing answers, as when its servers cannot be reached. */
    public static void serverDown() throws IOException {
        // Port 0 lets the system pick a free loopback port; the socket closes at the end of the
        // block, so nothing listens there afterwards and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("app.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** The intent the app last started for another app, or null. */
    public static Intent startedForAnotherApp() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents with a component are the app's own screens and are skipped by calling again; the
        // first one without a component, or null once none are left, is returned.
        return intent == null || intent.getComponent() == null ? intent : startedForAnotherApp();
    }
}
