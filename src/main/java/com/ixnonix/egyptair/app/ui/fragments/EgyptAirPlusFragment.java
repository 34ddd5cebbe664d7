/*
 * Frequent-flyer login form. The view-account button is enabled only while both the membership id
 * and PIN fields have text, and it is rechecked on every edit. Clicking hides the keyboard and
 * sends the trimmed values through ServicesHelper's Volley request; meanwhile the loader runs and
 * the fields are locked. On success the response is parsed into EgyptAirPlusInfo and
 * EgyptAirPlusResultActivity opens. On failure the fields are unlocked and a toast appears.
 * Pending requests are cancelled when the view is destroyed.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.EgyptAirPlusInfo;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.EgyptAirPlusParser;
import com.ixnonix.egyptair.app.ui.activities.EgyptAirPlusResultActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.io.ByteArrayInputStream;

public class EgyptAirPlusFragment extends BaseFragment
{

    /**
     * Found in initializeViews but not otherwise set up in this fragment.
     */
    private Toolbar toolbarEgyptAirPlus;
    private EditText edtMembershipId, edtPin;
    private Context context;
    private ActionButton btnViewAccount;
    private PlaneProgress progressEgyptAirPlus;


    public EgyptAirPlusFragment()
    {
        // Required empty public constructor
    }

    public static EgyptAirPlusFragment newInstance()
    {
        // Unlike the other fragments, no argument bundle is attached, so getArguments returns null
        // here. The call in onCreate discards it either way.
        return new EgyptAirPlusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_egypt_air_plus, container, false);
        context = getActivity();
        initializeViews(view);

        setListeners();
        // Runs after the views and context are set, because it reads both. With two empty fields
        // it starts the button in its disabled state.
        enableCheckButton();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In onDestroy the requests cancelled are those tagged OFFERS, which is a different tag
        // from the one cancelled in onDestroyView.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.OFFERS);
    }

    @Override
    protected void initializeViews(View view)
    {
        toolbarEgyptAirPlus = view.findViewById(R.id.toolbarEgyptAirPlus);
        edtMembershipId = view.findViewById(R.id.edtMembershipId);
        edtMembershipId.setHint(getResources().getString(R.string.MembershipID).toUpperCase());
        edtPin = view.findViewById(R.id.edtPin);
        edtPin.setHint(getResources().getString(R.string.Pin).toUpperCase());
        btnViewAccount = view.findViewById(R.id.btnViewAccount);
        progressEgyptAirPlus = view.findViewById(R.id.progressEgyptAirPlus);
    }

    @Override
    protected void setListeners()
    {
        edtMembershipId.addTextChangedListener(textWatcher);
        edtPin.addTextChangedListener(textWatcher);
        btnViewAccount.setOnClickListener(viewAccountClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending login request means Volley will not deliver its callbacks after
        // the view, loader and fields are gone.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.EGYPT_AIR_PLUS);
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Both fields share this watcher, so a keystroke in either one rechecks the pair.
            enableCheckButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private void enableCheckButton()
    {
        // The check uses untrimmed text. For example, a PIN of "  " enables the button but is sent
        // as an empty string after the trim in the click listener.
        if (!TextUtils.isEmpty(edtMembershipId.getText().toString()) && !TextUtils.isEmpty(edtPin.getText().toString()))
        {
            btnViewAccount.setEnabled(true);
            // The text colour follows the enabled state: primary colour when usable, the disabled
            // colour otherwise.
            btnViewAccount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        else
        {
            btnViewAccount.setEnabled(false);
            btnViewAccount.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    private void enableFields(boolean enabled){
        edtPin.setEnabled(enabled);
        edtMembershipId.setEnabled(enabled);
    }

    private View.OnClickListener viewAccountClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Utilities.hideKeyboard(context);
            // Both values are trimmed, so leading or trailing spaces typed by the user are not
            // sent.
            getEgyptAirPlusResult(edtMembershipId.getText().toString().trim(), edtPin.getText().toString().trim());
        }
    };

    private void getEgyptAirPlusResult(String membershipId, String pin)
    {
        progressEgyptAirPlus.setVisibility(View.VISIBLE);
        progressEgyptAirPlus.startAnimation();
        // The fields are locked while the request is in flight so the submitted values cannot be
        // edited.
        enableFields(false);
        ServicesHelper.getInstance().getEgyptAirPlusResult(membershipId, pin, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Fields and loader are restored before parsing, so they are usable again even
                // when parsing fails.
                enableFields(true);
                progressEgyptAirPlus.dismiss();
                EgyptAirPlusInfo egyptAirPlusInfo;
                try
                {
                    // The response string is turned back into UTF-8 bytes because the parser reads
                    // a stream. Any exception in parsing skips navigation and shows the generic
                    // error toast.
                    egyptAirPlusInfo = EgyptAirPlusParser.ParseEgyptAirPlusInfo(new ByteArrayInputStream(response.getBytes("UTF-8")));
                    progressEgyptAirPlus.dismiss();
                    EgyptAirPlusResultActivity.startActivity(context, egyptAirPlusInfo);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    UIUtilities.showToast(context, getString(R.string.somethingWrong));
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Fields and loader are restored first, the same as on success, before the error
                // toast is chosen.
                enableFields(true);
                progressEgyptAirPlus.dismiss();
                // Only the service's answer with a fault (a ServerError) is reported as a wrong
                // membership id or PIN. Every other Volley error, timeouts included, is generic.
                if(!(error instanceof ServerError)){
                    UIUtilities.showToast(context, getString(R.string.UnfortunatelyErrorOccured));
                }else {
                    UIUtilities.showToast(context, getString(R.string.InCorrectMembershipOrPin));
                }
            }
        });
    }
}
