/*
 * Shows a list of web pages in a RecyclerView, either passed in by the caller or loaded from the
 * app's URL configuration through URLsHelper. When no list comes in the intent, the type extra
 * chooses which section of the loaded AppURLs is shown and also sets the toolbar title. Tapping an
 * entry opens its URL in the browser or a WebView. If the entry has sub-sections, it instead
 * starts another URLsActivity with that sub-list, which counts as an inner level for back
 * navigation. Loading results arrive through the AppURLsListener callbacks implemented here.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.WebPageAdapter;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.URLsHelper;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.interfaces.AppURLsListener;
import com.ixnonix.egyptair.app.models.AppURLs;
import com.ixnonix.egyptair.app.models.WebPage;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.ArrayList;
import java.util.List;

public class URLsActivity extends BaseActivity implements WebPageAdapter.DefaultListItemListener, AppURLsListener {
    /**
     * Intent extra keys written by the static launchers and read back in onCreate.
     */
    private static final String KEY_TITLE = "KEY_TITLE", KEY_WEB_PAGES = "KEY_WEB_PAGES", KEY_IS_INNERLEVEL = "is_innerLevel", KEY_TYPE = "KEY_TYPE";
    private Toolbar toolbar;
    /**
     * Chooses the section in getListOfWebPages: 0 baggage, 1 about app, 2 help and support, 3 info
     * and services, 4 privacy policy, 5 terms and conditions. Any other value falls to about app.
     */
    private int type;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * True sends back to the previous screen, and false sends it to MainActivity.
     */
    private boolean innerLevel;
    private String title = "";
    private PlaneProgress planeProgress;
    private TextView txtError;
    /**
     * Read by onItemClick by position, so it must hold the same list the adapter shows.
     */
    private List<WebPage> webPageList;

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, URLsActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Used for nested levels. The non-null list makes onCreate treat the screen as an inner level
     * and skip loading.
     */
    public static void startActivity(Context context, int type, String title, ArrayList<WebPage> webPages) {
        Intent intent = new Intent(context, URLsActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        intent.putParcelableArrayListExtra(KEY_WEB_PAGES, webPages);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int type, boolean innerLevel) {
        Intent intent = new Intent(context, URLsActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_IS_INNERLEVEL, innerLevel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycler_view_txt_error);
        context = this;
        initializeViews();
        if (getIntent() != null) {
            // A missing type extra defaults to 0, the baggage section.
            type = getIntent().getIntExtra(KEY_TYPE, 0);
            title = getIntent().getStringExtra(KEY_TITLE);
            webPageList = getIntent().getParcelableArrayListExtra(KEY_WEB_PAGES);
            innerLevel = getIntent().getBooleanExtra(KEY_IS_INNERLEVEL, false);
            // A passed-in list always forces an inner level, overriding the boolean extra.
            if (webPageList != null) {
                innerLevel = true;
            }
        }

        // A missing KEY_TITLE gives null, which is replaced by an empty string. For loaded
        // sections the real title is set later in getListOfWebPages.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setToolbar(toolbar, title, false, false);
        loadURLs();
    }

    private void loadURLs() {

        if (webPageList == null) {
            // The progress view runs until onURLsLoaded or onURLsLoadingFailed dismisses it.
            planeProgress.startAnimation();
            getAppURLs();
        } else {
            planeProgress.dismiss();
            loadDataToRecyclerView(webPageList);

        }
    }

    private void getAppURLs() {
        // Passes this activity as the listener that receives the loaded URLs or the error message.
        URLsHelper.getInstance().getAppURLs(context, this);
    }

    private List<WebPage> getListOfWebPages(AppURLs appURLs) {
        List<WebPage> webPages;
        String title;
        switch (type) {
            case 0:
                webPages = appURLs.getBaggage().getSubSectionsList();
                title = appURLs.getBaggage().getLocalizedText();
                break;
            case 3:
                webPages = appURLs.getInfoAndServices().getSubSectionsList();
                title = appURLs.getInfoAndServices().getLocalizedText();
                break;
            case 2:
                webPages = appURLs.getHelpAndSupport().getSubSectionsList();
                title = appURLs.getHelpAndSupport().getLocalizedText();
                break;
            case 1:
                webPages = appURLs.getAboutApp().getSubSectionsList();
                title = appURLs.getAboutApp().getLocalizedText();
                break;
            case 4:
                webPages = appURLs.getPrivacyPolicy().getSubSectionsList();
                title = appURLs.getPrivacyPolicy().getLocalizedText();
                break;
            case 5:
                webPages = appURLs.getTermsAndConditions().getSubSectionsList();
                title = appURLs.getTermsAndConditions().getLocalizedText();
                break;
            default:
                webPages = appURLs.getAboutApp().getSubSectionsList();
                title = appURLs.getAboutApp().getLocalizedText();
                break;
        }
        // The toolbar title comes from the chosen section's localized text, replacing the empty
        // title set in onCreate.
        setToolbarTitle(title);
        return webPages;
    }

    @Override
    protected void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        // Every row is a plain list item in a vertical linear layout.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        planeProgress = findViewById(R.id.planeProgress);
        txtError = findViewById(R.id.txtError);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onItemClick(int position) {
        try {
            // A null sub-section list marks a leaf page. Leaf entries flagged isDoc open in the
            // external browser, and others open in WebViewActivity.
            if (webPageList.get(position).getSubSectionsList() == null) {

                if (webPageList.get(position).isDoc()) {
                    Utilities.openBrowser(webPageList.get(position).getUrl(), context);
                } else {
                    WebViewActivity.startWebViewActivity(context, webPageList.get(position).getUrl());
                }
            } else {
                // The nested screen gets type -1 and the entry's own title. Because the list is
                // passed along, that screen never loads URLs or consults type.
                URLsActivity.startActivity(context, -1, webPageList.get(position).getLocalizedText(), webPageList.get(position).getSubSectionsList());
            }
        } catch (Exception e) {
            // Any exception while reading the entry or starting the next screen is logged and
            // shown as a generic toast.
            e.printStackTrace();
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the same innerLevel check as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (innerLevel) {
            super.onBackPressed();
        } else {
            MainActivity.startActivity(context);
        }
    }


    @Override
    public void onURLsLoaded(AppURLs appURLs) {
        planeProgress.dismiss();
        // Stores the chosen section so that onItemClick indexes the same list the adapter
        // displays.
        webPageList = getListOfWebPages(appURLs);
        loadDataToRecyclerView(webPageList);
    }

    private void loadDataToRecyclerView(List<WebPage> webPageList) {
        WebPageAdapter adapter = new WebPageAdapter(context, webPageList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onURLsLoadingFailed(String errorMsg) {
        // On failure no adapter is set, so the list stays empty and only the error text is
        // visible.
        planeProgress.dismiss();
        txtError.setText(errorMsg);
        txtError.setVisibility(View.VISIBLE);
    }
}
