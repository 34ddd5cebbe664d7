/*
 * Lists the destinations of one country, taken from a continent that the continent screen passes
 * in together with the country's index. The country name becomes the toolbar title. The shared
 * guide adapter builds the list in its cities mode, and a tap opens the chosen destination's
 * details. No network request is made here; all data comes from the intent extras.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DestinationGuideAdapter;
import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

public class DestinationGuideCountryDetailsActivity extends BaseActivity implements DestinationGuideAdapter.DestinationGuideItemListener {

    private static final String KEY_COUNTRY_POSITION = "key_country_position";
    private static final String KEY_CONTINENT = "key_continent";
    private Toolbar toolbarCountryDetails;
    private RecyclerView recyclerViewGuideCities;
    private Context context;
    private ArrivalGuideContinent continent;
    private int countryPosition;
    private DestinationGuideAdapter adapter;

    public static void startActivity(Context context, ArrivalGuideContinent continent, int countryPosition) {
        Intent intent = new Intent(context, DestinationGuideCountryDetailsActivity.class);
        intent.putExtra(KEY_CONTINENT, continent);
        intent.putExtra(KEY_COUNTRY_POSITION, countryPosition);
        context.startActivity(intent);
    }

    //------------------------------------------Created--------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_guide_country_details);
        // context must be assigned before initializeViews, which passes it to the layout manager
        // and the adapter.
        context = this;
        continent = getIntent().getParcelableExtra(KEY_CONTINENT);
        // A missing index falls back to the first country, 0.
        countryPosition = getIntent().getIntExtra(KEY_COUNTRY_POSITION, 0);
        initializeViews();
        setToolbar(toolbarCountryDetails, continent.getCountries().get(countryPosition).getName(), true, false);
    }

    @Override
    protected void initializeViews() {
        toolbarCountryDetails = findViewById(R.id.toolbarCountryDetails);
        recyclerViewGuideCities = findViewById(R.id.recyclerViewGuideCities);
        recyclerViewGuideCities.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewGuideCities.setLayoutManager(layoutManager);
        // The adapter receives the whole continent plus the country index and, in TYPE_CITIES
        // mode, lists that country's destinations.
        adapter = new DestinationGuideAdapter(context, continent, DestinationGuideAdapter.TYPE_CITIES, countryPosition);
        recyclerViewGuideCities.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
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
        // The tapped position indexes the destinations of the same country the adapter shows, and
        // the chosen destination is passed on as a parcelable.
        DestinationGuideCityDetailsActivity.startActivity(context, continent.getCountries().get(countryPosition).getDestinations().get(position));
    }
}
