package com.drarania.singlemusicbox.main.cron.list;

import android.view.View;

/**
 * View helpers for the swipeable cron rows.
 */
public class ViewUtils {
    /**
     * Whether the point (x, y), in the parent's coordinates, lies inside the view as it is drawn,
     * its translation included.
     */
    public static boolean hitTest(View v, int x, int y) {
        int left = v.getLeft() + Math.round(v.getTranslationX());
        int top = v.getTop() + Math.round(v.getTranslationY());
        return x >= left && x <= left + v.getWidth() && y >= top && y <= top + v.getHeight();
    }
}
