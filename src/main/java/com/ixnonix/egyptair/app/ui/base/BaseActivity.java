/*
 * Base activity that the app's screens extend. Before the activity is created, attachBaseContext
 * wraps the context for the saved language and for ViewPump. After setToolbar stores a toolbar and
 * makes it the support action bar, the title setters can change it. The Up arrow is routed through
 * the same back dispatcher as the system Back key, and replaceFragment swaps fragments in a
 * container.
 */
package com.ixnonix.egyptair.app.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.LocaleContextWrapper;
import com.ixnonix.egyptair.app.models.Language;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity
{
    /**
     * Stays null until setToolbar runs, and while it is null the one-argument title and subtitle
     * setters do nothing.
     */
    private Toolbar myToolbar;

    protected abstract void initializeViews();

    protected abstract void setListeners();

    protected void setToolbar(Toolbar toolbar, String title, boolean showHomeAsUp, boolean shadow)
    {
        myToolbar = toolbar;
        myToolbar.setTitle(title);

        if (shadow)
        {
            // The padding_small dimension is reused as the elevation, so the toolbar casts a small
            // shadow only when shadow is true.
            myToolbar.setElevation(getResources().getDimension(R.dimen.padding_small));
        }

        // This must come before getSupportActionBar, which otherwise would not return the action
        // bar for this toolbar.
        setSupportActionBar(myToolbar);

        if (showHomeAsUp)
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void setToolbarTitle(String title)
    {
        if (myToolbar != null)
        {
            myToolbar.setTitle(title);
        }
    }

    public void setToolbarSubTitle(String title)
    {
        if (myToolbar != null)
        {
            myToolbar.setSubtitle(title);
        }
    }


    /**
     * Sets the subtitle after a short delay so the toolbar
     * has been initialized and rendered first.
     *
     * @param title the title to be set to toolbar
     */
    public void setToolbarSubTitle(final Toolbar toolbar, final String title)
    {
        
        // This overload works on the toolbar passed in, even if setToolbar was never called; a
        // null toolbar is ignored.
        if (toolbar != null)
        {
            toolbar.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    toolbar.setSubtitle(title);
                }
            }, 200);
        }
        
    }

    public void replaceFragment(BaseFragment fragment, int container, String tag, boolean addToBack, FragmentManager fm, Bundle bundle)
    {
        // Arguments are set only when a bundle is given, so a null bundle leaves any arguments the
        // fragment already has.
        if (bundle != null)
        {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = fm.beginTransaction();


        // With addToBack the transaction goes on the back stack with no name, so Back restores the
        // previous fragment; without it the replaced fragment cannot be brought back that way.
        // Either commit runs asynchronously.
        if (addToBack)
        {
            ft.replace(container, fragment, tag).addToBackStack(null).commit();
        }
        else
        {

            ft.replace(container, fragment, tag).commit();
        }


    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // On API 24 and above, the base context is first localised with the saved Language's
        // abbreviation and then wrapped by ViewPump, so ViewPump is the outer layer. Older
        // versions get only the ViewPump wrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Language language = Language.getLanguage(base);
            base = LocaleContextWrapper.wrap(base, language.getAbb());
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
        }
        else
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            // Up is handled as Back through the dispatcher, so any registered back callbacks run
            // before the default finish.
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
