/*
 * Checks the timer screens: the list of timers, adding a countdown from a preset, adding and
 * editing a weekly timer, and the countdown presets screen. setUp waits for the first
 * app_get_music_sta so the service is connected before any screen opens. The helpers open the list
 * from the menu, wait until the RecyclerView rows are bound, delete a row through its confirm
 * dialog, confirm bottom pickers and pick a music list in ListSelectActivity. Most tests then read
 * the data object of the requests the server received (cron_id, is_enable, cron, last, cmd) and
 * wait for the list to show the change.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drarania.singlemusicbox.main.cron.AddCronActivity;
import com.drarania.singlemusicbox.main.cron.edit.down.CronDownActivity;
import com.drarania.singlemusicbox.main.cron.edit.down.CronDownListActivity;
import com.drarania.singlemusicbox.main.cron.edit.weekly.CronWeeklyActivity;
import com.drarania.singlemusicbox.main.cron.list.CronListActivity;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.service.MusicIoHandler;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J17 (timer list), J18 (add a countdown), J19 (add or edit a weekly timer), J20 (countdown presets). */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(true);
        // Later requests are awaited in order, so this first status request is consumed here.
        host.awaitRequest("app_get_music_sta");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The launcher's menu entry; waits until the stand-in's two timers are shown. */
    private CronListActivity openList() {
        // The menu entry opens the list, which fetches the timers. The server's two timers must be
        // shown before any row is touched.
        shadowOf(host.activity).clickMenuItem(R.id.menu_cron);
        CronListActivity list = host.next(host.activity, CronListActivity.class);
        host.awaitRequest("app_get_cron_list");
        waitForRows(list, 2);
        return list;
    }

    /**
     * The adapter count can be right before layout has bound the views, so the poll also needs a
     * ViewHolder at each position. The lambda cannot assign locals, so it fills the array, and the
     * array holds the holders from the last, successful poll.
     */
    private RecyclerView.ViewHolder[] waitForRows(Activity list, int count) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder[] holders = new RecyclerView.ViewHolder[count];
        host.waitFor(() -> {
            if (rows.getAdapter().getItemCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                holders[i] = rows.findViewHolderForAdapterPosition(i);
                if (holders[i] == null) {
                    return false;
                }
            }
            return true;
        });
        return holders;
    }

    private View row(Activity list, int position) {
        // Throws if the position has no bound view yet, so callers first wait with openList or
        // waitForRows.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static JSONObject data(JSONObject request) throws Exception {
        return request.getJSONObject("data");
    }

    /**
     * The dialog text is the fixed prompt followed by the timer's name. Its positive button
     * confirms the delete.
     */
    private void deleteRow(Activity list, int position, String asked) {
        row(list, position).findViewById(R.id.cron_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除定时:" + asked, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Taps the row that opens a bottom picker, then its OK (the pickers' values stay as opened). */
    private View pick(Activity activity, int rowId) {
        // Returns the dialog's OK button. Callers may tap other views in the same window first,
        // reached through its root view.
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.ok);
    }

    private void pickDays(Activity activity, int... days) {
        View ok = pick(activity, R.id.week_layout);
        // Found through the root view because the list lives in the picker dialog's window, not in
        // the activity.
        ListView list = ok.getRootView().findViewById(R.id.list_view);
        for (int day : days) {
            // The position is the weekday number. Taps 3 then 1 show Monday then Wednesday and
            // give cron days "1;3", so the order of taps doesn't matter. On an existing timer,
            // tapping 6 adds Saturday to the days already set.
            list.performItemClick(null, day, day);
        }
        ok.performClick();
    }

    /** The ListSelectActivity that `from` started: picks the list titled so and hands back its result. */
    private void chooseList(FragmentActivity from, String title) {
        // Peeked, not taken, so host.next can still find the launch. The intent is kept for
        // receiveResult.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        ListSelectActivity select = host.next(from, ListSelectActivity.class);
        ListView lists = select.findViewById(R.id.select_list);
        // Polls until the lists have loaded. Rows are matched by prefix because an item's text may
        // hold more after the title.
        host.waitFor(() -> position(lists, title) >= 0);
        int position = position(lists, title);
        lists.performItemClick(null, position, position);
        // The select screen was started separately, so its result is handed back to the form by
        // hand.
        shadowOf(from).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(title)) {
                return i;
            }
        }
        // Returns -1 when no row matches, which keeps the wait above polling.
        return -1;
    }

    @Test
    public void listShowsTimersSwitchesThemAndDeletesAfterAsking() throws Exception {
        CronListActivity list = openList();
        assertEquals("倒计时", text(row(list, 0), R.id.title));
        View weekly = row(list, 1);
        assertEquals("起床音乐", text(weekly, R.id.title));
        assertEquals("07:30", text(weekly, R.id.time));
        // The row's sub_title lists the set weekdays, each followed by a space.
        assertEquals("周 一 二 三 四 五 ", text(weekly, R.id.sub_title));

        SwitchCompat enable = weekly.findViewById(R.id.cron_switch);
        assertTrue(enable.isChecked());
        enable.performClick();
        // The weekly timer has cron_id 2. The switch sends is_enable as the string "0" or "1".
        JSONObject off = data(host.awaitRequest("app_upd_cron_list"));
        assertEquals("2", off.getString("cron_id"));
        assertEquals("0", off.getString("is_enable"));
        // The switch change makes the list fetch again; consuming that request keeps the next
        // awaitRequest on the second update.
        host.awaitRequest("app_get_cron_list");
        enable.performClick();
        assertEquals("1", data(host.awaitRequest("app_upd_cron_list")).getString("is_enable"));

        deleteRow(list, 1, "起床音乐");
        assertEquals("2", data(host.awaitRequest("app_del_cron_list")).getString("cron_id"));
        // After the first delete the list must shrink to one row before row 0 can be deleted.
        waitForRows(list, 1);
        deleteRow(list, 0, "倒计时");
        View empty = list.findViewById(R.id.empty_layout);
        // With no timers left the empty layout shows, and tapping it opens the add screen.
        host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        host.next(list, AddCronActivity.class);
    }

    @Test
    public void theCountdownRefreshStopsWhileTheListIsAwayAndResumesOnReturn() throws Exception {
        shadowOf(host.activity).clickMenuItem(R.id.menu_cron);
        ActivityController<CronListActivity> screen = Robolectric.buildActivity(CronListActivity.class,
                shadowOf(host.activity).getNextStartedActivity()).setup();
        waitForRows(screen.get(), 2);
        // AppHost.field reads a field by name, here the fragment's presenter and then its handler.
        Object presenter = AppHost.field(screen.get().getSupportFragmentManager().findFragmentById(R.id.cron_list_fragment), "mPresenter");
        Handler ticks = (Handler) AppHost.field(presenter, "mHandler");
        host.waitFor(() -> ticks.hasMessages(456)); // the countdown row's refresh
        screen.pause().stop();
        // Six seconds of looper time pass while stopped, and no refresh message may be left. A
        // loop that kept posting itself would fail here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ticks.hasMessages(456));
        screen.restart().resume();
        host.waitFor(() -> ticks.hasMessages(456));
    }

    @Test
    public void addsACountdownFromAPreset() throws Exception {
        CronListActivity list = openList();
        list.findViewById(R.id.right_image).performClick();
        AddCronActivity add = host.next(list, AddCronActivity.class);
        add.findViewById(R.id.cron_count_down).performClick();
        CronDownActivity down = host.next(add, CronDownActivity.class);
        ((ListView) down.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        down.findViewById(R.id.right_title).performClick();

        JSONObject insert = data(host.awaitRequest("app_ins_cron_list"));
        assertEquals("DJS", insert.getString("type"));
        assertEquals("10", insert.getString("last"));
        // After the insert the app also sends app_download_cron, and only then does the form
        // close.
        host.awaitRequest("app_download_cron");
        assertTrue(down.isFinishing());
        RecyclerView.ViewHolder[] rows = waitForRows(list, 3);
        assertEquals("倒计时", text(rows[1].itemView, R.id.title));
        // Either 00:10 or 00:11 is accepted, because the remaining time shown depends on when the
        // row is drawn.
        assertTrue(text(rows[1].itemView, R.id.time).matches("00:1[01]"));
    }

    @Test
    public void addsAWeeklyTimer() throws Exception {
        CronListActivity list = openList();
        list.findViewById(R.id.right_image).performClick();
        AddCronActivity add = host.next(list, AddCronActivity.class);
        add.findViewById(R.id.cron_weekly).performClick();
        CronWeeklyActivity weekly = host.next(add, CronWeeklyActivity.class);

        weekly.findViewById(R.id.name_layout).performClick();
        chooseList(weekly, "华语经典");
        assertEquals("华语经典", text(weekly.getWindow().getDecorView(), R.id.name));
        // Days tapped in the order 3, 1 still show Monday before Wednesday.
        pickDays(weekly, 3, 1);
        assertEquals("周一 周三 ", text(weekly.getWindow().getDecorView(), R.id.day));
        // The start and keep pickers are confirmed with the values they open with, so only the
        // days are fixed below.
        pick(weekly, R.id.start_layout).performClick();
        pick(weekly, R.id.keep_layout).performClick();
        weekly.findViewById(R.id.right_title).performClick();

        JSONObject insert = data(host.awaitRequest("app_ins_cron_list"));
        assertEquals("华语经典", insert.getString("name"));
        // The cron string is the days joined by ';', then two '*' fields, then two-digit hour and
        // minute. The hour and minute are the picker's opening values, so they are matched
        // loosely.
        assertTrue(insert.getString("cron").matches("1;3,\\*,\\*,\\d\\d,\\d\\d"));
        assertEquals("30", insert.getString("last"));
        // cmd is a JSON string inside the request. source_id 11 is the id of the list chosen
        // above.
        assertEquals("11", new JSONObject(insert.getString("cmd")).getString("source_id"));
        host.awaitRequest("app_download_cron");
        assertTrue(weekly.isFinishing());
        RecyclerView.ViewHolder[] rows = waitForRows(list, 3);
        assertEquals("华语经典", text(rows[2].itemView, R.id.title));
        assertEquals("周 一 三 ", text(rows[2].itemView, R.id.sub_title));
    }

    @Test
    public void editsAWeeklyTimerFromItsRow() throws Exception {
        CronListActivity list = openList();
        // Tapping the row's container opens the weekly form filled with that timer's values.
        row(list, 1).findViewById(R.id.container).performClick();
        CronWeeklyActivity weekly = host.next(list, CronWeeklyActivity.class);
        View form = weekly.getWindow().getDecorView();
        assertEquals("起床音乐", text(form, R.id.name));
        assertEquals("7时 30分", text(form, R.id.start));
        assertEquals("45分", text(form, R.id.keep));

        // Tapping 6 adds Saturday to the weekdays already set, which gives "1;2;3;4;5;6".
        pickDays(weekly, 6);
        weekly.findViewById(R.id.right_title).performClick();
        JSONObject update = data(host.awaitRequest("app_upd_cron_list"));
        assertEquals("2", update.getString("cron_id"));
        assertEquals("1;2;3;4;5;6,*,*,07,30", update.getString("cron"));
        assertEquals("45", update.getString("last"));
        // The stored volume of 15 is carried over unchanged in cmd.
        assertEquals("15", new JSONObject(update.getString("cmd")).getString("vol"));
        host.awaitRequest("app_download_cron");
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        host.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null
                && text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.sub_title).equals("周 一 二 三 四 五 六 "));
    }

    @Test
    public void savingWithAFieldMissingShakesThatRowAndSendsNothing() throws Exception {
        // Opened directly, so no music list is chosen while every other field is set.
        CronWeeklyActivity weekly = host.open(CronWeeklyActivity.class);
        pickDays(weekly, 2);
        pick(weekly, R.id.start_layout).performClick();
        pick(weekly, R.id.keep_layout).performClick();
        weekly.findViewById(R.id.right_title).performClick();

        // Only the row that is missing a value gets the shake animation; the filled rows have
        // none.
        assertNotNull(weekly.findViewById(R.id.name_layout).getAnimation());
        assertNull(weekly.findViewById(R.id.week_layout).getAnimation());
        assertNull(weekly.findViewById(R.id.start_layout).getAnimation());
        assertNull(weekly.findViewById(R.id.keep_layout).getAnimation());
        assertFalse(weekly.isFinishing());
        // Waits and idles so that any delayed send would reach the server before the check that no
        // api containing "cron" arrived.
        Thread.sleep(300);
        host.idle();
        assertTrue(host.server.received().stream().noneMatch(r -> r.optString("api").contains("cron")));
    }

    @Test
    public void aReplyWithoutAListShowsTheHint() throws Exception {
        CronListActivity list = openList();
        // Builds a MusicIoHandler with a null second argument and passes a null session, feeding
        // it a reply with retcode 1 and no list.
        new MusicIoHandler(host.service, null)
                .messageReceived(null, "{\"api\":\"app_get_cron_list\",\"retcode\":1,\"retmsg\":\"error\"}");
        TextView hint = list.findViewById(R.id.hint);
        host.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.data_error_refresh), hint.getText().toString());
    }

    @Test
    public void countdownPresetsCheckTheTappedRowAndTheLastOpensThePicker() {
        CronDownListActivity down = host.open(CronDownListActivity.class);
        ListView rows = down.findViewById(R.id.list_view);
        // Eight presets; the last one opens a picker instead of holding a value.
        assertEquals(8, rows.getAdapter().getCount());
        rows.performItemClick(null, 2, 2);
        for (int i = 0; i < 8; i++) {
            // Rows are built afresh from the adapter, so the check reads the adapter's selection
            // state and not stale views. Only position 2 shows its mark; the others are INVISIBLE.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.select_view).getVisibility());
        }
        assertEquals("20 分钟", text(rows.getAdapter().getView(2, null, rows), R.id.device_name));

        // The last row opens the hour picker dialog and is also marked as selected.
        rows.performItemClick(null, 7, 7);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertNotNull(picker.findViewById(R.id.hour_pick));
        assertEquals(View.VISIBLE, rows.getAdapter().getView(7, null, rows).findViewById(R.id.select_view).getVisibility());
    }
}
