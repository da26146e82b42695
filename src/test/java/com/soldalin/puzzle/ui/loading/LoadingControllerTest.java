/*
 * Wraps a plain content View, inside a FrameLayout on a bare activity, in a LoadingController,
 * then switches between the empty and content states. After each switch it checks both views'
 * visibility. The content view gets its parent before the controller is built, and the empty view
 * is read from the controller's layout.
 */
package com.soldalin.puzzle.ui.loading;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A page with nothing to show: the empty view takes the content's place until there is content.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingControllerTest {

    @Test
    public void emptyViewShowsUntilContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View content = new View(activity);
        parent.addView(content);
        activity.setContentView(parent);
        // onRetry is left empty because only showEmpty and showContent are exercised.
        LoadingController controller = new LoadingController(content, new DefaultLoadingConfig() {
            @Override
            public void onRetry() {
            }
        });
        View empty = controller.layout.getEmptyView();

        // In each state one of the two views is VISIBLE and the other GONE.
        controller.showEmpty();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        controller.showContent();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
