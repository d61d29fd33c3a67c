/*
 * TextView with a helper that replaces its compound drawables with a single left one.
 */
package com.drarania.singlemusicbox.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left drawable can be swapped.
 */
public class DrawableText extends TextView {

    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftDrawable(Drawable drawable) {
        // Bounds come from the drawable's intrinsic size. Top, right and bottom are cleared, and
        // passing null removes the left drawable as well.
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
