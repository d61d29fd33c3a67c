/*
 * Turns JSON replies from the music box server into model objects and passes them on. Each public
 * receivedX(JSONObject) reads the reply's "data" member, builds devices, play status, lists,
 * lyrics, users or timers, and calls an abstract overload that a subclass implements. A parse
 * error is printed and the reply is dropped, except for timer lists, which are passed on as null.
 * Connect, bind, fail, register and serial-number replies go to callback objects held in fields
 * and set through setters. The connect, bind and fail callbacks are not null-checked, so they must
 * be set before those replies arrive.
 */
package com.drarania.singlemusicbox.service;

import android.text.TextUtils;

import com.drarania.singlemusicbox.Constant;
import com.drarania.singlemusicbox.data.cron.Cron;
import com.drarania.singlemusicbox.data.cron.CronBuilder;
import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.data.lrc.MyLyric;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMusicIoHandler extends AbstractMusicIoHandler {

    /**
     * Each callback is a single slot, so calling a setter again replaces the earlier listener.
     */
    private ConnectFailCallBack failCallBack;
    private ConnectSuccessCallBack successCallBack;
    private BindSuccessCallBack bindSuccessCallBack;
    private RegisterSuccessCallBack registerCallBack;
    private SerialNumberSuccessCallBack serialNumberSuccessCallBack;

    @Override
    public void connectSuccess(JSONObject jsonObject) {
        List<Device> deviceList = null;
        // The expiry text must be twelve digits: four for the year, then two each for month, day,
        // hour and minute. The default locale is used to read it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        // A JSONException in any entry ends the loop early. deviceList then keeps only the devices
        // added so far, receivedDeviceList is skipped, and the callback choice below still runs on
        // that partial list.
        try {
            JSONArray deviceArray = jsonObject.getJSONObject("data").getJSONArray("music_list");
            deviceList = new ArrayList<>();
            for (int i = 0; i < deviceArray.length(); i++) {
                JSONObject deviceObject = deviceArray.getJSONObject(i);
                long serialNumber = deviceObject.getLong("sn");
                int level = deviceObject.getInt("level");
                String name = deviceObject.getString("music_name");
                String sExpiringTime = deviceObject.getString("yxrq");
                // The expiry stays -1 when the date text cannot be parsed, so the device is still
                // added with no expiry time.
                long lExpiringTime = -1L;
                try {
                    lExpiringTime = sdf.parse(sExpiringTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Device musicDevice = new Device(serialNumber, level, name, lExpiringTime);
                deviceList.add(musicDevice);
            }
            receivedDeviceList(deviceList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is null when "data" or "music_list" is missing. The list is empty when the
        // array has no entries, or when the first entry fails to parse. Both cases go to
        // onConnectSuccessButEmpty, and successCallBack must be set before any connect reply
        // arrives.
        if (deviceList == null || deviceList.isEmpty()) {
            successCallBack.onConnectSuccessButEmpty(jsonObject);
        } else {
            successCallBack.onConnectSuccess(jsonObject);
        }

    }

    @Override
    public void receivedBindDevice(JSONObject jsonObject) {
        // bindSuccessCallBack is set through setBindDeviceCallBack and is not null-checked here.
        bindSuccessCallBack.onBindSuccess(jsonObject);
    }

    @Override
    public void connectFail(JSONObject jsonObject) {
        // Not null-checked; setFailCallBack must be called before a failure reply arrives.
        failCallBack.onConnectFail(jsonObject);
    }

    @Override
    public void receivedPlayStatus(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            long serialNumber = dataObject.getLong("sn");
            JSONObject statusObject = dataObject.getJSONObject("sta");
            MusicStatus musicStatus = new MusicStatus();
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setTitle(statusObject.getString("name"));
            musicInfo.setDisplayName(statusObject.getString("name"));
            musicInfo.setUrl(statusObject.getString("path"));
            musicInfo.setAlbumId(statusObject.getLong("alumid"));
            musicInfo.setDuration(statusObject.getLong("duration"));
            musicInfo.setMp3Id(statusObject.getLong("musicid"));
            // Artist is the only optional field and becomes an empty string when absent. If any
            // other field is missing, the whole status is dropped.
            musicInfo.setArtist(statusObject.optString("artist"));

            // Only a value of 1 counts as playing; 0, 2 or any other number means stopped.
            musicStatus.setIsPlaying(statusObject.getInt("playing") == 1);
            musicStatus.setTime(statusObject.getLong("time"));
            musicStatus.setMaxVol(statusObject.getInt("ex_VolumeMax"));
            musicStatus.setPlayMode(statusObject.getInt("ex_PlayMode"));
            musicStatus.setVol(statusObject.getInt("ex_VolumeCur"));
            musicStatus.setLocalFlag(statusObject.getLong("ex_FlagLocal"));
            musicStatus.setMusicInfo(musicInfo);
            receivedPlayStatus(serialNumber, musicStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void receivedSourceList(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            long serialNumber = dataObject.getLong("sn");
            JSONArray sourceJSONArray = dataObject.getJSONArray("source_list");
            List<MusicList> musicListArray = new ArrayList<>();
            for (int i = 0; i < sourceJSONArray.length(); i++) {
                JSONObject sourceObject = sourceJSONArray.getJSONObject(i);
                long id = sourceObject.getLong("source_id");
                String title = sourceObject.getString("title");
                // Each source's own id goes in the first MusicList position, together with the
                // device serial number from the enclosing reply.
                musicListArray.add(new MusicList(id, title, serialNumber));
            }
            receivedSourceList(serialNumber, musicListArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void receivedLyric(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String word1 = dataObject.getString("word1");
            String word2 = dataObject.getString("word2");
            long point = dataObject.getLong("point");
            // The same point value goes into the lyric and then to receivedTime, so the play
            // position updates with each lyric line.
            receivedLyric(new MyLyric(word1, word2, point));
            receivedTime(point);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedMusicList(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            long sn = dataObject.getLong("sn");
            JSONObject musicListObject = dataObject.getJSONObject("music_list");
            String musicTypeName = musicListObject.getString("name");
            JSONArray musicListArray = musicListObject.getJSONArray("list");
            int type = -1;
            // The list name picks a source constant. An unknown name leaves type at -1, and
            // nothing is dispatched for that reply.
            if (musicTypeName.equals("LOCAL")) {
                type = Constant.SOURCE.PLAY_SOURCE_LOCAL;
            } else if (musicTypeName.equals("SD")) {
                type = Constant.SOURCE.PLAY_SOURCE_SD;
            } else if (musicTypeName.equals("USB")) {
                type = Constant.SOURCE.PLAY_SOURCE_USB;
            } else if (musicTypeName.equals("FAVORITE")) {
                type = Constant.SOURCE.PLAY_SOURCE_FAVORITE;
            } else if (musicTypeName.equals("DIR")) {
                // ------自定义歌单
                Map<Long, List<MusicInfo>> musicInfoMap = new HashMap<>();
                for (int i = 0; i < musicListArray.length(); i++) {
                    JSONObject musicObject = musicListArray.getJSONObject(i);
                    long sourceId = musicObject.getLong("source_id");
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setMp3Id(musicObject.getLong("file_id"));
                    musicInfo.setTitle(musicObject.getString("title"));
                    musicInfo.setAlbumId(musicObject.getLong("alumid"));
                    musicInfo.setDisplayName(musicObject.getString("name"));
                    musicInfo.setArtist(musicObject.getString("artist"));
                    musicInfo.setDuration(musicObject.getLong("duration"));
                    musicInfo.setUrl(musicObject.getString("_data"));
                    List<MusicInfo> musicInfoList = musicInfoMap.get(sourceId);
                    if (musicInfoList == null) {
                        musicInfoList = new ArrayList<>();
                    }
                    musicInfoList.add(musicInfo);
                    // The put is needed only when a new list was created; for an existing key it
                    // stores the same list again.
                    musicInfoMap.put(sourceId, musicInfoList);
                }
                receivedCustomList(sn, musicInfoMap);
                // The return keeps a custom list from also reaching the system-list path below.
                return;
            }
            if (type != -1) {
                // The source constant sits in the id position that receivedSourceList fills with a
                // source_id, and the list name is used as the title.
                MusicList musicList = new MusicList(type, musicTypeName, sn);
                List<MusicInfo> musicInfoList = new ArrayList<>();
                for (int i = 0; i < musicListArray.length(); i++) {
                    JSONObject musicObject = musicListArray.getJSONObject(i);
                    // System-list songs read only file_id, title and _data. Display name copies
                    // the title, and album, artist and duration stay unset.
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setMp3Id(musicObject.getLong("file_id"));
                    musicInfo.setTitle(musicObject.getString("title"));
                    musicInfo.setDisplayName(musicObject.getString("title"));
                    musicInfo.setUrl(musicObject.getString("_data"));
                    musicInfoList.add(musicInfo);
                }
                // ------歌单
                receivedSystemList(sn, new MusicListWrap(musicList, musicInfoList));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedRegisterUser(JSONObject jsonObject) {
        try {
            // optString yields an empty string when "pwd" is absent. This callback, unlike the
            // connect ones, may be left unset.
            String pwd = jsonObject.getJSONObject("data").optString("pwd");
            if (registerCallBack != null) {
                registerCallBack.onRegister(pwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedBindAuthQrcode(JSONObject jsonObject) {
        try {
            // The serial number is forwarded as text, and an empty string when "sn" is missing.
            String serialNumber = jsonObject.getJSONObject("data").optString("sn");
            if (serialNumberSuccessCallBack != null) {
                serialNumberSuccessCallBack.onBindSerialNumber(serialNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedShareQrcode(JSONObject jsonObject) {
        try {
            String qrCode = jsonObject.getJSONObject("data").optString("qrcode");
            receivedShareQrcode(qrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedUserList(JSONObject jsonObject) {
        try {
            // Here "data" is itself the array of users, not an object that holds one.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            List<User> users = new ArrayList<>(dataArray.length());
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject singleJson = dataArray.getJSONObject(i);
                String userId = singleJson.getString("user_id");
                String name = singleJson.getString("name");
                String imgUrl = singleJson.getString("imgurl");
                String authId = singleJson.getString("auth_id");
                String yxrq = singleJson.getString("yxrq");
                int level = singleJson.getInt("level");
                User user = new User();
                user.setUserId(userId);
                user.setName(name);
                user.setImgUrl(imgUrl);
                user.setAuthId(authId);
                user.setYxrq(yxrq);
                user.setLevel(level);
                users.add(user);
            }
            receivedUserList(users);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedUpLoadFileName(JSONObject jsonObject) {
        try {
            String fileName = jsonObject.getJSONObject("data").getString("file_name");
            receivedFileName(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedDeviceRename(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            long serialNumber = dataObject.getLong("sn");
            String deviceName = dataObject.getString("music_name");
            receivedDeviceRename(serialNumber, deviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedUserRename(JSONObject jsonObject) {
        // optInt gives -1 when retcode is missing or not a number, so the subclass sees -1 rather
        // than an exception.
        int returnCode = jsonObject.optInt("retcode", -1);
        receivedUserRename(returnCode);
    }

    @Override
    public void receivedUserAuth(JSONObject jsonObject) {
        // As with rename, a missing or non-numeric retcode is reported as -1.
        int returnCode = jsonObject.optInt("retcode", -1);
        receivedUserAuth(returnCode);
    }

    @Override
    public void receivedCronList(JSONObject jsonObject) {
        try {
            // Like the user list, "data" here is the array itself.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            List<Cron> cronList = new ArrayList<>(dataArray.length());
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject singleJson = dataArray.getJSONObject(i);
                String cronId = singleJson.getString("cron_id");
                String name = singleJson.getString("name");
                String type = singleJson.getString("type");
                String cron = singleJson.getString("cron");
                int isEnable = singleJson.getInt("is_enable");
                String cmd = singleJson.getString("cmd");
                String startTime = singleJson.getString("start_time");
                // "last" is optional and defaults to 0, while every other field is required.
                int keep = singleJson.optInt("last", 0);
                // Only the type text "DJS" maps to TYPE_DOWN; any other text gives TYPE_REGULAR.
                // is_enable counts as enabled only when it equals 1.
                Cron newCron = new CronBuilder().setId(cronId).setName(name).setType(TextUtils.equals(type, "DJS") ? Cron.TYPE_DOWN : Cron.TYPE_REGULAR)
                        .setCorn(cron).setEnable(isEnable == 1).setCmd(cmd).setStartTime(startTime).setKeep(keep).createCron();
                cronList.add(newCron);
            }
            receivedCronList(cronList);
        } catch (Exception e) {
            e.printStackTrace();
            // A reply without a readable list is a failed load, which the list screen shows.
            receivedCronList((List<Cron>) null);
        }
    }

    @Override
    public void receivedCover(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String musicId = dataObject.getString("music_id");
            String title = dataObject.getString("music_name");
            String url = dataObject.getString("music_pic_url");
            receivedCover(musicId, title, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedUserImageUrl(JSONObject jsonObject) {
        try {
            receivedUserImageUrl(jsonObject.getJSONObject("data").getString("imgurl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedVoiceReturn(JSONObject jsonObject) {
        try {
            String voice = jsonObject.getJSONObject("data").getString("voice_text");
            receivedVoiceReturn(voice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The package-private abstract methods can only be implemented by subclasses in this package.
     */
    abstract void receivedDeviceList(List<Device> deviceList);

    abstract void receivedPlayStatus(long serialNumber, MusicStatus musicStatus);

    abstract void receivedSourceList(long serialNumber, List<MusicList> musicLists);

    abstract void receivedLyric(MyLyric lyric);

    /**
     * 接收到歌曲封面信息
     *
     * @param musicId 歌曲ID
     * @param title   歌曲标题
     * @param url     歌曲封面URL
     */
    public abstract void receivedCover(String musicId, String title, String url);

    /**
     * 接收到歌曲播放时间
     *
     * @param time 歌曲播放时间
     */
    public abstract void receivedTime(long time);

    /**
     * Receives the songs of one built-in source (local, SD, USB or favorite) together with its
     * list header.
     */
    public abstract void receivedSystemList(long serialNumber, MusicListWrap musicListWrap);

    /**
     * Keys are source ids, and each value keeps its songs in reply order.
     */
    public abstract void receivedCustomList(long serialNumber, Map<Long, List<MusicInfo>> musicInfoListMap);

    public abstract void receivedFileName(String fileName);

    public abstract void receivedDeviceRename(long serialNumber, String deviceName);

    public abstract void receivedUserRename(int returnCode);

    public abstract void receivedUserAuth(int returnCode);

    public abstract void receivedShareQrcode(String qrCode);

    public abstract void receivedUserImageUrl(String url);

    /**
     * Receives null when the reply could not be read; the cast in the catch block selects this
     * overload over the JSONObject one.
     */
    abstract void receivedCronList(List<Cron> cronList);

    public abstract void receivedUserList(List<User> users);

    public abstract void receivedVoiceReturn(String voice);

    public ConnectSuccessCallBack getSuccessCallBack() {
        return successCallBack;
    }

    public void setSuccessCallBack(ConnectSuccessCallBack successCallBack) {
        this.successCallBack = successCallBack;
    }

    /**
     * The getter and setter hold the connection-fail callback.
     */
    public ConnectFailCallBack getFailCallBack() {
        return failCallBack;
    }

    /**
     * Stores the listener under the bind-success field, which receivedBindDevice calls.
     */
    public void setBindDeviceCallBack(BindSuccessCallBack bindDeviceCallBack) {
        this.bindSuccessCallBack = bindDeviceCallBack;
    }

    public void setFailCallBack(ConnectFailCallBack failCallBack) {
        this.failCallBack = failCallBack;
    }

    public void setRegisterCallBack(RegisterSuccessCallBack registerCallBack) {
        this.registerCallBack = registerCallBack;
    }

    public void setSerialNumberSuccessCallBack(SerialNumberSuccessCallBack serialNumberSuccessCallBack) {
        this.serialNumberSuccessCallBack = serialNumberSuccessCallBack;
    }

    /**
     * connectSuccess calls exactly one of these two methods per reply, depending on whether any
     * device was parsed.
     */
    public interface ConnectSuccessCallBack {
        void onConnectSuccess(JSONObject result);

        void onConnectSuccessButEmpty(JSONObject result);
    }

    public interface BindSuccessCallBack {
        void onBindSuccess(JSONObject result);
    }

    public interface ConnectFailCallBack {
        void onConnectFail(JSONObject result);
    }

    public interface RegisterSuccessCallBack {
        void onRegister(String pwd);
    }

    public interface SerialNumberSuccessCallBack {
        void onBindSerialNumber(String sn);
    }

}
