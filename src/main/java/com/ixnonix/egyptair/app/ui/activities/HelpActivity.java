/*
 * Shows a fixed three-row list of help topics. Tapping a row builds a web address from the saved
 * language and country and opens it in the in-app web view. Row positions map to the constants
 * through the order in which initInfoList adds the labels. Back and the toolbar's up arrow both go
 * to the main screen through MainActivity.startActivity.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DefaultListAdapter;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements DefaultListAdapter.DefaultListItemListener {

    /**
     * These values must match the order of the entries added in initInfoList, because onItemClick
     * switches on the adapter position.
     */
    private static final int FLIGHT_BOOKING_SUPPORT = 0;
    private static final int FAQ = 1;
    private static final int ONLINE_REFUND = 2;
    private Context context;
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    private DefaultListAdapter adapter;
    private List<String> infoList;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycler_view);

        // The activity itself is the context, so the adapter and WebViewActivity are started from
        // an activity context.
        context = this;

        initializeViews();
        setToolbar(toolbar, getString(R.string.HelpAndSupport), false, false);
        initInfoList();
        adapter = new DefaultListAdapter(context, infoList);
        recyclerView.setAdapter(adapter);
    }

    private void initInfoList() {
        infoList = new ArrayList<>();
        infoList.add(getString(R.string.FlightBookingSupport));
        infoList.add(getString(R.string.FAQ));
        infoList.add(getString(R.string.OnlineRefund));
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        // The list has a fixed number of rows, so a fixed size lets RecyclerView skip relayout
        // when adapter contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onItemClick(int position) {
        try{
            Language selectedLanguage = Language.getLanguage(context);
            // A position outside 0–2 leaves this empty, and the web view is still opened with the
            // empty address.
            String url = "";
            // Uri.encode percent-escapes the English country name; for example a space becomes
            // %20, so names with several words stay inside the Country query parameter.
            String countryEnglishName = Uri.encode(Country.getCountry(context).getCountry_En());
            switch (position)
            {
                case FLIGHT_BOOKING_SUPPORT:
                    // The first two topics put the language name and the encoded country into the
                    // query string.
                    url = "http://m.carrier.example/Pages/FlightBookingSupport1.aspx?Lang=" + selectedLanguage.getLanguageName() + "&Country=" + countryEnglishName + "&MobileApplication=True";
                    break;
                case FAQ:
                    url = "http://m.carrier.example/Pages/FAQ.aspx?Lang=" + selectedLanguage.getLanguageName() + "&Country=" + countryEnglishName +"&MobileApplication=True";
                    break;
                case ONLINE_REFUND:
                    // The refund page instead appends the language abbreviation as a path segment
                    // to the configured static-content base address, and it carries no country.
                    url = ServicesHelper.getInstance().getStaticContentURL1() + selectedLanguage.getAbb()+"/Pages/OnlineRefund.aspx";
                    break;
            }
            WebViewActivity.startWebViewActivity(context,url);
        }
        catch (Exception e)
        {
            // Any exception while reading the saved language or country, or while building the
            // address, ends in a generic toast instead of a crash.
            e.printStackTrace();
            UIUtilities.showToast(context,getString(R.string.somethingWrong));
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing up through onBackPressed gives both kinds of navigation the same destination.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished here; the main screen is started
        // over it instead.
        MainActivity.startActivity(context);
    }
}
