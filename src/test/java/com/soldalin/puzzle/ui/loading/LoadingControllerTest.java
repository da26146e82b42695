package com.soldalin.puzzle.ui.loading;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.network.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The page states a LoadingController switches between, over the view it wraps in place.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingControllerTest {

    @Test
    public void wrapsTheViewAndSwitchesStatesWithRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        View header = new View(activity);
        View content = new View(activity);
        parent.addView(header);
        parent.addView(content);
        activity.setContentView(parent);
        int[] retries = {0};
        LoadingController controller = new LoadingController(content, new DefaultLoadingConfig() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        });
        LoadingAndRetryLayout layout = controller.layout;
        assertSame(layout, parent.getChildAt(1));
        assertSame(layout, content.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);

        controller.showLoading();
        assertShown(layout, layout.getLoadingView());

        controller.showError(new ApiException(-1, "down"));
        assertShown(layout, layout.getRetryView());
        layout.getRetryView().findViewById(R.id.tvReloadButton).performClick();
        assertEquals(1, retries[0]);

        controller.showEmpty();
        assertShown(layout, layout.getEmptyView());
        assertEquals(true, layout.isEmptyShown());

        controller.showContent();
        assertShown(layout, content);
        assertEquals(false, layout.isEmptyShown());
    }

    /** Exactly the one view of the four is visible. */
    private static void assertShown(LoadingAndRetryLayout layout, View shown) {
        View[] all = {layout.getLoadingView(), layout.getRetryView(), layout.getEmptyView(), layout.getContentView()};
        for (View view : all) {
            assertEquals(view == shown ? View.VISIBLE : View.GONE, view.getVisibility());
        }
    }
}
