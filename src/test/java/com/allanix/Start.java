/*
 * Launches the app as the system launcher would and follows its chain of screens. launch resolves
 * the MAIN/LAUNCHER activity, builds it with Robolectric and settles its background work. It
 * repeats this with each activity started until one starts nothing, and returns that last one.
 * Tests also call settle on its own to finish AsyncTask work, and print walks the view tree for
 * the start test.
 */
package com.allanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android's launcher does and prints the screen where it
 * lands: mvn -q test -Dtest=Start (not in the default test run).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and follows the activities it starts. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Making the intent explicit gives it a component, which the loop reads to find the class
        // to build.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        while (true) {
            // Every started intent must name its class; one without a component makes getComponent
            // return null and this line throw.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            // A screen that starts nothing ends the loop and is returned, and in this app that
            // screen is MapsActivity.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                return activity;
            }
        }
    }

    /** Lets the background work end, then runs what it handed to the main thread. */
    public static void settle() throws InterruptedException {
        // AsyncTask runs its tasks one after another, so this one runs when the earlier ones are done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The wait is capped at 10 s and its result is ignored, so a longer task does not hold the
        // test here.
        done.await(10, TimeUnit.SECONDS);
        // idle runs only main-looper tasks that are already due, such as onPostExecute; delayed
        // posts wait until the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that show; a button's in brackets. */
    private static void print(View view) {
        // A hidden view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "  [" + text + "]" : "  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
