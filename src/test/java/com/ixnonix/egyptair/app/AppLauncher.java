package com.ixnonix.egyptair.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        StubServer.start();
        Activity shown = start();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println("Text: " + visibleText(shown));
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Launches the launcher activity, follows what it starts, and returns the activity left on top. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        stack.clear();
        return startActivity(launch.setClassName(app, launcher.activityInfo.name));
    }

    /** Starts an activity by an explicit intent as Android would, follows what it starts, returns the top one. */
    public static Activity startActivity(Intent intent) throws Exception {
        open(intent);
        return settle();
    }

    /** Runs the main looper and waits for the network until nothing new starts; returns the top activity. */
    public static Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30_000;
        while (System.currentTimeMillis() - quietSince < 1_500 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) { // without a component it is for another app
                open(next);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        stack.removeIf(controller -> {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                return true;
            }
            return false;
        });
        return stack.get(stack.size() - 1).get();
    }

    private static void open(Intent intent) throws Exception {
        Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            finishAbove(-1);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> existing = stack.get(i);
            if (existing.get().getClass() == target && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                finishAbove(i);
                ActivityInfo info = existing.get().getPackageManager().getActivityInfo(existing.get().getComponentName(), 0);
                if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                    existing.newIntent(intent);
                    return;
                }
                finishAbove(i - 1);
                break;
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (!top.get().isFinishing()) {
                top.pause();
            }
        }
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
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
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
