/*
 * Lists baggage topics and opens the web page for the tapped topic in WebViewActivity. onCreate
 * builds the views and the toolbar, fills infoList with eight topic titles and hands them to a
 * DefaultListAdapter. onItemClick turns the tapped position into a URL built from ServicesHelper's
 * static content parts, the language abbreviation and a topic path. The back action opens
 * MainActivity.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DefaultListAdapter;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.MenuButton;

import java.util.ArrayList;
import java.util.List;

public class BaggageActivity extends BaseActivity implements DefaultListAdapter.DefaultListItemListener {

    //Constants
    private static final int CHECKED_BAGGAGE = 0;
    /**
     * Each value matches the index of a title in initInfoList, so reordering either one sends a
     * tap to a different page.
     */
    private static final int CODE_SHARE_FLIGHTS = 1;
    private static final int EXCESS_BAGGAGE = 2;
    private static final int CARRY_ON_BAGGAGE = 3;
    private static final int SPECIAL_BAGGAGE_ITEMS  =4;
    private static final int RESTRICTED_ITEMS  =5;
    private static final int DELAYED_BAGGAGE = 6;
    private static final int LIABILITY = 7;

    //Views
    private Toolbar toolbar;
    private MenuButton btnMenu;
    private RecyclerView recyclerView;

    //Variables
    private Context context;
    /**
     * Topic titles in display order; each position matches a constant above.
     */
    private List<String> infoList;

    private DefaultListAdapter adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BaggageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycler_view);
        context = this;
        initializeViews();
        // Runs after initializeViews, which assigns toolbar.
        setToolbar(toolbar, getString(R.string.Baggage), false, false);
        // infoList must exist before the adapter is created from it.
        initInfoList();
        adapter = new DefaultListAdapter(context, infoList);
        recyclerView.setAdapter(adapter);
    }

    private void initInfoList() {
        infoList = new ArrayList<>();
        infoList.add(getString(R.string.CheckedBaggage));
        infoList.add(getString(R.string.CodeShareFlights));
        infoList.add(getString(R.string.ExcessBaggageCharge));
        infoList.add(getString(R.string.CarryonBaggage));
        infoList.add(getString(R.string.SpecialBaggageItems));
        infoList.add(getString(R.string.RestrictedItems));
        infoList.add(getString(R.string.DelayedBaggage));
        infoList.add(getString(R.string.Liability));
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        btnMenu = findViewById(R.id.btnMenu);
        // The menu button in the shared layout is made visible for this screen.
        btnMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing to register here; taps arrive through onItemClick.
     */
    @Override
    protected void setListeners() {
    }

    @Override
    public void onItemClick(int position) {
        try {
            // The base is static part 1, the language abbreviation, static part 2 and the
            // abbreviation again; with abbreviation "en" it reads part1 + "en" + part2 + "en", and
            // a topic path is appended below.
            String locationURL = ServicesHelper.getInstance().getStaticContentURL1() + Language.getLanguage(context).getAbb() + ServicesHelper.getInstance().getStaticContentURL2()+Language.getLanguage(context).getAbb();
            switch (position) {
                case CHECKED_BAGGAGE:
                    locationURL += "/fly/baggage/Pages/baggage-allowance.aspx";
                    break;
                case CODE_SHARE_FLIGHTS:
                    locationURL += "/about-egyptair/Pages/code-share-partners.aspx";
                    break;
                case EXCESS_BAGGAGE:
                    locationURL += "/fly/baggage/Pages/excess-baggage.aspx";
                    break;
                case CARRY_ON_BAGGAGE:
                    locationURL += "/fly/baggage/Pages/carry-on-baggage.aspx";
                    break;
                case SPECIAL_BAGGAGE_ITEMS:
                    locationURL += "/fly/baggage/Pages/sports-equipments.aspx";
                    break;
                case RESTRICTED_ITEMS:
                    locationURL += "/fly/baggage/Pages/restricted-items.aspx";
                    break;
                case DELAYED_BAGGAGE:
                    // Delayed baggage replaces the whole URL with an external tracing page,
                    // passing the language abbreviation as siteLanguage.
                    locationURL = "https://wtrweb.worldtracer.aero/WorldTracerWeb/pax.do?airlineCode=MS&siteLanguage="+Language.getLanguage(context).getAbb()+"&iframe=true";
                    break;
                case LIABILITY:
                    locationURL += "/fly/baggage/Pages/liability.aspx";
                    break;
            }
            // A position with no matching case opens the base URL without a topic path.
            WebViewActivity.startWebViewActivity(context,locationURL);
        }catch (Exception e){
            // Any exception while building the URL or starting the web view shows the
            // somethingWrong toast instead.
            e.printStackTrace();
            UIUtilities.showToast(context,getString(R.string.somethingWrong));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same back handling as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity; super.onBackPressed is not called, so this method itself does
        // not finish the activity.
        MainActivity.startActivity(context);
    }
}
