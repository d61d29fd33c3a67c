/*
 * Item decoration that reserves the divider's height below each row in getItemOffsets and paints
 * the divider into that gap in onDraw. The divider spans the list's inner width, minus an extra
 * left indent.
 */
package com.drarania.singlemusicbox.ui.view.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable under every row, indented on the left by the padding.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    /**
     * Extra indent in pixels, added to the list's left padding; it is 0 until setPaddingLeft is
     * called. For example, list padding 16 plus an indent of 72 starts the divider at x = 88.
     */
    private int mPaddingLeft;

    public DividerDecoration(Drawable divider) {
        mDivider = divider;
    }

    public DividerDecoration setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding translationY keeps the divider under its row while the row is animated.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
