/*
 * Shows an airport tip for the departure airport, the arrival airport, or each in turn, and lets
 * the user accept any terms before confirming. The constructor picks which tip shows first and
 * which checkbox listener records acceptance on that tip. With both tips, the button starts as
 * Next; nextClickListener moves to the arrival tip by reloading the views, swapping the checkbox
 * listener and turning the button into Confirm. onConfirmTipsClick never fires while the tip on
 * screen has unaccepted terms, and the dialog does not dismiss itself on confirm.
 */
package com.ixnonix.egyptair.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.AirportTip;
import com.ixnonix.egyptair.app.ui.views.ActionButton;

public class AirportTipDialog extends Dialog {

	private Context context;

	private AirportTipInteractionListener mListener;

	//Views
	private ImageView imgCloseTips;
	private TextView txtAirportTips;
	private TextView txtTipTitle;
	private ImageView imgTipSeparator;
	private ImageView imgTipsBullets;
	private CheckBox rdBtnTermsAndConditions;
	private ActionButton btnConfirmTip;

	/**
	 * Either tip may be null; both names feed the title whichever tip is shown.
	 */
	private String airportFromName, airportToName;
	private AirportTip airportFromTip, airportToTip;

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AirportTipDialog.this.dismiss();
		}
	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (checkAirportFrom()) {

				if(airportToTip != null) {

					loadData(airportToTip, airportToName);
					// Ticks now mark the arrival tip, and the bullets image switches to its filled
					// drawable.
					rdBtnTermsAndConditions.setOnCheckedChangeListener(rdBtnTermsToChangeListener);
					prepareToConfirm();
					imgTipsBullets.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tips_bullets_filled));

				} else {
					// Without an arrival tip, passing the check above confirms straight away.
					if (mListener != null) {
						mListener.onConfirmTipsClick();
					}
				}
			}
		}
	};

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (checkAirportTo()) {

				if (mListener != null) {
					mListener.onConfirmTipsClick();
				}
			}
		}
	};

	/**
	 * Records the tick on the departure tip, which checkAirportFrom reads later, and enables the
	 * button only while it is ticked.
	 */
	private CompoundButton.OnCheckedChangeListener rdBtnTermsFromChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

			airportFromTip.setChecked(isChecked);
			enableConfirmButton(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener rdBtnTermsToChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

			airportToTip.setChecked(isChecked);
			enableConfirmButton(isChecked);
		}
	};

	/**
	 * Constructor
	 * if both airport tips are not null -> show airport from and airport to tips
	 * if airport from is null -> show airport to only
	 * else if airport to is null -> show airport from only
	 *
	 * @param context
	 */
	public AirportTipDialog(@NonNull Context context, String fromAirportName, AirportTip airportTipFrom, String toAirportName, AirportTip airportTipTo, AirportTipInteractionListener listener) {

		super(context);
		// The title feature must be requested before setContentView adds content, and the views
		// below can only be found after setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
		this.setContentView(R.layout.dialog_airport_tip);

		mListener = listener;
		airportFromTip = airportTipFrom;
		airportToTip = airportTipTo;
		airportFromName = fromAirportName;
		airportToName = toAirportName;

		this.context = context;

		initializeViews();
		setListeners();

		// When both tips are null, none of these branches runs: the button keeps the Next
		// listener, and a tap confirms at once.
		if (airportTipFrom != null && airportTipTo != null) {

			btnConfirmTip.setText(context.getString(R.string.next));
			loadData(airportTipFrom, fromAirportName);
			// The listener is attached after loadData, so loadData's reset of the box reaches no
			// listener.
			rdBtnTermsAndConditions.setOnCheckedChangeListener(rdBtnTermsFromChangeListener);

		} else if (airportTipFrom == null && airportTipTo != null) {

			prepareToConfirm();
			loadData(airportTipTo, toAirportName);
			rdBtnTermsAndConditions.setOnCheckedChangeListener(rdBtnTermsToChangeListener);
			imgTipsBullets.setVisibility(View.GONE);

		} else if (airportTipFrom != null) {

			loadData(airportTipFrom, fromAirportName);
			rdBtnTermsAndConditions.setOnCheckedChangeListener(rdBtnTermsFromChangeListener);
			imgTipsBullets.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {

		super.show();

		// Each time the dialog is shown, it is stretched to full screen width, with its height
		// fitting its content.
		Window window = AirportTipDialog.this.getWindow();
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(window.getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
	}

	private void initializeViews() {

		imgCloseTips = findViewById(R.id.imgCloseTips);
		txtAirportTips = findViewById(R.id.txtAirportTips);
		txtTipTitle = findViewById(R.id.txtTipTitle);
		imgTipSeparator = findViewById(R.id.imgTipSeparator);
		imgTipsBullets = findViewById(R.id.imgTipsBullets);
		rdBtnTermsAndConditions = findViewById(R.id.rdBtnTermsAndConditions);
		btnConfirmTip = findViewById(R.id.btnConfirmTip);
	}

	private void setListeners() {

		imgCloseTips.setOnClickListener(closeClickListener);
		btnConfirmTip.setOnClickListener(nextClickListener);
	}

	private void loadData(AirportTip airportTip, String airportName) {

		if (airportTip != null) {

			txtAirportTips.setText(Utilities.fromHtml(airportTip.getDescription()));

			// The title names both airports whichever tip is loaded.
			txtTipTitle.setText(String.format("%s %s %s", airportFromName, context.getString(R.string.to), airportToName));

			// A tip without terms hides the checkbox and enables the button at once. A tip with
			// terms clears the box and disables the button until it is ticked.
			if (TextUtils.isEmpty(airportTip.getTermsOfUseText())) {

				rdBtnTermsAndConditions.setVisibility(View.GONE);
				imgTipSeparator.setVisibility(View.GONE);
				enableConfirmButton(true);

			} else {

				rdBtnTermsAndConditions.setChecked(false);
				rdBtnTermsAndConditions.setVisibility(View.VISIBLE);
				rdBtnTermsAndConditions.setText(airportTip.getTermsOfUseText());
				enableConfirmButton(false);
			}
		}
	}

	private void prepareToConfirm() {

		btnConfirmTip.setText(context.getString(R.string.confirm));
		btnConfirmTip.setOnClickListener(confirmClickListener);
	}

	private void enableConfirmButton(boolean enable) {

		if (enable) {
			btnConfirmTip.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		} else {
			btnConfirmTip.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
		}

		btnConfirmTip.setEnabled(enable);
	}

	private boolean checkAirportFrom() {

		// True when there is nothing to accept: no tip, no terms text, or terms already ticked.
		return ((airportFromTip == null) || (TextUtils.isEmpty(airportFromTip.getTermsOfUseText())) || (airportFromTip.isChecked()));
	}

	private boolean checkAirportTo() {

		return ((airportToTip == null) || (TextUtils.isEmpty(airportToTip.getTermsOfUseText())) || (airportToTip.isChecked()));
	}

	public interface AirportTipInteractionListener {

		void onConfirmTipsClick();
	}
}
