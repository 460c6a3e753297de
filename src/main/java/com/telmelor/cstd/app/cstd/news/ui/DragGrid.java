/*
 * A grid where a long press on any cell except the first starts a drag. While the finger moves,
 * the adapter moves the dragged column into each cell it passes over. Lifting or cancelling the
 * touch ends the drag.
 */
package com.telmelor.cstd.app.cstd.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.telmelor.cstd.app.cstd.news.adapter.SubscribedColumnAdapter;

/**
 * 我的栏目：长按一个栏目（第一个除外）后拖动，经过的位置与它换位
 */
public class DragGrid extends OtherGridView {
    /**
     * Holds INVALID_POSITION when no drag is active; otherwise it holds the cell where the dragged
     * column currently sits.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position > 0 ? position : INVALID_POSITION;
                // Returns true only when a drag starts, so a long press on cell 0 is not consumed.
                return dragPosition != INVALID_POSITION;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition != INVALID_POSITION) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving over cell 0, over empty space (pointToPosition returns the negative
                // INVALID_POSITION) or over the column's own cell changes nothing.
                if (position > 0 && position != dragPosition) {
                    ((SubscribedColumnAdapter) getAdapter()).exchange(dragPosition, position);
                    // Tracking the new cell makes later moves start from where the column is now.
                    dragPosition = position;
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                dragPosition = INVALID_POSITION;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
