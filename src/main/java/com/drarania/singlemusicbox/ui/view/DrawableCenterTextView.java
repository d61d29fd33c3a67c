/*
 * Centers a left drawable and the text as one group by shifting the canvas before TextView draws.
 * Without a left drawable, it draws as a plain TextView.
 */
package com.drarania.singlemusicbox.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its left drawable and text together in the middle.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The group width is text plus drawable plus the gap. For example, a view 300 wide
            // with text 100, icon 24 and gap 8 gives 132, and a shift of 84 px to the right.
            float width = getPaint().measureText(getText().toString())
                    + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.translate((getWidth() - width) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
