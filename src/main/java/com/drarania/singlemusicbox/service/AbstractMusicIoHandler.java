package com.drarania.singlemusicbox.service;

import android.text.TextUtils;

import com.drarania.singlemusicbox.utils.LogHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Base MINA handler for the music server connection. It logs session events, parses each received
 * message as one JSON object and routes it by its "api" field to an abstract callback implemented
 * by subclasses.
 */
public abstract class AbstractMusicIoHandler extends IoHandlerAdapter {

    /**
     * 返回连接成功
     */
    public static final String SVR_SET_SN_LIST = "svr_set_sn_list";
    /**
     * 返回连接失败
     */
    public static final String APP_CLIENT_CONNECT = "app_client_connect";

    /**
     * app 绑定设备
     */
    public static final String APP_SET_SN = "app_set_sn";
    /**
     * app获取音乐 源 信息
     */
    public static final String APP_GET_SOURCE_LIST = "app_get_source_list";
    /**
     * app 获得播放状态
     */
    public static final String APP_GET_MUSIC_STA = "app_get_music_sta";
    /**
     * app 获得歌曲列表
     */
    public static final String APP_GET_MUSIC_LIST = "app_get_music_list";
    /**
     * app 获得歌词
     */
    public static final String MUSIC_SET_WORD = "music_set_word";
    /**
     * app 音乐专辑图片Url
     */
    public static final String APP_GET_MUSIC_PIC_URL = "app_get_music_pic_url";
    /**
     * app 注册用户返回Api
     */
    public static final String APP_REGIST_USER = "app_regist_user";
    /**
     * app 绑定设备获取授权码Api
     */
    public static final String APP_BIND_AUTH_QRCODE = "app_bind_auth_qrcode";
    /**
     * app 获取分享设备后用户扫码连接后的返回Api
     */
    public static final String APP_GET_AUTH_QRCODE = "app_get_auth_qrcode";
    /**
     * app 获取已连接用户列表Api
     */
    public static final String APP_GET_USER_LIST = "app_get_user_list";
    /**
     * app 用户重命名
     */
    public static final String APP_UPD_USER_NAME = "app_upd_user_name";
    /**
     * app 用户权限更新
     */
    public static final String APP_UPD_USER_AUTH = "app_upd_user_auth";
    /**
     * app 设备重命名成功后回调Api
     */
    public static final String APP_UPD_MUSIC_LIST = "app_upd_music_list";
    /**
     * app 获取定时任务列表Api
     */
    public static final String APP_GET_CRON_LIST = "app_get_cron_list";
    /**
     * app 删除定时任务Api
     */
    public static final String APP_DEL_CRON_LIST = "app_del_cron_list";
    /**
     * app 编辑定时任务Api
     */
    public static final String APP_UPD_CRON_LIST = "app_upd_cron_list";
    /**
     * app 新增定时任务界面Api
     */
    public static final String APP_INS_CRON_LIST = "app_ins_cron_list";
    /**
     * app 返回客户端文件名字Api
     */
    public static final String APP_GET_UPLOAD_FILE_NAME = "app_get_upload_file_name";
    /**
     * app 用户头像---修改成功---服务器返回Api
     */
    public static final String APP_UPD_USER_IMGURL = "app_upd_user_imgurl";
    /**
     * 自定义 客户端发送音频返回数据
     */
    public static final String MUSIC_VOICE_RETURN = "music_voice_return";
    /**
     * 离线提示关键字
     */
    public static final String RETURN_MS_MUSIC_IS_OFFLINE = "music is offline";
    public static final String TAG = LogHelper.makeLogTag(AbstractMusicIoHandler.class);
    /**
     * Text of the last CMD_LIST_SIZE messages sent through this handler, in send order.
     */
    private List<String> cmdList = new LinkedList<String>();
    private static final int CMD_LIST_SIZE = 100;

    /**
     * Invoked from an I/O processor thread when a new connection is created.
     * Will be invoked before {@link #sessionOpened(IoSession)} is called. The
     * session may not be ready yet if for instance SSL handshaking is required.
     *
     * @param session The newly created session
     */
    @Override
    public void sessionCreated(IoSession session) throws Exception {
        LogHelper.i(TAG, "sessionCreated");
    }

    /**
     * Invoked from an I/O processor thread when a new connection has been
     * created. Will be invoked after the
     * {@link #sessionCreated(IoSession)} callback is invoked. The session
     * should be ready for reading and writing.
     *
     * @param session The newly created session
     */
    @Override
    public void sessionOpened(IoSession session) throws Exception {
        LogHelper.i(TAG, "sessionOpened");
    }

    /**
     * Invoked when a connection has been closed.
     *
     * @param session The closed session
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LogHelper.i(TAG, "sessionClosed");
    }

    /**
     * Invoked with the related IdleStatus when a connection becomes idle.
     *
     * @param session The idle session
     * @param status  The related status
     */
    @Override
    public void sessionIdle(IoSession session, IdleStatus status)
            throws Exception {
        LogHelper.i(TAG, "sessionIdle");
    }

