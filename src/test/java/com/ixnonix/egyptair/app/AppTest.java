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

import java.lang.reflect.Field;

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
        Language.saveLanguage(new Language("English", "en", "GB", "English"), context);
        Country.saveCountry(StubServer.GSON.fromJson("{\"Country\":\"Egypt\",\"Country_En\":\"Egypt\",\"ISO\":\"EG\"}", Country.class), context);
        AppPreferences.setBoolean("LANGUAGE_IS_SELECTED", true, context);
        AppPreferences.setBoolean("gdpr-disclaimer", true, context);
    }

    @After
    public void releasePicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
