/*
 * Lets the user type an email address and request an unsubscribe from the newsletter, showing a
 * progress animation while the host handles the request. onAttach takes the host Context as the
 * listener. onCreateDialog inflates the layout, keeps its views in fields and wires a text watcher
 * plus the close and unsubscribe clicks. Unsubscribe swaps the form for the animated progress and
 * hands the email to the host, which later calls hideUnSubscribeProgressDialog to bring the form
 * back and may call enableEditText. Those public methods use fields filled in onCreateDialog, so
 * they must only be called after the dialog exists.
 */
package com.ixnonix.egyptair.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

public class UnSubscribeNewsLetterDialog extends DialogFragment {

    /**
     * The host Context cast in onAttach; it receives the typed email.
     */
    private NewsLetterDialogInteractionListener mListener;
    private AlertDialog.Builder mBuilder;
    /**
     * These view fields are null until onCreateDialog assigns them.
     */
    private EditText edtEmail;
    private PlaneProgress mPlaneProgress;
    private LinearLayout mUnSubscribeContainer;
    private Button btnUnSubscribe;


    /**
     * The form becomes INVISIBLE rather than GONE, so it keeps its place in the layout while the
     * progress shows. The dialog stays open, and the email is sent as typed; the only check is the
     * watcher's enabled state.
     */
    private View.OnClickListener mOnUnSubscribeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPlaneProgress.setVisibility(View.VISIBLE);
            mUnSubscribeContainer.setVisibility(View.INVISIBLE);
            mPlaneProgress.startAnimation();
            Utilities.hideKeyboard(getContext());
            mListener.onUnSubscribeNewsLetterClick(UnSubscribeNewsLetterDialog.this, edtEmail.getText().toString());
        }
    };

    /**
     * Bound to the close icon; it dismisses the dialog without notifying the listener.
     */
    private View.OnClickListener mOnCloseClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UnSubscribeNewsLetterDialog.this.dismiss();
        }
    };

    /**
     * constructor
     */
    public UnSubscribeNewsLetterDialog() {
        // Required empty public constructor
    }

    /**
     * creates a new instance of the dialog
     */
    public static UnSubscribeNewsLetterDialog newInstance() {

        return new UnSubscribeNewsLetterDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // As in the other dialogs, a host without the listener fails at attach time rather than on
        // the first click.
        try {
            mListener = (NewsLetterDialogInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NewsLetterDialogInteractionListener");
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

        mBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unsubscribe_news_letter, null);
        // Finding the views
        edtEmail = dialogView.findViewById(R.id.edtEmail);
        ImageView imgCloseNewsLetter = dialogView.findViewById(R.id.imgCloseNewsLetter);
        btnUnSubscribe = dialogView.findViewById(R.id.btnUnSubscribe);
        mUnSubscribeContainer = dialogView.findViewById(R.id.lnr_unSubscribe);
        mPlaneProgress = dialogView.findViewById(R.id.planeProgress);

        // The watcher only fires on changes, so before any typing the button's enabled state comes
        // from the layout.
        edtEmail.addTextChangedListener(textWatcher);
        imgCloseNewsLetter.setOnClickListener(mOnCloseClicked);
        btnUnSubscribe.setOnClickListener(mOnUnSubscribeClicked);
        // setting the views
        mBuilder.setView(dialogView);
        // Back press or an outside touch can also close the dialog, just like the close icon.
        mBuilder.setCancelable(true);

        return mBuilder.create();
    }

    /**
     * Enables unsubscribe only while the field is non-empty. Typing "a" enables the button and
     * turns it gold; deleting that character disables it and applies the disabled colour. Spaces
     * alone count as non-empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String email = edtEmail.getText().toString();
            if (!TextUtils.isEmpty(email)) {
                btnUnSubscribe.setEnabled(true);
                btnUnSubscribe.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));
            } else {
                btnUnSubscribe.setEnabled(false);
                btnUnSubscribe.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextDisabled));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * enables or disables the email field
     *
     * @param enabled whether the email field can be edited
     */
    public void enableEditText(boolean enabled) {
        // This lets the host lock the field, for example while a request is running; it needs
        // onCreateDialog to have run first.
        edtEmail.setEnabled(enabled);
    }

    /**
     * hides the progress and shows the unsubscribe form again
     */
    public void hideUnSubscribeProgressDialog() {
        // This reverses the visibility swap made by the unsubscribe click, showing the form again
        // so the user can retry.
        mPlaneProgress.setVisibility(View.GONE);
        mUnSubscribeContainer.setVisibility(View.VISIBLE);
        mPlaneProgress.dismiss();
    }

    /**
     * dialog listener
     */
    public interface NewsLetterDialogInteractionListener {
        void onUnSubscribeNewsLetterClick(UnSubscribeNewsLetterDialog dialog, String email);
    }
}
