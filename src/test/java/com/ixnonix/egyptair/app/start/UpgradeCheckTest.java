/*
 * Checks the start-up version check against StubServer. A failed check shows the no-connection
 * error on UpgradeAppActivity with a retry. An installed version below the lowest supported one
 * shows the upgrade prompt. A returning user goes straight home and registers its push token.
 * installedVersion lowers the versionCode Robolectric reports for the app's own package, so that
 * the check sees an old install.
 */
package com.ixnonix.egyptair.app.start;

import android.app.Activity;
import android.app.Application;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;
import com.ixnonix.egyptair.app.ui.activities.SelectCountryAndLangActivity;
import com.ixnonix.egyptair.app.ui.activities.UpgradeAppActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.AppService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the upgrade check at the start. */
public class UpgradeCheckTest extends AppTest {

    @Test
    public void failedCheckShowsTheErrorAndRetryAsksAgainThenGoesOn() throws Exception {
        serverDown();
        Activity shown = AppLauncher.start();
        assertEquals(UpgradeAppActivity.class, shown.getClass());
        // The error is shown on the upgrade screen itself, which carries the retry button.
        assertTrue(AppLauncher.visibleText(shown).contains(shown.getString(R.string.error_no_internet_connection)));

        // The server comes up only now, so the retry is the first check that can succeed. With the
        // default version, it moves on to the first-run screen.
        StubServer.start();
        AppLauncher.click(shown.getWindow().getDecorView(), shown.getString(R.string.retry));

        assertEquals(SelectCountryAndLangActivity.class, AppLauncher.settle().getClass());
    }

    @Test
    public void versionBelowTheLowestSupportedOpensTheUpgradePrompt() throws Exception {
        // Version 0 sits below the lowest supported version that the server reports.
        installedVersion(0);
        StubServer.start();

        Activity shown = AppLauncher.start();

        assertEquals(UpgradeAppActivity.class, shown.getClass());
        assertEquals(shown.getString(R.string.upgradeText) + " | " + shown.getString(R.string.upgradeNow), AppLauncher.visibleText(shown));
    }

    @Test
    public void retryToldToUpgradeTurnsTheErrorIntoThePrompt() throws Exception {
        installedVersion(0);
        serverDown();
        Activity shown = AppLauncher.start();

        StubServer.start();
        AppLauncher.click(shown.getWindow().getDecorView(), shown.getString(R.string.retry));

        // The retry keeps the same UpgradeAppActivity and swaps its error for the prompt instead
        // of opening a new screen.
        assertEquals(shown, AppLauncher.settle());
        assertEquals(shown.getString(R.string.upgradeText) + " | " + shown.getString(R.string.upgradeNow), AppLauncher.visibleText(shown));
    }

    @Test
    public void returningUserGoesStraightHomeAndRegistersItsPushToken() throws Exception {
        returningUser();
        StubServer.start();

        assertEquals(MainActivity.class, AppLauncher.start().getClass());
        String token = AppPreferences.getString("TOKEN", RuntimeEnvironment.getApplication(), "");
        assertEquals(Map.of("platform", "Android", "languagename", "English", "countrycode", "EG"), AppService.registration(token));
    }

    private static void installedVersion(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        // This edits the package info that Robolectric hands back, so the app's own version lookup
        // reads the new code. It must run before AppLauncher.start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }
}
