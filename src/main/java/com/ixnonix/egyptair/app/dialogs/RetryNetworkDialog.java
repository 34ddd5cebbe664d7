/*
 * Shows a network-error dialog with a single retry button. The caller supplies an optional
 * listener through setRetryListener rather than through the host. When the button is pressed, it
 * notifies the listener if one is set and then always dismisses the dialog. The listener is a
 * plain field, so a fragment rebuilt through the empty constructor starts with none.
 */
package com.ixnonix.egyptair.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.ixnonix.egyptair.app.R;

import java.util.Objects;

public class RetryNetworkDialog extends DialogFragment {

    private RetryListener retryListener;

    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public RetryNetworkDialog() {
        // Required empty public constructor
    }

    public static RetryNetworkDialog newInstance() {

        return new RetryNetworkDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // To remove the white square corners from the dialog
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawableResource(
                R.color.colorTransparent
        );

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_network_error, null);
        dialogBuilder.setView(dialogView);

        setListeners(dialogView);

        return dialogBuilder.create();
    }

    private void setListeners(View dialogView) {
        Button retry = dialogView.findViewById(R.id.btnRetry);
        // The null check makes the listener optional, and dismiss runs either way, so the dialog
        // closes even when nobody listens.
        retry.setOnClickListener(view -> {
            if (retryListener != null)
                retryListener.onRetry();

            dismiss();
        });
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }
}
