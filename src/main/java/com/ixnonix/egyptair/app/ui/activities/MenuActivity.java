/*
 * Shows a two-column grid of menu entries built by MenuItem.getMenuList, sends each tap to a
 * destination screen and then closes itself. onMenuItemClick maps an entry's view type to its
 * target: most types reopen MainActivity at a page index, and the rest start separate activities
 * or open the news page in a browser. The close button only finishes the menu, and the About row
 * opens AboutAppActivity before finishing.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.MenuAdapter;
import com.ixnonix.egyptair.app.helpers.Constants;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.MenuItem;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.software.shell.fab.ActionButton;

import java.util.ArrayList;

public class MenuActivity extends BaseActivity implements MenuAdapter.MenuItemListener {
    private ActionButton fabCloseMenu;
    private RecyclerView recyclerViewMenu;
    private LinearLayout lnrAboutApp;

    private Context context;

    /**
     * The context has to be an Activity because of the scene transition cast. createIntent below
     * gives a plain intent without transition options.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MenuActivity.class);
        ActivityOptions options =
                ActivityOptions.makeSceneTransitionAnimation((Activity) context);
        context.startActivity(intent, options.toBundle());
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MenuActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        this.context = this;

        initializeViews();
        setListeners();
        initializeVariables();
    }

    @Override
    protected void initializeViews() {
        fabCloseMenu = findViewById(R.id.fabCloseMenu);
        lnrAboutApp = findViewById(R.id.lnrAboutApp);
        recyclerViewMenu = findViewById(R.id.recyclerViewMenu);
        // Fixed size tells the RecyclerView that item changes do not resize it, and nested
        // scrolling is turned off so the grid does not take part in nested scrolling with a
        // scrolling parent.
        recyclerViewMenu.setHasFixedSize(true);
        recyclerViewMenu.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerViewMenu.setLayoutManager(layoutManager);
    }

    @Override
    protected void setListeners() {
        fabCloseMenu.setOnClickListener(closeClickListener);
        lnrAboutApp.setOnClickListener(aboutAppClickListener);
    }

    private void initializeVariables() {
        ArrayList<MenuItem> menuList = MenuItem.getMenuList(context);

        // The adapter receives this activity as its context.
        MenuAdapter menuAdapter = new MenuAdapter(context, menuList);
        recyclerViewMenu.setAdapter(menuAdapter);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener aboutAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AboutAppActivity.startActivity(context);
            finish();
        }
    };

    @Override
    public void onMenuItemClick(int viewType, int viewIndex) {
        // For types 0 to 5 and 7 the entry's viewIndex is used as the MainActivity page index, for
        // example type 3 with viewIndex 4 opens page 4. Type 11 always opens FRAGMENT_BAGGAGE
        // whatever viewIndex is, -1 opens hotel booking, and types not listed here only close the
        // menu.
        switch (viewType) {
            case 0:
                MainActivity.openMainActivityAtFragmentIndex(context, viewIndex);
                break;

            case 1:
                MainActivity.openMainActivityAtFragmentIndex(context, viewIndex);
                break;

            case 2:
                MainActivity.openMainActivityAtFragmentIndex(context, viewIndex);
                break;

            case 3:
                MainActivity.openMainActivityAtFragmentIndex(context, viewIndex);
                break;

            case 4:
                MainActivity.openMainActivityAtFragmentIndex(context, viewIndex);
                break;

            case 5:
                MainActivity.openMainActivityAtFragmentIndex(context, viewIndex);
                break;

            case 6:
                LoungesActivity.startActivity(context);
                break;

            case 7:
                MainActivity.openMainActivityAtFragmentIndex(context, viewIndex);
                break;

            case 8:
                TimeTableActivity.startActivity(context);
                break;

            case 9:
                URLsActivity.startActivity(context, 3);
                break;

            case 10:
                DestinationGuideActivity.startActivity(context);
                break;

            case 11:
                MainActivity.openMainActivityAtFragmentIndex(context, MainActivity.FRAGMENT_BAGGAGE);
                break;

            case 12:
                ContactsActivity.startActivity(context);
                break;

            case 13:
                redirectNewsToBrowser();
                break;

            case 14:
                URLsActivity.startActivity(context, 2);
                break;

            case 15:
                FeedbackActivity.startActivity(context);
                break;

            case 16:
                AboutAppActivity.startActivity(context);
                break;

            case 17:
                SettingsActivity.startActivity(context);
                break;

            case -1:
                HotelBookingActivity.startActivity(context);
                break;
        }

        // Runs after every branch, including unmatched types, so the menu always closes once an
        // entry is tapped.
        finish();
    }

    private void redirectNewsToBrowser() {
        // The news URL is built from the stored language abbreviation and country ISO and opened
        // with Utilities.openBrowser, not inside the app.
        String abb = Language.getLanguage(context).getAbb();
        String iso = Country.getCountry(context).getISO();

        Utilities.openBrowser(Constants.URLs.getNewsURL(abb, iso), context);
    }
}
