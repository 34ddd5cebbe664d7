/*
 * Shows a vertical list of information topics. The screen type comes from the intent extra, and
 * the top-level menu is the default when it is missing. That type picks the toolbar title, the
 * list rows built by initInfoList, and how onItemClick handles a tapped row. A tap can open this
 * same activity again with a sub-type, open the check-in screen, open a web view on a page built
 * from the static-content base URL and the current language abbreviation, or open a PDF in the
 * browser. Row positions are compared with constants that must follow the order in which
 * initInfoList adds its strings.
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
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.MenuButton;

import java.util.ArrayList;
import java.util.List;

public class InfoAndServicesActivity extends BaseActivity implements DefaultListAdapter.DefaultListItemListener {
    /**
     * Intent extra that holds the screen type; without it onCreate falls back to TYPE_ALL_INFO.
     */
    private static final String KEY_TYPE = "KEY_TYPE";

    private Toolbar toolbar;
    private MenuButton btnMenu;
    private Context context;
    private RecyclerView recyclerView;
    private DefaultListAdapter adapter;

    private List<String> infoList;

    private int infoType;
    /**
     * Screen types; TYPE_TERMS is public so other screens can open the terms list directly through
     * startActivity(context, type).
     */
    private static final int TYPE_ALL_INFO = 0;
    private static final int TYPE_ON_BOARD = 1;
    private static final int TYPE_SPECIAL_SERVICES = 2;
    public static final int TYPE_TERMS = 3;

    /**
     * Row indexes of the top-level list, in the same order as the strings added for TYPE_ALL_INFO;
     * for example, position 2 is the Onboard row, which opens the TYPE_ON_BOARD sub-list.
     */
    private static final int TRAVEL_DOCUMENTS = 0;
    private static final int CHECK_IN_INFO = 1;
    private static final int ON_BOARD = 2;
    private static final int SPECIAL_SERVICES = 3;
    private static final int TERMS = 4;

    /**
     * Only row of the on-board list.
     */
    private static final int HEALTH_TIPS = 0;

    /**
     * Row indexes 0 to 5 of the special-services list, matching the six strings added for
     * TYPE_SPECIAL_SERVICES.
     */
    private static final int EXPECTANT_MOTHERS = 0;
    private static final int BABY_CARE = 1;
    private static final int SPECIAL_MEALS = 2;
    private static final int SPECIAL_NEEDS = 3;
    private static final int TRAVELING_WITH_PETS = 4;
    private static final int YOUNG_TRAVELERS = 5;

    /**
     * Row indexes of the terms list.
     */
    private static final int PRIVACY_POLICY = 0;
    private static final int CONDITIONS_OF_CARRIAGE = 1;

    /**
     * Puts no extra in the intent, so the screen opens as the top-level menu.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InfoAndServicesActivity.class);
        context.startActivity(intent);
    }

    /**
     * The type should be one of the TYPE_ constants; any other value matches no switch case, so
     * the title is empty and the list has no rows.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, InfoAndServicesActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycler_view);
        context = this;

        infoType = getIntent().getIntExtra(KEY_TYPE, TYPE_ALL_INFO);

        // Only sub-lists show a back arrow in the toolbar.
        boolean backIndicator = (infoType != TYPE_ALL_INFO);

        // Must run before setToolbar, because the toolbar field is assigned here.
        initializeViews();

        // Stays empty when infoType matches no case.
        String toolbarTitle = "";

        switch (infoType) {
            case TYPE_ALL_INFO:
                toolbarTitle = getString(R.string.InfoAndServices);
                break;

            case TYPE_ON_BOARD:
                toolbarTitle = getString(R.string.Onboard);
                break;

            case TYPE_SPECIAL_SERVICES:
                toolbarTitle = getString(R.string.SpecialServices);
                break;

            case TYPE_TERMS:
                toolbarTitle = getString(R.string.TermsAndConditions);
                break;
        }

        setToolbar(toolbar, toolbarTitle, backIndicator, false);

        // Must run before the adapter is built, since the adapter receives infoList.
        initInfoList();

        adapter = new DefaultListAdapter(context, infoList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The order of the add calls defines the row positions that onItemClick checks, so reordering
     * rows means updating the position constants too.
     */
    private void initInfoList() {
        infoList = new ArrayList<>();
        switch (infoType) {
            case TYPE_ALL_INFO:
                infoList.add(getString(R.string.TravelDocuments));
                infoList.add(getString(R.string.CheckInInfo));
                infoList.add(getString(R.string.Onboard));
                infoList.add(getString(R.string.SpecialServices));
                infoList.add(getString(R.string.TermsAndConditions));
                break;

            case TYPE_ON_BOARD:
                infoList.add(getString(R.string.HealthTips));
                break;

            case TYPE_SPECIAL_SERVICES:
                infoList.add(getString(R.string.ExpectantMothers));
                infoList.add(getString(R.string.BabyCare));
                infoList.add(getString(R.string.SpecialMeals));
                infoList.add(getString(R.string.SpecialNeeds));
                infoList.add(getString(R.string.TravelingWithPets));
                infoList.add(getString(R.string.YoungTravelers));
                break;

            case TYPE_TERMS:
                infoList.add(getString(R.string.PrivacyPolicy));
                infoList.add(getString(R.string.ConditionsOfCarriage));
                break;
        }
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        // context is assigned in onCreate before this method is called, so it is not null here.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
    }

    /**
     * Chooses the action from infoType first and the row position second; a position that matches
     * no constant does nothing.
     */
    @Override
    public void onItemClick(int position) {

        // Any exception from building URLs or starting screens is caught here and shown to the
        // user as a toast.
        try {

            // Base URL is URL1 + abbreviation + URL2 + abbreviation; with abbreviation "en" it
            // becomes URL1 + "en" + URL2 + "en", and each branch appends its page path.
            String baseStaticContentUrl = ServicesHelper.getInstance().getStaticContentURL1()
                    + Language.getLanguage(context).getAbb()
                    + ServicesHelper.getInstance().getStaticContentURL2()
                    + Language.getLanguage(context).getAbb();

            if (infoType == TYPE_ALL_INFO) {
                if (position == TRAVEL_DOCUMENTS) {
                    String travelDocumentsUrl = baseStaticContentUrl + "/fly/Pages/travel-documents.aspx";
                    WebViewActivity.startWebViewActivity(context, travelDocumentsUrl);
                } else if (position == CHECK_IN_INFO) {
                    CheckInInfoActivity.startActivity(context);
                } else if (position == ON_BOARD) {
                    // Opens another instance of this activity on top; pressing back there pops to
                    // this list, because its infoType is not TYPE_ALL_INFO.
                    InfoAndServicesActivity.startActivity(context, TYPE_ON_BOARD);
                } else if (position == SPECIAL_SERVICES) {
                    InfoAndServicesActivity.startActivity(context, TYPE_SPECIAL_SERVICES);
                } else if (position == TERMS) {
                    InfoAndServicesActivity.startActivity(context, TYPE_TERMS);
                }
            } else if (infoType == TYPE_ON_BOARD) {
                if (position == HEALTH_TIPS) {
                    String healthTipsUrl = baseStaticContentUrl + "/fly/Pages/on-board-health-tips.aspx";
                    WebViewActivity.startWebViewActivity(context, healthTipsUrl);
                }
            } else if (infoType == TYPE_SPECIAL_SERVICES) {
                if (position == EXPECTANT_MOTHERS) {
                    String expectantMothersUrl = baseStaticContentUrl + "/fly/special-services/Pages/expectant-mothers.aspx";
                    WebViewActivity.startWebViewActivity(context, expectantMothersUrl);
                } else if (position == BABY_CARE) {
                    String babyCareUrl = baseStaticContentUrl + "/fly/special-services/Pages/baby-care.aspx";
                    WebViewActivity.startWebViewActivity(context, babyCareUrl);
                } else if (position == SPECIAL_MEALS) {
                    String specialMealsUrl = baseStaticContentUrl + "/fly/special-services/Pages/special-meals.aspx";
                    WebViewActivity.startWebViewActivity(context, specialMealsUrl);
                } else if (position == SPECIAL_NEEDS) {
                    String specialNeedsUrl = baseStaticContentUrl + "/fly/special-services/Pages/special-needs.aspx";
                    WebViewActivity.startWebViewActivity(context, specialNeedsUrl);
                } else if (position == TRAVELING_WITH_PETS) {
                    String travelingWithPetsUrl = baseStaticContentUrl + "/fly/special-services/Pages/traveling-with-pets.aspx";
                    WebViewActivity.startWebViewActivity(context, travelingWithPetsUrl);
                } else if (position == YOUNG_TRAVELERS) {
                    String youngTravelersUrl = baseStaticContentUrl + "/fly/special-services/Pages/young-travelers.aspx";
                    WebViewActivity.startWebViewActivity(context, youngTravelersUrl);
                }
            } else if (infoType == TYPE_TERMS) {
                if (position == PRIVACY_POLICY) {
                    String privacyPolicyUrl = "http://www.carrier.example/en/Pages/PrivacyPolicy.aspx"; // always EN privacy policy
                    WebViewActivity.startWebViewActivity(context, privacyPolicyUrl);
                } else if (position == CONDITIONS_OF_CARRIAGE) {
                    // Built from URL1 and the language abbreviation only, without URL2, and opened
                    // in an external browser instead of the in-app web view.
                    String conditionsOfCarriagePdfFile = ServicesHelper.getInstance().getStaticContentURL1()
                            + Language.getLanguage(context).getAbb() + "/Documents/ConditionsOfCarriage.pdf";
                    Utilities.openBrowser(conditionsOfCarriagePdfFile, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, so it follows the same rule.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // From the top-level menu, back launches MainActivity instead of the default back
        // behaviour; sub-lists pop normally.
        if (infoType == TYPE_ALL_INFO) {
            MainActivity.startActivity(context);
        } else {
            super.onBackPressed();
        }
    }
}
