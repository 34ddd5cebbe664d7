/*
 * Loads the contact list from the backend and shows it in a horizontally scrolling list that a
 * search box filters. onCreate wires the views and requests contacts for the current language
 * name. On success, the callback parses the JSON array with Gson, builds a ContactsAdapter, and
 * only then attaches the search watcher. The adapter's Filter does the filtering, and
 * onSearchFinished shows or hides the no-data message from the filtered count. Pending requests
 * tagged CONTACTS are cancelled when the activity is destroyed.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.ContactsAdapter;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.interfaces.OnSearchInteractionListener;
import com.ixnonix.egyptair.app.models.Contact;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class ContactsActivity extends BaseActivity implements OnSearchInteractionListener {

    private Context context;
    private RecyclerView recyclerView;
    private PlaneProgress planeProgress;
    private TextView txtError;
    private EditText edtFilterResults;
    private Toolbar toolbar;

    private List<Contact> contacts;
    private ContactsAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_filterable_recycler_view_txt_error);

        context = this;

        initializeViews();
        setToolbar(toolbar, getString(R.string.Contacts), false, false);
        // Starts with empty search text; later narrowing is done locally by the adapter filter,
        // not by new requests.
        getContacts("", Language.getLanguage(context).getLanguageName());
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        edtFilterResults = findViewById(R.id.edtFilterResults);
        edtFilterResults.setHint(getString(R.string.searchWorldwideHintAllCaps));
        recyclerView = findViewById(R.id.recyclerView);
        planeProgress = findViewById(R.id.planeProgress);
        txtError = findViewById(R.id.txtError);

        recyclerView.setHasFixedSize(true);

        // Arabic lists run right to left
        Language language = Language.getLanguage(context);
        boolean reverseLayout = false;
        if (language != null) {
            String abbreviation = language.getAbb();
            // Any abbreviation that contains "ar" in any case, such as "AR", reverses the list; a
            // null language keeps the default order.
            if (abbreviation.toLowerCase().contains("ar"))
                reverseLayout = true;
        }
        // Horizontal orientation; when reverseLayout is true, the first item sits at the right
        // end.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverseLayout);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void setListeners() {
        edtFilterResults.addTextChangedListener(searchTextWatcher);

    }

    /**
     * A field initialiser runs during construction, so the watcher exists before setListeners
     * attaches it. The adapter check makes filtering do nothing while there is no adapter.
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
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag drops a response that arrives after the screen is gone, so its
        // callbacks do not touch destroyed views.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.CONTACTS);

    }

    private void getContacts(String text, String lang) {
        // The animation runs until one of the two callbacks dismisses it.
        planeProgress.startAnimation();
        ServicesHelper.getInstance().getContacts(text,
                lang, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        planeProgress.dismiss();
                        if (response != null) {
                            Gson gson = new Gson();
                            // Arrays.asList wraps the parsed array in a fixed-size list, and the
                            // adapter receives that same list.
                            contacts = Arrays.asList(gson.fromJson(response.toString(), Contact[].class));
                            if (contacts.size() == 0) {
                                // With no contacts, the search box is hidden and no adapter is
                                // created, so the watcher is never attached.
                                edtFilterResults.setVisibility(View.GONE);
                                UIUtilities.showNoDataError(txtError, getString(R.string.noContactsFound), context);
                            } else {
                                adapter = new ContactsAdapter(context, contacts);
                                recyclerView.setAdapter(adapter);
                                // The watcher is attached only here, after a successful non-empty
                                // load, so typing before the data arrives does nothing.
                                setListeners();
                            }
                        } else {
                            // A null response body is reported as a general failure.
                            txtError.setText(getString(R.string.somethingWrong));
                            txtError.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        planeProgress.dismiss();
                        // VolleyErrorHandler turns network and server errors into a readable
                        // message.
                        txtError.setText(VolleyErrorHandler.getErrorMessage(context, error));
                        txtError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity; it starts MainActivity
        // instead.
        MainActivity.startActivity(context);
    }

    @Override
    public void onSearchFinished() {
        // Runs after a filter pass: an empty result shows the no-contacts message, and any match
        // hides an earlier message.
        if (adapter != null) {
            if (adapter.getItemCount() == 0)
                UIUtilities.showNoDataError(txtError, getString(R.string.noContactsFound), context);
            else
                txtError.setVisibility(View.GONE);
        }
    }
}
