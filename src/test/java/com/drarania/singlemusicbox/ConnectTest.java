/*
 * Checks how the app connects to the stub server at start-up, by watching the connect_view panel
 * and the requests the server received. Two tests route AsyncTasks through a one-thread pool, so
 * they can count connect attempts by the pool's task counts. Those tests also move the main
 * looper's clock by hand to check the retry delays. tearDown stops the host and shuts the pool
 * down.
 */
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
    /** Runs SocketConnectManager's connect attempts (AsyncTasks) where a test counts them. */
    private final ThreadPoolExecutor attempts = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    @After
    public void tearDown() {
        host.stop();
        attempts.shutdown();
    }

    @Test
    public void connectsToTheServerInTheSettingAndHidesThePanel() throws Exception {
        // With a listening server, the panel hides and an app_client_connect request arrives.
        host = AppHost.start(true);
        View panel = host.activity.findViewById(R.id.connect_view);
        host.waitFor(() -> panel.getVisibility() == View.GONE);
        host.awaitRequest("app_client_connect");
    }

    @Test
    public void sendsNothingBeforeSignIn() throws Exception {
        // false starts without sign-in.
        host = AppHost.start(false);
        View panel = host.activity.findViewById(R.id.connect_view);
        host.waitFor(() -> panel.getVisibility() == View.GONE);
        // A real pause plus an idle give any stray request time to reach the server, and none may.
        Thread.sleep(300);
        host.idle();
        assertTrue(host.server.received().isEmpty());
    }

    /** Waits, the clock standing still, until this many connect attempts have ended. */
    private void waitForAttempts(long count) {
        // Duration.ZERO keeps the clock still while waiting, so waiting cannot fire the next retry
        // early.
        host.waitFor(() -> attempts.getCompletedTaskCount() == count, Duration.ZERO);
    }

    @Test
    public void retriesAfterThreeSecondsThenEveryFifteen() throws Exception {
        // Must come before AppHost.start so the very first attempt already runs on the counting
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(attempts);
        // The second false leaves the server not listening, so attempts fail until listen() is
        // called.
        host = AppHost.start(true, false);
        TextView status = host.activity.findViewById(R.id.status);
        View panel = host.activity.findViewById(R.id.connect_view);
        waitForAttempts(1);
        host.waitFor(() -> panel.getVisibility() == View.VISIBLE
                && "当前网络未连接,请检查网络".equals(status.getText().toString()), Duration.ZERO);

        // 2900 ms after the failure there is still one attempt. The next 100 ms reach 3000 ms, and
        // the second attempt starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, attempts.getTaskCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForAttempts(2);
        // The server listens from here on. Three more seconds still show two attempts, because the
        // next gap is longer. Twelve seconds after that, 15 in all, the third attempt connects.
        host.listen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, attempts.getTaskCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        waitForAttempts(3);
        host.waitFor(() -> panel.getVisibility() == View.GONE);
        host.awaitRequest("app_client_connect");
    }

    @Test
    public void connectAgainTriesAtOnce() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(attempts);
        host = AppHost.start(true, false);
        View panel = host.activity.findViewById(R.id.connect_view);
        waitForAttempts(1);
        host.listen();
        // connect_again starts an attempt at once instead of waiting for the retry delay.
        host.activity.findViewById(R.id.connect_again).performClick();
        waitForAttempts(2);
        host.waitFor(() -> panel.getVisibility() == View.GONE, Duration.ZERO);
        host.awaitRequest("app_client_connect");
    }
}
