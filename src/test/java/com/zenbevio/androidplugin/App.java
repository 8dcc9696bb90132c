/*
 * Shared by both test classes. launch and game start the app through Robolectric, while started
 * and prefs set the stored state that the app reads. await drives the main looper while the app's
 * timer runs in real time, and the remaining helpers find, read and tap views. Every reader goes
 * through top, so it sees only the last view added to the content. Each new start must go through
 * launch, so that the timers of older starts are gone first.
 */
package com.zenbevio.androidplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ginastar.MyLittleHospitalDoctor.tongshuo.R;
import com.ginastar.MyLittleHospitalDoctor.tongshuo.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: starts the app as Android does and reads what it shows. */
final class App {

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Starts the app as in a new process. Each start runs its own parental timer, which nothing
     * stops, so the timers that earlier tests' apps left are cancelled first, as Timer.cancel does.
     */
    static UnityPlayerActivity launch() {
        cancelTimers();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static void cancelTimers() {
        try {
            // Reaches into the JDK's private TimerThread by name: its queue field, its
            // newTasksMayBeScheduled flag and the queue's clear method. If any of these is
            // missing, every launch fails with an AssertionError.
            Field queue = Class.forName("java.util.TimerThread").getDeclaredField("queue");
            Field open = queue.getDeclaringClass().getDeclaredField("newTasksMayBeScheduled");
            Method clear = queue.getType().getDeclaredMethod("clear");
            queue.setAccessible(true);
            open.setAccessible(true);
            clear.setAccessible(true);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only threads of Timer's own thread class are touched.
                if (queue.getDeclaringClass().isInstance(thread)) {
                    Object tasks = queue.get(thread);
                    // The queue's lock is held, as Timer.cancel holds it, so the thread sees the
                    // cleared flag and the empty queue together. notify wakes it from its wait,
                    // and it then finds the queue empty with no more tasks allowed, so its loop
                    // ends.
                    synchronized (tasks) {
                        open.setBoolean(thread, false);
                        clear.invoke(tasks);
                        tasks.notify();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches with consent stored, as the app runs from its second start on. */
    static UnityPlayerActivity game() {
        // Consent is stored before launch, so onCreate takes the player branch.
        prefs("onClick").edit().putString("Pass", "true").commit();
        return launch();
    }

    /** Stores a start time for "saveGameTime" or "saveXiuXiTime", the given seconds ago. */
    static void started(String key, int secondsAgo) {
        // Example: secondsAgo 1200 stores now minus 1,200,000 ms. The long literal makes the
        // product long, so large values cannot overflow int.
        prefs("data").edit().putString(key, String.valueOf(System.currentTimeMillis() - secondsAgo * 1000L)).commit();
    }

    /** Runs what the timers post to the UI thread until the condition holds, for 5 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms real sleep plus 50 ms of looper time. The sleep lets the
        // timer thread run, and the idle runs what it posted through runOnUiThread.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a timeout fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** The topmost view laid over the activity's content, or the content itself. */
    static View top(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no child, the index is -1 and getChildAt gives null; the tests rely on this while
        // the consent screen is up.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** How many views the content holds: the player and two for each view laid over it. */
    static int layers(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    static String text(Activity activity, int id) {
        // Looks only inside the top layer, so a view with the same id in a lower layer is never
        // read.
        return ((TextView) top(activity).findViewById(id)).getText().toString();
    }

    /** The right answer to the sum "x+y=" that the math gate shows. */
    static String answer(Activity activity) {
        // Example: "12+7=" loses its "=" and splits at "+" into 12 and 7, giving "19". The plus is
        // escaped because split takes a regex.
        String[] xy = text(activity, R.id.textView8).replace("=", "").split("\\+");
        return String.valueOf(Integer.parseInt(xy[0]) + Integer.parseInt(xy[1]));
    }

    /** Taps the math gate's key for one digit. */
    static void digit(Activity activity, int digit) throws ReflectiveOperationException {
        // Looks up the generated R.id field named "button" plus the digit, so digit 0 taps
        // button0, not the plain button.
        click(activity, R.id.class.getField("button" + digit).getInt(null));
    }

    static boolean showsJiaZhang(Activity activity) {
        // The settings panel is recognised by its progress bar.
        return top(activity).findViewById(R.id.progressBar1) != null;
    }

    static boolean showsXiuXi(Activity activity) {
        View top = top(activity);
        // The rest overlay shares textView9 with the math gate, and only the gate has textView8,
        // so both checks are needed to tell them apart.
        return top.findViewById(R.id.textView9) != null && top.findViewById(R.id.textView8) == null;
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener at once on this thread, with no looper step.
        top(activity).findViewById(id).performClick();
    }

    /** A touch on the screen, dx right of the view's centre. */
    static void touch(Activity activity, int action, View at, float dx) {
        int[] location = new int[2];
        at.getLocationOnScreen(location);
        // Uses raw screen coordinates, since the event enters at the decor view. Example: a view
        // 100 wide at x 40 with dx -25 is touched at x 65.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                location[0] + at.getWidth() / 2f + dx, location[1] + at.getHeight() / 2f, 0);
        // Going through the decor view lets the panel's own touch handling receive it as it would
        // a real touch.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
    }
}
