/*
 * A RecyclerView adapter that picks a row layout and binder for each item through an
 * ItemViewDelegateManager. The view type comes from the delegate that claims each item.
 * onCreateViewHolder inflates that delegate's layout and attaches click listeners, and
 * onBindViewHolder looks up the item and hands it back to the manager to bind. Items live in the
 * list given to the constructor, which is kept as the same object, so callers that change that
 * list must notify the adapter themselves.
 */
package com.soldalin.puzzle.ui.listgroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.puzzle.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.puzzle.ui.listgroup.holder.ItemViewDelegateManager;
import com.soldalin.puzzle.ui.listgroup.holder.ViewHolder;

import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected ItemViewDelegateManager<T> delegates;
    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;
    protected List<T> items;


/**
 * 在RecyclerView中复用布局
 */

@Override
public int getItemViewType(int position) {
    // With no delegates registered, the default view type from RecyclerView.Adapter is used
    // instead of asking the manager.
    return !hasDelegates() ? super.getItemViewType(position) : delegates.getItemViewType(items.get(position), position);
}

protected boolean hasDelegates() {
    return delegates.getItemViewDelegateCount() > 0;
}

/**
 * 在RecyclerView中实现onCreateViewHolder方法
 */
@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
}

/**
 * 在RecyclerView中实现onBindViewHolder方法
 */
@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ViewHolder) holder, position);
}

public MultiItemTypeAdapter(Context context, List<T> items) {
    this.context = context;
    this.items = items;
    delegates = new ItemViewDelegateManager<>();
}

/**
 * 主要方法创建ViewHolder
 */
public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    // viewType is the value getItemViewType returned, so the manager maps it back to the delegate
    // that claimed the item.
    ItemViewDelegate<T> delegate = delegates.getItemViewDelegate(viewType);
    int layoutId = delegate.getItemViewLayoutId();
    ViewHolder holder = ViewHolder.create(context, parent, layoutId);
    onViewHolderCreated(holder, holder.getConvertView());//对于ViewHolder的扩展接口
    setListeners(parent, holder, viewType);//设置item上的事件监听
    return holder;
}

/**
 * 对于ViewHolder的扩展接口
 */
public void onViewHolderCreated(ViewHolder holder, View itemView) {
}

/**
 * 将数据绑定交给对应的委托
 */
public void convert(ViewHolder holder, T item) {
    // Binds with the holder's current adapter position rather than the position passed to
    // onBindViewHolder.
    delegates.convert(holder, item, holder.getAdapterPosition());
}

/**
 * 为视图设置事件监听
 */
protected void setListeners(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
    //判断该类型是否可点击
    if (!isClickable(viewType)) return;
    //为ItemView布局或者ItemView的多控件实现点击事件
    viewHolder.getConvertView().setOnClickListener(v -> {
        if (clickListener != null) {
            // The position is read when the click happens, so a row moved after creation still
            // reports where it is now.
            int position = viewHolder.getAdapterPosition();
            clickListener.onItemClick(v, viewHolder, position);
        }
    });
    viewHolder.getConvertView().setOnLongClickListener(v -> {
        if (longClickListener != null) {
            int position = viewHolder.getAdapterPosition();
            return longClickListener.onItemLongClick(v, viewHolder, position);
        }
        // Returning false when no listener is set leaves the long press unconsumed.
        return false;
    });

}

/**
 * 接口设计，可定制设置单击事件监听器，默认单击事件为true。
 */
protected boolean isClickable(int viewType) {
    // Subclasses return false for a view type to leave its rows without either listener.
    return true;
}

/**
 * 设置数据项Item中的控件View
 */
public void bindItem(ViewHolder holder, int position) {
    T item = items.get(position);
    convert(holder, item);

}

/**
 * 实现RecyclerView中的getItemCount方法
 */
@Override
public int getItemCount() {
    return items.size();
}

/**
 * 获取数据Bean
 */
public List<T> getItems() {
    return items;
}

/**
 * 设置单击事件监听器
 */
public interface OnItemClickListener {
    /**
     * @param view     视图
     * @param holder   ViewHolder
     * @param position 位置
     */
    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
}

/**
 * 设置长单击事件监听器 长按点击事件监听器
 */
public interface OnItemLongClickListener {
    /**
     * @param view     视图
     * @param holder   ViewHolder
     * @param position 位置
     */
    boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
}

/**
 * 添加数据项不同的布局方式，应用委托模式
 */

public MultiItemTypeAdapter addItemDelegate(ItemViewDelegate<T> delegate) {
    // Returns this adapter so several delegates can be added in one chain.
    delegates.addDelegate(delegate);
    return this;
}
}
