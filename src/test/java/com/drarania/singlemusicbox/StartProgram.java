package com.drarania.singlemusicbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the program in its host against the music-server
 * stand-in, lets the main looper run a few seconds and prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        AppHost host = AppHost.start(true);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            host.idle();
            Thread.sleep(20);
        }
        System.out.println("== the start screen shows:");
        print(host.activity.getWindow().getDecorView());
        host.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
