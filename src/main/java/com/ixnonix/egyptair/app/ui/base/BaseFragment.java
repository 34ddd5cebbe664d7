/*
 * Base fragment that collects the RxJava subscriptions its subclasses register and clears them all
 * in onDestroy. It also gives subclasses shared helpers for a plane-shaped loader, for hiding the
 * keyboard and for a one-button message dialog.
 */
package com.ixnonix.egyptair.app.ui.base;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment
{
    /**
     * clear() in unBindViewModel disposes every subscription held here but leaves the container
     * usable, so subscriptions added later are still tracked.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected abstract void initializeViews(View view);

    protected abstract void setListeners();

    protected void addDisposable(Disposable disposable)
    {
        compositeDisposable.add(disposable);
    }

    protected void onAnyError(Throwable throwable)
    {
        // Errors are only printed; nothing is shown to the user.
        if (throwable != null)
        {
            throwable.printStackTrace();
        }
    }

    protected void showProgress(Boolean isLoading, PlaneProgress loader)
    {
        if (loader == null)
        {
            return;
        }

        // isLoading is unboxed, so passing a null Boolean throws NullPointerException.
        if (isLoading)
        {
            loader.startAnimation();
        }
        else
        {
            loader.dismiss();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unBindViewModel();
    }

    protected void unBindViewModel()
    {
        this.compositeDisposable.clear();
    }
    
    public void hideKeyboard(Activity activity)
    {
        InputMethodManager imm;
        imm = ((InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE));
        // Find the view that currently has focus.
        View view = activity.getCurrentFocus();
        // If no view has focus there is no window token, and the keyboard is left as it is.
        if (view != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void onShowDialog(String result)
    {
        // requireContext throws if the fragment is not attached. The only button is OK, which just
        // dismisses the dialog.
        UIUtilities.showBasicDialog(requireContext(), null, result,
                getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
    }

    protected void onShowDialog(int result)
    {
        UIUtilities.showBasicDialog(requireContext(), null, result,
                getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
    }
}
