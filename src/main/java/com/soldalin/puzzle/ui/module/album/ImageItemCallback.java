/*
 * Gives RecyclerView items drag-to-reorder behaviour through ItemTouchHelper and hands each move
 * to an ItemDragListener. Dragging works only after setLongPressDragEnabled(true), and swiping
 * stays off because nothing here sets itemSwipeEnabled. getMovementFlags picks the drag directions
 * from the list's layout manager. onMove passes the two adapter positions to the listener. While
 * an item is held, onSelectedChanged enlarges it to 1.2x, and clearView shrinks it back and tells
 * the listener the drag has ended.
 */
package com.soldalin.puzzle.ui.module.album;

import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ImageItemCallback extends ItemTouchHelper.Callback {

    /**
     * Defaults to false, so no item can be long-press dragged until setLongPressDragEnabled(true)
     * is called.
     */
    private boolean longPressDragEnabled = false;      //是否可以被拖拽
    /**
     * This has no setter, so isItemViewSwipeEnabled always returns false.
     */
    private boolean itemSwipeEnabled = false;         //是否可以被滑动

    /**
     * May be null, in which case onMove refuses every move and clearView sends no finish
     * notification.
     */
    private ItemDragListener listener;

    public ImageItemCallback(ItemDragListener listener) {
        this.listener = listener;
    }

    /**
     * 设置拖拽使能
     */
    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    /**
     * 是否允许长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * 是否允许滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemSwipeEnabled;
    }

    /**
     * 根据布局方向设置拖拽和滑动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        int dragFlags = 0, swipeFlags = 0;
        // GridLayoutManager is tested first because it extends LinearLayoutManager, so a grid
        // would otherwise fall into the linear branch and get only one axis. A grid allows
        // dragging in all four directions and no swiping.
        if(manager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;

        } else if(manager instanceof LinearLayoutManager) {
            int linearOrientation = ((LinearLayoutManager) manager).getOrientation();
            //左右拖动，上下滑动
            if (linearOrientation == LinearLayoutManager.HORIZONTAL){
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            //上下拖动，左右滑动
            else if (linearOrientation == LinearLayoutManager.VERTICAL){
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

        }
        // A layout manager that is neither grid nor linear leaves both flags at 0, which disables
        // dragging and swiping.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 拖拽移动交给监听器处理
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // ItemTouchHelper treats a true result as the item having moved to the target's adapter
        // position, so the listener should reorder its data before returning true.
        return listener != null ? listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition()) : false;
    }

    /**
     * Left empty because swiping is never enabled.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        //选中时放大
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            ObjectAnimator.ofFloat(viewHolder.itemView,"scaleX",1.0f,1.2f).start();
            ObjectAnimator.ofFloat(viewHolder.itemView,"scaleY",1.0f,1.2f).start();
        }


        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Reverses the enlargement from onSelectedChanged, animating from 1.2 back to 1.0 on both
        // axes.
        ObjectAnimator.ofFloat(viewHolder.itemView,"scaleX",1.2f,1.0f).start();
        ObjectAnimator.ofFloat(viewHolder.itemView,"scaleY",1.2f,1.0f).start();
        super.clearView(recyclerView, viewHolder);
        //通知拖拽结束
        if (listener != null) {
            listener.onDragFinished();
        }
    }


    /**
     * Implemented by whoever owns the list data. onItemMove receives the adapter positions of the
     * dragged item and the item it is over, and onDragFinished fires when the held view is
     * released.
     */
    public interface ItemDragListener {

        boolean onItemMove(int fromPosition, int toPosition);

        void onDragFinished();

    }

}
