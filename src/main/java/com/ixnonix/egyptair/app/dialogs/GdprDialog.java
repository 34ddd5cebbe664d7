/*
 * Shows a message dialog with a title, a description, a positive button and an optional negative
 * button, whose texts all travel as strings in the fragment arguments. newInstance packs the four
 * strings into a Bundle, onCreate copies them into fields, and onCreateDialog inflates the layout,
 * fills the text views and wires the buttons. The host Context must implement the nested listener,
 * which onAttach captures and which receives the positive click along with this dialog. The
 * negative button only dismisses. Because onAttach and onCreate run before onCreateDialog, the
 * fields are filled before the views read them.
 */
package com.ixnonix.egyptair.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixnonix.egyptair.app.R;

public class GdprDialog extends DialogFragment {

    /**
     * These Bundle keys are shared by newInstance and onCreate, so renaming one side alone
     * silently loses that text.
     */
    private static final String PARAM_TITLE = "param_title";

    private static final String PARAM_DESC = "param_desc";

    private static final String PARAM_POSITIVE_BTN_TEXT = "param_positive";

    private static final String PARAM_NEGATIVE_BTN_TEXT = "param_negative";

    private String mDesc;

    private String mTitle;

    private String mPositiveBtnText;

    private String mNegativeBtnText;

    /**
     * Set from the host Context in onAttach and used only by the positive button.
     */
    private GdprDialogInteractionListener mListener;

    /**
     * The texts go into arguments rather than constructor fields so the framework can rebuild the
     * fragment with the same texts. A null or empty negativeBtnText hides the negative button.
     */
    public static GdprDialog newInstance(String title, String desc, String positiveBtnText, String negativeBtnText) {
        GdprDialog gdprDialog = new GdprDialog();

        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_DESC, desc);
        args.putString(PARAM_POSITIVE_BTN_TEXT, positiveBtnText);
        args.putString(PARAM_NEGATIVE_BTN_TEXT, negativeBtnText);
        gdprDialog.setArguments(args);

        return gdprDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Rethrowing here makes a host that lacks the listener fail as soon as it attaches,
        // instead of later on the first positive click.
        try {
            mListener = (GdprDialog.GdprDialogInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BasicDialogInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all four fields stay null, and the title, description and positive
        // button show empty text.
        if (getArguments() != null) {
            mTitle = getArguments().getString(PARAM_TITLE);
            mDesc = getArguments().getString(PARAM_DESC);
            mPositiveBtnText = getArguments().getString(PARAM_POSITIVE_BTN_TEXT);
            mNegativeBtnText = getArguments().getString(PARAM_NEGATIVE_BTN_TEXT, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // To remove the white square corners from the dialog
        getDialog().getWindow().setBackgroundDrawableResource(
                R.color.colorTransparent
        );

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_basic, null);

        dialogBuilder.setView(dialogView);

        // Finding UI elements
        TextView txtTitle = dialogView.findViewById(R.id.txtPermissionTitle);
        TextView txtDesc = dialogView.findViewById(R.id.txtPermissionDesc);
        TextView txtPositiveBtn = dialogView.findViewById(R.id.txtPositiveButton);
        TextView txtNegativeBtn = dialogView.findViewById(R.id.txtNegativeButton);

        // Initializing UI Elements
        txtTitle.setText(mTitle);
        txtDesc.setText(mDesc);

        txtPositiveBtn.setText(mPositiveBtnText);
        txtPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is passed along because the positive button does not dismiss itself;
                // the listener decides whether to close it.
                mListener.onPositiveBtnClick(GdprDialog.this);
            }
        });

        // For example, newInstance("T", "D", "OK", null) or an empty last argument makes the
        // button GONE, so it takes no space and gets no click handler.
        if (mNegativeBtnText == null || mNegativeBtnText.isEmpty()) {
            txtNegativeBtn.setVisibility(View.GONE);
        } else {
            txtNegativeBtn.setText(mNegativeBtnText);
            txtNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return dialogBuilder.create();
    }


    public interface GdprDialogInteractionListener {
        void onPositiveBtnClick(GdprDialog dialog);
    }
}