    /**
     * Invoked when any exception is thrown by user IoHandler implementation or
     * by MINA.
     *
     * @param session The session
     * @param cause   The exception
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        LogHelper.i(TAG, "exceptionCaught");
        // Only logs. The session is not closed here, so subclasses override this to react to
        // failures.
        cause.printStackTrace();
    }

    /**
     * Invoked when a message has been sent out.
     *
     * @param session The session the message was sent on
     * @param message Write message
     */
    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        LogHelper.i(TAG, "messageSent data  " + message.toString());
        // Records the message's toString text, not the message object.
        if (cmdList.size() == CMD_LIST_SIZE) cmdList.remove(0);
        cmdList.add(message.toString());
    }


    /**
     * Invoked when a message is received.
     *
     * @param session The session we received the message from
     * @param message Received data
     */
    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        // Message text must be a single JSON object. Other text makes the JSONObject constructor
        // throw JSONException to the caller.
        String json = message.toString();
        LogHelper.i(TAG, "messageReceived data  " + json);
        // Null or empty text is dropped without any callback.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            // The offline check runs before api dispatch. A reply whose retmsg equals
            // RETURN_MS_MUSIC_IS_OFFLINE goes only to receivedMusicOffLine, whatever its api
            // value.
            if (TextUtils.equals(jsonObject.optString("retmsg"), RETURN_MS_MUSIC_IS_OFFLINE)) {
                receivedMusicOffLine(jsonObject);
            } else {
                // A missing api yields an empty string, which matches no constant. Unknown api
                // values fall through every branch and are ignored silently.
                String api = jsonObject.optString("api", "");
                // Each api string maps to one callback, and callback names do not always echo the
                // constant. For example, SVR_SET_SN_LIST goes to connectSuccess,
                // APP_CLIENT_CONNECT to connectFail and APP_UPD_MUSIC_LIST to
                // receivedDeviceRename.
                if (SVR_SET_SN_LIST.equals(api)) {
                    connectSuccess(jsonObject);
                } else if (APP_CLIENT_CONNECT.equals(api)) {
                    connectFail(jsonObject);
                } else if (APP_SET_SN.equals(api)) {
                    receivedBindDevice(jsonObject);
                } else if (APP_GET_MUSIC_STA.equals(api)) {
                    receivedPlayStatus(jsonObject);
                } else if (APP_GET_MUSIC_LIST.equals(api)) {
                    receivedMusicList(jsonObject);
                } else if (APP_GET_SOURCE_LIST.equals(api)) {
                    receivedSourceList(jsonObject);
                } else if (MUSIC_SET_WORD.equals(api)) {
                    receivedLyric(jsonObject);
                } else if (APP_REGIST_USER.equals(api)) {
                    receivedRegisterUser(jsonObject);
                } else if (APP_BIND_AUTH_QRCODE.equals(api)) {
                    receivedBindAuthQrcode(jsonObject);
                } else if (APP_GET_AUTH_QRCODE.equals(api)) {
                    receivedShareQrcode(jsonObject);
                } else if (APP_GET_USER_LIST.equals(api)) {
                    receivedUserList(jsonObject);
                } else if (APP_UPD_MUSIC_LIST.equals(api)) {
                    receivedDeviceRename(jsonObject);
                } else if (APP_UPD_USER_NAME.equals(api)) {
                    receivedUserRename(jsonObject);
                } else if (APP_UPD_USER_AUTH.equals(api)) {
                    receivedUserAuth(jsonObject);
                } else if (APP_GET_CRON_LIST.equals(api)) {
                    receivedCronList(jsonObject);
                } else if (APP_GET_UPLOAD_FILE_NAME.equals(api)) {
                    receivedUpLoadFileName(jsonObject);
                } else if (APP_GET_MUSIC_PIC_URL.equals(api)) {
                    receivedCover(jsonObject);
                } else if (APP_UPD_USER_IMGURL.equals(api)) {
                    receivedUserImageUrl(jsonObject);
                } else if (MUSIC_VOICE_RETURN.equals(api)) {
                    receivedVoiceReturn(jsonObject);
                } else if (APP_DEL_CRON_LIST.equals(api) || APP_UPD_CRON_LIST.equals(api) || APP_INS_CRON_LIST.equals(api)) {
                    receivedEditCron(jsonObject);
                }
            }
        }

    }

    /**
     * Every callback below is called synchronously from messageReceived, which MusicIoHandler
     * runs on the Android main thread.
     */
    public abstract void connectSuccess(JSONObject jsonObject);

    public abstract void connectFail(JSONObject jsonObject);

    public abstract void receivedBindDevice(JSONObject jsonObject);

    public abstract void receivedPlayStatus(JSONObject jsonObject);

    public abstract void receivedVoiceReturn(JSONObject jsonObject);

    public abstract void receivedSourceList(JSONObject jsonObject);

    public abstract void receivedMusicList(JSONObject jsonObject);

    public abstract void receivedUserImageUrl(JSONObject jsonObject);

    public abstract void receivedUpLoadFileName(JSONObject jsonObject);

    public abstract void receivedCronList(JSONObject jsonObject);

    public abstract void receivedDeviceRename(JSONObject jsonObject);

    public abstract void receivedUserRename(JSONObject jsonObject);

    public abstract void receivedUserAuth(JSONObject jsonObject);

    public abstract void receivedUserList(JSONObject jsonObject);

    public abstract void receivedCover(JSONObject jsonObject);

    public abstract void receivedLyric(JSONObject jsonObject);

    public abstract void receivedShareQrcode(JSONObject jsonObject);

    public abstract void receivedBindAuthQrcode(JSONObject jsonObject);

    public abstract void receivedRegisterUser(JSONObject jsonObject);

    /**
     * Receives offline replies for any api, because this check precedes api dispatch.
     */
    public abstract void receivedMusicOffLine(JSONObject jsonObject);

    public abstract void receivedEditCron(JSONObject jsonObject);
}
