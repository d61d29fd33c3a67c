/*
 * Checks choosing and renaming the music host on the device list and device manage screens,
 * against the stub server's list of hosts. setUp starts a signed-in host and waits for its status
 * request before each test. The helpers wait until a list shows more than one host, pick a row by
 * whether it is the server's current host and whether it has expired, and build that row's view
 * from the adapter. Tests then check the requests sent, the serial stored in preferences, toasts
 * and the shown names.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.main.device.list.DeviceListActivityNew;
import com.drarania.singlemusicbox.main.device.manage.DeviceManageActivity;
import com.drarania.singlemusicbox.ui.dialog.AddListDialogFragment;
import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15 (switch music host) and J16 (rename music host). */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(true);
        // Waits until start-up has sent its status request before a screen is opened.
        host.awaitRequest("app_get_music_sta");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ListView openList(android.app.Activity activity, int listId) {
        ListView listView = activity.findViewById(listId);
        // At least two hosts are needed, since the tests use the current host together with
        // another one.
        host.waitFor(() -> listView.getAdapter().getCount() > 1);
        return listView;
    }

    /**
     * Returns the first host whose serial matches, or differs from, the server's current one as
     * asked. Its expiry must also lie before or after System.currentTimeMillis as asked. The
     * expiry is thus compared as epoch milliseconds.
     */
    private int find(ListView listView, boolean current, boolean expired) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Device device = (Device) listView.getAdapter().getItem(i);
            if (String.valueOf(device.getSn()).equals(host.server.currentSn()) == current
                    && device.getExpiringTime() < System.currentTimeMillis() == expired) {
                return i;
            }
        }
        throw new AssertionError("stubs/music-server-data.json lacks a host with current=" + current + ", expired=" + expired);
    }

    private View row(ListView listView, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, whether or
        // not that row is laid out.
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void switchesToAnotherHost() throws Exception {
        DeviceListActivityNew activity = host.open(DeviceListActivityNew.class);
        ListView listView = openList(activity, R.id.device_list);
        int current = find(listView, true, false);
        assertEquals(View.VISIBLE, row(listView, current).findViewById(R.id.select_view).getVisibility());
        int other = find(listView, false, false);
        assertEquals(View.INVISIBLE, row(listView, other).findViewById(R.id.select_view).getVisibility());
        String sn = String.valueOf(((Device) listView.getAdapter().getItem(other)).getSn());

        // Picking a valid host other than the current one finishes the screen.
        listView.performItemClick(null, other, 0);
        assertTrue(activity.isFinishing());
        host.awaitRequest("app_set_sn"); // the bind at start
        // The second app_set_sn carries the picked serial, which is also saved under
        // key_serial_number.
        JSONObject request = host.awaitRequest("app_set_sn");
        assertEquals(sn, request.getJSONObject("data").getString("sn"));
        assertEquals(sn, new SharedPreferencesUtils(activity).getString("key_serial_number", ""));
    }

    @Test
    public void refusesExpiredHost() {
        DeviceListActivityNew activity = host.open(DeviceListActivityNew.class);
        ListView listView = openList(activity, R.id.device_list);
        // An expired host that is not the current one.
        int expired = find(listView, false, true);
        assertTrue(((TextView) row(listView, expired).findViewById(R.id.device_name)).getText()
                .toString().endsWith("(已过期)"));

        listView.performItemClick(null, expired, 0);
        // Lets the toast be posted.
        host.idle();
        assertEquals("所选的音乐主机已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused pick leaves the stored serial at the server's current one.
        assertEquals(host.server.currentSn(),
                new SharedPreferencesUtils(activity).getString("key_serial_number", ""));
    }

    @Test
    public void renamesHost() throws Exception {
        DeviceManageActivity activity = host.open(DeviceManageActivity.class);
        ListView listView = openList(activity, R.id.device_manage_list);
        int current = find(listView, true, false);
        row(listView, current).findViewById(R.id.edit_view).performClick();
        host.idle();
        AddListDialogFragment dialog = null;
        // The last AddListDialogFragment among the activity's fragments is the one the edit tap
        // opened.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddListDialogFragment) dialog = (AddListDialogFragment) f;
        }
        EditText name = dialog.getView().findViewById(R.id.dialog_name);
        name.setText("客厅");
        dialog.getView().findViewById(R.id.dialog_ok).performClick();

        JSONObject request = host.awaitRequest("app_upd_music_list");
        assertEquals("客厅", request.getJSONObject("data").getString("music_name"));
        // Each check rebuilds the row, so the new name shows once the adapter's data has changed.
        host.waitFor(() -> ((TextView) row(listView, current).findViewById(R.id.device_name))
                .getText().toString().equals("客厅"));
    }
}
