/*
 * Shortcuts for user feedback: long toasts, MaterialDialog variants in the app's colours, an
 * empty-state message drawn on a TextView, and uniform text auto-sizing. Every dialog method shows
 * its dialog before returning, and those that return it let the caller dismiss it later. The
 * showBasicDialog overloads differ in whether the title, message and button labels are strings or
 * resource ids, and only the one that takes a string title and a string message returns the
 * dialog.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnonix.egyptair.app.R;

import java.util.List;

public class UIUtilities {

    public static void showToast(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows message as the only entry of a list rather than as content text. With autoDismiss off,
     * pressing OK does not close the dialog, so onPositiveListener has to dismiss it. A title is
     * added only when it is neither null nor empty.
     */
    public static MaterialDialog showMaterialDialogWithText(Context context, String title, String message, MaterialDialog.SingleButtonCallback onPositiveListener){

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .itemsGravity(GravityEnum.START)
                .titleColor(ContextCompat.getColor(context,R.color.colorTextLightGray))
                .items(message)
                .itemsColor(ContextCompat.getColor(context,R.color.colorTextLightGray))
                .positiveText(R.string.ok)
                .onPositive(onPositiveListener)
                .autoDismiss(false)
                .widgetColor(ContextCompat.getColor(context, R.color.colorPrimary));
                if(!TextUtils.isEmpty(title)){
                    builder.title(title);
                }
        return builder.show();
    }

    /**
     * values is a string-array resource id; the entry at selectedItemIndex starts checked, and
     * listCallbackSingleChoice receives the user's choice.
     */
    public static MaterialDialog showMaterialDialogWithRadioGroup(Context context, String title, int selectedItemIndex, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice,int values){

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .itemsGravity(GravityEnum.START)
                .titleColor(ContextCompat.getColor(context,R.color.colorTextLightGray))
                .items(values)
                .itemsCallbackSingleChoice(selectedItemIndex, listCallbackSingleChoice)
                .widgetColor(ContextCompat.getColor(context, R.color.colorAccent));

        return builder.show();
    }

    /**
     * Same as the resource-array version, but the entries come from arrayList in order, so index 0
     * is its first element.
     */
    public static MaterialDialog showMaterialDialogWithRadioGroup(Context context, String title, int selectedItemIndex, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice,List<String> arrayList){

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .itemsGravity(GravityEnum.START)
                .titleColor(ContextCompat.getColor(context,R.color.colorTextLightGray))
                .items(arrayList)
                .itemsCallbackSingleChoice(selectedItemIndex, listCallbackSingleChoice)
                .widgetColor(ContextCompat.getColor(context, R.color.colorAccent));

        return builder.show();
    }

    /**
     * Two-button dialog with a blue title and gold buttons, where each listener runs for its own
     * button; unlike showMaterialDialogWithText, autoDismiss is left at its default here.
     */
    public static MaterialDialog showBasicDialog(Context context, String title, String message, String
            positiveButton, MaterialDialog.SingleButtonCallback onPositiveListener, String
                                                        negativeButton, MaterialDialog.SingleButtonCallback onNegativeListener) {

        return new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(context.getResources().getColor(R.color.colorBlue))
                .content(message)
                .positiveText(positiveButton)
                .onPositive(onPositiveListener)
                .positiveColor(context.getResources().getColor(R.color.colorGold))
                .negativeText(negativeButton)
                .onNegative(onNegativeListener)
                .negativeColor(context.getResources().getColor(R.color.colorGold))
                .show();
    }
    /**
     * Same dialog, but the message is read from a string resource, and nothing is returned.
     */
    public static void showBasicDialog(Context context, String title, int messageResId, String
            positiveButton, MaterialDialog.SingleButtonCallback onPositiveListener, String
                                          negativeButton, MaterialDialog.SingleButtonCallback onNegativeListener) {

        new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(context.getResources().getColor(R.color.colorBlue))
                .content(messageResId)
                .positiveText(positiveButton)
                .onPositive(onPositiveListener)
                .positiveColor(context.getResources().getColor(R.color.colorGold))
                .negativeText(negativeButton)
                .onNegative(onNegativeListener)
                .negativeColor(context.getResources().getColor(R.color.colorGold))
                .show();

    }

    /**
     * Turns txtView into an empty-state message: white text with the no_data image above it,
     * separated by margin_medium cut to whole pixels. The view is made visible in case it was
     * hidden.
     */
    public static void showNoDataError(TextView txtView, String message, Context context){

        txtView.setText(message);
        txtView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

        txtView.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.margin_medium));
        txtView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.no_data,0,0);

        txtView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showNoDataError, but with light grey text and the no_data_dark image.
     */
    public static void showNoDataErrorDark(TextView txtView, String message, Context context){

        txtView.setText(message);
        txtView.setTextColor(ContextCompat.getColor(context, R.color.colorTextLightGray));

        txtView.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.margin_medium));
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_data_dark,0,0);

        txtView.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps the drawable with DrawableCompat so the tint also works on older platform versions.
     * The caller must draw the returned wrapper, not the original drawable.
     */
    private static Drawable setTint(Drawable messageIcon, int color) {
        Drawable icon=DrawableCompat.wrap(messageIcon);
        DrawableCompat.setTint(icon,color);
        return icon;
    }

    /**
     * Sizes are in sp, and text scales from minTextSize to maxTextSize in steps of granularity;
     * for example 10, 20 and 2 allow 10, 12 and so on up to 20 sp.
     */
    public static void setAutoSizeText(TextView txtView, int minTextSize, int maxTextSize, int granularity){
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtView,minTextSize,maxTextSize,granularity,TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * Resource-id version of showBasicDialog for the title, the message and both button labels.
     */
    public static void showBasicDialog(Context context, int titleResId, int messageResId, int
            positiveButtonResId, MaterialDialog.SingleButtonCallback onPositiveListener, int
                                               negativeButtonResId, MaterialDialog.SingleButtonCallback onNegativeListener) {

         new MaterialDialog.Builder(context)
                .title(titleResId)
                .titleColor(context.getResources().getColor(R.color.colorBlue))
                .content(messageResId)
                .positiveText(positiveButtonResId)
                .onPositive(onPositiveListener)
                .positiveColor(context.getResources().getColor(R.color.colorGold))
                .negativeText(negativeButtonResId)
                .onNegative(onNegativeListener)
                .negativeColor(context.getResources().getColor(R.color.colorGold))
                .show();


    }
    /**
     * Single-button dialog that is built and shown in separate steps, so the same instance can be
     * returned and dismissed later.
     */
    public static MaterialDialog basicDialog(Context context, int titleResId, int messageResId, int
            positiveButtonResId, MaterialDialog.SingleButtonCallback onPositiveListener) {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(titleResId)
                .titleColor(context.getResources().getColor(R.color.colorBlue))
                .content(messageResId)
                .positiveText(positiveButtonResId)
                .onPositive(onPositiveListener)
                .positiveColor(context.getResources().getColor(R.color.colorGold))
                .build();
        dialog.show();
        return dialog;
    }
}
