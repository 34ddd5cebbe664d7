/*
 * Shows one news item passed in through the intent: its title in the toolbar, its body, its date
 * reformatted for display and, when it has one, its image loaded by Picasso. startActivity packs
 * the item as a Parcelable extra and opens this screen with a shared-element transition from the
 * tapped view. onCreate unpacks the item and fills the views through loadData.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.models.News;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.squareup.picasso.Picasso;

public class NewsDetailsActivity extends BaseActivity
{
    //Fields to Retain Activity Context
    private Context context;

    //Keys
    private static final String KEY_NEWS = "key_news";

    //News Item
    private News news;

    //Toolbar
    private Toolbar toolbarNews;

    //News Details
    private RelativeLayout rtvNewsDetailsImageContainer;
    private ImageView imgNewsDetails;
    private TextView txtNewsDetailsDate;
    private TextView txtNewsDetailsBody;

    /**
     * The context must be an AppCompatActivity, since it is cast for the scene transition; view is
     * the shared element matched by the transition_news name on both screens.
     */
    public static void startActivity(Context context, News news, View view)
    {
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        intent.putExtra(KEY_NEWS, news);
        String transitionName = context.getString(R.string.transition_news);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((AppCompatActivity) context, view, transitionName);
        context.startActivity(intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        //Set up all Views
        initializeViews();
        setListeners();

        //Init the Activity Context
        context = this;

        //Retrieve Intent Extras
        news = getIntent().getParcelableExtra(KEY_NEWS);


        //Set the Activity Toolbar
        setToolbar(toolbarNews, news.getTitle(), true, false);

        //Load News Details
        loadData();
    }

    @Override
    protected void initializeViews()
    {
        //Toolbar
        toolbarNews = findViewById(R.id.toolbar);

        //News Details
        rtvNewsDetailsImageContainer = findViewById(R.id.rtvNewsDetailsImageContainer);
        imgNewsDetails = findViewById(R.id.imgNewsDetails);
        txtNewsDetailsDate = findViewById(R.id.txtNewsDetailsDate);
        txtNewsDetailsBody = findViewById(R.id.txtNewsDetailsBody);
    }

    @Override
    protected void setListeners()
    {

    }

    private void loadData()
    {
        if (news != null)
        {
            txtNewsDetailsBody.setText(news.getBody());
            // Reparses the stored date, written as month/day/year with 12-hour time and AM/PM,
            // into a weekday, day, short month name and year.
            txtNewsDetailsDate.setText(DateTimeHelper.formatDate("MM/dd/yyyy hh:mm:ss a", "EEE, dd MMM yyyy",news.getDate()));
            // Without an image URL nothing is loaded, and the image view keeps what its layout
            // gives it.
            if (!TextUtils.isEmpty(news.getImage()))
            {
                Picasso.with(context).load(news.getImage()).placeholder(R.drawable.placeholder).into(imgNewsDetails);
           }
        }
    }
}
