/*
 * Checks the app's round trips with the music server (host.server) once it is running with a saved
 * password. Each test starts a fresh AppHost in setUp and stops it in tearDown. Each test then
 * waits on requests the server received, or polls a condition with waitFor, before it checks the
 * repository singletons, a toast or the server's state.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.drarania.singlemusicbox.data.device.DeviceRepository;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;
import com.drarania.singlemusicbox.data.user.UserRepository;
import com.drarania.singlemusicbox.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The service's round trips against the music-server stand-in: J1 in full, J25, J26. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The flag is true here, and the first test shows the app then connecting and sending its
        // sn without any sign-up step.
        host = AppHost.start(true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aSavedPasswordConnectsAndTheRepositoriesHoldTheServersState() {
        host.awaitRequest("app_client_connect");
        // The sn carried in app_set_sn must be the one the server currently reports, so the app
        // took its host from the server's state.
        assertEquals(host.server.currentSn(), host.awaitRequest("app_set_sn").optJSONObject("data").optString("sn"));
        // Polls until all three repositories are filled: the status, the list with id 11 and the
        // user cache (isCanched is the repository's own name).
        host.waitFor(() -> MusicStatusRepository.getInstance().getMusicStatus() != null
                && MusicListRepository.getInstance().getMusicListInfo(11) != null
                && UserRepository.getInstance().isCanched());
        assertEquals(host.server.currentSn(), String.valueOf(DeviceRepository.getInstance().getCurrentDevice().getSn()));
        // These counts and the title are the values the server hands out at start.
        assertEquals(3, DeviceRepository.getInstance().getMusicDeviceList().size());
        assertEquals("月亮代表我的心", MusicStatusRepository.getInstance().getMusicStatus().getMusicInfo().getTitle());
        assertEquals(2, UserRepository.getInstance().getCachedUserList().size());
    }

    @Test
    public void anOfflineHostIsToldToTheUser() {
        // Waiting for a first status makes sure the connection is up before the server is switched
        // offline.
        host.waitFor(() -> MusicStatusRepository.getInstance().getMusicStatus() != null);
        host.server.setOffline(true);
        MusicService.next(host.activity);
        // The control request still reaches the server; the offline state only shows up
        // afterwards, as the toast polled for next.
        host.awaitRequest("app_music_control");
        host.waitFor(() -> "当前音乐主机离线".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signingOutSendsTheRequest() {
        // Read before signing out, because the test expects the server's current sn to change once
        // the user is removed.
        String sn = host.server.currentSn();
        // Ensures the app has bound to a host, so the sign-out request has an sn to carry.
        host.awaitRequest("app_set_sn");
        shadowOf(host.activity).clickMenuItem(R.id.menu_sign_out);
        assertEquals(sn, host.awaitRequest("app_del_user_auth").optJSONObject("data").optString("sn"));
        host.waitFor(() -> !sn.equals(host.server.currentSn()));
    }
}
