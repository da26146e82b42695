/*
 * Checks that the home screen first shows the data saved under "home_data", then the server's
 * data, and that the server's answer is saved for later. The stub endpoint is held on a latch so
 * the test can check the saved copy on screen before the server answers. An @After step restores
 * an endpoint that serves home.json directly, because the stub server is shared by the tests in
 * the process.
 */
package com.soldalin.puzzle.ui.module;

import android.support.v7.widget.RecyclerView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.HomeData;
import com.soldalin.puzzle.model.Template;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.util.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The home screen reads the saved home data first, then the server's, and replaces what it shows
 * when the server's differs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDataTest {

    /**
     * A field initializer, so it runs for each test instance and resets the app's singletons and
     * base URL before the test body.
     */
    private final StubServer server = TestServer.start();

    @After
    public void restoreServer() {
        server.endpoint("getAppHomeData", form -> {
            try {
                return server.readData("home.json");
            } catch (IOException e) {
                // A failure to read the file becomes a 500 answer from the stub server.
                throw new StubServer.Failure(500, e.toString());
            }
        });
    }

    @Test
    public void savedDataFirstThenServerData() {
        HomeData saved = new HomeData();
        Template template = new Template();
        template.mid = "saved";
        saved.templates = Collections.singletonList(template);
        // One template, so the list shows one row until the server answers.
        PrefsHelper.getInstance().putObject("home_data", saved);
        CountDownLatch serverAnswers = new CountDownLatch(1);
        server.endpoint("getAppHomeData", form -> {
            try {
                // Holds this request until the test counts down, for at most 60 s.
                serverAnswers.await(60, TimeUnit.SECONDS);
                return server.readData("home.json");
            } catch (Exception e) {
                throw new StubServer.Failure(500, e.toString());
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView templates = main.findViewById(R.id.recycleView);
        // One row: the saved data, because the server's answer is still held.
        assertEquals(1, templates.getAdapter().getItemCount());
        serverAnswers.countDown();
        // Three rows come from home.json.
        TestServer.waitFor(() -> templates.getAdapter().getItemCount() == 3);
        // The server's answer is saved for the next start.
        assertEquals(3, PrefsHelper.getInstance().getObject("home_data", HomeData.class).templates.size());
    }
}
