/*
 * Country picker that receives a list of Country objects in the launch intent and shows it in a
 * filterable vertical list. Tapping a country sets RESULT_OK with that country under KEY_COUNTRIES
 * and closes the activity; the close button sets RESULT_CANCELED instead. The search box feeds the
 * adapter's Filter, and onSearchFinished shows or hides the no-data message from the filtered
 * count.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.CountriesAdapter;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.software.shell.fab.ActionButton;

import java.util.ArrayList;
import java.util.List;

public class CountriesActivity extends BaseActivity implements OnSearchInteractionListener, CountriesAdapter.CountryItemListener {

    /**
     * The same key carries the whole list into the activity and the single chosen country back out
     * in the result.
     */
    public static final String KEY_COUNTRIES = "key_countries";
    private Context context;
    private RecyclerView recyclerView;
    private PlaneProgress planeProgress;
    private TextView txtError;
    private EditText edtFilterResults;
    private Toolbar toolbar;
    private ActionButton fabCLose;

    private List<Country> countries;
    private CountriesAdapter adapter;


    public static void startActivity(Context context, ArrayList<Country> countries) {
        Intent intent = new Intent(context, CountriesActivity.class);
        intent.putParcelableArrayListExtra(KEY_COUNTRIES, countries);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, ArrayList<Country> countries) {
        Intent intent = new Intent(context, CountriesActivity.class);
        intent.putParcelableArrayListExtra(KEY_COUNTRIES, countries);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_language_list);

        // Applies a slide-in-from-bottom animation on entry; the 0 means no animation for the
        // screen being left.
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);

        context = this;
        // Read before initializeViews, because setupRecyclerView needs the list to choose between
        // an adapter and the no-data message.
        countries = getIntent().getParcelableArrayListExtra(KEY_COUNTRIES);

        initializeViews();
        setListeners();
    }

    @Override
    protected void initializeViews() {
        edtFilterResults = findViewById(R.id.edtFilterResults);
        edtFilterResults.setHint(getString(R.string.searchCountries).toUpperCase());

        recyclerView = findViewById(R.id.recyclerView);
        planeProgress = findViewById(R.id.planeProgress);
        txtError = findViewById(R.id.txtError);
        fabCLose = findViewById(R.id.fabCLose);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        // An empty list shows the error and leaves adapter null, so typing in the search box and
        // onSearchFinished both do nothing.
        if (countries.size() == 0)
            UIUtilities.showNoDataError(txtError, getString(R.string.noCountriesFound), context);
        else {
            adapter = new CountriesAdapter(context, countries);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    protected void setListeners() {
        edtFilterResults.addTextChangedListener(searchTextWatcher);
        fabCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns no country, so callers see RESULT_CANCELED with no data intent.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * This is a field initialiser, so the watcher already exists when setListeners runs from
     * onCreate.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter != null) {
                adapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onSearchFinished() {
        if (adapter != null) {
            // An empty filtered list shows the no-countries message; any match hides it again.
            if (adapter.getItemCount() == 0)
                UIUtilities.showNoDataError(txtError, getString(R.string.noCountriesFound), context);
            else
                txtError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountryClick(Country country) {
        // Hides the keyboard opened by the search box before the activity closes.
        Utilities.hideKeyboard(context);
        Intent intent = new Intent();
        // The country is stored as a single Parcelable, so callers read one object from the
        // result, not a list.
        intent.putExtra(KEY_COUNTRIES, country);
        setResult(RESULT_OK, intent);
        finish();
    }
}
