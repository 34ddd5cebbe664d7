/*
 * Drives the loyalty-account lookup through the UI and checks the result screen. Each test fills
 * the membership number and PIN, clicks the view button, and lets AppLauncher.settle() finish the
 * pending work and return the activity now in front. homePage opens MainActivity's pager at a
 * given page and confirms it arrived there. card and qrCode pull the bitmaps out of the result
 * screen's image views so their size and encoded text can be checked. Every test depends on the
 * @Before order: StubServer.start() runs first, then the inherited returningUser().
 */
package com.ixnonix.egyptair.app.loyalty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.ui.activities.EgyptAirPlusActivity;
import com.ixnonix.egyptair.app.ui.activities.EgyptAirPlusResultActivity;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoyaltyAccountTest extends AppTest {

    @Before
    public void start() throws Exception {
        StubServer.start();
        returningUser();
    }

    /** Home page 5: the view button waits for both fields; the account shows with its card and QR code. */
    @Test
    public void homePageShowsTheAccountWithTierCardAndQRCode() throws Exception {
        Activity main = homePage(5);
        View viewAccount = main.findViewById(R.id.btnViewAccount);
        ((EditText) main.findViewById(R.id.edtMembershipId)).setText("700112233");
        // With only the membership number filled the button stays disabled, and filling the PIN
        // enables it, so both fields are required.
        assertFalse(viewAccount.isEnabled());
        ((EditText) main.findViewById(R.id.edtPin)).setText("4321");
        assertTrue(viewAccount.isEnabled());

        viewAccount.performClick();
        // settle() returns whichever activity is in front once the click's work is done; a failed
        // lookup leaves MainActivity there, as the wrong-PIN test shows.
        Activity result = AppLauncher.settle();

        assertEquals(EgyptAirPlusResultActivity.class, result.getClass());
        String text = AppLauncher.visibleText(result);
        // Each expected piece is matched as a substring of visibleText, with neighbouring texts
        // joined by " | ", so a label and its value are checked together and must appear in that
        // order.
        for (String shown : new String[]{"Mona Hassan", "MS 700112233", "Tier | Gold", "Miles to the next tier | 38500",
                "Status miles | 61500", "Total miles | 41050", "Miles at the last statement | 37150",
                "Expiring miles | 1200 | Expiring on | 31 March 2027", "02/27",
                "Transaction 1 | Flight CAI-LHR | 3900 | 14 September 2026", "Transaction 2 | Award ticket | -15000"}) {
            // The message carries the whole screen text, so a failure shows what was actually
            // displayed.
            assertTrue(shown + " in " + text, text.contains(shown));
        }
        assertEquals(160, card(result).getWidth()); // the server's card, not the app's own fallback
        // The QR code holds the membership number, name and tier, one per line; it is read back by
        // decoding the image rather than by comparing pixels.
        assertEquals("700112233\nMona Hassan\nGold", qrCode(result));
    }

    /** EgyptAirPlusActivity, a blue-tier member: the blue card from the server, no valid-through date. */
    @Test
    public void activityShowsABlueTierMemberWithoutValidThrough() throws Exception {
        // Started directly with an Intent rather than through the home page, so the standalone
        // form screen is covered too.
        Activity form = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), EgyptAirPlusActivity.class));
        ((EditText) form.findViewById(R.id.edtMembershipId)).setText(" 700445566 ");
        ((EditText) form.findViewById(R.id.edtPin)).setText("1111");
        // The membership number was typed with spaces around it, and the result shows it without
        // them, so the input is trimmed before the lookup.
        form.findViewById(R.id.btnViewAccount).performClick();
        Activity result = AppLauncher.settle();

        assertEquals(EgyptAirPlusResultActivity.class, result.getClass());
        assertTrue(AppLauncher.visibleText(result).contains("Karim Adel | MS 700445566 | 06/25 |"));
        // Both the date and its title must be hidden, not just blank, for isShown to be false on
        // each.
        assertFalse(result.findViewById(R.id.txtValidThrough).isShown());
        assertFalse(result.findViewById(R.id.txtValidThroughTitle).isShown());
        assertEquals(160, card(result).getWidth());
    }

    @Test
    public void wrongPinShowsIncorrectMembershipOrPin() throws Exception {
        Activity main = homePage(5);
        ((EditText) main.findViewById(R.id.edtMembershipId)).setText("700112233");
        ((EditText) main.findViewById(R.id.edtPin)).setText("9999");
        main.findViewById(R.id.btnViewAccount).performClick();

        // A wrong PIN keeps MainActivity in front, and the toast is the only feedback.
        assertEquals(MainActivity.class, AppLauncher.settle().getClass());
        assertEquals(main.getString(R.string.InCorrectMembershipOrPin), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the activity from start(), which the tests then fill in. It is package-private and
     * static, so other classes in this package can call it too.
     */
    static Activity homePage(int index) throws Exception {
        Activity main = AppLauncher.start();
        MainActivity.openMainActivityAtFragmentIndex(main, index);
        // The pager is looked up on the activity settle() returns, so the assertion also fails if
        // the switch moved to another activity.
        assertEquals(index, ((ViewPager) AppLauncher.settle().findViewById(R.id.pagerMain)).getCurrentItem());
        return main;
    }

    /**
     * Assumes the image view holds a BitmapDrawable; any other drawable fails the cast and the
     * test.
     */
    private static Bitmap card(Activity result) {
        return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imgDigitalCard)).getDrawable()).getBitmap();
    }

    private static String qrCode(Activity result) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills a row-major ARGB array with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer reduces the luminance to black and white before QRCodeReader decodes it;
        // decode throws when it finds no code, so the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
