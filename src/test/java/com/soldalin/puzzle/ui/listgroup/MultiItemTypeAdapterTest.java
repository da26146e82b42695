package com.soldalin.puzzle.ui.listgroup;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soldalin.puzzle.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.puzzle.ui.listgroup.holder.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A list with two kinds of rows: each item gets the layout and binding of the delegate that takes
 * it, and a row click reports the row's position.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiItemTypeAdapterTest {

    /** Rows of one framework layout, for the items that do (or do not) start with "#". */
    private static ItemViewDelegate<String> rows(int layout, boolean headers) {
        return new ItemViewDelegate<String>() {
            @Override
            public int getItemViewLayoutId() {
                return layout;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return item.startsWith("#") == headers;
            }

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, position + ":" + item);
            }
        };
    }

    @Test
    public void delegatesPickLayoutAndBindingPerItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>(Arrays.asList("#head", "one", "two"));
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(activity, items);
        adapter.addItemDelegate(rows(android.R.layout.simple_list_item_2, true));
        adapter.addItemDelegate(rows(android.R.layout.simple_list_item_1, false));
        List<Integer> clicks = new ArrayList<>();
        adapter.clickListener = (view, holder, position) -> clicks.add(position);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getChildCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
        for (int i = 0; i < items.size(); i++) {
            ViewHolder holder = (ViewHolder) list.findViewHolderForAdapterPosition(i);
            TextView text = holder.getView(android.R.id.text1);
            assertEquals(i + ":" + items.get(i), text.getText().toString());
            assertEquals(i == 0, holder.getView(android.R.id.text2) != null);
        }
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(2), clicks);
    }
}
