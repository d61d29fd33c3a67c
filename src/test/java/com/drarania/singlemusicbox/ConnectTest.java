package com.drarania.singlemusicbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarania.singlemusicbox.data.connect.ConnectStatusRepository;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void retriesAfterThreeSecondsThenEveryFifteen() throws Exception {
        host = AppHost.start(true, false);
        TextView status = host.activity.findViewById(R.id.status);
        View panel = host.activity.findViewById(R.id.connect_view);
        ConnectStatusRepository repository = ConnectStatusRepository.getInstance(host.service);
        AtomicInteger failures = new AtomicInteger();
        repository.addMusicStatusObserver(() -> {
            if (repository.getConnectStatus() == ConnectStatusRepository.STATUS_DISCONNECTED) {
                failures.incrementAndGet();
            }
        });
        host.waitFor(() -> failures.get() == 1 && panel.getVisibility() == View.VISIBLE
                && "当前网络未连接,请检查网络".equals(status.getText().toString()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.waitFor(() -> failures.get() == 2);
        host.listen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        assertTrue(host.server.received().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        host.waitFor(() -> panel.getVisibility() == View.GONE);
        host.awaitRequest("app_client_connect");
    }
}
