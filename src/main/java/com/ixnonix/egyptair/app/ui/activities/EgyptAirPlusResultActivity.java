/*
 * Shows an EgyptAir Plus member's account summary, transaction list and a digital membership card
 * carrying a QR code. The activity is started with the member data as an Intent extra. That data
 * picks a tier-specific card image, which Picasso loads. Whether the load succeeds or fails, the
 * text fields are filled and a QR code is built from the member data. The encoder reports back
 * through a Handler, and the progress animation started while views are bound is dismissed on
 * every end path: missing data, no tier match, a thrown encoding error, or either encoder result
 * message.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.EgyptAirPlusTransactionAdapter;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.models.EgyptAirPlusInfo;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Screen that receives member data through its launching Intent; state lives only in its fields
 * and is rebuilt on each onCreate.
 */
public class EgyptAirPlusResultActivity extends BaseActivity {

    /**
     * Intent extra key shared by startActivity (writer) and onCreate (reader); both must use it
     * for the data to arrive.
     */
    private static final String EGYPT_AIR_PLUS_INFO = "EGYPT_AIR_PLUS_INFO";


    private Context context;
    private Toolbar toolbarEgyptAirPlusResult;

    private CardView cardViewEAPlusMainInfo;
    private TextView txtEAPlusName;
    private TextView txtEAPlusAccountNo;
    private TextView txtEAPlusDate;
    private TextView txtEAPlusMiles;
    private TextView txtEAPlusTierLevel;
    private TextView txtEAPlusStatusMiles;
    private TextView txtEAPlusTotalMiles;
    private TextView txtEAPlusLastStatement;
    private CardView cardViewEAPlusMilesInfo;
    private TextView txtEAPlusAmount;
    private TextView txtEAPlusExpirationDate;
    private RecyclerView recyclerViewTransactions;
    private EgyptAirPlusTransactionAdapter adapter;
    private PlaneProgress progressEgyptAirPlusResult;
    private TextView txtErrorEgyptAirPlus;
    private CardView cardViewQRCode;
    private TextView txtDigitalCardName;
    private TextView txtDigitalCardAccountNumber;
    private TextView txtValidFrom;
    private TextView txtValidThrough;
    private TextView txtValidThroughTitle;
    private RelativeLayout rtvDigitalCard;
    private ImageView imgDigitalCard;

    /**
     * Member data read from the Intent; every later step treats null as the error case rather than
     * failing outright.
     */
    private EgyptAirPlusInfo egyptAirPlusInfo;

    /**
     * Entry point for callers, so they never need to know the extra key; the info object travels
     * as a Parcelable.
     */
    public static void startActivity(Context context, EgyptAirPlusInfo egyptAirPlusInfo) {
        Intent intent =
                new Intent(context, EgyptAirPlusResultActivity.class);
        intent.putExtra(EGYPT_AIR_PLUS_INFO, egyptAirPlusInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egypt_air_plus_result);
        initializeViews();
        setListeners();
        context = this;
        // Yields null if the activity was started without the extra, which loadCardImage then
        // reports as an error.
        egyptAirPlusInfo = getIntent().getParcelableExtra(EGYPT_AIR_PLUS_INFO);
        setToolbar(toolbarEgyptAirPlusResult, getString(R.string.EGYPTAIRPlus), true, false);
        // Must run after views are bound and the data is read, since it drives the rest of the
        // screen.
        loadCardImage();
    }

