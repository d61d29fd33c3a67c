/*
 * Connects the box's socket session to the app's data layer. It records when commands are sent and
 * runs base-class reply handling on the Handler's thread. The overridden received hooks store
 * results in repositories from Injection, or send broadcasts for replies that the screens handle
 * directly. A local progress clock runs between play-status replies: receivedPlayStatus seeds
 * mLocalTime and mLocalMaxTime, then starts or stops a one-second runnable that advances the time
 * through receivedTime. When the session closes, the manager is marked disconnected and a
 * reconnect is scheduled.
 */
package com.drarania.singlemusicbox.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.connect.SocketConnectManager;
import com.drarania.singlemusicbox.data.cron.Cron;
import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.data.device.DeviceRepository;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.data.lrc.LyricRepository;
import com.drarania.singlemusicbox.data.lrc.MyLyric;
import com.drarania.singlemusicbox.data.progress.Progress;
import com.drarania.singlemusicbox.data.progress.ProgressRepository;
import com.drarania.singlemusicbox.data.share.ShareRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;
import com.drarania.singlemusicbox.data.user.User;
import com.drarania.singlemusicbox.data.user.UserRepository;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class MusicIoHandler extends BaseMusicIoHandler {
    public static final String TAG = LogHelper.makeLogTag(MusicIoHandler.class);
    private static final int START_LOOP = 0x46;
    private static final int STOP_LOOP = 0x89;
    private static final int CHECK_LOOP = 0x62;
    private static final int UPDATE_LOCAL_TIME = 0x54;
    private static final int STOP_LOCAL_TIME = 0x72;

    private SocketConnectManager mSocketConnectManager;
    private Context mContext;
    private SharedPreferencesUtils mSharedPreferencesUtils;
    /**
     * Current play position, in the same units as the track duration; the runnable adds 1000 per
     * second.
     */
    private long mLocalTime = 0;
    /**
     * Upper bound for mLocalTime, taken from the duration of the current track.
     */
    private long mLocalMaxTime = 0;
    private MusicListRepository mMusicListRepository = Injection.provideMusicListRepository();
    private MusicStatusRepository mMusicStatusRepository = Injection.provideMusicStatusRepository();
    private DeviceRepository mDeviceRepository = Injection.provideMusicDeviceRepository();
    private LyricRepository mLyricRepository = Injection.provideLyricRepository();
    private ProgressRepository mProgressRepository = Injection.provideProgressRepository();
    private ShareRepository mShareRepository = Injection.provideShareRepository();
    private UserRepository mUserRepository = Injection.provideUserRepository();
    /**
     * Wall-clock millis of the last sent message whose api is not app_display_word.
     */
    private long mLastSentCmdTime = 0;

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so every posted
     * runnable, including the progress ticks, runs there.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LOCAL_TIME:
                    LogHelper.i(TAG, "UPDATE_LOCAL_TIME");
                    // Starts a tick chain. Callers send STOP_LOCAL_TIME first so that chains don't
                    // pile up.
                    connectHandler.postDelayed(updateLocalTimeRunnable, 1000L);
                    break;
                case STOP_LOCAL_TIME:
                    LogHelper.i(TAG, "STOP_LOCAL_TIME");
                    connectHandler.removeCallbacks(updateLocalTimeRunnable);
                    break;
            }
        }
    };

    // Advances the local play position by one second, capped at the track duration
    private Runnable updateLocalTimeRunnable = new Runnable() {
        @Override
        public void run()
        {
            // Example: mLocalTime 59500 and mLocalMaxTime 60000 gives 60000. Later ticks stay at
            // 60000 until the clock is stopped.
            long updateTime = mLocalTime + 1000L;
            if(updateTime > mLocalMaxTime)
                updateTime = mLocalMaxTime;
            // Reschedules itself before reporting, so it keeps running until STOP_LOCAL_TIME
            // removes it. receivedTime writes mLocalTime back, so the next tick builds on this
            // one.
            connectHandler.postDelayed(this, 1000L);
            MusicIoHandler.this.receivedTime(updateTime);
        }
    };

    public MusicIoHandler(Context context, SocketConnectManager socketConnectManager) {
        // The "single_music_box" preferences hold key_serial_number, which receivedDeviceList
        // reads.
        mSharedPreferencesUtils = new SharedPreferencesUtils(context, "single_music_box");
        mContext = context;
        mSocketConnectManager = socketConnectManager;
    }


    @Override
    public void messageSent(IoSession session, Object message)
            throws Exception {
         super.messageSent(session, message);
         // Stays false when the message is not JSON, because the parse exception is caught. Such
         // messages then count as commands.
         boolean isLrcHearBeaten = false;
         try {
             JSONObject jsonObject = new JSONObject(message.toString());
             String api = jsonObject.optString("api");
             if(TextUtils.equals("app_display_word", api)){
                 isLrcHearBeaten = true;
             }
         } catch (Exception e) {
             e.printStackTrace();
         }

         if (!isLrcHearBeaten) {
             mLastSentCmdTime = System.currentTimeMillis();
             connectHandler.sendEmptyMessage(START_LOOP);
         }
    }

    @Override
    public void messageReceived(final IoSession session, final Object message)
            throws Exception {
        // Replies reach the repositories, and through them the loaders, on the main thread.
        connectHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from base-class handling are caught here, so a bad reply can't
                    // break the Handler's message loop.
                    MusicIoHandler.super.messageReceived(session, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connectHandler.sendEmptyMessage(STOP_LOOP);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LogHelper.i(TAG, "sessionClosed");
        // The state is set before the reconnect is scheduled, so the manager knows the link is
        // down when the retry starts.
        mSocketConnectManager.setState(SocketConnectManager.State.DISCONNECTED);
        mSocketConnectManager.tryConnectDelayed();
    }

    @Override
    void receivedDeviceList(List<Device> deviceList) {
        mDeviceRepository.processLoadedDeviceList(deviceList);
        // An empty default never equals a device serial, so a fresh install falls through to the
        // first device.
        String serialNumber = mSharedPreferencesUtils.getString("key_serial_number", "");
        boolean isHas = false;
        for (Device device : deviceList) {
            // Compares as strings, so a stored value that matches is a valid long for the
            // Long.valueOf below.
            if(TextUtils.equals(String.valueOf(device.getSn()), serialNumber)){
                isHas = true;
                break;
            }
        }

        if(isHas){
            long serialNumberLong =Long.valueOf(serialNumber);
            mMusicStatusRepository.setCurrentSerialNumber(serialNumberLong);
            mMusicListRepository.setCurrentSerialNumber(serialNumberLong);
            mDeviceRepository.setCurrentSerialNumber(serialNumberLong);
        }else if(!deviceList.isEmpty()){
            long serialNum = deviceList.get(0).getSn();
            mMusicStatusRepository.setCurrentSerialNumber(serialNum);
            mMusicListRepository.setCurrentSerialNumber(serialNum);
            mDeviceRepository.setCurrentSerialNumber(serialNum);
        }

    }

    @Override
    void receivedCronList(List<Cron> cronList) {
        Injection.provideCronRepository().setCachedCronList(cronList);
    }

    @Override
    void receivedPlayStatus(long serialNumber, MusicStatus musicStatus) {
        mMusicStatusRepository.addMusicStatus(serialNumber, musicStatus);
        mLocalMaxTime = musicStatus.getMusicInfo().getDuration();
        mLocalTime = musicStatus.getTime();
        Progress progress = new Progress(musicStatus.getTime(), musicStatus.getMusicInfo().getDuration());
        mProgressRepository.updateProgress(progress);
        // Sending STOP before UPDATE removes any pending tick before a new chain starts. The
        // messages are handled in order, so the clock is restarted from the fresh mLocalTime
        // rather than doubled.
        if(musicStatus.isPlaying()){
            connectHandler.sendEmptyMessage(MusicIoHandler.STOP_LOCAL_TIME);
            connectHandler.sendEmptyMessage(MusicIoHandler.UPDATE_LOCAL_TIME);
        }else{
            connectHandler.sendEmptyMessage(MusicIoHandler.STOP_LOCAL_TIME);
        }

        String title = musicStatus.getMusicInfo().getTitle();
        long id = musicStatus.getMusicInfo().getMp3Id();
        // An empty cover for this mp3 id makes MusicService request one by title and id.
        String cover = mMusicListRepository.getCoverByMusicId(id);
        if(TextUtils.isEmpty(cover)){
            MusicService.getCoverByTitleAndId(mContext, title, String.valueOf(id));
        }
    }

    @Override
    void receivedSourceList(long serialNumber, List<MusicList> musicListArray) {
        mMusicListRepository.addMusicSource(serialNumber, musicListArray);
    }

    @Override
    void receivedLyric(MyLyric myLyric) {
        mLyricRepository.addLyric(myLyric);
    }

    @Override
    public void receivedCustomList(long serialNumber, Map<Long, List<MusicInfo>> listMap) {
        mMusicListRepository.addMusicCustomList(serialNumber, listMap);
    }

    @Override
    public void receivedSystemList(long serialNumber, MusicListWrap musicListWrap) {
        mMusicListRepository.addSystemMusicList(serialNumber, musicListWrap);
    }

    @Override
    public void receivedTime(long timeTick) {
        mLocalTime = timeTick;
        mProgressRepository.updateProgress(timeTick);
    }

    @Override
    public void receivedShareQrcode(String content){
        // A 700x700 QR bitmap in opaque black and white, with the content encoded as UTF-8.
        int QRCODE_SIZE = 700;
        int BLACK = 0xff000000;
        int WHITE = 0xffffffff;
        Bitmap bitmap = null;

        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            BitMatrix bm = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hst);
            int m_width = bm.getWidth();
            int m_height = bm.getHeight();
            int[] pixels = new int[m_width * m_height];
            for (int y = 0; y < m_height; y++) {
                for (int x = 0; x < m_width; x++) {
                    if (bm.get(x, y)) {
                        // Row-major index: with width 700, the module at x=3, y=2 goes to 2*700+3
                        // = 1403.
                        pixels[y * m_width + x] = BLACK;
                    } else {
                        pixels[y * m_width + x] = WHITE;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(m_width, m_height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, m_width, 0, 0, m_width, m_height);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an encode error, sends null to the share repository instead
            // of a partial bitmap.
            bitmap = null;
        }

        mShareRepository.updateQrCode(bitmap);
    }

    @Override
    public void receivedUserList(List<User> userList){
        mUserRepository.setCachedUserList(userList);
    }

    @Override
    public void receivedDeviceRename(long serialNumber, String name) {
        mDeviceRepository.setDeveiceRename(serialNumber, name);
    }

    @Override
    public void receivedUserRename(int returnCode) {
        // Only return code 0 refreshes the stored user name; other codes are ignored.
        if(returnCode == 0){
            mUserRepository.updateUserName();
        }
    }

    @Override
    public void receivedUserAuth(int returnCode) {
        if(returnCode == 0){
            // A successful auth re-requests the user list, and receivedUserList later caches the
            // new list.
            MusicService.getUserList(mContext);
        }
    }

    @Override
    public void receivedFileName(String fileName){
        // The uploaded file name goes out as a broadcast rather than to a repository.
        Intent intent = new Intent("com.drarania.singlemusicbox.ACTION_UP_LOAD_NAME");
        intent.putExtra("com.drarania.singlemusicbox.KEY_UP_LOAD_NAME", fileName);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void receivedCover(String id, String title, String coverUrl) {
        if(!TextUtils.equals(coverUrl, "none")){
            // Long.valueOf throws NumberFormatException if id is not numeric. Both branches store
            // the value as received, including the literal "none".
            mMusicListRepository.putCover(coverUrl, Long.valueOf(id));
        }else{
            mMusicListRepository.putCover("none", Long.valueOf(id));
        }
    }

    @Override
    public void receivedUserImageUrl(String imageName) {
        Intent intent = new Intent("com.drarania.singlemusicbox.ACTION_UPD_USER_IMGURL");
        // The same string serves as both the action and the extra key.
        intent.putExtra("com.drarania.singlemusicbox.ACTION_UPD_USER_IMGURL", imageName);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void receivedVoiceReturn(String returnTxt) {
        Intent intent = new Intent("com.drarania.singlemusicbox.ACTION_VOICE_RETURN");
        intent.putExtra("com.drarania.singlemusicbox.ACTION_VOICE_RETURN", returnTxt);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void receivedMusicOffLine(JSONObject jsonObject) {
        // Only the offline event is broadcast; the payload in jsonObject is not passed on.
        Intent intent = new Intent(MusicService.ACTION_MUSIC_DEVICE_OFF_LINE);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void receivedEditCron(JSONObject jsonObject) {
        // After a cron edit, the whole cron list is requested again, and receivedCronList then
        // replaces the cached copy.
        String strRequest = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_get_cron_list\",\"data\":[]}";
        MusicService.sendRequest(mContext, strRequest);
    }
}
