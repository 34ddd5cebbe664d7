/*
 * Checks that the splash logo is shown on its own and that the launch sequence ends on the upgrade
 * screen with the no-connection message when the startup check fails.
 */
package com.ixnonix.egyptair.app;

import android.app.Activity;
import android.widget.ImageView;

import com.ixnonix.egyptair.app.ui.activities.SplashActivity;
import com.ixnonix.egyptair.app.ui.activities.UpgradeAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void splashShowsLogoThenUpgradeScreenWhenTheCheckFails() throws Exception {
        // Removes any server address left by an earlier test, for example one set by serverDown;
        // no stub server is started here.
        System.clearProperty("app.server");
        // This splash is built apart from the launcher's stack, only to check the logo before the
        // launch sequence runs.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.imgSplashEgyptAirLogo);
        assertTrue(logo.isShown());
        assertNotNull(logo.getDrawable());

        Activity shown = AppLauncher.start();

        assertEquals(UpgradeAppActivity.class, shown.getClass());
        assertTrue(AppLauncher.visibleText(shown).contains(shown.getString(R.string.error_no_internet_connection)));
    }
}