    @Override
    protected void initializeViews() {
        toolbarEgyptAirPlusResult = findViewById(R.id.toolbarEgyptAirPlusResult);
        cardViewEAPlusMainInfo = findViewById(R.id.cardViewEAPlusMainInfo);
        txtEAPlusName = findViewById(R.id.txtEAPlusName);
        txtEAPlusAccountNo = findViewById(R.id.txtEAPlusAccountNo);
        txtEAPlusDate = findViewById(R.id.txtEAPlusDate);
        txtEAPlusMiles = findViewById(R.id.txtEAPlusMiles);
        txtEAPlusTierLevel = findViewById(R.id.txtEAPlusTierLevel);
        txtEAPlusStatusMiles = findViewById(R.id.txtEAPlusStatusMiles);
        txtEAPlusTotalMiles = findViewById(R.id.txtEAPlusTotalMiles);
        txtEAPlusLastStatement = findViewById(R.id.txtEAPlusLastStatement);
        cardViewEAPlusMilesInfo = findViewById(R.id.cardViewEAPlusMilesInfo);
        txtEAPlusAmount = findViewById(R.id.txtEAPlusAmount);
        txtEAPlusExpirationDate = findViewById(R.id.txtEAPlusExpirationDate);
        recyclerViewTransactions = findViewById(R.id.recyclerViewTransactions);

        recyclerViewTransactions.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerViewTransactions.setLayoutManager(layoutManager);

        progressEgyptAirPlusResult = findViewById(R.id.progressEgyptAirPlusResult);
        // The animation keeps running until one of the loading paths calls dismiss.
        progressEgyptAirPlusResult.startAnimation();

        cardViewQRCode = findViewById(R.id.cardViewQRCode);
        txtDigitalCardName = findViewById(R.id.txtDigitalCardName);
        txtDigitalCardAccountNumber = findViewById(R.id.txtDigitalCardAccountNumber);
        txtValidFrom = findViewById(R.id.txtValidFrom);
        txtValidThrough = findViewById(R.id.txtValidThrough);
        txtValidThroughTitle = findViewById(R.id.txtValidThroughTitle);
        rtvDigitalCard = findViewById(R.id.rtvDigitalCard);
        imgDigitalCard = findViewById(R.id.imgDigitalCard);
        txtErrorEgyptAirPlus = findViewById(R.id.txtErrorEgyptAirPlus);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Picks the card image URL from the tier and hands it to Picasso. With no data, or a tier
     * matching none of the known names, it skips straight to the error text.
     */
    private void loadCardImage() {
        if (egyptAirPlusInfo != null) {
            String url = getDigitalCardURL();
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context).load(url)
                        .into(imgDigitalCard, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Data and the QR code are filled only once the card image has
                                // settled, so the screen appears complete at once.
                                setDigitalCard();
                            }

                            @Override
                            public void onError() {
                                // setDigitalCard runs before the fallback drawable is set, so the
                                // bundled image replaces Picasso's failed result.
                                setDigitalCard();
                                handleLoadCardError();
                            }
                        });
                // Returning here keeps the error message below from showing while the image
                // request is pending.
                return;
            }
        }
        progressEgyptAirPlusResult.dismiss();
        txtErrorEgyptAirPlus.setVisibility(View.VISIBLE);
        txtErrorEgyptAirPlus.setText(getString(R.string.somethingWrong));
    }

    /**
     * Fills the fields, then starts asynchronous QR encoding. If encoding throws, the QR card is
     * hidden and the progress dismissed here, because no Handler message will follow.
     */
    private void setDigitalCard() {
        loadData();
        try {
            generateQRCode(egyptAirPlusInfo.generateStringForQRCode());
            rtvDigitalCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            UIUtilities.showToast(context, getString(R.string.qrCodeFailed));
            cardViewQRCode.setVisibility(View.GONE);
            progressEgyptAirPlusResult.dismiss();
        }
    }

    /**
     * Copies every member field into its view and gives the transaction list to a new adapter.
     * With null data it only shows a toast.
     */
    private void loadData() {
        if (egyptAirPlusInfo != null) {
            txtEAPlusName.setText(egyptAirPlusInfo.getMemberName());
            txtEAPlusAccountNo.setText(egyptAirPlusInfo.getAccountNumber());
            // Raw dates are passed with the patterns "yyyy-MM-dd+hh:mm" and "dd MMMM yyyy"; the
            // card dates further down use "MM/yy" for the short card style.
            txtEAPlusDate.setText(DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "dd MMMM yyyy", egyptAirPlusInfo.getDate()));
            txtEAPlusMiles.setText(egyptAirPlusInfo.getMilesUntilNextLevel());
            txtEAPlusTierLevel.setText(egyptAirPlusInfo.getTierLevel());
            txtEAPlusStatusMiles.setText(egyptAirPlusInfo.getStatusMiles());
            txtEAPlusTotalMiles.setText(egyptAirPlusInfo.getTotalMiles());
            txtEAPlusLastStatement.setText(egyptAirPlusInfo.getTotalMilesLastStatement());
            txtEAPlusAmount.setText(egyptAirPlusInfo.getExpiringMiles());
            txtEAPlusExpirationDate.setText(DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "dd MMMM yyyy", egyptAirPlusInfo.getExpirationDate()));
            // Lets the list scroll together with its parent instead of by itself.
            recyclerViewTransactions.setNestedScrollingEnabled(false);
            adapter = new EgyptAirPlusTransactionAdapter(context, egyptAirPlusInfo.getTransactions());
            recyclerViewTransactions.setAdapter(adapter);
            txtDigitalCardName.setText(egyptAirPlusInfo.getMemberName());
            // Prefixes the account number with "MS"; an English locale keeps the format
            // independent of the device language.
            txtDigitalCardAccountNumber.setText(String.format(Locale.ENGLISH, "%s %s", "MS", egyptAirPlusInfo.getAccountNumber()));
            txtValidFrom.setText(DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "MM/yy", egyptAirPlusInfo.getCardStartDate()));
            // Blue-tier cards show no valid-through date, so both the value and its title are
            // hidden.
            if (egyptAirPlusInfo.isTierLevelIsBlueLevel()) {
                txtValidThrough.setVisibility(View.GONE);
                txtValidThroughTitle.setVisibility(View.GONE);
            } else {
                txtValidThrough.setText(DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "MM/yy", egyptAirPlusInfo.getCardExpirationDate()));
            }

        } else {
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }
    }

    /**
     * Fallback after a failed download; a tier with no drawable (0) leaves the image view
     * untouched.
     */
    private void handleLoadCardError() {
        int resourceDrawable = getDigitalCardDrawable();
        if (resourceDrawable != 0) {
            imgDigitalCard.setImageResource(resourceDrawable);
        }
    }

    /**
     * Same matching order as getDigitalCardURL, so the fallback drawable always matches the URL
     * that was tried.
     */
    private int getDigitalCardDrawable() {
        // Case-insensitive substring checks in fixed order: gold, silver, blue, platinum, elite.
        // For example, "Gold Plus" lowercases to "gold plus" and matches the first branch, while
        // "Platinum Elite" matches platinum before elite is tested.
        if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("gold".toLowerCase())) {
            return R.drawable.digital_card_gold;
        } else if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("sil".toLowerCase())) {
            return R.drawable.digital_card_silver;
        } else if (egyptAirPlusInfo.isTierLevelIsBlueLevel()) {
            return R.drawable.digital_card_blue;
        } else if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("plat".toLowerCase())) {
            return R.drawable.digital_card_platinum;
        } else if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("Elit".toLowerCase())) {
            return R.drawable.digital_card_elite;
        }
        // 0 means no resource, which handleLoadCardError checks for.
        return 0;
    }

    /**
     * Maps the tier to a remote card image URL using the same order as getDigitalCardDrawable.
     */
    private String getDigitalCardURL() {
        if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("gold".toLowerCase())) {
            return ServicesHelper.URL_CARD_GOLD;
        } else if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("sil".toLowerCase())) {
            return ServicesHelper.URL_CARD_SILVER;
        } else if (egyptAirPlusInfo.isTierLevelIsBlueLevel()) {
            return ServicesHelper.URL_CARD_BLUE;
        } else if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("plat".toLowerCase())) {
            return ServicesHelper.URL_CARD_PLATINUM;
        } else if (egyptAirPlusInfo.getTierLevel().toLowerCase().contains("Elit".toLowerCase())) {
            return ServicesHelper.URL_CARD_ELITE;
        }
        // An empty result makes loadCardImage show the error text instead of loading.
        return "";
    }

    /**
     * Receives QRCodeEncoder's result messages, which are told apart by resource-id message codes.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // On success the message carries the rendered Bitmap, and the QR view is looked up
                // at that point.
                case R.id.encode_succeeded:
                    Bitmap bitmap = (Bitmap) message.obj;
                    ImageView imageView = findViewById(R.id.imgQRCode);
                    imageView.setImageBitmap(bitmap);

                    progressEgyptAirPlusResult.dismiss();
                    break;
                // On failure the whole QR card is hidden, so no empty frame remains.
                case R.id.encode_failed:
                    UIUtilities.showToast(context, getString(R.string.qrCodeFailed));
                    cardViewQRCode.setVisibility(View.GONE);
                    progressEgyptAirPlusResult.dismiss();
                    break;
            }
        }
    };

    /**
     * Builds a ZXing encode request for plain text in QR format and asks the encoder to render it,
     * with the result delivered to the handler.
     */
    private void generateQRCode(String data) {
        String encodeType = "TEXT_TYPE";
        String format = BarcodeFormat.QR_CODE.toString();
        // QRCodeEncoder reads its input from an Intent shaped like the ZXing encode action, so
        // this Intent is only passed to it and never started.
        Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("ENCODE_TYPE", encodeType);
        intent.putExtra("ENCODE_DATA", data);
        intent.putExtra("ENCODE_FORMAT", format);
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(this, intent);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The QR side is 40% of the screen width, using integer math: a 1080 px width gives
        // 1080*4/10 = 432 px.
        int qrSize = dm.widthPixels * 4 / 10;
        qrCodeEncoder.requestBarcode(handler, qrSize);
    }

}
