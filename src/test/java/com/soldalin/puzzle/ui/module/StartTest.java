/*
 * Drives the app's entry points under Robolectric against the local test server. A launcher intent
 * goes through LaunchActivity to MainActivity and its server-filled home list, a deep link's data
 * parameter names a page and its parcelable params, and a back press twice in a row closes the
 * app. TestServer.start runs before every test. TestServer.waitFor polls until background work has
 * posted its result, so each assertion on loaded data comes only after such a wait.
 */
package com.soldalin.puzzle.ui.module;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.web.PageParams;
import com.soldalin.puzzle.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its users start it: from the launcher through the splash to the home screen with
 * the server's home data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The server must be running before any activity is built, because the home screen fills from
     * it during setup.
     */
    @Before
    public void startServer() {
        TestServer.start();
    }

    @Test
    public void launcherOpensHomeWithServerData() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // A one-element array lets the lambda below store the intent it finds, since a lambda
        // cannot assign to a local variable.
        Intent[] next = new Intent[1];
        // The splash starts MainActivity only after asynchronous work, so the test polls until a
        // started intent appears instead of reading it once.
        TestServer.waitFor(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // MainActivity is built from the exact intent the splash sent, so any extras it carries
        // reach the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        RecyclerView templates = main.findViewById(R.id.recycleView);
        // Three is the number of templates the test server's home data gives; the wait ends once
        // the adapter holds all of them.
        TestServer.waitFor(() -> templates.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llContent).getVisibility());
        assertTrue(main.findViewById(R.id.banner).isShown());

        // Tapping a banner opens its page; the first banner has none.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner view's first child is its pager, and each child of the pager is one banner
        // page.
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        pager.getChildAt(1).performClick();
        // The second banner's page is opened through an implicit intent whose action names the
        // settings screen.
        assertEquals("PUZZLE_SettingActivity", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void deepLinkOpensItsPageWithAListOfParcelables() {
        // The page JSON names SettingActivity and one param whose dataType gives an ArrayList of
        // parcelables, with the element class after the '&'. Its data is itself a JSON string,
        // which is why the escapes are doubled.
        String page = "{\"className\":\"SettingActivity\",\"params\":[{\"key\":\"list\",\"dataType\":"
                + "\"ArrayList<? extends Parcelable>&com.soldalin.puzzle.model.web.PageParams\",\"data\":\"[{\\\"key\\\":\\\"a\\\"}]\"}]}";
        // The JSON travels as the data query parameter, and appendQueryParameter encodes it so its
        // quotes and braces survive inside the uri.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("puzzle://com.soldalin.puzzle/main")
                .buildUpon().appendQueryParameter("data", page).build());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // MainActivity forwards the link during setup itself, so the started intent can be read
        // with no wait.
        ArrayList<PageParams> list = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("list");
        assertEquals("a", list.get(0).key);
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        TestServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first press only shows the exit tip toast and leaves the activity running.
        controller.get().onBackPressed();
        assertEquals(controller.get().getString(R.string.tip_click_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(!controller.get().isFinishing());
        // A second press within two seconds of the first finishes the activity; the test presses
        // at once, well inside that window.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
