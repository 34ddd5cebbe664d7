/*
 * Shared setup for app tests: helpers that seed a returning user's saved language, country and
 * flags, or point the app at an unreachable server. It also includes an after-test step that
 * clears Picasso's static singleton, which would otherwise survive into the next test's
 * MyApplication.
 */
package com.ixnonix.egyptair.app;

import android.content.Context;

import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import stubserver.StubServer;

/**
 * Base of the tests that run the app: Robolectric makes a new MyApplication for each test but keeps static
 * state, so Picasso's singleton that MyApplication sets is released after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A user who went through the first run before: English, Egypt, the GDPR notice seen. */
    protected static void returningUser() {
        Context context = RuntimeEnvironment.getApplication();
        // The language and country are saved in the app's own preference format through its model
        // classes, so the app reads them back as if the user had chosen them.
        Language.saveLanguage(new Language("English", "en", "GB", "English"), context);
        Country.saveCountry(StubServer.GSON.fromJson("{\"Country\":\"Egypt\",\"Country_En\":\"Egypt\",\"ISO\":\"EG\"}", Country.class), context);
        AppPreferences.setBoolean("LANGUAGE_IS_SELECTED", true, context);
        AppPreferences.setBoolean("gdpr-disclaimer", true, context);
    }

    /** Points the app at a port where nothing answers, as when its servers cannot be reached. */
    protected static void serverDown() throws IOException {
        // Port 0 asks the system for a free port. The socket closes when the try block ends, so
        // nothing listens there and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("app.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    @After
    public void releasePicasso() throws Exception {
        // A private static field, so it is set through reflection with a null target.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
