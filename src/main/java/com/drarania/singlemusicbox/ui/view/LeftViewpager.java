/*
 * A ViewPager whose paging can be switched off with setScrollble. While scrollble is false it
 * ignores swipes and drops setCurrentItem calls; while it is true it behaves as a plain ViewPager.
 * Both constructors start it enabled.
 */
package com.drarania.singlemusicbox.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LeftViewpager extends ViewPager {
    private boolean scrollble;

    public LeftViewpager(Context context) {
        super(context);
        scrollble = true;
    }

    public LeftViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollble = true;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollble) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Not intercepting lets child views inside the page keep receiving touches while
            // paging is off.
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        event = MotionEvent.obtain(event);
        if (!scrollble) {
            // Consumes the gesture without passing it to ViewPager, so no swipe moves the page.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setCurrentItem(int item) {
        // Programmatic page changes are dropped too while disabled, so callers must enable
        // scrolling before jumping to a page.
        if (scrollble) {
            super.setCurrentItem(item);
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (scrollble) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
