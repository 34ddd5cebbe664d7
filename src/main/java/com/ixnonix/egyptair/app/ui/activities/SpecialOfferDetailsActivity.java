/*
 * Shows the details of one special offer passed in through the launching intent and, when the book
 * button is tapped, resolves the offer's origin and destination city names to airport records
 * before opening the booking screen. startActivity stores the offer in the intent under KEY_OFFER.
 * onCreate binds the views, listeners and toolbar, reads the offer back and fills the text views
 * through loadData. The book button asks AirportsHelper for the airport list, and getAirportsCodes
 * copies code, name and tip onto the airportFrom and airportTo fields that the click just built.
 * openBookFlight then passes those two fields on, and onDestroy cancels requests queued under the
 * airports tag.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.interfaces.AirportsListener;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.models.SpecialOffer;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.software.shell.fab.ActionButton;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class SpecialOfferDetailsActivity extends BaseActivity
{

    /**
     * Intent extra key shared by startActivity and onCreate; if the two ever differ, the offer
     * reads back as null and loadData leaves every view empty.
     */
    private static final String KEY_OFFER = "key_offer";
    //Views
    private Toolbar toolbarOfferDetails;
    private ImageView imgOfferDetails;
    private TextView txtOfferDetailsCityName;
    private TextView txtOfferPrice;
    private TextView txtOfferFare;
    private TextView txtOfferChangeReservation;
    private TextView txtOfferNoShow;
    private TextView txtOfferRefund;
    private TextView txtOfferConditions;
    private Button btnBookFlight;
    private ActionButton btnMenuSpecialOffers;
    private PlaneProgress progressOfferDetails;
    //Vars
    private Context context;
    /**
     * Null when the activity was launched without the extra, in which case loadData fills nothing.
     */
    private SpecialOffer specialOffer;
    /**
     * Rebuilt on each book click with only the city name set; the other fields stay as a new
     * Airport leaves them unless getAirportsCodes finds a matching city.
     */
    private Airport airportFrom;
    private Airport airportTo;

    /**
     * The context is cast to AppCompatActivity for the shared-element transition, so callers must
     * pass such an activity, not an application context. The given view animates into this screen
     * under the transition name from resources.
     */
    public static void startActivity(Context context, SpecialOffer specialOffer, View view)
    {
        Intent intent = new Intent(context, SpecialOfferDetailsActivity.class);
        intent.putExtra(KEY_OFFER, specialOffer);
        String transitionName = context.getString(R.string.transition_special_offer);

        context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((AppCompatActivity) context, view,
                transitionName).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offer_details);
        initializeViews();
        setListeners();
        setToolbar(toolbarOfferDetails, getString(R.string.SpecialOffers), true, false);

        // Assigned after setListeners, which is fine because the listeners only read it when
        // clicked, after onCreate has returned.
        context = this;
        specialOffer = getIntent().getParcelableExtra(KEY_OFFER);

        loadData();
    }

    @Override
    protected void initializeViews()
    {
        toolbarOfferDetails = findViewById(R.id.toolbarOfferDetails);
        imgOfferDetails = findViewById(R.id.imgOfferDetails);
        txtOfferDetailsCityName = findViewById(R.id.txtOfferDetailsCityName);
        txtOfferPrice = findViewById(R.id.txtOfferPrice);
        txtOfferFare = findViewById(R.id.txtOfferFare);
        txtOfferChangeReservation = findViewById(R.id.txtOfferChangeReservation);
        txtOfferNoShow = findViewById(R.id.txtOfferNoShow);
        txtOfferRefund = findViewById(R.id.txtOfferRefund);
        txtOfferConditions = findViewById(R.id.txtOfferConditions);
        btnBookFlight = findViewById(R.id.btnBookFlight);
        btnMenuSpecialOffers = findViewById(R.id.btnMenuSpecialOffers);
        progressOfferDetails = findViewById(R.id.progressOfferDetails);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any request still queued under the airports tag on the app-wide queue, so no
        // response arrives after the screen is gone.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.AIRPORTS);
    }

    @Override
    protected void setListeners()
    {
        btnMenuSpecialOffers.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MenuActivity.startActivity(context);
            }
        });
        btnBookFlight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The progress animation runs until one of the two listener callbacks dismisses
                // it.
                progressOfferDetails.startAnimation();

                // Fresh objects on every click, so data matched for an earlier lookup never
                // carries over into this one.
                airportFrom = new Airport();
                airportFrom.setCityName(specialOffer.getFromCity());

                airportTo = new Airport();
                airportTo.setCityName(specialOffer.getToCity());

                AirportsHelper.getInstance()
                              .getAirports(context, new AirportsListener()
                              {
                                  @Override
                                  public void onAirportsLoaded(List<Airport> airports)
                                  {
                                      progressOfferDetails.dismiss();
                                      // A null or empty list is treated as "no airports". Any
                                      // non-empty list opens booking, even if neither city matched
                                      // and the codes stay unset.
                                      if (airports != null && airports.size() != 0)
                                      {
                                          getAirportsCodes(airports);
                                          openBookFlight();
                                      } else
                                      {
                                          UIUtilities.showToast(context,
                                                                getString(R.string.noAirportsFound));
                                      }
                                  }

                                  @Override
                                  public void onAirportsLoadingFailed(String errorMessage)
                                  {
                                      progressOfferDetails.dismiss();
                                      UIUtilities.showToast(context, errorMessage);
                                  }
                              });
            }
        });
    }

    private void openBookFlight()
    {
        SpecialOfferBookFlightActivity.startActivity(context, airportFrom, airportTo);
    }

    /**
     * Linear scan comparing each airport's city name with the offer's cities, ignoring case. A
     * later match for the same city overwrites an earlier one until both are found. Example: for
     * [Cairo A, Cairo B, London] and Cairo→London, origin is set from A, then overwritten by B,
     * then London sets the destination and the loop stops. If both cities are the same, one
     * airport fills both sides and ends the scan.
     */
    private void getAirportsCodes(List<Airport> allAirports)
    {
        boolean isAirportFromCodeFound = false;
        boolean isAirportToCodeFound = false;

        for (Airport airport : allAirports)
        {
            if (airport.getCityName().equalsIgnoreCase(specialOffer.getFromCity()))
            {
                airportFrom.setCode(airport.getCode());
                airportFrom.setAirportName(airport.getAirportName());
                airportFrom.setAirportTip(airport.getAirportTip());
                isAirportFromCodeFound = true;
            }
            if (airport.getCityName().equalsIgnoreCase(specialOffer.getToCity()))
            {
                airportTo.setCode(airport.getCode());
                airportTo.setAirportName(airport.getAirportName());
                airportTo.setAirportTip(airport.getAirportTip());
                isAirportToCodeFound = true;
            }
            // Stops as soon as both ends are resolved, so airports after that point are never
            // examined.
            if (isAirportFromCodeFound && isAirportToCodeFound)
            {
                break;
            }
        }
    }

    private void loadData()
    {
        if (specialOffer != null)
        {
            // Joins the localized "From" and "to" strings with the two city names, e.g. "From
            // Cairo to London".
            String cityName = String.format("%s %s %s %s", getString(R.string.From),
                                            specialOffer.getFromCity(),
                                            getString(R.string.to),
                                            specialOffer.getToCity());
            txtOfferDetailsCityName.setText(cityName);

            txtOfferPrice.setText(specialOffer.getPrice());
            txtOfferFare.setText(specialOffer.getFareBasis());

            // Puts the before and after values on two lines. String.format writes a null value as
            // the text "null".
            String changeReservationText = String.format("%s \n%s",
                                                         specialOffer.getChangeReservationBefore(),
                                                         specialOffer.getChangeReservationAfter());
            txtOfferChangeReservation.setText(changeReservationText);

            txtOfferNoShow.setText(specialOffer.getNoShow());

            String refundText = String.format("%s \n%s",
                                              specialOffer.getRefundBefore(),
                                              specialOffer.getRefundAfter());
            txtOfferRefund.setText(refundText);

            txtOfferConditions.setText(specialOffer.getConditions());

            // Loads an image only for a non-empty picture URL, showing the placeholder while it
            // downloads. Otherwise the layout's own image stays.
            if (!TextUtils.isEmpty(specialOffer.getPicture()))
            {
                Picasso.with(context)
                       .load(specialOffer.getPicture())
                       .placeholder(R.drawable.placeholder).into(imgOfferDetails);
            }
        }
    }

    /**
     * Fetches the airport list directly through ServicesHelper rather than AirportsHelper, then
     * applies the same empty check, code lookup and booking step as the button's listener.
     */
    private void getAllAirports()
    {
        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(final JSONArray response)
            {
                try
                {
                    // serializeNulls only affects writing JSON; here Gson is used to read the
                    // array into Airport objects.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    //Get Objects from array
                    Airport[] airportsArr = gson.fromJson(response.toString(),
                                                           Airport[].class);
                    // Arrays.asList gives a fixed-size list backed by the parsed array.
                    List<Airport> airportList = Arrays.asList(airportsArr);
                    if (airportList.size() == 0)
                    {
                        UIUtilities.showToast(context, getString(R.string.noAirportsFound));
                    } else
                    {
                        getAirportsCodes(airportList);
                        openBookFlight();
                    }
                    // Reached only when parsing succeeded; the catch branch shows a generic error
                    // toast instead.
                    progressOfferDetails.dismiss();

                } catch (Exception exception)
                {
                    exception.printStackTrace();
                    UIUtilities.showToast(context, getString(R.string.somethingWrong));
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressOfferDetails.dismiss();

                // VolleyErrorHandler turns the Volley error into the message shown to the user.
                String message = VolleyErrorHandler.getErrorMessage(context, error);
                UIUtilities.showToast(context, message);
            }
        };

        // The current language name is sent with the request, so airport data comes back for that
        // language.
        ServicesHelper.getInstance()
                      .getAllAirports(Language.getLanguage(context).getLanguageName(),
            successListener, errorListener);
    }
}
