/*
 * Runs a background service that turns in-app broadcast requests into JSON commands sent over one
 * socket to a remote music server, and reacts to the server's connect, register and device-bind
 * replies. Callers use the static helpers, which only pack arguments into an Intent and broadcast
 * it. MusicReceiver reads the action, builds the matching command with a JSON builder and hands it
 * to mSocketServer. onCreate wires the socket server, connect manager and IO handler together,
 * installs the reply callbacks, registers both receivers and then starts connecting. The callbacks
 * chain the login: a saved serial number leads to a connect command, a successful connect binds
 * the current device, and a successful bind fetches status, sources, the full music list and
 * users.
 */
package com.drarania.singlemusicbox.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.connect.ConnectStatusRepository;
import com.drarania.singlemusicbox.data.connect.SocketConnectManager;
import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.data.device.DeviceRepository;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.lrc.LyricRepository;
import com.drarania.singlemusicbox.data.progress.ProgressRepository;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;
import com.drarania.singlemusicbox.data.user.UserRepository;
import com.drarania.singlemusicbox.data.userstatus.UserStatusRepository;
import com.drarania.singlemusicbox.utils.ContextHelper;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.NetworkHelper;
import com.drarania.singlemusicbox.utils.PhoneUUIDHelper;
import com.drarania.singlemusicbox.utils.RequestJsonHelper;
import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;
import com.drarania.singlemusicbox.utils.json.BindAuthorityJSONBuilder;
import com.drarania.singlemusicbox.utils.json.ConnectJSONBuilder;
import com.drarania.singlemusicbox.utils.json.ControlJSONBuilder;
import com.drarania.singlemusicbox.utils.json.DeviceRenameJSONBuilder;
import com.drarania.singlemusicbox.utils.json.DisplayWordJSONBuilder;
import com.drarania.singlemusicbox.utils.json.GetAuthorityQrcodeJSONBuilder;
import com.drarania.singlemusicbox.utils.json.GetMusicListJSONBuilder;
import com.drarania.singlemusicbox.utils.json.GetSourceJSONBuilder;
import com.drarania.singlemusicbox.utils.json.GetStatusJSONBuilder;
import com.drarania.singlemusicbox.utils.json.GetUserListJSONBuilder;
import com.drarania.singlemusicbox.utils.json.RegisterUserJSONBuilder;
import com.drarania.singlemusicbox.utils.json.SetDeviceJSONBuilder;
import com.drarania.singlemusicbox.utils.json.SourceJSONBuilder;
import com.drarania.singlemusicbox.utils.json.SourceMusicJSONBuilderBack;
import com.drarania.singlemusicbox.utils.json.UpdateUserAuthJSONBuilder;
import com.drarania.singlemusicbox.utils.json.UserRenameJSONBuilder;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MusicService extends Service {
    /**
     * Log tag built from this class and used by the log calls in this service.
     */
    public static final String TAG = LogHelper.makeLogTag(MusicService.class);

    private static final int STOP_DELAY = 30000;
    /**
     * Holds the service only through a weak reference; its handler stops the service when a
     * message arrives while the socket is down.
     */
    private final DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);

    /**
     * Default server host and port; onCreate uses them only when preferences hold no
     * "key_server_ip" or "key_server_port" value.
     */
    public static final String IP = "203.0.113.10";
    public static final int PORT = 27411;
    /**
     * What-codes for mHandler; each selects one branch in its handleMessage, so they must stay
     * distinct.
     */
    public static final int SHOW_ERROR_DEVICE_LIST = 0x007b;
    public static final int SHOW_ERROR_DIALOG = 0x0091;
    public static final int SHOW_TOAST = 0x0361;


    /**
     * Action used by sendRequest: the extra under ACTION_REQUEST_KEY is a ready-made command
     * string that the receiver forwards unchanged.
     */
    public static String ACTION_REQUEST = "com.drarania.singlemusicbox.action_request";
    public static String ACTION_REQUEST_KEY = "com.drarania.singlemusicbox.action_request_key";

    /**
     * 控制类广播
     */
    public static String MUSIC_ACTION_PROGRESS_CHANGE = "com.drarania.singlemusicbox.music_action_progress_change";
    public static String MUSIC_ACTION_VOL_CHANGE = "com.drarania.singlemusicbox.music_action_vol_change";
    public static String MUSIC_ACTION_PLAY_MODE = "com.drarania.singlemusicbox.music_action_play_mode";
    public static String MUSIC_ACTION_PLAY_STATUS = "com.drarania.singlemusicbox.music_action_play_status";
    public static String MUSIC_ACTION_PLAY_MUSIC = "com.drarania.singlemusicbox.music_action_play_music";
    public static String MUSIC_ACTION_PLAY_BY_ID = "com.drarania.singlemusicbox.music_action_play_by_id";
    public static String MUSIC_ACTION_NEXT = "com.drarania.singlemusicbox.music_action_next";
    public static String MUSIC_ACTION_PREV = "com.drarania.singlemusicbox.music_action_prev";
    public static String MUSIC_ACTION_RESUME = "com.drarania.singlemusicbox.music_action_resume";
    public static String MUSIC_ACTION_PAUSE = "com.drarania.singlemusicbox.music_action_pause";
    public static String MUSIC_ACTION_SOURCE_CHANGE = "com.drarania.singlemusicbox.music_action_source_change";
    public static String MUSIC_ACTION_REQUEST_PLAY_STATUS = "com.drarania.singlemusicbox.music_action_request_play_status";
    public static String MUSIC_SEND_PLAY_STATUS_TO_SERVER = "com.drarania.singlemusicbox.music_send_play_status_to_server";
    public static String MUSIC_ACTION_MUSIC_LIST = "com.drarania.singlemusicbox.music_action_music_list";
    public static String MUSIC_ACTION_ADD_MUSIC_TO_LIST = "com.drarania.singlemusicbox.music_action_add_music_to_list";
    public static String MUSIC_ACTION_REMOVE_MUSIC_FROM_LIST = "com.drarania.singlemusicbox.music_action_remove_music_from_list";
    public static String MUSIC_ACTION_SOURCE_ADD = "com.drarania.singlemusicbox.music_action_source_add";
    public static String MUSIC_ACTION_SOURCE_REMOVE = "com.drarania.singlemusicbox.music_action_source_remove";
    public static String MUSIC_ACTION_SOURCE_EDIT = "com.drarania.singlemusicbox.music_action_source_edit";
    public static String MUSIC_ACTION_START_LRC = "com.drarania.singlemusicbox.music_action_start_lrc";
    public static String MUSIC_ACTION_LRC_HEAR_BEATEN = "com.drarania.singlemusicbox.music_action_lrc_hear_beaten";
    public static String MUSIC_ACTION_SHOW_TOAST = "com.drarania.singlemusicbox.music_action_show_toast";

    /**
     * 用户类广播
     */
    public static String USER_ACTION_REGISTER_USER = "com.drarania.singlemusicbox.user_action_register_user";
    public static String USER_ACTION_BIND_AUTH_QRCODE = "com.drarania.singlemusicbox.user_action_bind_auth_qrcode";
    public static String USER_ACTION_KEY_QRCODE = "com.drarania.singlemusicbox.user_action_key_qrcode";
    public static String USER_ACTION_KEY_REGISTER_USER_NAME = "com.drarania.singlemusicbox.user_action_key_register_user_name";
    /**
     * Broadcast both by getClientConnect and by the serial-number callback in onCreate; the
     * receiver answers with a login command carrying the phone UUID and the stored password.
     */
    public static String USER_CLIENT_CONNECT = "com.drarania.singlemusicbox.USER_CLIENT_CONNECT";
    public static String USER_CONNECT_AGAIN = "com.drarania.singlemusicbox.USER_CONNECT_AGAIN";
    public static String USER_ACTION_SHARE_QR_CODE = "com.drarania.singlemusicbox.user_action_share_qr_code";
    public static String USER_ACTION_GET_LIST = "com.drarania.singlemusicbox.app_get_user_list";
    public static String USER_ACTION_RENAME = "com.drarania.singlemusicbox.user_action_rename";
    public static String USER_ACTION_LEVEL = "com.drarania.singlemusicbox.user_action_level";
    public static String USER_ACTION_KEY_LEVEL = "com.drarania.singlemusicbox.user_action_key_level";
    public static String USER_ACTION_KEY_USER_ID = "com.drarania.singlemusicbox.user_action_key_user_id";
    public static String USER_ACTION_SIGN_OUT = "com.drarania.singlemusicbox.user_action_sign_out";

    /**
     * 设备类广播
     */
    public static String DEVICE_ACTION_RENAME = "com.drarania.singlemusicbox.device_action_rename";

    /**
     * 关键字段
     */
    public static String DEVICE_KEY_NAME = "com.drarania.singlemusicbox.device_key_name";
    /**
     * MUSIC_ACTION_KEY_MUSIC_ID carries a String[] for adding to a list but a single String for
     * removal, so the receiver reads it with a different getter for each action.
     */
    public static String MUSIC_ACTION_KEY_PROGRESS = "com.drarania.singlemusicbox.key_progress";
    public static String MUSIC_ACTION_KEY_VOL = "com.drarania.singlemusicbox.key_vol";
    public static String MUSIC_ACTION_KEY_PLAY_MODE = "com.drarania.singlemusicbox.key_play_mode";
    public static String MUSIC_ACTION_KEY_PLAY_ID = "com.drarania.singlemusicbox.key_play_id";
    public static String MUSIC_ACTION_KEY_PLAY_MUSIC = "com.drarania.singlemusicbox.key_play_music";
    public static String MUSIC_ACTION_KEY_IS_PAUSE = "com.drarania.singlemusicbox.key_is_playing";
    public static String MUSIC_ACTION_KEY_PLAY_SOURCE = "com.drarania.singlemusicbox.key_play_source";
    public static String MUSIC_ACTION_KEY_MUSIC_LIST = "com.drarania.singlemusicbox.key_music_list";
    public static String MUSIC_ACTION_KEY_MUSIC_ID = "com.drarania.singlemusicbox.key_music_id";
    /**
     * The list id travels as a String but the receiver parses it with Integer.valueOf; a null or
     * non-numeric id throws there, the outer catch prints it, and no command is sent.
     */
    public static String MUSIC_ACTION_KEY_MUSIC_LIST_ID = "com.drarania.singlemusicbox.key_music_list_id";
    public static String MUSIC_ACTION_KEY_MUSIC_LIST_NAME = "com.drarania.singlemusicbox.key_music_list_name";
    public static String MUSIC_ACTION_KEY_TOAST = "com.drarania.singlemusicbox.key_toast";


    /**
     * 操作设备列表
     */
    public static String MUSIC_ACTION_OPERATE_DEVICE_SWITCH = "com.drarania.singlemusicbox.music_action_operate_device_switch";
    /**
     * Extra key for a Parcelable Device; the switch branch reads it back with getParcelableExtra.
     */
    public static String MUSIC_ACTION_OPERATE_KEY_DEVICE = "com.drarania.singlemusicbox.music_action_operate_key_device";
    /**
     * The receiver answers this action by showing a long toast directly, without the foreground
     * check that the SHOW_TOAST path applies.
     */
    public static String ACTION_MUSIC_DEVICE_OFF_LINE = "com.drarania.singlemusicbox.action_music_device_off_line";



    /**
     * Backs the persisted values: "key_serial_number", "key_pwd", "key_server_ip",
     * "key_server_port" and "KEY_FIRST_SCAN".
     */
    private SharedPreferencesUtils mSharedPreferencesUtils;

    /**
     * Serial number of the bound device: loaded from preferences in onCreate (empty string if
     * none), refreshed on device switch and bind success, and put into the lyric and sign-out
     * commands.
     */
    private String mCurrentSerialNumber;

    /**
     * Shared repositories from Injection; the receiver and the callbacks write into them as server
     * state changes.
     */
    private MusicListRepository mMusicListRepository;
    private MusicStatusRepository mMusicStatusRepository;
    private DeviceRepository mDeviceRepository;
    private ConnectStatusRepository mConnectStatusRepository;
    private LyricRepository mLyricRepository;
    private UserStatusRepository mUserStatusRepository;
    private ProgressRepository mProgressRepository;
    private UserRepository mUserRepository;


    /**
     * Created when the service is constructed, so messages posted from callbacks or the receiver
     * show their toasts on that thread rather than the caller's.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unknown what-codes reach default and are ignored.
            switch (msg.what) {
                case SHOW_ERROR_DEVICE_LIST:
                    Toast.makeText(MusicService.this, "设备列表异常", Toast.LENGTH_LONG).show();
                    break;
                case SHOW_ERROR_DIALOG:
                    showConnectErrorDialog();
                    break;
                case SHOW_TOAST:
                    // SHOW_TOAST text is dropped unless the app is in the foreground;
                    // SHOW_ERROR_DEVICE_LIST has no such check.
                    if(ContextHelper.isAppForground(MusicService.this)){
                        // msg.obj is the toast text placed there by the MUSIC_ACTION_SHOW_TOAST
                        // branch of MusicReceiver.
                        Toast.makeText(MusicService.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The static helpers below only build an Intent with one action and its extras and broadcast
     * it; the socket command is built in MusicReceiver, so nothing is sent unless the service is
     * running with its receiver registered.
     */
    public static void audioProgressChange(Context context, int progress) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_PROGRESS_CHANGE);
        // Sent as an int; the receiver widens it to long before storing it and building the
        // set_time command.
        intent.putExtra(MUSIC_ACTION_KEY_PROGRESS, progress);
        context.sendBroadcast(intent);
    }

    public static void audioVolChange(Context context, int vol) {
        Intent controlIntent = new Intent();
        controlIntent.setAction(MUSIC_ACTION_VOL_CHANGE);
        controlIntent.putExtra(MUSIC_ACTION_KEY_VOL, vol);
        context.sendBroadcast(controlIntent);
    }

    public static void changePlayMode(Context context, int playMode) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_PLAY_MODE);
        intent.putExtra(MUSIC_ACTION_KEY_PLAY_MODE, playMode);
        context.sendBroadcast(intent);
    }

    /**
     * The id is sent as a long extra; the receiver turns it into a decimal string for playById,
     * and a missing extra becomes 0.
     */
    public static void play(Context context, long id) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_PLAY_BY_ID);
        intent.putExtra(MUSIC_ACTION_KEY_PLAY_ID, id);
        context.sendBroadcast(intent);
    }

    public static void next(Context context) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_NEXT);
        context.sendBroadcast(intent);
    }

    public static void prev(Context context) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_PREV);
        context.sendBroadcast(intent);
    }


    public static void resume(Context context) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_RESUME);
        context.sendBroadcast(intent);
    }


    public static void pause(Context context) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_PAUSE);
        context.sendBroadcast(intent);
    }


    /**
     * Source id travels as a long; a missing extra reads back as 0 and is still sent.
     */
    public static void setSource(Context context, long sourceId) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_SOURCE_CHANGE);
        intent.putExtra(MUSIC_ACTION_KEY_PLAY_SOURCE, sourceId);
        context.sendBroadcast(intent);
    }

    /**
     * Starts lyric display with first=true; lrcHearBeaten sends the follow-up requests with
     * first=false, and only while connected.
     */
    public static void startLrc(Context context) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_START_LRC);
        context.sendBroadcast(intent);
    }

    public static void lrcHearBeaten(Context context) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_LRC_HEAR_BEATEN);
        context.sendBroadcast(intent);
    }


    /**
     * The Device goes in as a Parcelable; the receiver clears cached list, status and lyric data
     * before switching to its serial number.
     */
    public static void switchDevice(Context context, Device device) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_OPERATE_DEVICE_SWITCH);
        intent.putExtra(MUSIC_ACTION_OPERATE_KEY_DEVICE, device);
        context.sendBroadcast(intent);
    }

    /**
     * Copies the ids into a String[] in the set's iteration order, e.g. {3, 7} may become ["3",
     * "7"]; an empty set yields an empty array, which is still broadcast.
     */
    public static void addMusicToList(Context context, String listId, Set<Long> musicIds) {
        String[] ids = new String[musicIds.size()];
        int i = 0;
        for (long id : musicIds) {
            ids[i] = String.valueOf(id);
            i++;
        }
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_ADD_MUSIC_TO_LIST);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_ID, ids);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID, listId);
        context.sendBroadcast(intent);
    }


    /**
     * Removes one music id; the receiver wraps it in a one-element array so add and delete share
     * the same builder.
     */
    public static void removeMusicFromList(Context context, String musicId, String sourceId) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_REMOVE_MUSIC_FROM_LIST);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_ID, musicId);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID, sourceId);
        context.sendBroadcast(intent);
    }


    /**
     * sourceName and sourceId go under the list-name and list-id keys; the receiver sends type
     * "add" with the id parsed to int.
     */
    public static void addMusicList(Context context, String sourceName, String sourceId) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_SOURCE_ADD);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_NAME, sourceName);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID, sourceId);
        context.sendBroadcast(intent);
    }

    /**
     * Same extras as addMusicList; the receiver sends type "delete" with both the parsed id and
     * the name.
     */
    public static void removeMusicList(Context context, String sourceName, String sourceId) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_SOURCE_REMOVE);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_NAME, sourceName);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID, sourceId);
        context.sendBroadcast(intent);
    }


    /**
     * Same extras again; the receiver sends type "modify", so the id picks the list and the name
     * is the new one.
     */
    public static void editMusicList(Context context, String sourceName, String sourceId) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_SOURCE_EDIT);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_NAME, sourceName);
        intent.putExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID, sourceId);
        context.sendBroadcast(intent);
    }


    /**
     * The text is routed through mHandler's SHOW_TOAST case, which shows it only while the app is
     * in the foreground.
     */
    public static void showToast(Context context, String text) {
        Intent intent = new Intent();
        intent.setAction(MUSIC_ACTION_SHOW_TOAST);
        intent.putExtra(MUSIC_ACTION_KEY_TOAST, text);
        context.sendBroadcast(intent);
    }


    /**
     * Also called by the connect-fail callback with a fixed default name after a password
     * rejection; the receiver marks the user state SIGN_INNG before sending the register command.
     */
    public static void signInUser(Context context, String userName) {
        Intent intent = new Intent();
        intent.setAction(USER_ACTION_REGISTER_USER);
        intent.putExtra(USER_ACTION_KEY_REGISTER_USER_NAME, userName);
        context.sendBroadcast(intent);
    }


    /**
     * Triggers a login command built from the phone UUID and the password in
     * mUserStatusRepository; it does not open a socket, which connectAgain does.
     */
    public static void getClientConnect(Context context) {
        Intent intent = new Intent();
        intent.setAction(USER_CLIENT_CONNECT);
        context.sendBroadcast(intent);
    }


    /**
     * The receiver asks mSocketConnectManager to try connecting again.
     */
    public static void connectAgain(Context context) {
        Intent intent = new Intent();
        intent.setAction(USER_CONNECT_AGAIN);
        context.sendBroadcast(intent);
    }


    /**
     * An empty or null code is ignored by the receiver.
     */
    public static void bindAuthQrcode(Context context, String qrCode) {
        Intent intent = new Intent();
        intent.setAction(USER_ACTION_BIND_AUTH_QRCODE);
        intent.putExtra(USER_ACTION_KEY_QRCODE, qrCode);
        context.sendBroadcast(intent);
    }


    /**
     * The receiver clears the share repository before asking the server for a new authority QR
     * code.
     */
    public static void shareQrCode(Context context) {
        Intent intent = new Intent();
        intent.setAction(USER_ACTION_SHARE_QR_CODE);
        context.sendBroadcast(intent);
    }

    public static void getUserList(Context context) {
        Intent intent = new Intent();
        intent.setAction(USER_ACTION_GET_LIST);
        context.sendBroadcast(intent);
    }


    /**
     * Reuses the register-name extra key; the receiver ignores empty names.
     */
    public static void userRename(Context context, String name) {
        Intent intent = new Intent();
        intent.setAction(USER_ACTION_RENAME);
        intent.putExtra(USER_ACTION_KEY_REGISTER_USER_NAME, name);
        context.sendBroadcast(intent);
    }

    /**
     * The receiver ignores an empty or null name.
     */
    public static void deviceRename(Context context, String name) {
        Intent intent = new Intent();
        intent.setAction(DEVICE_ACTION_RENAME);
        intent.putExtra(DEVICE_KEY_NAME, name);
        context.sendBroadcast(intent);
    }

    /**
     * Level travels as an int and is sent as its decimal string; a missing level reads as 0, and
     * the request is skipped when userId is empty.
     */
    public static void updateUserLevel(Context context, String userId, int level) {
        Intent intent = new Intent();
        intent.setAction(USER_ACTION_LEVEL);
        intent.putExtra(USER_ACTION_KEY_USER_ID, userId);
        intent.putExtra(USER_ACTION_KEY_LEVEL, level);
        context.sendBroadcast(intent);
    }

    /**
     * The receiver sends a fixed request whose only variable part is mCurrentSerialNumber.
     */
    public static void signOut(Context context) {
        Intent intent = new Intent();
        intent.setAction(USER_ACTION_SIGN_OUT);
        context.sendBroadcast(intent);
    }

    /**
     * Forwards a raw command string; the receiver checks only that it is non-empty before sending.
     */
    public static void sendRequest(Context context,String request){
        Intent intent = new Intent();
        intent.setAction(ACTION_REQUEST);
        intent.putExtra(ACTION_REQUEST_KEY,request);
        context.sendBroadcast(intent);
    }






    /**
     * Registered without a Handler, so onReceive runs on the main thread. Each branch builds one
     * command and sends it with mSocketServer.sendCmd. Any exception thrown by a branch, such as a
     * bad list id, is caught at the bottom and only printed, so that broadcast is dropped.
     */
    BroadcastReceiver MusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogHelper.i(TAG, "action：" + action);

                // Resume, pause, next and previous all use type "play" and differ only in the play
                // value: "play", "stop", "next" or "previous".
                if (action.equals(MUSIC_ACTION_RESUME)) {

                    String cmd = new ControlJSONBuilder()
                            .type("play")
                            .play("play")
                            .build();
                    mSocketServer.sendCmd(cmd);
                } else if (action.equals(MUSIC_ACTION_PAUSE)) {
                    String cmd = new ControlJSONBuilder()
                            .type("play")
                            .play("stop")
                            .build();
                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_NEXT)) {
                    String cmd = new ControlJSONBuilder()
                            .type("play")
                            .play("next")
                            .build();
                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_PREV)) {
                    String cmd = new ControlJSONBuilder()
                            .type("play")
                            .play("previous")
                            .build();
                    mSocketServer.sendCmd(cmd);
                } else if (action.equals(MUSIC_ACTION_VOL_CHANGE)) {
                    // Volume and play mode default to 0 when the extra is missing, and 0 is still
                    // sent.
                    int vol = intent.getIntExtra(MUSIC_ACTION_KEY_VOL, 0);
                    String cmd = new ControlJSONBuilder()
                            .type("volume")
                            .playVol(vol)
                            .build();
                    mSocketServer.sendCmd(cmd);
                } else if (action.equals(MUSIC_ACTION_PLAY_MODE)) {
                    int mode = intent.getIntExtra(MUSIC_ACTION_KEY_PLAY_MODE, 0);
                    String cmd = new ControlJSONBuilder()
                            .type("play_mode")
                            .playMode(mode)
                            .build();
                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_PLAY_BY_ID)) {
                    // A missing id reads as 0 and is sent as "0".
                    long musicId = intent.getLongExtra(MUSIC_ACTION_KEY_PLAY_ID, 0);

                    String cmd = new ControlJSONBuilder()
                            .type("play")
                            .playById(String.valueOf(musicId))
                            .build();
                    mSocketServer.sendCmd(cmd);


                } else if (action.equals(MUSIC_ACTION_SOURCE_CHANGE)) {
                    long sourceId = intent.getLongExtra(MUSIC_ACTION_KEY_PLAY_SOURCE, 0);

                    String cmd = new ControlJSONBuilder()
                            .type("source")
                            .playSourceByMusicListId(sourceId)
                            .build();
                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_PROGRESS_CHANGE)) {

                    // Read as an int and widened to long; the progress repository is updated
                    // before the set_time command is built, so the local value changes whatever
                    // sendCmd then does.
                    long time = intent.getIntExtra(MUSIC_ACTION_KEY_PROGRESS, 0);

                    mProgressRepository.updateProgress(time);

                    String cmd = new ControlJSONBuilder()
                            .type("set_time")
                            .setTime(time)
                            .build();

                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_OPERATE_DEVICE_SWITCH)) {
                    // Cached list, status and lyric data are cleared first so nothing from the
                    // previous device stays behind, then three repositories are pointed at the new
                    // serial number.
                    Device device = intent.getParcelableExtra(MUSIC_ACTION_OPERATE_KEY_DEVICE);
                    /**
                     * 清空数据
                     **/
                    mMusicListRepository.clearCached();
                    mMusicStatusRepository.clearCached();
                    mLyricRepository.clearCached();

                    mMusicListRepository.setCurrentSerialNumber(device.getSn());
                    mMusicStatusRepository.setCurrentSerialNumber(device.getSn());
                    mDeviceRepository.setCurrentSerialNumber(device.getSn());
                    // Read back from mDeviceRepository rather than from device, so the saved value
                    // is whatever that repository now reports as current; if it reports none this
                    // throws, and the caches are already cleared.
                    mCurrentSerialNumber = String.valueOf(mDeviceRepository.getCurrentDevice().getSn());

                    // Persisted so onCreate restores it after a restart.
                    mSharedPreferencesUtils.putString("key_serial_number", mCurrentSerialNumber);

                    String serialNumber = String.valueOf(mDeviceRepository.getCurrentDevice().getSn());

                    String bindCmd = new SetDeviceJSONBuilder()
                            .serialNumber(serialNumber)
                            .build();

                    // Same set-device command that the connect-success callback sends for the
                    // current device.
                    mSocketServer.sendCmd(bindCmd);

                } else if (action.equals(ACTION_MUSIC_DEVICE_OFF_LINE)) {
                    // Shown directly on the main thread, with no foreground check.
                    Toast.makeText(MusicService.this, "当前音乐主机离线", Toast.LENGTH_LONG).show();
                } else if (action.equals(MUSIC_ACTION_START_LRC)) {
                    // first(true) marks the opening lyric request; it is sent without checking the
                    // connection, unlike the heartbeat below.
                    String cmd = new DisplayWordJSONBuilder()
                            .serialNumber(mCurrentSerialNumber)
                            .first(true)
                            .build();

                    mSocketServer.sendCmd(cmd);
                } else if (action.equals(MUSIC_ACTION_LRC_HEAR_BEATEN)) {
                    if (isConnected()) {
                        String cmd = new DisplayWordJSONBuilder()
                                .serialNumber(mCurrentSerialNumber)
                                .first(false)
                                .build();

                        mSocketServer.sendCmd(cmd);
                    }
                } else if (action.equals(MUSIC_ACTION_SHOW_TOAST)) {

                    String toastText = intent.getStringExtra(MUSIC_ACTION_KEY_TOAST);
                    // Posted through mHandler instead of shown here so the foreground check in
                    // handleMessage applies.
                    mHandler.obtainMessage(SHOW_TOAST,toastText).sendToTarget();

                } else if (action.equals(MUSIC_ACTION_ADD_MUSIC_TO_LIST)) {
                    // For add, the extra is the String[] from addMusicToList; getStringArrayExtra
                    // returns null when the extra was put as a single String.
                    String[] musicId = intent.getStringArrayExtra(MUSIC_ACTION_KEY_MUSIC_ID);

                    String listId = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID);

                    // Integer.valueOf on the list id throws for null or non-numeric text, e.g.
                    // "12" gives 12 but "a1" throws and the command is not sent.
                    String cmd = new SourceMusicJSONBuilderBack()
                            .type("add")
                            .musicId(musicId)
                            .sourceId(Integer.valueOf(listId))
                            .build();


                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_REMOVE_MUSIC_FROM_LIST)) {
                    String musicId = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_ID);

                    String listId = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID);

                    // Wraps the single id so delete uses the same array form as add.
                    String cmd = new SourceMusicJSONBuilderBack()
                            .type("delete")
                            .musicId(new String[]{musicId})
                            .sourceId(Integer.valueOf(listId))
                            .build();


                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_SOURCE_ADD)) {

                    String name = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_NAME);

                    String listId = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID);
                    // Add, modify and delete of a list all send both the parsed id and the name,
                    // differing only in type.
                    String cmd = new SourceJSONBuilder()
                            .type("add")
                            .sourceId(Integer.valueOf(listId))
                            .sourceName(name)
                            .build();
                    mSocketServer.sendCmd(cmd);

                } else if (action.equals(MUSIC_ACTION_SOURCE_EDIT)) {

                    String name = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_NAME);

                    String listId = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID);
                    String cmd = new SourceJSONBuilder()
                            .type("modify")
                            .sourceId(Integer.valueOf(listId))
                            .sourceName(name)
                            .build();
                    mSocketServer.sendCmd(cmd);


                } else if (action.equals(MUSIC_ACTION_SOURCE_REMOVE)) {
                    String name = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_NAME);

                    String listId = intent.getStringExtra(MUSIC_ACTION_KEY_MUSIC_LIST_ID);
                    String cmd = new SourceJSONBuilder()
                            .type("delete")
                            .sourceId(Integer.valueOf(listId))
                            .sourceName(name)
                            .build();
                    mSocketServer.sendCmd(cmd);


                } else if (action.equals(USER_ACTION_REGISTER_USER)) {
                    // A missing name reaches the builder as null.
                    String userName = intent.getStringExtra(USER_ACTION_KEY_REGISTER_USER_NAME);

                    /**
                     * 先发送注册指令
                     */
                    String cmd = new RegisterUserJSONBuilder()
                            .uuid(PhoneUUIDHelper.getUUID(context))
                            .timeStamp(String.valueOf(System.currentTimeMillis()))
                            .userName(userName)
                            .build();

                    // The state becomes SIGN_INNG only when a command is actually sent; onRegister
                    // in onCreate later sets SIGN_IN and saves the password.
                    if (!TextUtils.isEmpty(cmd)) {
                        mUserStatusRepository.updateUserState(UserStatusRepository.State.SIGN_INNG);
                        mSocketServer.sendCmd(cmd);
                    }


                } else if (action.equals(USER_CLIENT_CONNECT)) {
                    // Login command: phone UUID, the password held by mUserStatusRepository (set
                    // by onRegister) and the current time in milliseconds.
                    String cmd = new ConnectJSONBuilder()
                            .uuid(PhoneUUIDHelper.getUUID(context))
                            .pwd(mUserStatusRepository.getPwd())
                            .timestamp(String.valueOf(System.currentTimeMillis()))
                            .build();

                    mSocketServer.sendCmd(cmd);
                } else if (action.equals(USER_CONNECT_AGAIN)) {
                    // Only asks the connect manager to reconnect; no command is sent here.
                    mSocketConnectManager.tryConnect();
                } else if (action.equals(USER_ACTION_BIND_AUTH_QRCODE)) {
                    String qrcode = intent.getStringExtra(USER_ACTION_KEY_QRCODE);
                    if (!TextUtils.isEmpty(qrcode)) {
                        String cmd = new BindAuthorityJSONBuilder()
                                .qrCode(qrcode)
                                .uuid(PhoneUUIDHelper.getUUID(context))
                                .pwd(mUserStatusRepository.getPwd())
                                .timeStamp(String.valueOf(System.currentTimeMillis()))
                                .build();
                        mSocketServer.sendCmd(cmd);
                    }

                } else if (action.equals(USER_ACTION_SHARE_QR_CODE)) {

                    // The share repository is emptied before the new QR request goes out.
                    Injection.provideShareRepository().clear();

                    String cmd = new GetAuthorityQrcodeJSONBuilder()
                            .build();

                    mSocketServer.sendCmd(cmd);
                } else if (action.equals(USER_ACTION_GET_LIST)) {

                    // Same user-list request that onBindSuccess sends after a bind.
                    String cmd = new GetUserListJSONBuilder()
                            .build();

                    mSocketServer.sendCmd(cmd);
                } else if (action.equals(USER_ACTION_RENAME)) {
                    String name = intent.getStringExtra(USER_ACTION_KEY_REGISTER_USER_NAME);
                    if (!TextUtils.isEmpty(name)) {
                        String cmd = new UserRenameJSONBuilder()
                                .name(name)
                                .build();
                        mSocketServer.sendCmd(cmd);
                    }
                } else if (action.equals(DEVICE_ACTION_RENAME)) {
                    String name = intent.getStringExtra(DEVICE_KEY_NAME);

                    if (!TextUtils.isEmpty(name)) {
                        String cmd = new DeviceRenameJSONBuilder()
                                .name(name)
                                .build();
                        mSocketServer.sendCmd(cmd);
                    }
                } else if (action.equals(USER_ACTION_LEVEL)) {
                    String userId = intent.getStringExtra(USER_ACTION_KEY_USER_ID);
                    int level = intent.getIntExtra(USER_ACTION_KEY_LEVEL, 0);

                    if (!TextUtils.isEmpty(userId)) {
                        String cmd = new UpdateUserAuthJSONBuilder()
                                .userId(userId)
                                .level(String.valueOf(level))
                                .build();
                        mSocketServer.sendCmd(cmd);
                    }
                } else if (action.equals(USER_ACTION_SIGN_OUT)) {

                    // Built by hand rather than with a builder; mCurrentSerialNumber is inserted
                    // between quotes as-is, so an empty serial sends an empty sn.
                    String cmd = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_del_user_auth\",\"data\":{\"sn\":\"" + mCurrentSerialNumber + "\"}}";
                    mSocketServer.sendCmd(cmd);
                }else if (action.equals(ACTION_REQUEST)){

                    // Passed through unchanged when non-empty.
                    String request = intent.getStringExtra(ACTION_REQUEST_KEY);
                    if (!TextUtils.isEmpty(request)){
                        mSocketServer.sendCmd(request);
                    }

                }else if (action.equals(ACTION_GET_COVER)){
                    // Only the title is checked; the music id may be null and still goes into the
                    // map under "music_id", beside "music_name", for the "app_get_music_pic_url"
                    // request.
                    String title = intent.getStringExtra(KEY_GET_COVER_TITLE);
                    String musicId = intent.getStringExtra(KEY_GET_COVER_MUSIC_ID);
                    if (!TextUtils.isEmpty(title)){
                        Map<String, Object> map = new ArrayMap<>();
                        map.put("music_name",title);
                        map.put("music_id",musicId);
                        String request = RequestJsonHelper.createRequest("app_get_music_pic_url",map);
                        mSocketServer.sendCmd(request);
                    }
                }
            } catch (Exception e) {
                // Only prints the stack trace; no error is reported back to the sender of the
                // broadcast.
                e.printStackTrace();
            }
        }
    };

    /**
     * Cover-lookup action and its extras; being static, they are set up at class load, before any
     * receiver instance exists.
     */
    public static String ACTION_GET_COVER = "com.drarania.singlemusicbox.action_get_cover";
    public static String KEY_GET_COVER_TITLE = "com.drarania.singlemusicbox.key_get_cover_title";
    public static String KEY_GET_COVER_MUSIC_ID = "com.drarania.singlemusicbox.key_get_cover_music_id";


    /**
     * Broadcasts a cover request; the receiver skips it when title is empty.
     */
    public static void getCoverByTitleAndId(Context context,String title,String musicId){
        Intent intent = new Intent();
        intent.setAction(ACTION_GET_COVER);
        intent.putExtra(KEY_GET_COVER_TITLE,title);
        intent.putExtra(KEY_GET_COVER_MUSIC_ID,musicId);
        context.sendBroadcast(intent);
    }


    /**
     * Built in onCreate: mSocketServer sends commands, mSocketConnectManager drives connecting,
     * and mMusicIoHandler is the socket's handler adapter that calls the callbacks set there.
     */
    private SocketServer mSocketServer;
    private SocketConnectManager mSocketConnectManager;
    private MusicIoHandler mMusicIoHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences come first because the saved serial number and server address are read from
        // them below.
        mSharedPreferencesUtils = new SharedPreferencesUtils(this);
        // An empty string means no device has been saved yet.
        mCurrentSerialNumber = mSharedPreferencesUtils.getString("key_serial_number", "");

        mMusicListRepository = Injection.provideMusicListRepository();
        mMusicStatusRepository = Injection.provideMusicStatusRepository();
        mDeviceRepository = Injection.provideMusicDeviceRepository();
        mConnectStatusRepository = Injection.provideConnectStatusRepository(this);
        mLyricRepository = Injection.provideLyricRepository();
        mUserStatusRepository = Injection.provideUserStatusRepository(this);
        mProgressRepository = Injection.provideProgressRepository();
        mUserRepository = Injection.provideUserRepository();



        // Host and port come from preferences, falling back to IP and PORT.
        mSocketServer = new SocketServer(this, mSharedPreferencesUtils.getInt("key_server_port", PORT),
                mSharedPreferencesUtils.getString("key_server_ip", IP));
        // Order matters: the connect manager needs the server, and the IO handler needs the
        // connect manager before it is attached to the server.
        mSocketConnectManager = new SocketConnectManager(this, mSocketServer);
        mMusicIoHandler = new MusicIoHandler(this, mSocketConnectManager);
        mSocketServer.setHandlerAdapter(mMusicIoHandler);

        // All callbacks are installed before regFilter and tryConnect at the end of onCreate.
        mMusicIoHandler.setSuccessCallBack(new BaseMusicIoHandler.ConnectSuccessCallBack() {
            @Override
            public void onConnectSuccess(JSONObject jsonObject) {

                try {
                    // Marked connected before the reply is parsed, so the status stays connected
                    // even if parsing below fails.
                    mConnectStatusRepository.setConnectStatus(ConnectStatusRepository.STATUS_CONNECTED);

                    // Expects data.user_info.user_id in the reply; if any level is missing this
                    // throws, the catch prints it, and neither the device bind nor the
                    // empty-device broadcast happens.
                    String userId = jsonObject.getJSONObject("data")
                            .getJSONObject("user_info")
                            .getString("user_id");

                    mUserRepository.setCurrentUserId(userId);

                    // Blocks the calling thread for 100 ms before the current device is read.
                    Thread.sleep(100L);

                    Device currentDevice = mDeviceRepository.getCurrentDevice();

                    // With no current device there is nothing to bind, so the empty-device
                    // broadcast goes out instead of a set-device command.
                    if (currentDevice == null) {
                        onConnectSuccessButEmpty(jsonObject);
                    } else {

                        String serialNumber = String.valueOf(mDeviceRepository.getCurrentDevice().getSn());

                        String bindCmd = new SetDeviceJSONBuilder()
                                .serialNumber(serialNumber)
                                .build();

                        mSocketServer.sendCmd(bindCmd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectSuccessButEmpty(JSONObject jsonObject) {

                // Plain broadcast with a fixed action string; anything listening for it must match
                // that string exactly.
                Intent intent = new Intent("com.drarania.singlemusicbox.ACTION_EMPTY_DEVICE");
                sendBroadcast(intent);
            }
        });

        mMusicIoHandler.setBindDeviceCallBack(new BaseMusicIoHandler.BindSuccessCallBack() {
            @Override
            public void onBindSuccess(JSONObject jsonObject) {
                try {
                    // Without a current device the bind cannot go on; the device-list error toast
                    // is posted and nothing is fetched.
                    if (mDeviceRepository.getCurrentDevice() == null) {
                        mHandler.sendEmptyMessage(SHOW_ERROR_DEVICE_LIST);
                        return;
                    }
                    // KEY_FIRST_SCAN is cleared after every bind that has a current device.
                    mSharedPreferencesUtils.putBoolean("KEY_FIRST_SCAN", false);

                    mCurrentSerialNumber = String.valueOf(mDeviceRepository.getCurrentDevice().getSn());

                    // Four requests go out in this order: status, sources, the music list for
                    // source "ALL", and the user list.
                    String statusApi = new GetStatusJSONBuilder().build();

                    mSocketServer.sendCmd(statusApi);

                    String sourceApi = new GetSourceJSONBuilder().build();

                    mSocketServer.sendCmd(sourceApi);

                    String musicListApi = new GetMusicListJSONBuilder()
                            .source("ALL")
                            .build();
                    mSocketServer.sendCmd(musicListApi);

                    String userListApi = new GetUserListJSONBuilder()
                            .build();
                    mSocketServer.sendCmd(userListApi);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        mMusicIoHandler.setFailCallBack(new BaseMusicIoHandler.ConnectFailCallBack() {
            @Override
            public void onConnectFail(JSONObject jsonObject) {
                Log.i(TAG, "onConnectFail");

                // optString returns an empty string when "retmsg" is absent, so only messages
                // starting with "pwd error" or "pwd no found" clear the saved password and
                // re-register with a default name; other failures are only logged.
                String returnMsg = jsonObject.optString("retmsg");
                if (!TextUtils.isEmpty(returnMsg) && (returnMsg.startsWith("pwd error") || returnMsg.startsWith("pwd no found"))) {
                    mSharedPreferencesUtils.putString("key_pwd", "");
                    signInUser(MusicService.this, "未设置用户名");
                }

            }
        });

        mMusicIoHandler.setRegisterCallBack(new BaseMusicIoHandler.RegisterSuccessCallBack() {
            @Override
            public void onRegister(String pwd) {
                // Saved both to preferences, for restarts, and to mUserStatusRepository, which the
                // login and bind-authority commands read.
                mSharedPreferencesUtils.putString("key_pwd", pwd);
                mUserStatusRepository.setPwd(pwd);
                mUserStatusRepository.updateUserState(UserStatusRepository.State.SIGN_IN);
            }
        });

        mMusicIoHandler.setSerialNumberSuccessCallBack(new BaseMusicIoHandler.SerialNumberSuccessCallBack() {
            @Override
            public void onBindSerialNumber(String serialNumber) {

                // Saving the serial and then broadcasting USER_CLIENT_CONNECT makes MusicReceiver
                // send the login command next.
                mSharedPreferencesUtils.putString("key_serial_number", serialNumber);

                Intent intent = new Intent(USER_CLIENT_CONNECT);
                sendBroadcast(intent);

            }
        });


        // Receivers are registered before connecting so broadcasts sent from callbacks, such as
        // USER_CLIENT_CONNECT, reach MusicReceiver.
        regFilter(this);
        mSocketConnectManager.tryConnect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the base Service result; no command is read from the start intent, since work
        // arrives through broadcasts.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers registered in regFilter are removed here; unregistering a receiver that
        // was never registered would throw IllegalArgumentException.
        unregisterReceiver(MusicReceiver);
        unregisterReceiver(mConnectivityChangeReceiver);
    }

    /**
     * Every action MusicReceiver handles must be added here, or its broadcasts never reach
     * onReceive.
     */
    public void regFilter(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REQUEST);
        filter.addAction(MUSIC_ACTION_PROGRESS_CHANGE);
        filter.addAction(MUSIC_ACTION_VOL_CHANGE);
        filter.addAction(MUSIC_ACTION_PLAY_MODE);
        filter.addAction(MUSIC_ACTION_PLAY_STATUS);
        filter.addAction(MUSIC_ACTION_PLAY_MUSIC);
        filter.addAction(MUSIC_ACTION_PLAY_BY_ID);
        filter.addAction(MUSIC_ACTION_NEXT);
        filter.addAction(MUSIC_ACTION_PREV);
        filter.addAction(MUSIC_ACTION_RESUME);
        filter.addAction(MUSIC_ACTION_PAUSE);
        filter.addAction(MUSIC_ACTION_SOURCE_CHANGE);
        filter.addAction(MUSIC_ACTION_REQUEST_PLAY_STATUS);
        filter.addAction(MUSIC_SEND_PLAY_STATUS_TO_SERVER);
        filter.addAction(MUSIC_ACTION_MUSIC_LIST);
        filter.addAction(MUSIC_ACTION_ADD_MUSIC_TO_LIST);
        filter.addAction(MUSIC_ACTION_REMOVE_MUSIC_FROM_LIST);
        filter.addAction(MUSIC_ACTION_SOURCE_ADD);
        filter.addAction(MUSIC_ACTION_SOURCE_EDIT);
        filter.addAction(MUSIC_ACTION_SOURCE_REMOVE);
        filter.addAction(USER_ACTION_REGISTER_USER);
        filter.addAction(USER_CLIENT_CONNECT);
        filter.addAction(USER_CONNECT_AGAIN);
        filter.addAction(USER_ACTION_BIND_AUTH_QRCODE);
        filter.addAction(USER_ACTION_SHARE_QR_CODE);
        filter.addAction(USER_ACTION_GET_LIST);
        filter.addAction(USER_ACTION_RENAME);
        filter.addAction(USER_ACTION_LEVEL);
        filter.addAction(USER_ACTION_SIGN_OUT);
        filter.addAction(DEVICE_ACTION_RENAME);
        filter.addAction(MUSIC_ACTION_START_LRC);
        filter.addAction(MUSIC_ACTION_LRC_HEAR_BEATEN);
        filter.addAction(MUSIC_ACTION_SHOW_TOAST);
        filter.addAction(MUSIC_ACTION_OPERATE_DEVICE_SWITCH);
        filter.addAction(ACTION_MUSIC_DEVICE_OFF_LINE);
        filter.addAction(ACTION_GET_COVER);
        // Only this app may send these requests on to the music server.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is not exported, so it gets only broadcasts
            // sent from this app.
            context.registerReceiver(MusicReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions a sender must hold the permission named by the package name plus
            // ".permission.MUSIC_REQUEST".
            context.registerReceiver(MusicReceiver, filter, getPackageName() + ".permission.MUSIC_REQUEST", null);
        }
        // The connectivity receiver is registered without a permission and listens for the
        // network-change action.
        this.registerReceiver(mConnectivityChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    /**
     * A simple handler that stops the service if the socket is not connected
     */
    private static class DelayedStopHandler extends Handler {
        /**
         * Weak so a queued message does not keep a destroyed service alive; once the reference is
         * cleared, handleMessage does nothing.
         */
        private final WeakReference<MusicService> mWeakReference;

        private DelayedStopHandler(MusicService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicService service = mWeakReference.get();
            if (service != null) {
                // Any what-code triggers the check; the service stops itself only when the socket
                // reports that it is not connected.
                if (!service.isConnected()) {
                    service.stopSelf();
                }
            }
        }
    }

    /**
     * Delegates to the socket server; the lyric heartbeat and DelayedStopHandler rely on it.
     */
    public boolean isConnected() {
        return mSocketServer.isConnected();
    }


    /**
     * Returns the status held by mConnectStatusRepository, which onConnectSuccess sets to
     * STATUS_CONNECTED.
     */
    public int getConnectStatus() {
        return mConnectStatusRepository.getConnectStatus();
    }


    private void showConnectErrorDialog() {
    }

    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        // Last seen online state; it starts false, so the first online report after registration
        // counts as a change and triggers a reconnect.
        private boolean oldOnline = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOnline = NetworkHelper.isOnline(context);
            // Repeated broadcasts with an unchanged state are ignored, and going offline only
            // records the new state.
            if (isOnline != oldOnline) {
                Log.i(TAG, "isOnline:" + isOnline);
                oldOnline = isOnline;
                if (isOnline) {
                    // Forces the manager to DISCONNECTED, then schedules a delayed connect
                    // attempt.
                    mSocketConnectManager.setState(SocketConnectManager.State.DISCONNECTED);
                    mSocketConnectManager.tryConnectDelayed();
                }
            }
        }
    };

}
