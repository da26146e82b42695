/*
 * Drives the app's launch path inside Robolectric from a plain main method. main runs the single
 * launch test through JUnitCore and turns its result into an exit code. launch builds
 * LaunchActivity, advances the main looper in small steps until a started activity is recorded,
 * then builds that activity and lets it settle. print then walks the settled decor view
 * recursively, using idOf to name views by their resource entry. Real sleeps run beside the
 * virtual looper clock so that work on other threads has wall-clock time to finish.
 */
package com.soldalin.puzzle.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.puzzle.ui.module.LaunchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: starts the app in Robolectric as a launcher would, lets the splash
 * pass, follows it to the screen it opens, and prints what that screen shows (with a screenshot
 * in the file named by -Dscreenshot). Run by the README's run command, with the API server up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /**
     * The run goes through JUnitCore because RobolectricTestRunner sets up the Android environment
     * only around test methods; each failure's trace is printed, and the exit code is 0 only when
     * the run succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(RunApp.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // The MAIN/LAUNCHER intent gives LaunchActivity the same intent a home-screen tap would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start, resume and visible, so the splash's scheduled work is
        // queued on the main looper.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Intent next = null;
        // At most 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 seconds of
        // each clock, before the run fails; the loop stops as soon as a started activity is
        // recorded.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            // The main looper is paused in Robolectric, so idleFor moves its clock forward and
            // runs the tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(launch).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        // Robolectric only records the started intent and does not launch it, so the target class
        // is resolved from the intent's component and built with that same intent; asSubclass
        // fails at once if the class is not an Activity.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // 60 rounds of 50 ms sleep and 16 ms looper time, roughly one frame each, let the screen
        // load its data and lay out before it is read.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root, "  ");
        String screenshot = System.getProperty("screenshot");
        // No screenshot when -Dscreenshot is absent or the decor view was never laid out, because
        // createBitmap rejects a width of 0.
        if (screenshot != null && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing real pixels depends on the NATIVE graphics mode set on the class.
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + screenshot);
        }
    }

    /**
     * Ids that are not positive, such as NO_ID (-1), get no name.
     */
    private static String idOf(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException notAResource) {
            return null; // a view id made at run time
        }
    }

    /** Prints the shown views: texts, lists with their item counts, other views by id. */
    private static void print(View view, String indent) {
        // An invisible or gone view skips its whole subtree, since its children are not shown
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idOf(view);
        // The branches exclude each other, so a TextView with text is printed only as text; an
        // empty one falls through to the id branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + (id == null ? "" : id + " ") + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            // The adapter's item count is printed instead of the children, because a RecyclerView
            // lays out only the items that fit.
            System.out.println(indent + "list " + id + ": " + (adapter == null ? 0 : adapter.getItemCount()) + " items");
        } else if (view instanceof ViewPager) {
            PagerAdapter adapter = ((ViewPager) view).getAdapter();
            // The pager is named by its parent's id; a missing adapter counts as 0 pages.
            System.out.println(indent + "pages " + idOf((View) view.getParent()) + ": " + (adapter == null ? 0 : adapter.getCount()) + " pages");
        } else if (id != null && !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list rather than a tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
