/*
 * Starts a stub server only to get a free port and point the app at it, then stops it so the home
 * screen's first load fails. Once the retry view shows, a server is started again on the same port
 * and reload is clicked; the test expects the loading view and then the templates. The finally
 * block stops that server and calls TestServer.start, so later tests again have the shared server
 * and its base URL.
 */
package com.soldalin.puzzle.ui.module;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.loading.LoadingAndRetryLayout;
import com.soldalin.puzzle.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The home screen with its server down: the error view, and its retry loading the data once the
 * server is back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void serverDownShowsErrorViewAndRetryLoads() throws Exception {
        StubServer server = StubServer.start(0);
        int port = new URL(server.baseUrl()).getPort();
        System.setProperty("puzzle.api.base", server.baseUrl());
        // Stopped before the activity starts, so the app's request finds nothing listening at that
        // address.
        server.stop();
        // An earlier test in this process may have left home data in the process-wide cache.
        PrefsHelper.getInstance().putString("home_data", null);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The content's parent is the LoadingAndRetryLayout that swaps the content for its
            // loading, retry and empty views.
            LoadingAndRetryLayout layout = (LoadingAndRetryLayout) main.findViewById(R.id.llContent).getParent();
            View retry = layout.getRetryView();
            TestServer.waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.llContent).getVisibility());

            // Same port, so the base URL the app has already read still points here.
            server = StubServer.start(port);
            retry.findViewById(R.id.tvReloadButton).performClick();
            // Checked straight after the click, before any waiting, so the loading view shows
            // while the request is out.
            assertEquals(View.VISIBLE, layout.getLoadingView().getVisibility());
            RecyclerView templates = main.findViewById(R.id.recycleView);
            TestServer.waitFor(() -> templates.getAdapter().getItemCount() > 0);
            assertEquals(View.VISIBLE, main.findViewById(R.id.llContent).getVisibility());
            assertEquals(View.GONE, retry.getVisibility());
        } finally {
            server.stop();
            TestServer.start();
        }
    }
}
