/*
 * Drives the browsing screens under Robolectric against the stub server that AppHost starts. Each
 * test starts a host, opens a screen, waits for its lists to fill, then taps rows, sheets and
 * dialogs. It then checks the JSON requests the app sent and the text the screen settles on. The
 * static helpers either read what is shown or act on it. sta and awaitRequest are called in the
 * order the app sends its requests, so a test that expects two requests from one tap awaits them
 * one after the other. The host field is shared with tearDown, which stops whatever the last test
 * started.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.drarania.singlemusicbox.data.with.SelectWithStatusLoader;
import com.drarania.singlemusicbox.main.musiclist.list.MusicListActivity;
import com.drarania.singlemusicbox.main.musiclist.manage.ListManageActivity;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.main.musiclist.source.SourceActivity;
import com.drarania.singlemusicbox.main.search.SearchActivity;
import com.drarania.singlemusicbox.ui.dialog.AddListDialogFragment;
import com.drarania.singlemusicbox.ui.view.ScrollbleTabLayout;
import com.drarania.singlemusicbox.ui.view.recycler.SectionsDecoration;
import com.drarania.singlemusicbox.utils.json.ControlJSONBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J10 sources, J11 multi-select, J12 one list, J13 search, J14 manage lists. */
@RunWith(RobolectricTestRunner.class)
public class BrowseMusicTest {
    /**
     * Set by each test so tearDown can stop it.
     */
    private AppHost host;

    @After
    public void tearDown() {
        // Stays null when a test throws before AppHost.start returns.
        if (host != null) {
            host.stop();
        }
    }

