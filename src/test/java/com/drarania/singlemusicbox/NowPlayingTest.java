/*
 * Exercises the now-playing screen, DetailActivity, against the stub server. setUp opens the
 * screen and waits for the first song's title. Each test acts through the screen or through
 * MusicService, then reads the next app_music_control request and the screen's response. Progress
 * and lyric timing depend on the main looper's clock, which the tests move by hand. The last two
 * tests reach ListSelectActivity, from the heart button or directly, and check the add requests
 * that follow.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.drarania.singlemusicbox.data.lrc.LyricRepository;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;
import com.drarania.singlemusicbox.main.detail.DetailActivity;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.service.MusicService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J6 now playing, J7 progress, J8 lyrics, J9 collecting a song (DetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private AppHost host;
    /**
     * The screen setUp opened.
     */
    private DetailActivity detail;
    /**
     * Its action-bar title, used to tell which song is shown.
     */
    private TextView title;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(true);
        detail = host.open(DetailActivity.class);
        title = detail.findViewById(R.id.custom_action_bar_title);
        host.waitFor(() -> title.getText().toString().equals("月亮代表我的心"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Awaits the next control request and returns its data. Each call waits for one more request.
     */
    private JSONObject control() throws Exception {
        return host.awaitRequest("app_music_control").getJSONObject("data");
    }

    @Test
    public void controlsModeVolumeMuteAndCover() throws Exception {
        ImageView play = detail.findViewById(R.id.play);
        // play is selected while the song plays. Tapping it sends stop and clears the selection.
        host.waitFor(play::isSelected);
        play.performClick();
        assertEquals("stop", control().getString("sta"));
        host.waitFor(() -> !play.isSelected());

        detail.findViewById(R.id.play_next).performClick();
        assertEquals("next", control().getString("sta"));
        host.waitFor(() -> title.getText().toString().equals("Yesterday"));
        detail.findViewById(R.id.play_previous).performClick();
        assertEquals("previous", control().getString("sta"));
        host.waitFor(() -> title.getText().toString().equals("月亮代表我的心"));

        // On the (i+1)th tap, modes[i] is sent and toasts[i] is shown. The fourth tap ends on
        // sxbf.
        List<String> modes = Arrays.asList("sjbf", "dqxf", "xfbf", "sxbf");
        List<String> toasts = Arrays.asList("随机播放", "单曲循环", "循环模式", "顺序播放");
        for (int i = 0; i < 4; i++) {
            detail.findViewById(R.id.mode).performClick();
            JSONObject mode = control();
            assertEquals("play_mode", mode.getString("type"));
            assertEquals(modes.get(i), mode.getString("sta"));
            // Copied to a local so the lambda captures this round's value.
            String toast = toasts.get(i);
            host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }

        SeekBar vol = detail.findViewById(R.id.vol);
        detail.findViewById(R.id.vol_image).performClick();
        assertEquals("0", control().getString("sta"));
        host.waitFor(() -> vol.getProgress() == 0);
        // Unmuting restores the 12 that was shown before muting.
        detail.findViewById(R.id.vol_image).performClick();
        assertEquals("12", control().getString("sta"));
        host.waitFor(() -> vol.getProgress() == 12);
        vol.setProgress(20);
        shadowOf(vol).getOnSeekBarChangeListener().onStopTrackingTouch(vol);
        assertEquals("20", control().getString("sta"));

        ImageView cover = detail.findViewById(R.id.cover);
        // The cover and the window background both load through Glide. The test waits until each
        // holds a bitmap.
        host.waitFor(() -> bitmap(cover.getDrawable()) != null
                && bitmap(detail.getWindow().getDecorView().getBackground()) != null);
        Bitmap round = bitmap(cover.getDrawable());
        // The cover is cut round: the corner pixel is transparent while the centre is not.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertNotEquals(Color.TRANSPARENT, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));
    }

    @Test
    public void unmutingWithNoEarlierLevelRestoresHalfTheMaximum() throws Exception {
        // Muted through the service, so the next screen opens with no level above zero.
        MusicService.audioVolChange(detail, 0);
        assertEquals("0", control().getString("sta"));
        SeekBar vol = detail.findViewById(R.id.vol);
        host.waitFor(() -> vol.getProgress() == 0);

        DetailActivity muted = host.open(DetailActivity.class);
        TextView mutedTitle = muted.findViewById(R.id.custom_action_bar_title);
        host.waitFor(() -> mutedTitle.getText().toString().equals("月亮代表我的心"));
        muted.findViewById(R.id.vol_image).performClick();
        // With no earlier level, unmuting restores half the maximum: 30 / 2 gives 15.
        assertEquals("15", control().getString("sta"));
    }

    private static Bitmap bitmap(Drawable drawable) {
        // A TransitionDrawable is unwrapped to layer 1, the image it fades to.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // getCurrent resolves a state or level drawable to the layer it shows. A null drawable
        // gives null.
        drawable = drawable == null ? null : drawable.getCurrent();
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    @Test
    public void progressShowsTimesFollowsTheClockAndSeeks() throws Exception {
        TextView current = detail.findViewById(R.id.progress);
        TextView max = detail.findViewById(R.id.max_progress);
        // The song's length shows as 03:29, and the current time must have moved past 00:00.
        host.waitFor(() -> max.getText().toString().equals("03:29") && !current.getText().toString().equals("00:00"));
        String before = current.getText().toString();
        // Three seconds of clock must change the shown time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.waitFor(() -> !current.getText().toString().equals(before));

        // paused, the shown time stays where the seek put it (the turning cover moves the test's clock)
        MusicService.pause(detail);
        // Discards the request that the pause sends.
        control();
        SeekBar seekBar = detail.findViewById(R.id.progress_seekbar);
        // 120000 ms is sent as set_time and shown as 02:00.
        seekBar.setProgress(120000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        JSONObject seek = control();
        assertEquals("set_time", seek.getString("type"));
        assertEquals("120000", seek.getString("sta"));
        host.waitFor(() -> current.getText().toString().equals("02:00"));
    }

    /**
     * Every child of the lyric layout must be a TextView, or the cast throws.
     */
    private static List<String> texts(LinearLayout rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** A screen opened on a known song shows the line at the point and the next, then each new line once. */
    @Test
    public void lyricLinesShowEachOnce() throws Exception {
        // The lyrics must be cached before the seek so the new screen can show them at once.
        host.waitFor(LyricRepository.getInstance()::cachedLrcAvailable);
        MusicService.pause(detail);
        control();
        // the clock stands still from the seek until the new screen has asked, so no heartbeat of
        // the first screen brings the same line again after the new screen's first answer
        MusicService.audioProgressChange(detail, 16000);
        // The wait keeps the clock still until the status reports 16000 ms.
        host.waitFor(() -> MusicStatusRepository.getInstance().getMusicStatus().getTime() == 16000, Duration.ZERO);
        DetailActivity shown = host.open(DetailActivity.class);
        control();
        LinearLayout rows = shown.findViewById(R.id.lrc_content);
        // At 16 s the screen shows the line at that point and the next one.
        host.waitFor(() -> texts(rows).equals(Arrays.asList("我爱你有几分", "我的情也真")));
        // Fifteen more seconds of clock must not bring any of those lines back as extra rows.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }

        // The seek to 31 s adds only the one new line.
        MusicService.audioProgressChange(detail, 31000);
        control();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.waitFor(() -> texts(rows).equals(Arrays.asList("我爱你有几分", "我的情也真", "我的爱也真")));

        MusicService.audioProgressChange(detail, 46000);
        control();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At 46 s a fourth row is added and the first row is hidden.
        host.waitFor(() -> rows.getChildCount() == 4 && rows.getChildAt(0).getVisibility() == View.INVISIBLE);
        // Switching to Yesterday replaces the rows. Its 9 s lines must show with the first row
        // visible again.
        MusicService.next(detail);
        control();
        host.waitFor(() -> title.getText().toString().equals("Yesterday"));
        MusicService.audioProgressChange(detail, 9000);
        control();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.waitFor(() -> texts(rows).equals(Arrays.asList("All my troubles seemed so far away",
                "Now it looks as though they're here to stay")));
        assertEquals("a new song's rows show", View.VISIBLE, rows.getChildAt(0).getVisibility());
    }

    @Test
    public void theHeartAddsThePlayingSongToTheChosenList() throws Exception {
        detail.findViewById(R.id.collect).performClick();
        ListSelectActivity select = host.next(detail, ListSelectActivity.class);
        ListView lists = select.findViewById(R.id.select_list);
        // The chooser lists the stub's three lists.
        host.waitFor(() -> lists.getCount() == 3);
        int english = -1;
        for (int i = 0; i < lists.getCount(); i++) {
            // Keeps the last position whose text starts with English Songs, or -1 if none.
            english = lists.getItemAtPosition(i).toString().startsWith("English Songs") ? i : english;
        }
        lists.performItemClick(null, english, english);
        assertTrue(select.isFinishing());

        // select.getIntent() is the intent the heart started, so the result reaches the screen's
        // handler.
        shadowOf(detail).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        JSONObject add = host.awaitRequest("app_opt_source_music").getJSONObject("data");
        assertEquals("add", add.getString("opt"));
        assertEquals("12", add.getString("source_id"));
        // music_id 1 is the song that is playing.
        assertEquals("1", add.getString("music_id"));
    }

    @Test
    public void aNewListCanBeCreatedWhileChoosing() throws Exception {
        ListSelectActivity select = host.open(ListSelectActivity.class);
        ListView lists = select.findViewById(R.id.select_list);
        host.waitFor(() -> lists.getCount() == 3);
        select.findViewById(R.id.select_add).performClick();
        host.idle();
        // The name dialog is a child fragment of list_select_fragment, found by its tag.
        DialogFragment dialog = (DialogFragment) select.getSupportFragmentManager()
                .findFragmentById(R.id.list_select_fragment).getChildFragmentManager().findFragmentByTag("");
        ((EditText) dialog.getView().findViewById(R.id.dialog_name)).setText("跑步");
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        JSONObject add = host.awaitRequest("app_opt_source_list").getJSONObject("data");
        assertEquals("add", add.getString("opt"));
        assertEquals("跑步", add.getString("source_name"));
        // The new list shows up as a fourth entry.
        host.waitFor(() -> lists.getCount() == 4);
    }
}
