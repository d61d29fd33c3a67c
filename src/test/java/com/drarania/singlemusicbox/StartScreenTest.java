/*
 * Covers the start screen. Sign-up is tested with an empty name, with a valid name and with a
 * screen that is in the background when the reply comes. A refused saved password leads the app to
 * register again. A QR picture is built with ZXing and fed to ScanActivity through a file path.
 * The home screen's lists and collect count are checked, and so is the controls bar's play, pause
 * and swipe handling. Most tests start their own AppHost: false means no saved password, so the
 * start screen opens UserActivity first. tearDown stops only a host that was started.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarania.singlemusicbox.data.userstatus.UserStatusRepository;
import com.drarania.singlemusicbox.main.detail.DetailActivity;
import com.drarania.singlemusicbox.main.musiclist.list.MusicListActivity;
import com.drarania.singlemusicbox.main.scan.ScanActivity;
import com.drarania.singlemusicbox.main.user.UserActivity;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;
import com.drarania.zxing.activity.AbsCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J2 sign up, J3 add a host by QR, J4 home lists, J5 controls bar. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Stays null in aQrPictureOfOtherTextIsRefused, which never starts a host, hence the null
     * check in tearDown.
     */
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * An absent key reads as an empty string, so the callers test isEmpty() rather than null.
     */
    private String setting(String key) {
        return new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /**
     * Takes the UserActivity that the start screen launched. It is only used after
     * AppHost.start(false), where that screen opens first.
     */
    private UserActivity signUp(String name) {
        UserActivity user = host.next(host.activity, UserActivity.class);
        ((TextInputLayout) user.findViewById(R.id.input_layout)).getEditText().setText(name);
        user.findViewById(R.id.done).performClick();
        return user;
    }

    @Test
    public void signsUpWithANameAndRefusesAnEmptyOne() throws Exception {
        // With no saved password the start screen opens the sign-up screen.
        host = AppHost.start(false);
        UserActivity user = signUp("");
        // Runs the main looper so the refusal toast is posted before it is read.
        host.idle();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        ((TextInputLayout) user.findViewById(R.id.input_layout)).getEditText().setText("小明");
        user.findViewById(R.id.done).performClick();
        // A non-empty name sends app_regist_user with the typed name as user_name.
        assertEquals("小明", host.awaitRequest("app_regist_user").getJSONObject("data").getString("user_name"));
        // The screen closes only after the server's reply, so its finishing is polled for.
        host.waitFor(user::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A successful registration stores a password under key_pwd, and the app then connects
        // with it.
        assertFalse(setting("key_pwd").isEmpty());
        host.awaitRequest("app_client_connect");
    }

    @Test
    public void aSignUpDoneWhileTheScreenIsAwayClosesItOnReturn() throws Exception {
        host = AppHost.start(false);
        // The intent is taken by hand instead of through host.next, so the test owns the
        // ActivityController and can move the screen through its lifecycle.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class, intent).setup();
        ((TextInputLayout) screen.get().findViewById(R.id.input_layout)).getEditText().setText("小明");
        screen.get().findViewById(R.id.done).performClick();
        // The screen is stopped right after submitting, so the sign-in completes while it is in
        // the background.
        screen.pause().stop();
        host.waitFor(() -> UserStatusRepository.getInstance(host.service).isSginIn());
        // When it comes back, the screen must notice the sign-in done meanwhile and finish itself.
        screen.restart().resume();
        host.waitFor(screen.get()::isFinishing);
    }

    @Test
    public void aRefusedPasswordIsClearedAndTheUserRegistersAgain() throws Exception {
        host = AppHost.start(true);
        host.awaitRequest("app_client_connect");
        // Replaces the saved password with one the server does not know, then reconnects with it.
        UserStatusRepository.getInstance(host.service).setPwd("not-a-known-pwd");
        MusicService.getClientConnect(host.activity);
        host.awaitRequest("app_client_connect");
        // The refused connect makes the app register again instead of staying signed out.
        host.awaitRequest("app_regist_user");
        // The new stored password must be non-empty and differ from the value the server knows
        // from the start.
        host.waitFor(() -> !setting("key_pwd").isEmpty() && !setting("key_pwd").equals(host.server.knownPwd()));
    }

    @Test
    public void aQrPictureOfAnAuthCodeBindsTheHost() throws Exception {
        host = AppHost.start(false);
        // After sign-up the start screen goes on to open ScanActivity; the next lines wait for
        // that launch.
        signUp("小红");
        ShadowActivity start = shadowOf(host.activity);
        host.waitFor(() -> start.peekNextStartedActivity() != null);
        Intent scanIntent = start.getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        // The QR text is the app_auth_qrcode= marker followed by the code. Only the part after '='
        // is sent, as qrcode, below.
        ScanActivity scan = scan(scanIntent, "app_auth_qrcode=MB7788A1");
        assertTrue(scan.isFinishing());
        // The scan screen was built separately, so its result is handed back to the start screen
        // by hand.
        start.receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("MB7788A1", host.awaitRequest("app_bind_auth_qrcode").getJSONObject("data").getString("qrcode"));
        // Binding stores the serial number the server returned, and the app then sends it in
        // app_set_sn.
        host.waitFor(() -> setting("key_serial_number").equals("202301150001"));
        assertEquals("202301150001", host.awaitRequest("app_set_sn").getJSONObject("data").getString("sn"));
    }

    @Test
    public void aQrPictureOfOtherTextIsRefused() throws Exception {
        // The same marker inside a longer URL must be refused. A plain contains() check on the
        // text would let it through.
        ScanActivity scan = scan(new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class),
                "http://example.com/app_auth_qrcode=MB7788A1");
        // Idling lets the refusal toast post. The scan screen stays open so the user can try
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    /**
     * Encodes the text into a 240x240 QR matrix and paints each module black (0) or white
     * (0xFFFFFF) into an RGB image. It writes the image as a PNG temp file and passes its path in
     * EXTRA_IMAGE_PATH. The activity is then built through setup(), and the callers check the
     * outcome right after.
     */
    private static ScanActivity scan(Intent intent, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        intent.putExtra(AbsCaptureActivity.EXTRA_IMAGE_PATH, file.getPath());
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsTheCustomListsAndTheCollectCountAndOpensAList() throws Exception {
        host = AppHost.start(true);
        // The container gets one row per custom list; the collect count sits in its own view.
        LinearLayout lists = host.activity.findViewById(R.id.music_list_wrap_content);
        TextView collect = host.activity.findViewById(R.id.collect_number);
        // Polls until both lists and the collect count have arrived from the server.
        host.waitFor(() -> lists.getChildCount() == 2 && collect.getText().toString().equals("2首歌"));
        assertEquals("华语经典", ((TextView) lists.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("3首歌", ((TextView) lists.getChildAt(0).findViewById(R.id.number)).getText().toString());
        assertEquals("English Songs", ((TextView) lists.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("2首歌", ((TextView) lists.getChildAt(1).findViewById(R.id.number)).getText().toString());

        lists.getChildAt(1).performClick();
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("English Songs", opened.getStringExtra(MusicListActivity.KEY_TITLE));
        // The second list has id 12. The first, with id 11, is the one TimerTest picks as a
        // timer's source.
        assertEquals(12L, opened.getLongExtra(MusicListActivity.KEY_LIST_ID, -1));
        // The collect entry is a fragment nested in the home list fragment, so it is found through
        // the child fragment manager. Clicking its root view opens the list with id 6.
        host.activity.getSupportFragmentManager().findFragmentById(R.id.home_list_fragment)
                .getChildFragmentManager().findFragmentById(R.id.collect_fragment).getView().performClick();
        assertEquals(6L, shadowOf(host.activity).getNextStartedActivity().getLongExtra(MusicListActivity.KEY_LIST_ID, -1));
    }

    @Test
    public void controlsBarShowsTitleSendsPlayPauseNextPreviousAndOpensDetail() throws Exception {
        host = AppHost.start(true);
        // the bar's own views: the home list rows above it have a title too
        View bar = host.activity.getSupportFragmentManager().findFragmentById(R.id.controls).getView();
        TextView title = bar.findViewById(R.id.title);
        View play = bar.findViewById(R.id.play_pause);
        // A selected play button means playing, so each press sends the opposite state and the
        // selection flips only after the update.
        host.waitFor(() -> title.getText().toString().equals("月亮代表我的心") && play.isSelected());

        play.performClick();
        assertEquals("stop", host.awaitRequest("app_music_control").getJSONObject("data").getString("sta"));
        host.waitFor(() -> !play.isSelected());
        play.performClick();
        assertEquals("play", host.awaitRequest("app_music_control").getJSONObject("data").getString("sta"));
        host.waitFor(play::isSelected);

        // A leftward swipe (250 to 70) sends previous; a rightward one (70 to 250) sends next.
        fling(bar, 250, 70);
        assertEquals("previous", host.awaitRequest("app_music_control").getJSONObject("data").getString("sta"));
        fling(bar, 70, 250);
        assertEquals("next", host.awaitRequest("app_music_control").getJSONObject("data").getString("sta"));

        // The album image in the bar opens the detail screen.
        host.activity.findViewById(R.id.album).performClick();
        host.next(host.activity, DetailActivity.class);
    }

    /**
     * Sends down, move and up at y 20 within 20 ms, with the move halfway across. For example, 250
     * gives 160 then 70. The short time makes the swipe fast.
     */
    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 20, 0));
    }
}
