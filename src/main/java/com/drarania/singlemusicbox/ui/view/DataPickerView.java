/*
 * Vertical wheel picker drawn by hand. mSelected is the index shown at the center, and mOffset is
 * the drag distance not yet turned into a whole step. onTouchEvent moves both, and onDraw places
 * every item relative to them. On release the offset snaps to zero and the listener gets the
 * centered text.
 */
package com.drarania.singlemusicbox.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items scrolled by a vertical drag. The item in the middle is the selected one;
 * when the finger lifts, the wheel settles on it and the listener gets its text.
 */
public class DataPickerView extends View {
    /**
     * The number of rows of mItemHeight that make up the default height: 5 rows give a view 200 dp
     * tall.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private float mOffset;
    private float mLastY;
    /**
     * 40 dp in pixels; for example, 80 px at density 2.
     */
    private final float mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mListener;

    public DataPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(20 * density);
    }

    public void setData(List<String> data) {
        mData = data;
        // A new list starts at its first item. An empty list draws nothing and sends nothing on
        // release.
        mSelected = 0;
        invalidate();
    }

    /**
     * Shows the item with this text in the middle; a text that is no item changes nothing.
     */
    public void setSelected(String text) {
        int index = mData.indexOf(text);
        if (index >= 0) {
            mSelected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            // Items before the selection have a negative i - mSelected and sit above the center.
            // The drag offset shifts all items together.
            float y = centerY + (i - mSelected) * mItemHeight + mOffset;
            // This is 0 at the center and 1 at the top or bottom edge. At 1 or beyond, the item is
            // off the wheel and skipped.
            float distance = Math.abs(y - centerY) / centerY;
            if (distance >= 1) {
                continue;
            }
            mPaint.setColor(i == mSelected ? Color.BLACK : Color.GRAY);
            // Fades with distance; an item halfway to the edge gets alpha 127.
            mPaint.setAlpha((int) (255 * (1 - distance)));
            // Shifting by half of descent plus ascent centers the glyphs vertically on y, instead
            // of putting the baseline there.
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each half row of drag moves the selection one step and keeps the remainder. With
                // 80 px rows, a 50 px drag down lowers mSelected by one and leaves mOffset at -30.
                // At the first or last item the loop stops, so the offset can grow past half a
                // row.
                while (mOffset > mItemHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops the leftover drag, so the wheel snaps to mSelected without animation.
                mOffset = 0;
                invalidate();
                if (mListener != null && !mData.isEmpty()) {
                    mListener.onSelect(mData.get(mSelected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
