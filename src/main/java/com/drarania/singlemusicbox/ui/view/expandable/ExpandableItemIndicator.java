/*
 * Shows one of two drawables to mark whether an expandable item is open or closed, and keeps the
 * usual image-view constructors so it can be inflated from layout XML.
 */
package com.drarania.singlemusicbox.ui.view.expandable;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.drarania.singlemusicbox.R;

public class ExpandableItemIndicator extends AppCompatImageView {
    public ExpandableItemIndicator(Context context) {
        super(context);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image comes from isOpen alone: true shows music_more_on and false shows music_more_off.
     * The drawable is swapped at once, with no animation.
     */
    public void setExpandedState(boolean isOpen, boolean orient) {
        this.setImageResource(isOpen ? R.drawable.music_more_on : R.drawable.music_more_off);
    }
}
