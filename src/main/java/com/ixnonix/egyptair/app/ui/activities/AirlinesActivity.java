/*
 * Shows a searchable list of airlines and returns the one the user taps to the calling activity.
 * onCreate wires the views and then getAirlines asks AirlinesHelper for data; its callback either
 * builds an AirlinesAdapter or shows an error text. Typing in the search field runs the adapter's
 * filter, and onSearchFinished shows or hides the no-data text based on the adapter's item count.
 * A tap puts the airline in the result Intent under KEY_AIRLINE with RESULT_OK and finishes, while
 * the close button finishes with no result set.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.AirlinesAdapter;
import com.ixnonix.egyptair.app.helpers.AirlinesHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.interfaces.AirlinesListener;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Airline;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.software.shell.fab.ActionButton;

import java.util.List;

public class AirlinesActivity extends BaseActivity implements OnSearchInteractionListener, AirlinesAdapter.AirlinesItemListener{
    /**
     * Extra key under which onAirlineClick returns the chosen airline; the caller reads the result
     * Intent with the same key.
     */
    public static final String KEY_AIRLINE = "key_airline";
    //Views
    private PlaneProgress progressAirlines;
    private EditText edtSearchAirlines;
    private TextView txtAirlinesError;
    private RecyclerView recyclerViewAirlines;
    private ActionButton fabCLoseAirlines;
    //Utilities
    private Context context;
    /**
     * Null until onAirlinesLoaded gets a non-empty list, which is why the text watcher and
     * onSearchFinished check it first.
     */
    private AirlinesAdapter adapter;
    private List<Airline> airlineList;

    /**
     * The Intent carries no extras; the selection comes back only through setResult, so a caller
     * reads it from the activity result.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, AirlinesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airlines);
        // context must be set before initializeViews, which passes it to the LinearLayoutManager.
        context = this;
        initializeViews();
        setListeners();
        // Data is requested last so the progress view and error text already exist when the
        // callback runs.
        getAirlines();
    }


    @Override
    protected void initializeViews() {
        progressAirlines= findViewById(R.id.progressAirlines);
        edtSearchAirlines= findViewById(R.id.edtSearchAirlines);
        txtAirlinesError=findViewById(R.id.txtAirlinesError);
        recyclerViewAirlines=findViewById(R.id.recyclerViewAirlines);
        fabCLoseAirlines=findViewById(R.id.fabCLoseAirlines);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerViewAirlines.setLayoutManager(layoutManager);

        // The error text starts hidden and is shown only by a load failure, an empty result or an
        // empty search.
        txtAirlinesError.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged ServicesHelper.Tag.OFFERS on the shared request queue when the
        // screen is destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.OFFERS);
    }

    @Override
    protected void setListeners() {
        edtSearchAirlines.addTextChangedListener(searchTextWatcher);
        fabCLoseAirlines.setOnClickListener(closeClickListener);
    }
    /**
     * get airlines from server
     */
    private void getAirlines() {
        progressAirlines.startAnimation();
        //******************* server call **********************
        AirlinesHelper.getInstance().getAirlines(context, new AirlinesListener() {
            @Override
            public void onAirlinesLoaded(List<Airline> airlineList) {
                progressAirlines.dismiss();
                AirlinesActivity.this.airlineList = airlineList;
                // A null list and an empty list both end in the noAirlinesFound message; the
                // adapter is built only from a list with at least one airline.
                if (AirlinesActivity.this.airlineList != null && AirlinesActivity.this.airlineList.size() != 0) {
                    bindAirlinesData();
                } else {
                    UIUtilities.showNoDataError(txtAirlinesError, getString(R.string.noAirlinesFound), context);
                }

            }

            @Override
            public void onAirlinesLoadingFailed(String errorMessage) {
                progressAirlines.dismiss();
                //******************* display error to user **********************
                txtAirlinesError.setText(errorMessage);
                txtAirlinesError.setVisibility(View.VISIBLE);
                // The search field is hidden because there is no adapter for it to filter.
                edtSearchAirlines.setVisibility(View.GONE);
            }
        });
    }

    /**
     * bind airlines data to display it
     */
    private void bindAirlinesData() {
        //******************* passing items to adapter **********************
        adapter = new AirlinesAdapter(context, airlineList);
        // Each successful load replaces the adapter, so the text watcher filters the most recent
        // list.
        recyclerViewAirlines.setAdapter(adapter);
    }

    /**
     * on search finished listener from interface (OnSearchInteractionListener)
     */
    @Override
    public void onSearchFinished() {
        if(adapter != null){
            // Example: if getItemCount returns 0 after a search, noAirlinesFound is shown; a count
            // of 3 hides the error text again.
            if(adapter.getItemCount() ==0){
                UIUtilities.showNoDataError(txtAirlinesError, getString(R.string.noAirlinesFound), context);
            }else{
                txtAirlinesError.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAirlineClick(Airline airline) {
        // Hides the keyboard opened by the search field before leaving the screen.
        Utilities.hideKeyboard(context);
        Intent intent = new Intent();
        intent.putExtra(KEY_AIRLINE, airline);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    //******************* search text watcher **********************
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Before the first successful load there is no adapter, so typed text is ignored until
            // data arrives.
            if(adapter!=null){
                //******************* filter list with search text **********************
                adapter.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    //******************* close button click listener **********************
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller gets the default cancelled result and no
            // KEY_AIRLINE extra.
            finish();
        }
    };
}
