/*
 * Shows a themed alert with a title, a message, a positive button and an optional negative button,
 * and reports taps to a host listener. newInstance stores the texts as fragment arguments,
 * onCreate reads them back, and onCreateDialog builds the view from them, so the texts survive the
 * fragment being recreated. The listener is the host activity if it implements
 * BasicDialogInteractionListener, otherwise the target fragment. Neither button dismisses the
 * dialog; each callback receives this dialog so the host can act on it.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixnonix.egyptair.app.R;

public class BasicDialog extends DialogFragment {

	private static final String PARAM_TITLE = "param_title";
	private static final String PARAM_DESC = "param_desc";
	private static final String PARAM_POSITIVE_BTN_TEXT = "param_positive";
	private static final String PARAM_NEGATIVE_BTN_TEXT = "param_negative";

	private String mTitle;
	private String mDesc;
	private String mPositiveBtnText;
	private String mNegativeBtnText;

	private BasicDialogInteractionListener mListener;

	public static BasicDialog newInstance(String title, String desc, String positiveBtn, String negativeBtn) {

		BasicDialog fragment = new BasicDialog();
		Bundle args = new Bundle();
		args.putString(PARAM_TITLE, title);
		args.putString(PARAM_DESC, desc);
		args.putString(PARAM_POSITIVE_BTN_TEXT, positiveBtn);
		args.putString(PARAM_NEGATIVE_BTN_TEXT, negativeBtn);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Constructor
	 */
	public BasicDialog() {

		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A host activity that does not implement the interface leaves mListener null, so the
			// target fragment is tried next. Either failed cast is only logged.
			mListener = (BasicDialogInteractionListener) context;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		if (mListener == null) {
			try {
				mListener = (BasicDialogInteractionListener) getTargetFragment();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mTitle = getArguments().getString(PARAM_TITLE);
			mDesc = getArguments().getString(PARAM_DESC);
			mPositiveBtnText = getArguments().getString(PARAM_POSITIVE_BTN_TEXT);
			// Defaulting to null lets onCreateDialog hide the negative button when none was given.
			mNegativeBtnText = getArguments().getString(PARAM_NEGATIVE_BTN_TEXT, null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Makes the window behind the custom layout transparent.
		getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTransparent);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

		// The view is inflated with no parent because the builder places it inside the dialog.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_basic, null);

		builder.setView(view);

		//Views
		TextView txtTitle = view.findViewById(R.id.txtPermissionTitle);
		TextView txtDesc = view.findViewById(R.id.txtPermissionDesc);
		TextView txtPositiveBtn = view.findViewById(R.id.txtPositiveButton);
		TextView txtNegativeBtn = view.findViewById(R.id.txtNegativeButton);

		txtTitle.setText(mTitle);
		txtDesc.setText(mDesc);
		txtPositiveBtn.setText(mPositiveBtnText);

		txtPositiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mListener.onPositiveBtnClick(BasicDialog.this);
			}
		});

		// A null or empty label hides the negative button, leaving a single-button dialog.
		if (mNegativeBtnText != null && !mNegativeBtnText.isEmpty()) {

			txtNegativeBtn.setText(mNegativeBtnText);
			txtNegativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mListener.onNegativeBtnClick(BasicDialog.this);
				}
			});

		} else
			txtNegativeBtn.setVisibility(View.GONE);

		return builder.create();
	}

	public interface BasicDialogInteractionListener {

		void onPositiveBtnClick(BasicDialog dialogFragment);

		void onNegativeBtnClick(BasicDialog dialogFragment);
	}
}
