/*
 * Shows a fixed three-entry list of check-in topics and opens a web page in WebViewActivity for
 * the entry that is tapped. The address is built from two static-content parts supplied by
 * ServicesHelper. Each part is followed by the current language abbreviation, and a path chosen by
 * the tapped position is appended.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DefaultListAdapter;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckInInfoActivity extends BaseActivity implements DefaultListAdapter.DefaultListItemListener {

    /**
     * These positions match the order in which initInfoList adds the three strings; reordering
     * either side opens the wrong page.
     */
    private static final int CHECK_IN_GUIDE = 0;
    private static final int CHECK_IN_TIMES = 1;
    private static final int IMP_INFO = 2;

    private Context context;
    private Toolbar toolbarCheckInInfo;
    private RecyclerView recyclerViewCheckInInfo;

    private DefaultListAdapter adapter;
    private List<String> infoList;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CheckInInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycler_view);

        // Set before initializeViews, which passes context to the layout manager.
        context = this;

        initializeViews();
        setToolbar(toolbarCheckInInfo, getString(R.string.CheckInInfo), true, false);
        initInfoList();

        adapter = new DefaultListAdapter(context, infoList);
        recyclerViewCheckInInfo.setAdapter(adapter);

    }

    private void initInfoList() {
        infoList = new ArrayList<>();
        infoList.add(getString(R.string.CheckInGuide));
        infoList.add(getString(R.string.CheckInTimes));
        infoList.add(getString(R.string.ImportantInformation));
    }

    @Override
    protected void initializeViews() {
        toolbarCheckInInfo = findViewById(R.id.toolbar);
        recyclerViewCheckInInfo = findViewById(R.id.recyclerView);
        recyclerViewCheckInInfo.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewCheckInInfo.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onItemClick(int position) {
        try {
            // Builds URL1 + abbreviation + URL2 + abbreviation; the page path chosen below is
            // appended to this.
            String url = ServicesHelper.getInstance().getStaticContentURL1() + Language.getLanguage(context).getAbb()
                    + ServicesHelper.getInstance().getStaticContentURL2() + Language.getLanguage(context).getAbb();
            // A position other than 0, 1 or 2 appends nothing, so the bare base address is opened.
            switch (position) {
                case CHECK_IN_GUIDE:
                    url += "/fly/check-in/Pages/check-in-guide.aspx";
                    break;
                case CHECK_IN_TIMES:
                    url += "/fly/Pages/check-in-times.aspx";
                    break;
                case IMP_INFO:
                    url += "/fly/check-in/Pages/web-check-in.aspx";
                    break;
            }
            WebViewActivity.startWebViewActivity(context, url);

        } catch (Exception ex) {
            ex.printStackTrace();
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }

    }
}
