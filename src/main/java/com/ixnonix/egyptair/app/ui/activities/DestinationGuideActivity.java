/*
 * Shows the arrival guide as a horizontally paged list of continents, with a large image of the
 * selected continent above the pager. onCreate binds the views, registers the page listener and
 * then fetches all guides. The XML answer is parsed into the continents list, which feeds both the
 * pager adapter and the image lookup. Swiping updates continentPosition and the image. A country
 * tap inside a page reaches this activity through the adapter listener and opens that country's
 * details for the continent on the current page. Pending guide requests are cancelled when the
 * activity is destroyed.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.ContinentsViewPagerAdapter;
import com.ixnonix.egyptair.app.adapter.DestinationGuideAdapter;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.DestinationGuideXMLParser;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.io.ByteArrayInputStream;
import java.util.List;

public class DestinationGuideActivity extends BaseActivity implements DestinationGuideAdapter.DestinationGuideItemListener {

    private Toolbar toolbarDestinationGuide;
    private ImageView imgSelectedContinent;
    private ViewPager pagerContinents;
    private PlaneProgress progressDestinationGuide;
    private ContinentsViewPagerAdapter pagerAdapter;
    /**
     * Filled only after a successful parse and null until then; both the image lookup and item
     * clicks index into it.
     */
    private List<ArrivalGuideContinent> continents;
    private Context context;
    /**
     * Index of the continent page last selected by a swipe; it stays 0 until onPageSelected fires,
     * which matches the first page shown after loading.
     */
    private int continentPosition;

    public static void startActivity(Context context) {
        Intent startIntent = new Intent(context, DestinationGuideActivity.class);
        context.startActivity(startIntent);
    }

    //------------------------------------------Created--------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_guide);
        initializeViews();
        setListeners();
        setToolbar(toolbarDestinationGuide, getString(R.string.ArrivalGuide), false, false);

        // Set before the request so the response callbacks and loadContinentImage can use it for
        // drawables and toasts.
        context = this;
        getAllTravelGuides();
    }

    @Override
    protected void initializeViews() {
        toolbarDestinationGuide = findViewById(R.id.toolbarDestinationGuide);
        imgSelectedContinent = findViewById(R.id.imgSelectedContinent);
        pagerContinents = findViewById(R.id.pagerContinents);

        progressDestinationGuide = findViewById(R.id.progressDestinationGuide);
        progressDestinationGuide.startAnimation();

        // With clipping off and 80 px of side padding, each page is narrower than the pager, so
        // the edges of the neighbouring continents show on both sides with a 30 px gap between
        // pages.
        pagerContinents.setClipToPadding(false);
        pagerContinents.setPadding(80,0,80,0);
        pagerContinents.setPageMargin(30);

    }

    @Override
    protected void setListeners() {
        pagerContinents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remembering the position lets a later item click resolve the continent that is
                // shown now.
                continentPosition = position;
                loadContinentImage(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void loadContinentImage(int position){
        // The continent name is lower-cased and matched against fixed names: "North America"
        // becomes "north america" and selects north_america, "Oceania" uses the australia
        // drawable, and any unmatched name falls back to map_empty.
        switch (continents.get(position).getName().toLowerCase()) {
            case "africa":
                imgSelectedContinent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.africa));
                break;

            case "asia":
                imgSelectedContinent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.asia));
                break;

            case "europe":
                imgSelectedContinent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.europe));
                break;

            case "north america":
                imgSelectedContinent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.north_america));
                break;

            case "south america":
                imgSelectedContinent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.south_america));
                break;

            case "oceania":
                imgSelectedContinent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.australia));
                break;

            default:
                imgSelectedContinent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.map_empty));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged GUIDE are cancelled so their listeners do not update the views of a
        // finished activity; the city details screen cancels the same tag.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.GUIDE);
    }

    //-----------------------------------------Networking------------------------------------------

    private void getAllTravelGuides() {
        ServicesHelper.getInstance().getAllTravelGuides(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is dismissed on any answer. An empty answer shows nothing and gives
                // no message.
                progressDestinationGuide.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The body is turned into UTF-8 bytes because the parser reads a stream;
                        // any parsing or adapter error is caught below and reported as a generic
                        // toast.
                        continents = DestinationGuideXMLParser.ParseTravelGuides(new ByteArrayInputStream(response.getBytes("UTF-8")));
                        pagerAdapter = new ContinentsViewPagerAdapter(getSupportFragmentManager(), continents);
                        pagerContinents.setAdapter(pagerAdapter);
                        // The page listener does not fire for the initial page, so the first
                        // continent's image is set here; an empty list leaves the image as the
                        // layout defines it.
                        if (continents.size() > 0)
                            loadContinentImage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtilities.showToast(context, getString(R.string.somethingWrong));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDestinationGuide.dismiss();
                UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, volleyError));
            }
        });
    }

    //------------------------------------------Listeners------------------------------------------

    @Override
    public void onDestinationGuideItemClick(int position) {
        // position is a country index inside the continent at continentPosition; both are passed
        // so the next screen can look up the country itself.
        DestinationGuideCountryDetailsActivity.startActivity(context, continents.get(continentPosition), position);
    }

    @Override
    public void onBackPressed() {
        // Back opens the main screen through its own starter and does not call super, so this
        // activity is not finished here.
        MainActivity.startActivity(context);
    }
}
