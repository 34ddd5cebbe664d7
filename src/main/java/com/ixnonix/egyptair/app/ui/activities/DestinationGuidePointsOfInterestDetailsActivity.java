/*
 * Shows one point of interest from the guide: its title in the toolbar, its description and a list
 * of metadata entries. The point arrives as a parcelable extra, and loadData hides either part
 * when it has nothing to show. A tap on an external website in the metadata list stores the link
 * and shows a disclaimer dialog. Confirming the dialog opens the link in a browser, and cancelling
 * only closes it. No network request is made here.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DestinationGuideAdapter;
import com.ixnonix.egyptair.app.adapter.DestinationGuideInterestMetaDataAdapter;
import com.ixnonix.egyptair.app.dialogs.BasicDialog;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.ArrivalGuidePointOfInterest;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

public class DestinationGuidePointsOfInterestDetailsActivity extends BaseActivity implements DestinationGuideAdapter.DestinationGuideItemListener, DestinationGuideInterestMetaDataAdapter.DestinationGuideMetaDataListener, BasicDialog.BasicDialogInteractionListener {

    private static final String KEY_POINT_OF_INTEREST = "key_point_of_interest";
    private static final String DISCLAIMER_DIALOG_TAG = "disclaimer_dialog";
    private Toolbar toolbarPointsOfInterestDetails;
    private RecyclerView recyclerViewGuideMetaData;
    private ArrivalGuidePointOfInterest pointOfInterest;
    private Context context;
    private TextView txtPointOfInterestDescription;
    private DestinationGuideInterestMetaDataAdapter adapter;
    /**
     * Link from the most recent website tap, read when the disclaimer is confirmed; it is null
     * until a link is tapped.
     */
    private String webLink;

    public static void startActivity(Context context, ArrivalGuidePointOfInterest pointOfInterest) {
        Intent intent = new Intent(context, DestinationGuidePointsOfInterestDetailsActivity.class);
        intent.putExtra(KEY_POINT_OF_INTEREST, pointOfInterest);
        context.startActivity(intent);
    }

    //------------------------------------------Created--------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_guide_points_of_interest_details);
        // context must be assigned before initializeViews, which passes it to the layout manager.
        context = this;
        pointOfInterest = getIntent().getParcelableExtra(KEY_POINT_OF_INTEREST);
        initializeViews();
        setToolbar(toolbarPointsOfInterestDetails, pointOfInterest.getTitle(), true, false);
        loadData();
    }

    @Override
    protected void initializeViews() {
        toolbarPointsOfInterestDetails = findViewById(R.id.toolbarPointsOfInterestDetails);
        txtPointOfInterestDescription = findViewById(R.id.txtPointOfInterestDescription);
        recyclerViewGuideMetaData = findViewById(R.id.recyclerViewGuideMetaData);
        recyclerViewGuideMetaData.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewGuideMetaData.setLayoutManager(layoutManager);
        recyclerViewGuideMetaData.setNestedScrollingEnabled(false);
    }

    @Override
    protected void setListeners() {
    }

    private void loadData() {
        // With no metadata entries, the list is removed from the layout instead of being shown
        // empty; the activity itself listens for website taps in the list.
        if (pointOfInterest.getMetaData().size() > 0) {
            adapter = new DestinationGuideInterestMetaDataAdapter(context, pointOfInterest.getMetaData(), this);
            recyclerViewGuideMetaData.setAdapter(adapter);
        } else recyclerViewGuideMetaData.setVisibility(View.GONE);

        // A null or empty description hides the text view, since TextUtils.isEmpty treats both the
        // same way.
        if (!TextUtils.isEmpty(pointOfInterest.getDescription()))
            txtPointOfInterestDescription.setText(pointOfInterest.getDescription());
        else txtPointOfInterestDescription.setVisibility(View.GONE);
    }

    //------------------------------------------Listeners------------------------------------------

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onExternalWebSiteClick(String externalWebSiteLink) {
        webLink = externalWebSiteLink;
        // The dialog takes its title, message and OK and cancel labels from string resources.
        final BasicDialog disclaimer = BasicDialog.newInstance(getString(R.string.notice), getString(R.string.external_website_disclaimer), getString(R.string.ok), getString(R.string.mdtp_cancel));
        Handler handler = new Handler();
        // Showing is posted through a Handler on the current thread's looper instead of done at
        // once, so the dialog transaction runs after the current click handling returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                disclaimer.show(getSupportFragmentManager(), DISCLAIMER_DIALOG_TAG);
            }
        });
    }

    @Override
    public void onPositiveBtnClick(BasicDialog dialog) {
        // The dialog is dismissed and the browser opened only when a link was stored; otherwise
        // the tap leaves the dialog open.
        if (webLink != null) {
            dialog.dismiss();
            Utilities.openBrowser(webLink, context);
        }
    }

    @Override
    public void onNegativeBtnClick(BasicDialog dialog) {
        // Cancelling closes the dialog and keeps webLink, which the next website tap overwrites.
        dialog.dismiss();
    }

    /**
     * Item clicks from the guide adapter have no action on this screen.
     */
    @Override
    public void onDestinationGuideItemClick(int position) {
    }
}
