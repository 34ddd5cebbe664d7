/*
 * Splash screen that fades in the logo, asks the server whether this app version must be upgraded,
 * and then routes the user. When the fade ends, isUpgradeRequired sends the platform "Android" and
 * the version code. A "true" reply opens the upgrade screen; any other reply starts the push-token
 * service and calls openNextScreen. openNextScreen shows a one-time GDPR dialog once a language is
 * chosen, goes to MainActivity after that, and to country and language selection when no language
 * is chosen yet. The dialog's positive button calls openNextScreen again, which then takes the
 * main-screen branch because the shown-flag was already saved.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dialogs.BasicDialog;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.LocalizationHelper;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.push_notifications.PushNotificationsTokenService;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

public class SplashActivity extends BaseActivity implements BasicDialog.BasicDialogInteractionListener
{

    /**
     * Delay that startSplashTime waits before posting goToNextScreen.
     */
    private final int SLEEP_TIME_MS = 700;
    private ImageView imgSplashProgress;
    private Context context;
    private Handler handler;
    private ImageView imgLogo;

    public static void startActivity(Context context)
    {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TOP removes activities above an existing splash instance, and NEW_TASK allows
        // starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = this;
        initializeViews();

        // The server check starts only after the fade-in ends, so the logo animation always plays
        // in full first.
        AnimationHelper.startAnimationFadeIn(context, imgLogo, new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                isUpgradeRequired();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }
    private Runnable goToNextScreen = new Runnable()
    {
        @Override
        public void run()
        {
            openNextScreen();
        }
    };

    private void startSplashTime()
    {
        handler = new Handler();
        handler.postDelayed(goToNextScreen, SLEEP_TIME_MS);
    }

    private void startServiceToSendTokenToServer()
    {
        // The token is sent only after a language has been selected, because the service is given
        // the stored language name and country ISO.
        if (AppPreferences.getBoolean("LANGUAGE_IS_SELECTED", context, false))
        {
            PushNotificationsTokenService pushNotificationsTokenService =
                    new PushNotificationsTokenService();
            pushNotificationsTokenService.startService(context,
                                                       Language.getLanguage(context)
                                                               .getLanguageName(),
                                                       Country.getCountry(context).getISO());
        }
    }
    private void openNextScreen()
    {
        // Checked first so that, right after a language is chosen, the GDPR notice comes before
        // the main screen.
        if (AppPreferences.getBoolean("LANGUAGE_IS_SELECTED", this, false) &&
            !AppPreferences.getBoolean("gdpr-disclaimer", this, false))
        {
            BasicDialog basicDialog = BasicDialog.newInstance(getString(R.string.gdpr_disclaimer_title),
                    getString(R.string.gdpr_disclaimer),
                    getString(R.string.ok),
                    null);
            // The flag is saved before the dialog shows, so the notice appears only once even if
            // the app is closed without tapping OK.
            AppPreferences.setBoolean("gdpr-disclaimer", true, this);
            basicDialog.setCancelable(false);
            basicDialog.show(getSupportFragmentManager(), "gdpr-disclaimer");
        }
        else if (AppPreferences.getBoolean("LANGUAGE_IS_SELECTED", this, false))
        {
            initLanguage();
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Calling overridePendingTransition(0, 0) after both startActivity and finish
            // suppresses the opening and closing animations.
            this.overridePendingTransition(0, 0);
            finish();
            this.overridePendingTransition(0, 0);
        } else
        {
            // With no language chosen yet, the user is sent to country and language selection and
            // the splash closes.
            SelectCountryAndLangActivity.startActivity(context);
            finish();
        }
    }
    private void initLanguage()
    {
        Language currentLang = Language.getLanguage(context);
        if (currentLang != null)
        {
            // Applies the stored language abbreviation before MainActivity starts, so it opens in
            // that language.
            LocalizationHelper.changeAppLanguage(currentLang.getAbb(), context);
        }
    }
    @Override
    protected void initializeViews()
    {

        imgSplashProgress = findViewById(R.id.imgSplashProgress);
        // The spinner rotates from the moment views are bound until dismissProgress clears the
        // animation and hides it.
        imgSplashProgress.startAnimation(AnimationHelper.constructRotationAnimation(-1));
        imgLogo = findViewById(R.id.imgSplashEgyptAirLogo);
    }
    private void dismissProgress()
    {
        imgSplashProgress.setAnimation(null);
        imgSplashProgress.setVisibility(View.GONE);
    }
    private void isUpgradeRequired()
    {
        ServicesHelper.getInstance()
                      .isUpgradeRequired("Android", Utilities.getAppVersionCode(context)
                    , new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String result)
                        {
                            // Boolean.parseBoolean is true only for "true", ignoring case, so an
                            // empty or unexpected reply falls through to the normal flow.
                            if (result != null && Boolean.parseBoolean(result))
                            {
                                UpgradeAppActivity.startActivity(context);
                                finish();
                            } else
                            {
                                startServiceToSendTokenToServer();
                                openNextScreen();
                            }

                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // On a network error the spinner stops and the upgrade screen opens
                            // with the error message. The splash itself is not finished here.
                            dismissProgress();
                            String message = VolleyErrorHandler.getErrorMessage(context, error);
                            UpgradeAppActivity.startActivity(context, true, message);
                        }
                    });
    }
    @Override
    protected void setListeners()
    {

    }
    @Override
    public void onPositiveBtnClick(BasicDialog dialog)
    {
        // Matches the tag passed to show in openNextScreen, so only the GDPR dialog continues
        // navigation.
        switch (dialog.getTag()){
            case "gdpr-disclaimer":
                openNextScreen();
                break;
            default:
                break;
        }
    }
    @Override
    public void onNegativeBtnClick(BasicDialog dialog)
    {

    }
}
