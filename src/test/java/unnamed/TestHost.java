/*
 * Shared by the tests and by StartApp to play the user and the system under Robolectric. settle is
 * the core: every helper that launches or taps calls it, and waitUntil repeats it until a
 * condition holds, so background loads and posted work finish before any assertion. installApp and
 * installTextSharer register a made-up app with the package manager so that intents can resolve.
 * openViewer and chooseMenuItem drive the grid and its menu with real taps.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.qbkwallpaper.hd4kwallpaper.MainActivity;
import com.qbkwallpaper.hd4kwallpaper.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests and the start: starts the launcher activity, taps, and lets
 * the main looper and the background loads finish.
 */
final class TestHost {

    static MainActivity launch() {
        // setup takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper, screen animations included, until it and the background work rest. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            // Each round runs everything due in the next 600 ms of looper time, which lets delayed
            // posts and animations finish. It then sleeps briefly in real time so pool threads can
            // progress and post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            SystemClock.sleep(10);
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Taps an options button and picks the item at that index in the menu it pops up. */
    static void chooseMenuItem(View optionsButton, int index) {
        optionsButton.performClick();
        settle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, index, items.getItemIdAtPosition(index));
        settle();
    }

    /** Runs the main looper until the work started in the background has shown its result. */
    static void waitUntil(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            // Ten seconds of real time, after which the test fails with "timed out".
            assertTrue("timed out", System.nanoTime() < end);
            settle();
        }
    }

    /** Installs an app that takes text shares. */
    static void installTextSharer(MainActivity activity) {
        installApp(activity, new Intent(Intent.ACTION_SEND).setType("text/plain"));
    }

    /** Installs an app that takes these intents. */
    static void installApp(MainActivity activity, Intent... intents) {
        ResolveInfo app = new ResolveInfo();
        // A single made-up app answers every given intent.
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.app";
        app.activityInfo.name = "App";
        for (Intent intent : intents) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
        }
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_holder);
    }

    /** Taps the grid cell at that position and returns the viewer it opens. */
    static WallpaperViewFragment openViewer(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.imageListRecycler);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        // The cell's centre in the grid's coordinates, since getX and getY are relative to the
        // parent.
        float x = cell.getX() + cell.getWidth() / 2f;
        float y = cell.getY() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart, which the grid takes as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The tap is expected to have replaced the grid with the viewer in main_holder.
        return (WallpaperViewFragment) shown(activity);
    }
}
