/*
 * Base ViewModel that carries one-way UI events from subclasses to views. Subclasses call the
 * protected show methods, which push values into RxJava subjects, and views subscribe through the
 * public getters.
 */
package com.ixnonix.egyptair.app.ui.base;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.ixnonix.egyptair.app.helpers.Utilities;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public abstract class BaseViewModel extends ViewModel
{

    /**
     * BehaviorSubjects (loading state and both dialog subjects) replay their latest value to each
     * new subscriber, so a recreated view sees the current state again. PublishSubjects (toast,
     * error and network dialog) deliver only to observers already subscribed when the value is
     * sent.
     */
    private BehaviorSubject<Boolean> mLoadingObservable = BehaviorSubject.create();
    private PublishSubject<Integer> mToastMessageObservable = PublishSubject.create();
    private PublishSubject<String> mErrorMessageObservable = PublishSubject.create();
    private final PublishSubject<Boolean> mDialogNetworkErrorObservable = PublishSubject.create();
    private final BehaviorSubject<String> mShowDialogObservable = BehaviorSubject.create();
    private final BehaviorSubject<Integer> mShowDialogStringResourceObservable = BehaviorSubject.create();

    protected boolean isConnected(Context context)
    {
        return Utilities.checkIfApplicationIsConnected(context);
    }

    /**
     * RxJava 2 subjects reject null, so a null status throws NullPointerException instead of being
     * emitted.
     */
    protected void showProgress(Boolean status)
    {
        mLoadingObservable.onNext(status);
    }

    public BehaviorSubject<Boolean> getLoadingObservable()
    {
        return mLoadingObservable;
    }

    public PublishSubject<Integer> getToastMessageObservable()
    {
        return mToastMessageObservable;
    }

    public PublishSubject<String> getErrorMessageObservable()
    {
        return mErrorMessageObservable;
    }

    public PublishSubject<Boolean> getDialogNetworkErrorObservable()
    {
        return mDialogNetworkErrorObservable;
    }

    public BehaviorSubject<String> getShowDialogObservable()
    {
        return this.mShowDialogObservable;
    }

    public BehaviorSubject<Integer> getShowDialogStringResourceObservable()
    {
        return this.mShowDialogStringResourceObservable;
    }

    protected void showToast(Integer message)
    {
        mToastMessageObservable.onNext(message);
    }

    protected void showError(String message)
    {
        mErrorMessageObservable.onNext(message);
    }

    protected void showNetworkDialogError(Boolean showError)
    {
        mDialogNetworkErrorObservable.onNext(showError);
    }

    protected void showDialog(String dialog)
    {
        this.mShowDialogObservable.onNext(dialog);
    }

    protected void showDialog(Integer dialogStringResource)
    {
        this.mShowDialogStringResourceObservable.onNext(dialogStringResource);
    }

    /**
     * Returns "Android" when Play Services are available and "huawei" in every other case.
     */
    public String getPlatform(Context context){
        if (Utilities.checkPlayServicesAvailability(context)){
            return "Android";
        }else{
            return "huawei";
        }
    }

    /**
     * A cleanup hook each subclass must implement; nothing in this class calls it.
     */
    protected abstract void onViewDestroy();
}
