/*
 * Keeps a static back stack of activity controllers, with the top last, alongside three pieces of
 * bookkeeping: which activity waits for whose result, the request codes of for-result starts, and
 * which activities it paused. open applies CLEAR_TASK, CLEAR_TOP and singleTop to that stack,
 * pauses the covered top and builds the new activity. settle repeatedly drains Robolectric's
 * queues of started activities and services and opens or runs them. It also calls closeFinished,
 * which tears down finished activities, delivers their results and resumes the one uncovered.
 * Tests call start or startActivity first, then settle, recreate and click as needed, reading
 * screens through visibleText.
 */
package com.ixnonix.egyptair.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (README: the start command; kept out of the test run).
 * It starts the stub server (stubs/), launches the manifest's MAIN/LAUNCHER activity, lets the main looper and the network calls settle,
 * launches each activity that the shown one starts as Android would, then prints the screen it ends on
 * with its visible text and saves a screenshot to target/screen.png. Tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Index 0 is the oldest activity, which startActivity uses to tell whether the stack belongs
     * to an earlier test.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activities started for a result, with the one that asked for it. */
    private static final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * Keyed by FilterComparison, which compares an intent's action, data, type, component and
     * categories but ignores extras. An intent recorded from startActivityForResult therefore
     * matches the same start taken from the application's queue.
     */
    private static final Map<Intent.FilterComparison, Integer> requestCodes = new HashMap<>();
    /**
     * Holds only activities that open paused. add returning false stops a second pause, and remove
     * decides whether a resume is owed.
     */
    private static final Set<Activity> paused = new HashSet<>();

    @Test
    public void launch() throws Exception {
        StubServer.start();
        device("eg");
        Activity shown = start();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println("Text: " + visibleText(shown));
        View root = shown.getWindow().getDecorView();
        // The bitmap is as large as the laid-out decor view; drawing into it renders real pixels
        // because of the NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The device: a SIM from that country, location allowed with a fix in Cairo. */
    public static void device(String simCountry) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.04);
        fix.setLongitude(31.24);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Launches the launcher activity, follows what it starts, and returns the activity left on top. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity resolving MAIN/LAUNCHER in this package; if there is none,
        // get(0) throws.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Emptying the stack here also makes startActivity clear callers and paused, since it sees
        // an empty stack.
        stack.clear();
        return startActivity(launch.setClassName(app, launcher.activityInfo.name));
    }

    /** Starts an activity by an explicit intent as Android would, follows what it starts, returns the top one. */
    public static Activity startActivity(Intent intent) throws Exception {
        // Robolectric gives each test a new Application while static fields persist, so a bottom
        // activity from another Application means leftovers from an earlier test.
        if (stack.isEmpty() || stack.get(0).get().getApplication() != RuntimeEnvironment.getApplication()) {
            stack.clear(); // a new test: the activities of the one before are gone
            callers.clear();
            paused.clear();
        }
        open(intent);
        return settle();
    }

    /**
     * Runs the main looper, runs the services started (created and sent their start command as Android
     * would), hands the result of an activity started for one back to its caller when it finishes, and
     * waits for the network until nothing new starts; returns the top activity.
     */
    public static Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30_000;
        // The loop ends after 1.5 s with nothing new, after 30 s in all, or when the stack
        // empties. For example, an activity opened 1.0 s in resets quietSince, so the loop runs
        // until at least 2.5 s.
        while (!stack.isEmpty() && System.currentTimeMillis() - quietSince < 1_500 && System.currentTimeMillis() < deadline) {
            // The main looper is paused under Robolectric; idling it for 100 ms runs posted tasks,
            // including delayed ones that fall due within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity top = stack.get(stack.size() - 1).get();
            // Only the request codes are kept here; the start itself is taken from the
            // application's queue below.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
                requestCodes.put(new Intent.FilterComparison(started.intent), started.requestCode);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) { // without a component it is for another app
                open(next);
                // The lookup returns -1 when no for-result record matched. A code of 0 or more
                // means a result is expected, so the new top is linked to the activity that was on
                // top before.
                if (requestCodes.getOrDefault(new Intent.FilterComparison(next), -1) >= 0) {
                    callers.put(stack.get(stack.size() - 1).get(), top);
                }
                quietSince = System.currentTimeMillis();
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                // Each started service gets a fresh instance: it is created and then sent
                // startCommand with flags 0 and startId 1. It is never destroyed here.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                quietSince = System.currentTimeMillis();
            }
            if (closeFinished()) {
                quietSince = System.currentTimeMillis();
            }
            // Gives background network threads real time to answer, since their callbacks are
            // posted to the main looper that the next round idles.
            Thread.sleep(20);
        }
        // Returns null when every activity finished and the stack emptied.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Recreates the top activity as a rotation does (its view models kept) and settles; returns the new one. */
    public static Activity recreate() throws Exception {
        stack.get(stack.size() - 1).recreate();
        return settle();
    }

    /** Destroys the finished activities, their results going to their callers; resumes the one left on top. */
    private static boolean closeFinished() {
        // Scans the whole stack, not only the top, so an activity that finished under another one
        // is also removed.
        boolean closed = stack.removeIf(controller -> {
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                return false;
            }
            Activity caller = callers.remove(activity);
            // The result goes only to a caller that is still alive; it carries the intent that
            // started the activity together with its result code and data.
            if (caller != null && !caller.isFinishing()) {
                shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            controller.pause().stop().destroy();
            return true;
        });
        // The new top is resumed only if open paused it, which avoids resuming an activity twice.
        if (closed && !stack.isEmpty() && paused.remove(stack.get(stack.size() - 1).get())) {
            stack.get(stack.size() - 1).resume();
        }
        return closed;
    }

    private static void open(Intent intent) throws Exception {
        // Explicit intents only: a missing component throws here, and a class that is not an
        // Activity fails asSubclass.
        Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // An index of -1 finishes and destroys every activity on the stack.
            finishAbove(-1);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> existing = stack.get(i);
            // Searches from the top down, so CLEAR_TOP acts on the nearest instance of the target
            // class.
            if (existing.get().getClass() == target && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                finishAbove(i);
                ActivityInfo info = existing.get().getPackageManager().getActivityInfo(existing.get().getComponentName(), 0);
                // A singleTop activity is kept and receives onNewIntent. Otherwise it is finished
                // as well and rebuilt. For example, with [Splash, Main, Details] and CLEAR_TOP to
                // Main, finishAbove(1) drops Details, finishAbove(0) drops Main, and a new Main is
                // added.
                if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                    existing.newIntent(intent);
                    if (paused.remove(existing.get())) {
                        existing.resume();
                    }
                    return;
                }
                finishAbove(i - 1);
                break;
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // A finishing top is left alone, since closeFinished destroys it.
            if (!top.get().isFinishing() && paused.add(top.get())) {
                top.pause();
            }
        }
        // setup drives the new activity through create, start and resume and makes it visible.
        stack.add(Robolectric.buildActivity(target, intent).setup());
    }

    private static void finishAbove(int index) {
        while (stack.size() > index + 1) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    public static String visibleText(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Texts appear in depth-first order, the order the tests' expected strings follow.
        return String.join(" | ", texts);
    }

    /** Clicks the shown view with this text, or the nearest view holding it that listens to clicks. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        // Climbs to the nearest ancestor that has a click listener. If none has one, the topmost
        // view is clicked and nothing happens.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return null;
        }
        // Matches the whole text exactly, not a part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, so the first match in drawing order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
