/*
 * A TabLayout whose touch handling can be switched off through setScrollble; it starts enabled.
 */
package com.drarania.singlemusicbox.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollbleTabLayout extends TabLayout {
    private boolean scrollble;

    public ScrollbleTabLayout(Context context) {
        super(context);
        scrollble = true;
    }

    public ScrollbleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollble = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollble) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Intercepting every gesture keeps touches from reaching the tab views inside, so taps
            // on tabs select nothing while disabled.
            return true;
        }
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
