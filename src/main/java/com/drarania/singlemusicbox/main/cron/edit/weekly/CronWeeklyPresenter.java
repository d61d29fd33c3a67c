/*
 * Collects one weekly music schedule from a series of pickers and, on save, sends it as a request
 * through MusicService. Picker callbacks and onActivityResult fill the fields for music list,
 * weekdays, start time, duration and volume, and each one pushes a formatted label back to the
 * view; save() then reads all of them together. The constructor registers itself with the view and
 * seeds the volume from the stored music status, and start() hands that volume to the view. On a
 * successful save the presenter builds a cron string from the weekdays and start time, sends an
 * insert request followed by a fixed second request, and finishes the activity.
 */
package com.drarania.singlemusicbox.main.cron.edit.weekly;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.cron.CronDescription;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.ui.view.DayOfWeekBottom;
import com.drarania.singlemusicbox.ui.view.SleepPickViewBottom;
import com.drarania.singlemusicbox.ui.view.TimeViewBottom;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.json.InsetCornJSONBuilder;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CronWeeklyPresenter implements CronWeeklyContract.Presenter {

    public static final String TAG = LogHelper.makeLogTag(CronWeeklyPresenter.class);

    private final Activity mActivity;
    private CronWeeklyContract.View mView;

    /**
     * Passed to startActivityForResult in selectList and matched again in onActivityResult to tell
     * the list-selection result apart from other results.
     */
    public static final int REQUEST_CODE_LIST = 45;

    /**
     * Keys 0 to 6 map to single-character day labels, with 0 placed first. A key outside that
     * range has no entry, so getDayOfWeekString would append the text "null" for it.
     */
    public static Map<Integer, String> sDayOfWeekStringMap = new ArrayMap<>();

    static {
        sDayOfWeekStringMap.put(0, "日");
        sDayOfWeekStringMap.put(1, "一");
        sDayOfWeekStringMap.put(2, "二");
        sDayOfWeekStringMap.put(3, "三");
        sDayOfWeekStringMap.put(4, "四");
        sDayOfWeekStringMap.put(5, "五");
        sDayOfWeekStringMap.put(6, "六");
    }

    /**
     * Left null until a list is picked; save() treats a null or empty title as no list chosen.
     */
    private String mMusicListTitle;
    /**
     * Stays 0 until a list result arrives, and becomes -1 if the result carries no id extra.
     */
    private long mMusicListId;
    private List<Integer> mWeeks;
    /**
     * Start hour and minute are kept as the strings the picker returns and are only parsed in
     * save().
     */
    private String mStartHour;
    private String mStartMin;
    /**
     * A duration of 0 hours and 0 minutes means unset: save() rejects it and selectKeep opens its
     * picker at 30 minutes instead.
     */
    private int mKeepHour = 0;
    private int mKeepMin = 0;
    private int mVol;

    public CronWeeklyPresenter(@NonNull Activity activity, @NonNull CronWeeklyContract.View view) {
        this.mActivity = activity;
        mView = view;
        mView.setPresenter(this);
        // Uses the volume from the repository when a status exists and falls back to 0 otherwise;
        // updateVol can change it later.
        MusicStatus musicStatus = Injection.provideMusicStatusRepository().getMusicStatus();
        if (musicStatus != null) {
            mVol = musicStatus.getVol();
        } else {
            mVol = 0;
        }
    }

    /**
     * Weeks [1, 3] give two entries, each made of a prefix, the day label and a trailing space, so
     * the result always ends with a space unless the list is empty.
     */
    public static String getDayOfWeekString(List<Integer> weeks) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer week: weeks) {
            stringBuilder.append("周");
            stringBuilder.append(sDayOfWeekStringMap.get(week));
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * The hour part is left out when hour is 0, but minutes are always written, so (0, 30) yields
     * only the minute part and (2, 0) yields the hour part plus "0" minutes.
     */
    public static String getKeepTimeString(int hour, int min) {
        StringBuilder stringBuilder = new StringBuilder();
        if (hour != 0) {
            stringBuilder.append(hour);
            stringBuilder.append("小时 ");
        }
        stringBuilder.append(min);
        stringBuilder.append("分");
        return stringBuilder.toString();
    }

    public static String getStartTimeString(String hour, String min) {
        return hour + "时 " + min + "分";
    }

    @Override
    public void save() {
        // Every check runs even after one fails, so the view can flag all missing fields at once
        // rather than only the first.
        boolean success = true;
        if (TextUtils.isEmpty(mMusicListTitle)) {
            mView.listError();
            success = false;
        }
        if (mWeeks == null || mWeeks.isEmpty()) {
            mView.dayOfWeekError();
            success = false;
        }
        if (TextUtils.isEmpty(mStartHour) || TextUtils.isEmpty(mStartMin)) {
            mView.startError();
            success = false;
        }
        if (mKeepHour == 0 && mKeepMin == 0) {
            mView.keepError();
            success = false;
        }

        if (success) {
            CronDescription description = new CronDescription();
            description.setWeeks(mWeeks);
            // An hour of "00" is mapped straight to 0; any other string goes through
            // Integer.valueOf.
            description.setHour(mStartHour.equals("00") ? 0 : Integer.valueOf(mStartHour));
            description.setMinute(Integer.valueOf(mStartMin));
            String cron = description.createCron();

            // Converts the duration to whole minutes; for example 1 hour 30 minutes gives 60 + 30
            // = 90.
            int last = mKeepHour * 60 + mKeepMin;

            // Volume and list id are both stored as strings; if put throws, the exception is only
            // printed and the request is still built and sent.
            JSONObject cmd = new JSONObject();
            try {
                cmd.put("vol", String.valueOf(mVol));
                cmd.put("source_id", String.valueOf(mMusicListId));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String request = new InsetCornJSONBuilder().setCmd(cmd).setCron(cron).setName(mMusicListTitle)
                    .setLast(String.valueOf(last)).build();
            MusicService.sendRequest(mActivity, request);
            // This fixed request goes out straight after the insert request, in that order.
            String downRequest = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_download_cron\",\"data\":[]}";
            MusicService.sendRequest(mActivity, downRequest);

            mActivity.finish();
        } else {
            // On failure the screen stays open so the user can fill in the flagged fields.
            Toast.makeText(mActivity, "信息未完整", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void selectList() {
        Intent intent = ListSelectActivity.newIntent(mActivity, -1L);
        // The chosen list comes back through onActivityResult under REQUEST_CODE_LIST.
        mActivity.startActivityForResult(intent, REQUEST_CODE_LIST);
    }

    @Override
    public void selectDayOfWeek() {
        // The picker opens with the current selection, which is null before the first choice. The
        // callback ignores a null result and sorts the list in place, so the label reads in key
        // order: [5, 1] becomes [1, 5].
        new DayOfWeekBottom(mActivity, new DayOfWeekBottom.DatePickListener() {
            @Override
            public void onOk(List<Integer> weeks) {
                if (weeks != null) {
                    mWeeks = weeks;
                    Collections.sort(mWeeks);
                    mView.updateDate(getDayOfWeekString(mWeeks));
                }
            }
        }, mWeeks);
    }

    @Override
    public void selectKeep() {
        // The fields change only when the user confirms in the picker; only the starting value
        // shown in the picker differs between the two branches.
        if (mKeepMin == 0 && mKeepHour == 0) {
            new TimeViewBottom(mActivity, new TimeViewBottom.TimePickListener() {
                @Override
                public void onOk(int hour, int minute) {
                    mKeepHour = hour;
                    mKeepMin = minute;
                    mView.updateKeep(getKeepTimeString(hour, minute));
                }
            }, 0, 30);
        } else {
            new TimeViewBottom(mActivity, new TimeViewBottom.TimePickListener() {
                @Override
                public void onOk(int hour, int minute) {
                    mKeepHour = hour;
                    mKeepMin = minute;
                    mView.updateKeep(getKeepTimeString(hour, minute));
                }
            }, mKeepHour, mKeepMin);
        }
    }

    @Override
    public void selectStart() {
        // On first use the current clock time is written into the fields before the picker opens.
        // Only 0 becomes "00"; other values are not padded, so 9:05 gives "9" and "5". Because
        // these values are stored right away, save() passes the start check even if the picker is
        // never confirmed.
        if (TextUtils.isEmpty(mStartHour) || TextUtils.isEmpty(mStartMin)) {
            Calendar calendar = Calendar.getInstance();
            mStartHour = calendar.get(Calendar.HOUR_OF_DAY) == 0 ? "00" : String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            mStartMin = calendar.get(Calendar.MINUTE) == 0 ? "00" : String.valueOf(calendar.get(Calendar.MINUTE));
        }
        new SleepPickViewBottom(mActivity, new SleepPickViewBottom.TimePickListener() {
            @Override
            public void onOk(String hour, String minute) {
                mStartHour = hour;
                mStartMin = minute;
                mView.updateStart(getStartTimeString(mStartHour, mStartMin));
            }
        }, mStartHour, mStartMin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the list request is handled. A result code other than RESULT_OK keeps the earlier
        // selection.
        switch (requestCode) {
            case REQUEST_CODE_LIST:
                if (resultCode == Activity.RESULT_OK) {
                    mMusicListId = data.getLongExtra("KEY_MUSIC_LIST_ID", -1L);
                    mMusicListTitle = data.getStringExtra("KEY_MUSIC_LIST_TITLE");
                    mView.updateList(mMusicListTitle);
                }
                break;
        }
    }

    @Override
    public void updateVol(int vol) {
        // Only stores the value; it is sent the next time save() runs.
        mVol = vol;
    }

    @Override
    public void start() {
        mView.updateVol(mVol);
    }
}