    /** The song list of a SourceActivity page (0 本地, 1 SD). */
    private static RecyclerView page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds a page without going through the adapter. The page must already exist, or getView
        // is called on null.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page.getView().findViewById(R.id.rv_music_list);
    }

    /** Each row as "header title", the header being the one its section shows. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        // The list's adapter must implement SectionsDecoration.Adapter, or this cast throws.
        SectionsDecoration.Adapter sections = (SectionsDecoration.Adapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh header holder is built and bound for every position, so each row reports the
            // header its section would show, not only where a header is actually drawn.
            RecyclerView.ViewHolder header = sections.onCreateHeaderViewHolder(list);
            sections.onBindHeaderViewHolder(header, i);
            // For example, a row whose header binds to Y and whose title is Yesterday yields "Y
            // Yesterday". findViewHolderForAdapterPosition gives null for a row that is not laid
            // out, so callers first wait on getChildCount.
            rows.add(((TextView) header.itemView.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText());
        }
        return rows;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Awaits the next app_music_control request, checks that its data.type matches, and returns
     * its data.sta value.
     */
    private String sta(String type) throws Exception {
        JSONObject data = host.awaitRequest("app_music_control").getJSONObject("data");
        assertEquals(type, data.getString("type"));
        return data.getString("sta");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the list chooser that `from` started for a result, picks the list titled so, hands the result back. */
    private void chooseList(FragmentActivity from, String title) {
        ShadowActivity shadow = shadowOf(from);
        // Peeked rather than taken. It is kept so that receiveResult can hand the chooser's result
        // back under the same started intent.
        Intent intent = shadow.peekNextStartedActivityForResult().intent;
        ListSelectActivity select = host.next(from, ListSelectActivity.class);
        ListView lists = select.findViewById(R.id.select_list);
        // The chooser loads its lists asynchronously, so the title is awaited before its position
        // is read.
        host.waitFor(() -> position(lists, title) >= 0);
        int position = position(lists, title);
        lists.performItemClick(null, position, position);
        // Picking a list finishes the chooser. Its result code and intent are then delivered to
        // from by hand, since Robolectric does not pass results between activities by itself.
        assertTrue(select.isFinishing());
        shadow.receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /**
     * Returns the first item whose toString starts with the given prefix, or -1 if none does. A
     * prefix lets callers ignore whatever the item's text shows after the title.
     */
    private static int position(ListView list, String startsWith) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(startsWith)) {
                return i;
            }
        }
        return -1;
    }

    /** The item ids of a song's more-sheet. */
    private static List<Integer> sheetItems(BottomSheet sheet) {
        // Kept in menu order, so a comparison also checks the order of the actions.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < sheet.getMenu().size(); i++) {
            ids.add(sheet.getMenu().getItem(i).getItemId());
        }
        return ids;
    }

    /** Taps the sheet item that has this id. */
    private static void choose(BottomSheet sheet, int itemId) {
        // The tap goes through the sheet's grid rather than its menu, so the sheet's own item
        // click handling runs.
        GridView grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Grid entries that are not MenuItems are skipped.
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached only when the sheet has no action with this id.
        throw new AssertionError("no sheet item " + itemId);
    }

    /**
     * Checks that both source tabs show their songs under section letters, and that tapping an SD
     * song sends a source request and then a play request.
     */
    @Test
    public void sourceTabsListSongsUnderLettersAndATapSendsSourceThenPlay() throws Exception {
        host = AppHost.start(true);
        SourceActivity source = host.open(SourceActivity.class);
        RecyclerView local = page(source, 0);
        // All four stub songs must be laid out before rows() can read them.
        host.waitFor(() -> local.getChildCount() == 4);
        assertEquals(Arrays.asList("Y 月亮代表我的心", "Y Yesterday", "B 北京欢迎你", "H Hello"), rows(local));

        ((ScrollbleTabLayout) source.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // Selecting tab 1 makes the pager show page 1 before it is looked up.
        RecyclerView sd = page(source, 1);
        host.waitFor(() -> sd.getChildCount() == 2);
        assertEquals(Arrays.asList("D 稻香", "L Let It Be"), rows(sd));
        // The tap sends two control requests, source before play, and they are checked in that
        // order.
        row(sd, 1).performClick();
        assertEquals("1", sta("source"));
        assertEquals("6", sta("play"));
    }

    @Test
    public void volFragmentShowsVolumeAndChangesModeVolumeAndMute() throws Exception {
        host = AppHost.start(true);
        SourceActivity source = host.open(SourceActivity.class);
        SeekBar vol = source.findViewById(R.id.sb_vol_progress);
        // Both the maximum of 30 and the level of 12 must arrive before the mute check, because
        // unmuting restores the level shown before.
        host.waitFor(() -> vol.getMax() == 30 && vol.getProgress() == 12);

        source.findViewById(R.id.mode).performClick();
        assertEquals(ControlJSONBuilder.PLAY_MODE_RANDOM, sta("play_mode"));
        source.findViewById(R.id.vol_image).performClick();
        // Muting sends 0, and the bar drops once the new status comes back.
        assertEquals("0", sta("volume"));
        host.waitFor(() -> vol.getProgress() == 0);
        source.findViewById(R.id.vol_image).performClick();
        assertEquals("unmute restores the last volume", "12", sta("volume"));
        vol.setProgress(20);
        // setProgress alone sends nothing. The request goes out when onStopTrackingTouch runs, as
        // at the end of a drag.
        shadowOf(vol).getOnSeekBarChangeListener().onStopTrackingTouch(vol);
        assertEquals("20", sta("volume"));
    }

    @Test
    public void multiSelectAddsAllChosenSongsToAChosenListAndBackLeavesSelection() throws Exception {
        host = AppHost.start(true);
        SourceActivity source = host.open(SourceActivity.class);
        RecyclerView local = page(source, 0);
        host.waitFor(() -> local.getChildCount() == 4);

        // The first state_view tap turns multi-select on, and its label then reads 全选.
        source.findViewById(R.id.state_view).performClick();
        host.waitFor(() -> text(source, R.id.state_text).equals("全选"));
        // Rows 0 and 2 are picked one at a time. The second state_view tap then selects all four.
        row(local, 0).performClick();
        row(local, 2).performClick();
        host.waitFor(() -> text(source, R.id.number).equals("已选择2首歌"));
        source.findViewById(R.id.state_view).performClick();
        host.waitFor(() -> text(source, R.id.number).equals("已选择4首歌"));

        source.findViewById(R.id.add_to_list).performClick();
        // The target list is found by the start of its title.
        chooseList(source, "English Songs");
        JSONObject data = host.awaitRequest("app_opt_source_music").getJSONObject("data");
        assertEquals("add", data.getString("opt"));
        // source_id 12 is what the request carries for English Songs.
        assertEquals("12", data.getString("source_id"));
        // music_id is one comma-joined string. Sorting it makes the check independent of the order
        // in which songs were picked.
        assertEquals(Arrays.asList("1", "2", "3", "4"), sorted(data.getString("music_id")));
        // After the add, the screen leaves multi-select on its own and the label goes back to 多选.
        host.waitFor(() -> text(source, R.id.state_text).equals("多选"));

        source.findViewById(R.id.state_view).performClick();
        host.waitFor(() -> text(source, R.id.state_text).equals("全选"));
        // Back pressed during multi-select is consumed: onKeyDown returns true, selection ends,
        // and the activity stays open.
        assertTrue(source.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        host.waitFor(() -> text(source, R.id.state_text).equals("多选"));
        assertFalse(source.isFinishing());
    }

    private static List<String> sorted(String ids) {
        // An empty input gives a one-element list holding an empty string, since split never
        // returns an empty array for it.
        List<String> list = new ArrayList<>(Arrays.asList(ids.split(",")));
        // A null comparator sorts by the Strings' natural order.
        list.sort(null);
        return list;
    }

    /**
     * Checks that a custom list marks its playing song, and that the more-sheet's remove action
     * sends a delete and drops the row.
     */
    @Test
    public void aCustomListMarksThePlayingSongAndItsMoreSheetRemovesASong() throws Exception {
        host = AppHost.start(true);
        LinearLayout lists = host.activity.findViewById(R.id.music_list_wrap_content);
        // The home screen holds the custom lists as children of music_list_wrap_content, and the
        // stub data gives two.
        host.waitFor(() -> lists.getChildCount() == 2);
        lists.getChildAt(0).performClick();
        MusicListActivity list = host.next(host.activity, MusicListActivity.class);
        RecyclerView songs = list.findViewById(R.id.rv_music_list);
        // Both the three rows and the playing marker on row 0 must be in place before the checks.
        // The marker also depends on the status having arrived.
        host.waitFor(() -> songs.getChildCount() == 3 && row(songs, 0).findViewById(R.id.iv_playing).getVisibility() == View.VISIBLE);
        assertEquals("华语经典", text(list, R.id.custom_action_bar_title));
        assertEquals(Arrays.asList("Y 月亮代表我的心", "B 北京欢迎你", "D 稻香"), rows(songs));
        // A row that is not playing hides its marker as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(songs, 1).findViewById(R.id.iv_playing).getVisibility());
        // The mode label also waits on the status.
        host.waitFor(() -> text(list, R.id.mode).equals("顺序播放"));

        row(songs, 1).findViewById(R.id.more).performClick();
        // The more button opens a BottomSheet, which is the latest dialog Robolectric recorded.
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        // A custom list offers add and then remove. A system list offers add alone.
        assertEquals(Arrays.asList(R.id.action_add_to_list, R.id.action_remove_from_list), sheetItems(sheet));
        choose(sheet, R.id.action_remove_from_list);
        JSONObject data = host.awaitRequest("app_opt_source_music").getJSONObject("data");
        assertEquals("delete", data.getString("opt"));
        // Row 1 carries song id 3, and the open list is source 11.
        assertEquals("3", data.getString("music_id"));
        assertEquals("11", data.getString("source_id"));
        // The row goes away once the change comes back.
        host.waitFor(() -> songs.getChildCount() == 2);
    }

    /**
     * Checks that a system list's more-sheet offers only add, which goes through the list chooser.
     */
    @Test
    public void aSystemListsMoreSheetOnlyAddsToAChosenList() throws Exception {
        host = AppHost.start(true);
        // Opened directly through newIntent with 0 and the title 本地音乐, rather than from the home
        // screen.
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                MusicListActivity.newIntent(host.activity, 0, "本地音乐")).setup().get();
        RecyclerView songs = list.findViewById(R.id.rv_music_list);
        host.waitFor(() -> songs.getChildCount() == 4);

        row(songs, 3).findViewById(R.id.more).performClick();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(R.id.action_add_to_list), sheetItems(sheet));
        choose(sheet, R.id.action_add_to_list);
        // The add continues in the chooser, which sends the add request for the picked list, 11.
        chooseList(list, "华语经典");
        JSONObject data = host.awaitRequest("app_opt_source_music").getJSONObject("data");
        assertEquals("add", data.getString("opt"));
        assertEquals("4", data.getString("music_id"));
        assertEquals("11", data.getString("source_id"));
    }

    /**
     * Checks that a destroyed SourceActivity no longer observes the status or selection
     * repositories.
     */
    @Test
    public void aClosedSourceScreenNoLongerWatchesStatusOrSelection() throws Exception {
        host = AppHost.start(true);
        // Built outside host.open so the test holds the controller and can run the screen through
        // to destroy.
        ActivityController<SourceActivity> screen = Robolectric.buildActivity(SourceActivity.class).setup();
        SeekBar vol = screen.get().findViewById(R.id.sb_vol_progress);
        // Waiting for the volume shows the screen has started observing before it is closed.
        host.waitFor(() -> vol.getProgress() == 12);
        screen.pause().stop().destroy();
        for (Object repository : Arrays.asList(Injection.provideMusicStatusRepository(),
                Injection.provideMusicSelectRepository())) {
            // mObservers is read by reflection. A SelectWithStatusLoader still registered there
            // would mean the destroyed screen keeps receiving updates.
            for (Object observer : (List<?>) AppHost.field(repository, "mObservers")) {
                assertFalse(observer instanceof SelectWithStatusLoader);
            }
        }
    }

    @Test
    public void searchFindsASongByPartOfItsTitleAndPlaysIt() throws Exception {
        host = AppHost.start(true);
        SourceActivity source = host.open(SourceActivity.class);
        host.waitFor(() -> page(source, 0).getChildCount() == 4);
        // right_image on the source screen opens search.
        source.findViewById(R.id.right_image).performClick();
        SearchActivity search = host.next(source, SearchActivity.class);

        ((TextView) search.findViewById(R.id.search_query)).setText("欢迎");
        ListView results = search.findViewById(R.id.search_list);
        // The query 欢迎 yields two results.
        host.waitFor(() -> results.getAdapter().getCount() == 2);
        // A result row reads title, separator, list name, so the full prefix picks the copy in
        // 华语经典.
        int position = position(results, "北京欢迎你  ·  华语经典");
        assertTrue(position >= 0);
        results.performItemClick(null, position, position);
        // Playing a search result first switches the source to that song's list, 11, and then
        // plays song 3.
        assertEquals("11", sta("source"));
        assertEquals("3", sta("play"));
    }

    /**
     * Checks adding, renaming and deleting a list, with the count label and the rows following
     * each change.
     */
    @Test
    public void listManageAddsRenamesAndDeletesLists() throws Exception {
        host = AppHost.start(true);
        ListManageActivity manage = host.open(ListManageActivity.class);
        ListView lists = manage.findViewById(R.id.music_list_view);
        host.waitFor(() -> text(manage, R.id.number).equals("2个歌单") && lists.getChildCount() == 2);
        // A row's remove button counts as shown only if it is visible and not slid aside. In view
        // mode either condition may hide it.
        for (int i = 0; i < 2; i++) {
            View remove = lists.getChildAt(i).findViewById(R.id.list_remove);
            assertFalse("view mode hides the row's buttons",
                    remove.getVisibility() == View.VISIBLE && remove.getTranslationX() == 0);
        }

        // list_add opens the name dialog that nameDialog fills in.
        manage.findViewById(R.id.list_add).performClick();
        nameDialog(manage, "新歌单");
        JSONObject data = host.awaitRequest("app_opt_source_list").getJSONObject("data");
        assertEquals("add", data.getString("opt"));
        assertEquals("新歌单", data.getString("source_name"));
        host.waitFor(() -> text(manage, R.id.number).equals("3个歌单") && lists.getChildCount() == 3);

        // list_manage turns edit mode on before a row's edit button is used.
        manage.findViewById(R.id.list_manage).performClick();
        // Rows are found by title because the new list's position is not fixed.
        int added = titles(lists).indexOf("新歌单");
        lists.getChildAt(added).findViewById(R.id.list_edit).performClick();
        nameDialog(manage, "改名歌单");
        data = host.awaitRequest("app_opt_source_list").getJSONObject("data");
        assertEquals("modify", data.getString("opt"));
        // The new list carries source_id 13, and the delete below names the same id.
        assertEquals("13", data.getString("source_id"));
        host.waitFor(() -> titles(lists).contains("改名歌单"));

        // Removing asks for confirmation first. Only the positive button sends the delete.
        lists.getChildAt(titles(lists).indexOf("改名歌单")).findViewById(R.id.list_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        data = host.awaitRequest("app_opt_source_list").getJSONObject("data");
        assertEquals("delete", data.getString("opt"));
        assertEquals("13", data.getString("source_id"));
        host.waitFor(() -> text(manage, R.id.number).equals("2个歌单") && !titles(lists).contains("改名歌单"));
    }

    /**
     * Finds the last AddListDialogFragment among the manage fragment's child fragments, types the
     * name and presses OK. If there is none, dialog stays null and the call throws.
     */
    private void nameDialog(ListManageActivity manage, String name) {
        // Runs pending main-thread work so the dialog fragment has been added before the search.
        host.idle();
        AddListDialogFragment dialog = null;
        for (Fragment f : manage.getSupportFragmentManager().findFragmentById(R.id.list_manage_fragment)
                .getChildFragmentManager().getFragments()) {
            dialog = f instanceof AddListDialogFragment ? (AddListDialogFragment) f : dialog;
        }
        ((TextView) dialog.getDialog().findViewById(R.id.dialog_name)).setText(name);
        dialog.getDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /**
     * Reads only laid-out children, in screen order, so a row outside the visible area would not
     * be listed.
     */
    private static List<String> titles(ListView lists) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lists.getChildCount(); i++) {
            titles.add(((TextView) lists.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
