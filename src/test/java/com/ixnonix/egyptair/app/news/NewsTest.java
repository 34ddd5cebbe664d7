/*
 * Exercises the news screen's paged RecyclerView. The first page shows ten titles, scrolling to
 * the end loads the next page, and tapping a row opens the detail screen. scrollToTheEnd scrolls
 * far down, settles and returns every title now bound, which lets each test compare lists to see
 * what a page added. In this suite returningUser() runs before StubServer.start(), the reverse of
 * the other suites.
 */
package com.ixnonix.egyptair.app.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.info.Screens;
import com.ixnonix.egyptair.app.ui.activities.NewsActivity;
import com.ixnonix.egyptair.app.ui.activities.NewsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18: the news of GetNews page by page, and one item with its picture. */
public class NewsTest extends AppTest {

    @Before
    public void start() throws Exception {
        returningUser();
        StubServer.start();
    }

    @Test
    public void newsListsPageByPageAndOpensAnItemWithItsPicture() throws Exception {
        Activity news = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
        // Ten titles on first open is the page size the test relies on: the second page adds the
        // other two, giving twelve.
        assertEquals(10, titles(news).size());
        assertEquals("New route to Lisbon", titles(news).get(0));

        List<String> all = scrollToTheEnd(news);
        assertEquals(12, all.size());
        assertEquals("Frequent flyer tiers", all.get(11));
        // Scrolling to the end again after the last page must leave the list exactly the same,
        // with no duplicate or extra rows.
        assertEquals(all, scrollToTheEnd(news)); // the page after the last one adds nothing

        Activity details = Screens.tapRow(news, R.id.recyclerView, 0);
        assertEquals(NewsDetailsActivity.class, details.getClass());
        assertEquals("New route to Lisbon", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Sun, 01 Mar 2026", ((TextView) details.findViewById(R.id.txtNewsDetailsDate)).getText().toString());
        assertEquals("Three weekly flights to Lisbon start in March.", ((TextView) details.findViewById(R.id.txtNewsDetailsBody)).getText().toString());
        // The detail picture is checked by its bitmap width of 8, which ties it to the image the
        // server returned.
        assertEquals(8, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imgNewsDetails)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void newsNotLoadedShowTheErrorAndStillOfferTheNewsletter() throws Exception {
        // The server goes down before the activity starts, so the very first page load fails.
        Screens.serverDown();

        Activity news = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));

        assertTrue(AppLauncher.visibleText(news).contains(news.getString(R.string.error_no_internet_connection)));
        // The Subscribe link must stay visible even though no news loaded.
        assertTrue(news.findViewById(R.id.txSubscribe).isShown());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        Activity news = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
        // The server goes down only after the first page has loaded, so just the next-page request
        // fails.
        Screens.serverDown();
        scrollToTheEnd(news);
        // With the server back, the list is scrolled up and then down again; twelve titles prove
        // the failed page is requested again rather than skipped for good.
        StubServer.start();
        ((RecyclerView) news.findViewById(R.id.recyclerView)).scrollBy(0, -100_000);

        assertEquals(12, scrollToTheEnd(news).size());
    }

    /**
     * A 100,000-pixel scroll is far more than the list's height, so one call reaches the bottom
     * and triggers the next-page load, and the settle lets that load finish.
     */
    private static List<String> scrollToTheEnd(Activity news) throws Exception {
        ((RecyclerView) news.findViewById(R.id.recyclerView)).scrollBy(0, 100_000);
        AppLauncher.settle();
        return titles(news);
    }

    private static List<String> titles(Activity news) {
        return Screens.rows(news, R.id.recyclerView, R.id.txtNewsTitle);
    }
}
