/*
 * Shows one destination of the guide: a flipping gallery of images, a description and a list of
 * sections. The destination arrives as a parcelable extra and supplies the toolbar title and the
 * ISO code. onCreate then requests the full details, and the parsed result replaces the
 * destination field, so later section clicks use the detailed object. Images load one by one into
 * the flipper, and the image callbacks share the spinner's dismissal with the response handlers.
 * Requests tagged GUIDE are cancelled on destroy.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DestinationGuideAdapter;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.ArrivalGuideDestination;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.DestinationGuideXMLParser;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;

public class DestinationGuideCityDetailsActivity extends BaseActivity implements DestinationGuideAdapter.DestinationGuideItemListener {

    /**
     * Extra key under which startActivity stores the destination and onCreate reads it back.
     */
    private static final String KEY_DESTINATION = "key_destination";
    private Toolbar toolbarCityDetails;
    private ViewFlipper flpCityImages;
    private TextView txtCityDescription;
    /**
     * Holds the passed destination at first and the parsed details afterwards; it becomes null if
     * the parser returns null.
     */
    private ArrivalGuideDestination destination;
    private Context context;
    private RecyclerView recyclerViewGuideCitySections;
    private PlaneProgress progressCityDetails;
    private CardView cardDescription, cardSections;
    private DestinationGuideAdapter adapter;

    public static void startActivity(Context context, ArrivalGuideDestination destination) {
        Intent intent = new Intent(context, DestinationGuideCityDetailsActivity.class);
        intent.putExtra(KEY_DESTINATION, destination);
        context.startActivity(intent);
    }

    //------------------------------------------Created--------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_guide_city_details);
        // context must be set before initializeViews, which passes it to the layout manager.
        context = this;
        destination = getIntent().getParcelableExtra(KEY_DESTINATION);
        initializeViews();
        setToolbar(toolbarCityDetails, destination.getName(), true, false);
        // getDimension returns pixels as a float, so each size travels as text; a 300 px dimension
        // is sent as "300.0".
        getTravelGuideDetails(destination.getISO(),String.valueOf(getResources().getDimension(R.dimen.serverImageWidth)),String.valueOf(getResources().getDimension(R.dimen.serverImageHeight)));
    }

    @Override
    protected void initializeViews() {
        toolbarCityDetails = findViewById(R.id.toolbarCityDetails);
        flpCityImages = findViewById(R.id.flpCityImages);
        txtCityDescription = findViewById(R.id.txtCityDescription);
        progressCityDetails = findViewById(R.id.progressCityDetails);
        cardDescription = findViewById(R.id.cardDescription);
        cardSections = findViewById(R.id.cardSections);

        recyclerViewGuideCitySections = findViewById(R.id.recyclerViewGuideCitySections);
        recyclerViewGuideCitySections.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewGuideCitySections.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls together with its enclosing layout.
        recyclerViewGuideCitySections.setNestedScrollingEnabled(false);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.GUIDE);
    }

    //-----------------------------------------Networking------------------------------------------

    private void getTravelGuideDetails(String cityISO, String width, String height) {
        // The spinner is dismissed by the first image that loads, by a failure of the last image,
        // by an answer with no images or none that parses, or by a request error.
        progressCityDetails.startAnimation();
        ServicesHelper.getInstance().getTravelGuidesDetails(cityISO, width, height, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Both cards are made visible before parsing, so they stay visible,
                        // possibly empty, when parsing throws or returns null.
                        cardDescription.setVisibility(View.VISIBLE);
                        cardSections.setVisibility(View.VISIBLE);
                        // The parsed object replaces the one from the intent, but the toolbar
                        // title set in onCreate is not changed.
                        destination = DestinationGuideXMLParser.ParseTravelGuideDetails(new ByteArrayInputStream(response.getBytes("UTF-8")));

                        if (destination != null) {
                            bindImagesFlipper();
                            txtCityDescription.setText(destination.getDescription());
                            adapter = new DestinationGuideAdapter(context, destination, DestinationGuideAdapter.TYPE_SECTIONS);
                            recyclerViewGuideCitySections.setAdapter(adapter);
                        }
                        // When images are present, the spinner stays up here and
                        // bindImagesFlipper's callbacks dismiss it.
                        if (destination == null || destination.getImages().isEmpty())
                            progressCityDetails.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressCityDetails.dismiss();
                        UIUtilities.showToast(context, getString(R.string.somethingWrong));
                    }
                } else {
                    progressCityDetails.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressCityDetails.dismiss();
                UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, volleyError));
            }
        });
    }

    private void bindImagesFlipper() {
        // One ImageView is created per image URL, each at full width and the travel guide image
        // height, with the image stretched by FIT_XY.
        for (int i = 0; i < destination.getImages().size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.travelGuideImageHeight)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The loop index is copied to a final local so the callback can tell whether it
            // belongs to the last image.
            final int finalI = i;
            Picasso.with(context).load(destination.getImages().get(i)).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Views are added only when their image loads, so the flipper shows images in
                    // the order they finish and leaves out any that fail.
                    flpCityImages.addView(imageView);
                    // Flipping starts once exactly two images are present; a single loaded image
                    // stays still, and later images join the running rotation.
                    if (flpCityImages.getChildCount() == 2)
                        flpCityImages.startFlipping();
                    progressCityDetails.dismiss();
                }

                @Override
                public void onError() {
                    // Only a failure of the last image in the list dismisses the spinner. If that
                    // image fails while earlier ones are still loading, the spinner goes away
                    // before they finish. If earlier images fail but the last one loads, onSuccess
                    // dismisses it.
                    if (finalI == destination.getImages().size() - 1)
                        progressCityDetails.dismiss();
                }
            });
        }
    }

    //------------------------------------------Listeners------------------------------------------

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestinationGuideItemClick(int position) {
        // position indexes the sections of the parsed destination that the adapter was built from.
        DestinationGuideSectionDetailsActivity.startActivity(context, destination.getSections().get(position));
    }
}
