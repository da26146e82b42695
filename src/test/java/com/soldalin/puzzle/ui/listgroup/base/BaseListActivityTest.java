/*
 * Drives a minimal list screen built on BaseListActivity through its paging. The static server
 * function answers the presenter's request: Present.fetchPage records each page number in asked
 * and returns what server gives, so each test sets server before launching and then checks which
 * pages were asked for. Screen gives the base activity a FrameLayout holding a ViewStub, found by
 * id, as the list's place, and a plain TextView adapter. launch resets the app's shared state and
 * asked before building the activity from an intent.
 */
package com.soldalin.puzzle.ui.listgroup.base;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.model.ListData;
import com.soldalin.puzzle.model.Response;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.listgroup.ListConfig;
import com.soldalin.puzzle.ui.listgroup.wrapper.LoadMoreWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.reactivex.Observable;
import nucleus5.factory.RequiresPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A list screen built on BaseListActivity: pages come from its presenter's request, the footer
 * loads the next one, a pull loads the first again, and a failed first page offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListActivityTest {

    /** Answers fetchPage(page) for the screen under test. */
    static IntFunction<Observable<Response<ListData<String>>>> server;
    /**
     * Every page number fetchPage was called with, in call order; launch clears it.
     */
    static final List<Integer> asked = new ArrayList<>();

    public static class Present extends BaseListPresent<String, Screen> {
        @Override
        public void inject(AppComponent appComponent) {
        }

        @Override
        public Observable<Response<ListData<String>>> fetchPage(int page) {
            // Recorded before the request is made, so a page that then fails still counts.
            asked.add(page);
            return server.apply(page);
        }
    }

    @RequiresPresenter(Present.class)
    public static class Screen extends BaseListActivity<String, Present> {
        /**
         * Generated once per class load; getListStubId returns this same id so the base activity
         * finds this stub.
         */
        static final int STUB = View.generateViewId();

        @Override
        protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
            FrameLayout root = new FrameLayout(this);
            ViewStub stub = new ViewStub(this);
            stub.setId(STUB);
            // -1 is MATCH_PARENT for both width and height.
            root.addView(stub, new FrameLayout.LayoutParams(-1, -1));
            return root;
        }

        @Override
        public int getListStubId(ListConfig listConfig) {
            return STUB;
        }

        @Override
        public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<String> items) {
            // Each row is a bare TextView showing the item's string; the row count is the size of
            // the list passed in.
            return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText(items.get(position));
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            };
        }

        @Override
        protected void initData(android.os.Bundle savedInstanceState) {
        }

        @Override
        protected void initViews(android.os.Bundle savedInstanceState, View contentView) {
        }

        @Override
        protected void initEvents() {
        }
    }

    /**
     * Builds a single-item Observable whose list holds size strings named "item page.index"; for
     * example, page(2, 40) ends with "item 2.39". Size 0 gives an empty list, which the tests use
     * as the end of the data.
     */
    private static Observable<Response<ListData<String>>> page(int page, int size) {
        Response<ListData<String>> response = new Response<>();
        response.data = new ListData<>();
        response.data.list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            response.data.list.add("item " + page + "." + i);
        }
        return Observable.just(response);
    }

    private static Screen launch() {
        // Resets the app's singletons and base URL before the activity is built, because the app
        // reads them when it starts.
        TestServer.start();
        asked.clear();
        // The paging request is set up from the screen's extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen.class).putExtra("query", "all");
        return Robolectric.buildActivity(Screen.class, intent).setup().get();
    }

    @Test
    public void footerLoadsTheSecondPageThenTheListEnds() {
        // Pages 1 and 2 hold 40 rows each and page 3 is empty, so two scrolls to the end give 80
        // rows and then reach the end.
        server = page -> page(page, page <= 2 ? 40 : 0);
        Screen screen = launch();
        RecyclerView list = screen.findViewById(R.id.rvList);
        TestServer.waitFor(() -> screen.getPresenter().getItems().size() == 40);
        assertTrue(list.isShown());
        // The base activity wraps the adapter in LoadMoreWrapper, whose last position is the
        // footer row.
        assertTrue(list.getAdapter() instanceof LoadMoreWrapper);

        // Scrolling to the last adapter position, the footer, is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.waitFor(() -> screen.getPresenter().getItems().size() == 80);
        assertEquals("item 2.39", screen.getPresenter().getItems().get(79));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        String noMore = screen.getString(R.string.loading_more_no_data);
        // footerText reads the footer row; the empty third page changes its text to the
        // no-more-data string.
        TestServer.waitFor(() -> footerText(list).equals(noMore));
        assertEquals(java.util.Arrays.asList(1, 2, 3), asked);
        assertEquals(80, screen.getPresenter().getItems().size());
    }

    @Test
    public void failedFirstPageShowsTheErrorAndRetryLoadsIt() {
        // fetchPage adds the page before calling server, so asked.size() is 1 only on the first
        // call: that call fails, and later calls return 3 rows for page 1.
        server = page -> asked.size() == 1 ? Observable.error(new ApiException(500, "down")) : page(page, page == 1 ? 3 : 0);
        Screen screen = launch();
        View reload = screen.findViewById(R.id.tvReloadButton);
        TestServer.waitFor(reload::isShown);
        assertFalse(screen.findViewById(R.id.rvList).isShown());

        // The click listener may be on an ancestor of the reload view, so this climbs the parents
        // until it finds one that has a listener.
        while (!reload.hasOnClickListeners()) {
            reload = (View) reload.getParent();
        }
        reload.performClick();
        TestServer.waitFor(() -> screen.getPresenter().getItems().size() == 3);
        assertTrue(screen.findViewById(R.id.rvList).isShown());
        // The failed first request and the retry both asked for page 1.
        assertEquals(java.util.Arrays.asList(1, 1), asked.subList(0, 2));
    }

    @Test
    public void pullOnTheListLoadsTheFirstPageAgain() {
        server = page -> page(page, page == 1 ? 3 : 0);
        Screen screen = launch();
        RecyclerView list = screen.findViewById(R.id.rvList);
        TestServer.waitFor(() -> screen.getPresenter().getItems().size() == 3);
        // Cleared so that asked.get(0) below is the request the pull makes.
        asked.clear();

        // The user pulls the list down 500 px and lets go; page 1 now has 5 rows.
        server = page -> page(page, page == 1 ? 5 : 0);
        PtrFrameLayout frame = screen.findViewById(R.id.refreshLayout);
        // The header's scrolls end at once here: the looper's clock need not run them out.
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        long now = SystemClock.uptimeMillis();
        // The touch goes down at y 10, moves in 50 px steps to 510 (a 500 px drag), then lifts at
        // 510.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 510; y += 50) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 510, 0));
        // Position 4 exists only once the 5-row page 1 has replaced the old 3 rows.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(4) != null);
        assertEquals("item 1.4", ((TextView) list.findViewHolderForAdapterPosition(4).itemView).getText());
        assertEquals(1, (int) asked.get(0));
    }

    @Test
    public void refreshFindingTheFirstPageEmptyShowsNoOldRows() {
        server = page -> page(page, page == 1 ? 3 : 0);
        Screen screen = launch();
        TestServer.waitFor(() -> screen.getPresenter().getItems().size() == 3);

        // A pull asks for page 1 again (as the header does), which is now empty.
        server = page -> page(page, 0);
        // Once the empty answer is applied, the list is hidden and the items are cleared rather
        // than keeping the three old rows.
        screen.reload(false);
        TestServer.waitFor(() -> !screen.findViewById(R.id.rvList).isShown());
        assertTrue(screen.getPresenter().getItems().isEmpty());
    }

    /**
     * Returns "" while the footer row has no view holder, so waitFor keeps polling instead of
     * throwing.
     */
    private static String footerText(RecyclerView list) {
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        if (footer == null) {
            return "";
        }
        return ((TextView) footer.itemView.findViewById(R.id.tvLoadMore)).getText().toString();
    }
}
