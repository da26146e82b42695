/*
 * Turns the delegate-based MultiItemTypeAdapter into a single-layout adapter: the constructor
 * registers one delegate that accepts every item, inflates the given layout and routes binding to
 * the subclass's convert.
 */
package com.soldalin.puzzle.ui.listgroup;

import android.content.Context;
import android.view.LayoutInflater;

import com.soldalin.puzzle.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.puzzle.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * 描述：   封装有convert方法的简单适配器简化适配器代码
 */

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected LayoutInflater inflater;
    protected int layoutId;
    protected List<T> data;

    /**
     * 配置适配器
     *
     * @param context  上下文
     * @param layoutId 布局资源文件ID
     * @param data     数据Bean
     */
    public CommonAdapter(Context context, final int layoutId, List<T> data) {
        super(context, data);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;
        // isForViewType returns true for every item, so this delegate matches all positions and
        // every row uses layoutId.
        addItemDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonAdapter.this.convert(holder, item, position);
            }
        });

    }

    /**
     * Called for each bound row with the item at that adapter position; subclasses fill the
     * holder's views here.
     */
    protected abstract void convert(ViewHolder holder, T item, int position);

}
