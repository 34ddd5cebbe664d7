/*
 * Shows one arrival guide section handed over in the launching intent: its image, an optional
 * description, and a list of its points of interest, where a tapped point opens its own detail
 * screen. onCreate reads the section, binds the views, titles the toolbar with the section name
 * and then calls loadData. Each later step reads either the section or the bound views, so the
 * steps must keep this order.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DestinationGuideAdapter;
import com.ixnonix.egyptair.app.models.ArrivalGuideSection;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.MenuButton;
import com.squareup.picasso.Picasso;

public class DestinationGuideSectionDetailsActivity extends BaseActivity implements DestinationGuideAdapter.DestinationGuideItemListener {

    private static final String KEY_SECTION = "key_section";
    private Context context;
    private Toolbar toolbarSectionDetails;
    private ImageView imgSection;
    private TextView txtSectionDescription;
    private RecyclerView recyclerViewGuidePointOfInterests;
    private DestinationGuideAdapter adapter;
    private MenuButton btnMenuSectionDetails;
    private CardView cardPointsOfInterest;
    private ArrivalGuideSection section;

    /**
     * The section travels as an intent extra under KEY_SECTION, and onCreate reads it back with
     * getParcelableExtra, so this is the entry point that guarantees the extra is present.
     */
    public static void startActivity(Context context, ArrivalGuideSection section) {
        Intent intent = new Intent(context, DestinationGuideSectionDetailsActivity.class);
        intent.putExtra(KEY_SECTION, section);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_guide_section_details);
        // Assigned before initializeViews because the LinearLayoutManager built there uses this
        // context.
        this.context = this;
        // Not null-checked: the toolbar title and loadData both read this section straight away.
        section = getIntent().getParcelableExtra(KEY_SECTION);
        initializeViews();
        setToolbar(toolbarSectionDetails, section.getName(), true, false);
        loadData();
    }

    @Override
    protected void initializeViews() {
        toolbarSectionDetails = findViewById(R.id.toolbarSectionDetails);
        imgSection = findViewById(R.id.imgSection);
        txtSectionDescription = findViewById(R.id.txtSectionDescription);
        recyclerViewGuidePointOfInterests = findViewById(R.id.recyclerViewGuidePointOfInterests);
        recyclerViewGuidePointOfInterests.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewGuidePointOfInterests.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not scroll on its own and moves with the
        // surrounding layout.
        recyclerViewGuidePointOfInterests.setNestedScrollingEnabled(false);
        btnMenuSectionDetails = findViewById(R.id.btnMenuSectionDetails);
        cardPointsOfInterest = findViewById(R.id.cardPointsOfInterest);
    }

    @Override
    protected void setListeners() {
    }

    private void loadData() {
        // With no points of interest, the whole card is hidden instead of showing an empty list,
        // and the adapter stays null.
        if (section.getPointsOfInterest().size() > 0) {
            adapter = new DestinationGuideAdapter(context, section, DestinationGuideAdapter.TYPE_POINTS_OF_INTEREST);
            recyclerViewGuidePointOfInterests.setAdapter(adapter);
        } else {
            cardPointsOfInterest.setVisibility(View.GONE);
        }
        // fit() scales the image to the ImageView's measured size, so Picasso waits until the view
        // has been laid out.
        Picasso.with(context).load(section.getImage()).fit().into(imgSection);

        // A null or empty description hides the text view rather than leaving a blank gap.
        if (!TextUtils.isEmpty(section.getDescription()))
            txtSectionDescription.setText(section.getDescription());
        else
            txtSectionDescription.setVisibility(View.GONE);

        toolbarSectionDetails.requestFocus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button, and returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestinationGuideItemClick(int position) {
        // The position indexes the same points-of-interest list the adapter was built from, so
        // position 2 opens the third point.
        DestinationGuidePointsOfInterestDetailsActivity.startActivity(context, section.getPointsOfInterest().get(position));
    }
}
