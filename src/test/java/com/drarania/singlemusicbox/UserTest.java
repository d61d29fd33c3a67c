/*
 * Robolectric tests that drive the app's profile, user list and share screens against an AppHost.
 * Each test opens an activity, works its views, dialogs and fragments by hand, and then checks two
 * sides. One side is the JSON requests the host reports by api name. The other is what the screen,
 * toasts and broadcasts show once the answers arrive. Each test gets a fresh host from setUp and
 * stops it in tearDown, so no server state carries from one test to the next.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarania.singlemusicbox.main.share.ShareActivity;
import com.drarania.singlemusicbox.main.user.edit.UploadDialog;
import com.drarania.singlemusicbox.main.user.edit.UserEditActivity;
import com.drarania.singlemusicbox.main.userlist.UserListActivity;
import com.drarania.singlemusicbox.service.MusicAction;
import com.drarania.singlemusicbox.ui.dialog.AddListDialogFragment;
import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21 (profile), J22 (users and rights) and J23 (share the music host). */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(true);
        // Every test starts only after this request has been seen, so no test acts on a screen
        // whose session is not yet set up.
        host.awaitRequest("app_get_user_list"); // bound to the host
    }

    /**
     * JUnit runs this even when a test fails, so a failing test still stops its host.
     */
    @After
    public void tearDown() {
        host.stop();
    }

    private UserEditActivity openProfile() {
        UserEditActivity activity = host.open(UserEditActivity.class);
        TextView name = activity.findViewById(R.id.user_name);
        // The profile counts as loaded once the name shows 张伟; the rename and upload tests depend
        // on starting from that name.
        host.waitFor(() -> name.getText().toString().equals("张伟"));
        return activity;
    }

    @Test
    public void renameShowsTheNewName() throws Exception {
        UserEditActivity activity = openProfile();
        activity.findViewById(R.id.user_name_edit).performClick();
        host.idle();
        AddListDialogFragment dialog = null;
        // The dialog is found by type among the attached fragments, and the last match wins; if
        // none is attached, dialog stays null and the next line fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddListDialogFragment) dialog = (AddListDialogFragment) f;
        }
        EditText field = dialog.getView().findViewById(R.id.dialog_name);
        assertEquals("张伟", field.getText().toString());
        field.setText("老张");
        dialog.getView().findViewById(R.id.dialog_ok).performClick();

        // The request must carry the typed name, and the screen must then show it too.
        assertEquals("老张", host.awaitRequest("app_upd_user_name").getJSONObject("data").getString("name"));
        TextView name = activity.findViewById(R.id.user_name);
        host.waitFor(() -> name.getText().toString().equals("老张"));
    }

    /** Picks a picture through the chooser and the picker's result; the upload dialog shows it. */
    private UploadDialog choosePicture(UserEditActivity activity) throws Exception {
        activity.findViewById(R.id.icon).performClick();
        host.idle();
        // The chooser is taken as the latest dialog shown, so nothing else may open a dialog
        // between the click and this line.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Under Robolectric the list is never laid out, and a RecyclerView makes view holders only
        // during layout; without this measure and layout, findViewHolderForAdapterPosition returns
        // null. The width is fixed at 600 and the height may be at most 600.
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 600, items.getMeasuredHeight());
        items.findViewHolderForAdapterPosition(1).itemView.performClick(); // 从相册选择
        // This takes the intent that the click started for a result; it is reused below so that
        // receiveResult reaches the same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A content URI is registered to stream the app's own PNG, so whatever reads the picked
        // URI gets real image bytes, and the upload dialog can show a drawable.
        shadowOf(activity.getContentResolver()).registerInputStream(picture,
                new FileInputStream("src/main/res/drawable/head_portrait.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        host.idle();
        UploadDialog upload = (UploadDialog) activity.getSupportFragmentManager().findFragmentByTag("load");
        assertNotNull(((ImageView) upload.getDialog().findViewById(R.id.image)).getDrawable());
        return upload;
    }

    @Test
    public void avatarUploadReachesTheEndpoint() throws Exception {
        UserEditActivity activity = openProfile();
        // Confirming the upload dialog starts the upload; the server is asked for a file name
        // before the URL is stored.
        choosePicture(activity).getDialog().findViewById(R.id.ok).performClick();

        host.awaitRequest("app_get_upload_file_name");
        String url = host.awaitRequest("app_upd_user_imgurl").getJSONObject("data").getString("imgurl");
        host.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent told = null;
        // The test keeps the last broadcast with the image URL action; if none was sent, told
        // stays null and the assertion below fails.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (MusicAction.ACTION_UPD_USER_IMGURL.equals(sent.getAction())) told = sent;
        }
        assertEquals(url, told.getStringExtra(MusicAction.ACTION_UPD_USER_IMGURL));
        // A plain HTTP GET on the URL reported to the server must answer 200, so the picture has
        // to be retrievable at that address.
        HttpURLConnection stored = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, stored.getResponseCode());
    }

    @Test
    public void failedUploadShowsTheFailure() throws Exception {
        UserEditActivity activity = openProfile();
        int closed;
        // Binding port 0 reserves a free port, and closing the socket at once leaves that port
        // with no listener, so a connection to it is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        // The upload URL is read from key_upload_url, and here it points at that closed port so
        // that the upload fails after the file name request has gone out.
        new SharedPreferencesUtils(activity).putString("key_upload_url", "http://127.0.0.1:" + closed + "/upload");
        choosePicture(activity).getDialog().findViewById(R.id.ok).performClick();

        host.awaitRequest("app_get_upload_file_name");
        host.waitFor(() -> "上传数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pick(String item) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the item, ignoring case, so the
        // loop below clicks only an exact match; if none matches, the test fails with an
        // AssertionError.
        sheet.getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(item)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private int count(String api) {
        int n = 0;
        // optString returns "" for a request without an api field, so such a request counts only
        // when asking for "".
        for (JSONObject request : host.server.received()) {
            if (api.equals(request.optString("api"))) n++;
        }
        return n;
    }

    @Test
    public void managerHandsOverTheRoleThenIsRefused() throws Exception {
        UserListActivity activity = host.open(UserListActivity.class);
        ListView list = activity.findViewById(R.id.user_list);
        host.waitFor(() -> list.getAdapter().getCount() == 2);
        // Each row reads as name, a full-width space, then the role.
        assertEquals("张伟　管理员", list.getAdapter().getItem(0));
        assertEquals("Lucy　成员", list.getAdapter().getItem(1));

        // This clicks row 1 (Lucy) with no view and id 0.
        list.performItemClick(null, 1, 0);
        host.idle();
        pick("管理员");
        // The hand-over must arrive as two requests in this order: first the current user drops to
        // level 1, then Lucy becomes level 0. A server that refuses rights changes from
        // non-managers while a manager exists lets the second change through only because of this
        // order.
        JSONObject self = host.awaitRequest("app_upd_user_auth").getJSONObject("data");
        assertEquals("1001", self.getString("user_id"));
        assertEquals("1", self.getString("level"));
        JSONObject target = host.awaitRequest("app_upd_user_auth").getJSONObject("data");
        assertEquals("1002", target.getString("user_id"));
        assertEquals("0", target.getString("level"));
        host.waitFor(() -> "张伟　成员".equals(list.getAdapter().getItem(0))
                && "Lucy　管理员".equals(list.getAdapter().getItem(1)));

        // The current user is now a member, so choosing a role must stop at a local toast.
        list.performItemClick(null, 1, 0);
        host.idle();
        pick("临时成员");
        assertEquals("只有管理员可操作权限", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any late request time to arrive; the count staying at 2 shows
        // the refusal sent nothing.
        Thread.sleep(300);
        host.idle();
        assertEquals(2, count("app_upd_user_auth"));
    }

    @Test
    public void shareShowsTheHostsCodeAsQr() throws Exception {
        ShareActivity activity = host.open(ShareActivity.class);
        View progress = activity.findViewById(R.id.share_progress);
        host.awaitRequest("app_get_auth_qrcode");
        ImageView qr = activity.findViewById(R.id.share_qr_code);
        host.waitFor(() -> qr.getDrawable() != null);
        // The progress view must be gone once the code is drawn.
        assertEquals(View.GONE, progress.getVisibility());

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The drawn bitmap is decoded back with zxing; if no code is readable, decode throws and
        // the test fails.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        // Only the prefix is checked, because the part after "-" is not known in advance; on
        // failure the message shows the decoded text.
        assertTrue(text, text.startsWith("app_auth_qrcode=S" + host.server.currentSn() + "-"));
    }
}
