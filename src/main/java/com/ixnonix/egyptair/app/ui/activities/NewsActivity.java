/*
 * Shows a paged, scrollable list of news items fetched from the news service, with a link to the
 * newsletter screen. onCreate builds the views, wires the subscribe link and asks for the first
 * page. The scroll listener asks for each next page once the last row comes into view. Each reply
 * appends its items to the news list that the adapter reads. The loading flag and pageIndex are
 * shared by the scroll listener and the request callbacks, so only one page request runs at a
 * time. Pending requests tagged NEWS are cancelled when the activity is destroyed.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.NewsAdapter;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.News;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;

public class NewsActivity extends BaseActivity
{
    //Field to Retain Activity Context
    private Context context;

    //Toolbar
    private Toolbar toolbarNews;

    //News
    private RecyclerView recyclerViewNews;
    private TextView txSubscribe;
    private PlaneProgress progressNews;
    private TextView txtErrorNews;
    /**
     * Backing list shared with NewsAdapter; it only grows, by appending each fetched page, and the
     * adapter is told to redraw afterwards.
     */
    private List<News> news;
    private NewsAdapter adapter;

    //News Pagination
    private int pageIndex = 1;
    /**
     * Page size sent with every request.
     */
    private int count = 10;
    /**
     * True while a new page may be requested; the scroll listener clears it when it fires a
     * request and both response callbacks set it again, so scrolling during a pending request
     * sends nothing more.
     */
    private boolean loading = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    //Callbacks
    private View.OnClickListener newsLetterClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            NewsletterActivity.startActivity(context);
        }
    };

    public static void startActivity(Context context)
    {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        //Init the Activity Context
        context = NewsActivity.this;

        //Init the News List
        news = new ArrayList<>();

        //Set up all Views
        initializeViews();
        setListeners();

        //Set the Activity Toolbar
        setToolbar(toolbarNews, getString(R.string.news), false, false);

        //Fetch the News
        getNews(true);
    }

    @Override
    protected void initializeViews()
    {
        //Toolbar
        toolbarNews = findViewById(R.id.toolbar);

        //News Recycler View
        recyclerViewNews = findViewById(R.id.recyclerView);
        progressNews = findViewById(R.id.planeProgress);
        txtErrorNews = findViewById(R.id.txtError);
        txSubscribe = findViewById(R.id.txSubscribe);

        //Init the Recycler View
        setupRecyclerView();
    }

    @Override
    protected void setListeners()
    {
        //Listen to Subscribe Button
        txSubscribe.setOnClickListener(newsLetterClickListener);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels any pending news request so its callbacks do not run against the views of this
        // destroyed activity.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.NEWS);
    }

    private void setupRecyclerView()
    {
        recyclerViewNews.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewNews.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(context, news);

        // Wraps the adapter so rows scale in with an overshoot over 500 ms; with first-only off,
        // the animation replays each time a row is bound, not only the first time.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
        scaleAdapter.setDuration(500);
        scaleAdapter.setFirstOnly(false);
        scaleAdapter.setInterpolator(new OvershootInterpolator());
        recyclerViewNews.setAdapter(scaleAdapter);

        //Scroll Listener
        recyclerViewNews.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // True once the last row is on screen: with 10 rows, the first visible at
                        // position 6 and 4 rows showing, 4 + 6 >= 10 raises pageIndex from 1 to 2
                        // and requests that page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            pageIndex = pageIndex + 1;
                            getNews(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests page pageIndex of news in the current language; isFirstTime shows the full-screen
     * progress for the initial load and keeps pageIndex from being lowered on failure, since the
     * first page never raised it.
     */
    private void getNews(boolean isFirstTime)
    {
        //Show the Progress Bar
        if (isFirstTime)
        {
            progressNews.startAnimation();
        }

        //Send Request
        ServicesHelper.getInstance().getNews(pageIndex, count, Language.getLanguage(context).getLanguageName(), new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray jsonArray)
            {
                // Re-arms the scroll listener whether or not the reply held data.
                loading = true;
                txSubscribe.setVisibility(View.VISIBLE);
                progressNews.dismiss();
                if (jsonArray != null)
                {
                    Gson gson = new Gson();
                    // Gson maps the JSON array to News objects; an empty array adds nothing.
                    List<News> fetchedNews = Arrays.asList(gson.fromJson(jsonArray.toString(), News[].class));
                    news.addAll(fetchedNews);

                    // Only reached when no page so far has returned items, since the list never
                    // shrinks.
                    if (news.size() == 0)
                    {
                        UIUtilities.showNoDataError(txtErrorNews, getString(R.string.noNewsFound), context);
                    }
                    else
                    {
                        // An empty later page leaves pageIndex advanced, so the next scroll to the
                        // end asks for the page after it.
                        if(fetchedNews.size() > 0){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    // The same page is asked for again at the next end of the list.
                    if (!isFirstTime) pageIndex = pageIndex - 1;
                    //Show Error
                    txtErrorNews.setText(getString(R.string.somethingWrong));
                    txtErrorNews.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                txSubscribe.setVisibility(View.VISIBLE);
                loading = true;
                // Lowers the page number back so the failed page is asked for again at the next
                // scroll to the end.
                if (!isFirstTime) pageIndex = pageIndex - 1;
                progressNews.dismiss();
                txtErrorNews.setText(VolleyErrorHandler.getErrorMessage(context, volleyError));
                txtErrorNews.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back starts MainActivity instead of using the default back behaviour.
        MainActivity.startActivity(context);
    }
}
