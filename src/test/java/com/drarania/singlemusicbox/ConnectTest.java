package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J1: the start starts the service, which connects to the server that the setting names. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void connectsToTheServerInTheSettingAndHidesThePanel() throws Exception {
        host = AppHost.start(true);
        View panel = host.activity.findViewById(R.id.connect_view);
        host.waitFor(() -> panel.getVisibility() == View.GONE);
        host.awaitRequest("app_client_connect");
    }

    @Test
    public void sendsNothingBeforeSignIn() throws Exception {
        host = AppHost.start(false);
        View panel = host.activity.findViewById(R.id.connect_view);
        host.waitFor(() -> panel.getVisibility() == View.GONE);
        Thread.sleep(300);
        host.idle();
        assertTrue(host.server.received().isEmpty());
    }

    /** Counts the connect attempts (SocketConnectManager's AsyncTasks) as they finish. */
    private void waitForAttempts(ThreadPoolExecutor attempts, long count) {
        host.waitFor(() -> attempts.getCompletedTaskCount() == count, Duration.ZERO);
    }

    @Test
    public void retriesAfterThreeSecondsThenEveryFifteen() throws Exception {
        ThreadPoolExecutor attempts = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        ShadowPausedAsyncTask.overrideExecutor(attempts);
        host = AppHost.start(true, false);
        TextView status = host.activity.findViewById(R.id.status);
        View panel = host.activity.findViewById(R.id.connect_view);
        waitForAttempts(attempts, 1);
        host.waitFor(() -> panel.getVisibility() == View.VISIBLE
                && "当前网络未连接,请检查网络".equals(status.getText().toString()), Duration.ZERO);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, attempts.getTaskCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForAttempts(attempts, 2);
        host.listen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, attempts.getTaskCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        waitForAttempts(attempts, 3);
        host.waitFor(() -> panel.getVisibility() == View.GONE);
        host.awaitRequest("app_client_connect");
        attempts.shutdown();
    }
}
