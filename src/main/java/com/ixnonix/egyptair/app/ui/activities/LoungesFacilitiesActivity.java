/*
 * Shows one lounge's facilities as a vertical list under a toolbar titled with the Facilities
 * string. Callers open it through startActivity, which packs a lounge name and a list of facility
 * strings into the intent. onCreate reads both extras back, builds the views, sets up the toolbar
 * and then hands the list to LoungesFacilitiesAdapter.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.LoungesFacilitiesAdapter;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

import java.util.ArrayList;

public class LoungesFacilitiesActivity extends BaseActivity {
    public static final String KEY_LOUNGE_NAME = "key_lounge_name";
    public static final String KEY_LOUNGE_FACILITIES = "key_lounge_facilities";

    private Toolbar toolbar;
    private RecyclerView recyclerViewLoungesFacilities;

    private String loungeName;

    private Context context;

    /**
     * The two extras use the same keys that onCreate reads back, so a launch that skips this
     * helper has to use KEY_LOUNGE_NAME and KEY_LOUNGE_FACILITIES itself.
     */
    public static void startActivity(Context context, String loungeName, ArrayList<String> loungesFacilitiesList) {
        Intent intent = new Intent(context, LoungesFacilitiesActivity.class);
        intent.putExtra(KEY_LOUNGE_NAME, loungeName);
        intent.putStringArrayListExtra(KEY_LOUNGE_FACILITIES, loungesFacilitiesList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lounges_facilities);

        loungeName = getIntent().getStringExtra(KEY_LOUNGE_NAME);
        // getStringArrayListExtra returns null when the extra is absent, so a launch without a
        // list passes null on to the adapter below.
        ArrayList<String> loungesFacilitiesList = getIntent().getStringArrayListExtra(KEY_LOUNGE_FACILITIES);

        initializeViews();
        setListeners();

        // Must come after initializeViews, because toolbar is only assigned there.
        setToolbar(toolbar, getString(R.string.Facilities), true, false);

        context = this;

        // The adapter is attached only after initializeViews has set the layout manager, so the
        // list is laid out vertically from its first pass.
        LoungesFacilitiesAdapter loungesFacilitiesAdapter = new LoungesFacilitiesAdapter(LoungesFacilitiesActivity.this, loungesFacilitiesList);
        recyclerViewLoungesFacilities.setAdapter(loungesFacilitiesAdapter);
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbarLoungesFacilities);
        recyclerViewLoungesFacilities = findViewById(R.id.recyclerViewLoungesFacilities);
        // A vertical orientation with reverseLayout false shows the facilities top to bottom in
        // list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewLoungesFacilities.setLayoutManager(layoutManager);
    }

    @Override
    protected void setListeners() {

    }
}
