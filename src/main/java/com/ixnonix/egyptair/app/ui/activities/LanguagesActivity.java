/*
 * Shows the language list passed in the intent as a picker that slides up from the bottom. Tapping
 * a language returns it to the caller with RESULT_OK, and the close button returns
 * RESULT_CANCELED. createIntent builds the intent for a launch that expects a result, while
 * startActivity launches the picker without a result path.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.LanguagesAdapter;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.software.shell.fab.ActionButton;

import java.util.ArrayList;
import java.util.List;

public class LanguagesActivity extends BaseActivity implements LanguagesAdapter.LanguageItemListener {

    private Context context;
    private List<Language> languages;

    private Toolbar toolbar;
    private EditText edtFilterResults;
    private RecyclerView recyclerView;
    private LanguagesAdapter adapter;
    private PlaneProgress planeProgress;
    private TextView txtError;
    private ActionButton fabCLose;

    /**
     * The same key carries the input list in the launch intent and the single chosen Language in
     * the result intent.
     */
    public static final String KEY_LANGUAGES = "key_languages";

    public static void startActivity(Context context, ArrayList<Language> languages) {
        Intent intent = new Intent(context, LanguagesActivity.class);
        intent.putParcelableArrayListExtra(KEY_LANGUAGES, languages);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, ArrayList<Language> languages) {
        Intent intent = new Intent(context, LanguagesActivity.class);
        intent.putParcelableArrayListExtra(KEY_LANGUAGES, languages);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_language_list);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);

        context = this;

        // Read before initializeViews, because setupRecyclerView checks its size; if the extra is
        // missing the list stays null.
        languages = getIntent().getParcelableArrayListExtra(KEY_LANGUAGES);

        initializeViews();
        setListeners();
    }

    @Override
    protected void initializeViews() {
        edtFilterResults = findViewById(R.id.edtFilterResults);
        // The filter field in the shared layout is hidden, so this screen has no filtering.
        edtFilterResults.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        planeProgress = findViewById(R.id.planeProgress);
        txtError = findViewById(R.id.txtError);
        fabCLose = findViewById(R.id.fabCLose);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // An empty list shows the no-data message and never sets an adapter.
        if (languages.size() == 0) {
            UIUtilities.showNoDataError(txtError, getString(R.string.noLanguagesFound), context);
        } else {
            adapter = new LanguagesAdapter(context, languages);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void setListeners() {
        fabCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Sends the tapped language back under KEY_LANGUAGES, then closes the picker.
     */
    @Override
    public void onLanguageClick(Language language) {
        Intent intent = new Intent();
        intent.putExtra(KEY_LANGUAGES, language);
        setResult(RESULT_OK, intent);
        finish();
    }
}
