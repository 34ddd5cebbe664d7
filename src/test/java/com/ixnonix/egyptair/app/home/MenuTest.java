/*
 * Opens the menu from home and clicks each of its 18 items in turn, checking what each one starts
 * against TARGETS: a home page index, an activity class or a browser address. An https browser is
 * registered first so that the news item has something to resolve to.
 */
package com.ixnonix.egyptair.app.home;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.ui.activities.AboutAppActivity;
import com.ixnonix.egyptair.app.ui.activities.ContactsActivity;
import com.ixnonix.egyptair.app.ui.activities.DestinationGuideActivity;
import com.ixnonix.egyptair.app.ui.activities.FeedbackActivity;
import com.ixnonix.egyptair.app.ui.activities.LoungesActivity;
import com.ixnonix.egyptair.app.ui.activities.MenuActivity;
import com.ixnonix.egyptair.app.ui.activities.SettingsActivity;
import com.ixnonix.egyptair.app.ui.activities.TimeTableActivity;
import com.ixnonix.egyptair.app.ui.activities.URLsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J3: the menu and what each of its 18 items opens. */
public class MenuTest extends AppTest {

    /** Per item: the home page it shows (an Integer), the screen it opens, or the address a browser opens. */
    private static final Object[] TARGETS = {0, 1, 3, 4, 5, 6, LoungesActivity.class, 8, TimeTableActivity.class,
            URLsActivity.class, DestinationGuideActivity.class, 2, ContactsActivity.class,
            "https://www.airline.example/en/about-us/Pages/news.aspx?Country=EG", URLsActivity.class, FeedbackActivity.class,
            AboutAppActivity.class, SettingsActivity.class};

    @Test
    public void eachMenuItemOpensItsTarget() throws Exception {
        returningUser();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        browserInstalled(app);
        Activity home = AppLauncher.start();
        // The floating button must open the menu before the per-item loop runs.
        home.findViewById(R.id.fabMenu).performClick();
        assertEquals(MenuActivity.class, AppLauncher.settle().getClass());

        ViewPager pager = home.findViewById(R.id.pagerMain);
        for (int item = 0; item < TARGETS.length; item++) {
            // Each item is clicked in a freshly built menu, so whatever one click leaves behind
            // does not carry into the next.
            Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            RecyclerView list = menu.findViewById(R.id.recyclerViewMenu);
            list.scrollToPosition(item);
            // Idling the main looper lets the list lay out the row it scrolled to; without this,
            // findViewHolderForAdapterPosition can return null and the click would throw.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(item).itemView.performClick();

            Intent started = shadowOf(app).getNextStartedActivity();
            if (TARGETS[item] instanceof Integer) {
                // A page target starts home again, and the running home activity must be the one
                // that answers, with its pager moved to the given page.
                assertEquals(home, AppLauncher.startActivity(started));
                assertEquals("item " + item, TARGETS[item], pager.getCurrentItem());
            } else if (TARGETS[item] instanceof String) {
                assertEquals(TARGETS[item], started.getDataString());
            } else {
                assertEquals(((Class<?>) TARGETS[item]).getName(), started.getComponent().getClassName());
            }
            if (TARGETS[item] == URLsActivity.class) { // the info pages, or help
                // Item 9 must carry KEY_TYPE 3 and item 14 KEY_TYPE 2; -1 marks a missing extra
                // and fails both.
                assertEquals(item == 9 ? 3 : 2, started.getIntExtra("KEY_TYPE", -1));
            }
        }
    }

    private static void browserInstalled(Application app) {
        // The filter takes https VIEW intents in the default category, which matches the news
        // address.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
