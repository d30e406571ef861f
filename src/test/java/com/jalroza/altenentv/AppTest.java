package com.jalroza.altenentv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stub catalogue server, and reads and taps its screens
 * by the texts they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startCatalogue() throws Exception {
        // Serves the same address the app requests. MyApplication has already set it by the time
        // this runs.
        CatalogueServer.start(new ApiUrls().getApiUrl());
    }

    static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // setup runs create, start, resume and visible, so layouts are inflated and shown.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Opens the activity that the launcher intent names, as a launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Passes the launcher intent itself, so the activity sees the same action and categories a
        // launcher sends.
        return open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
    }

    /** The intent of the activity that the app started last, or null. */
    static Intent nextStarted() {
        // Each call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, with the clock, until the condition holds; fails after ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Uses a wall-clock deadline, because idleFor moves only the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            // The sleep gives Volley's worker threads time to deliver. idleFor then runs the
            // posted replies and moves the clock 20 ms.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs what the main looper holds for the next 200 ms. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Skips hidden views and everything below them.
        if (!view.isShown())
            return texts;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static void waitForText(View root, String text) throws InterruptedException {
        waitFor(text, () -> texts(root).contains(text));
    }

    /** Taps the shown text below the root, through its nearest clickable view. */
    static void click(View root, String text) throws InterruptedException {
        waitForText(root, text);
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor, such as a row's root around txt_channel_name.
        // The text must sit under one.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
    }

    /** The shown TextView below the view with that text, or null. */
    static View find(View view, String text) {
        // Depth-first, so the first match in layout order wins.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
