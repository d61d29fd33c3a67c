/*
 * Edits an existing weekly schedule entry. The constructor unpacks a Cron into separate fields for
 * list, weekdays, start time, duration and volume. Picker callbacks and the list screen's result
 * overwrite those fields and repaint the view, and save validates them and sends an update
 * request. start pushes every field to the view as display text built by the static formatters.
 */
package com.drarania.singlemusicbox.main.cron.edit.weekly;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarania.singlemusicbox.data.cron.Cron;
import com.drarania.singlemusicbox.data.cron.CronDescription;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.ui.view.DayOfWeekBottom;
import com.drarania.singlemusicbox.ui.view.SleepPickViewBottom;
import com.drarania.singlemusicbox.ui.view.TimeViewBottom;
import com.drarania.singlemusicbox.utils.DateHelper;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.json.UpdateCornJSONBuilder;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CronWeeklyEditPresenter implements CronWeeklyContract.Presenter {
    public static final String TAG = LogHelper.makeLogTag(CronWeeklyEditPresenter.class);

    public static final int REQUEST_CODE_LIST = 45;

    private final Activity mActivity;
    private CronWeeklyContract.View mView;
    private String mMusicListTitle;

    private long mMusicListId;

    private int mVol;

    /**
     * Weekday indexes 0 to 6, as keys of sDayOfWeekStringMap; sorted after each pick.
     */
    private List<Integer> mWeeks;

    /**
     * A zero hour or minute from the Cron is stored as "00", other values as plain digits such as
     * "7".
     */
    private String mStartHour;
    private String mStartMin;
    /**
     * Both zero means no duration, which save rejects and selectKeep answers by offering 30
     * minutes.
     */
    private int mKeepHour = 0;
    private int mKeepMin = 0;

    private Cron mCron;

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
     * Builds one label per index, each followed by a space, so [1, 3] gives "周一 周三 ". An empty
     * list gives an empty string, and an index outside 0 to 6 appends "null".
     */
    public static String getDayOfWeekString(List<Integer> dayOfWeek) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer i : dayOfWeek) {
            stringBuilder.append("周");
            stringBuilder.append(sDayOfWeekStringMap.get(i));
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * The hour part is left out when it is zero, so (0, 45) gives "45分" and (2, 5) gives "2小时 5分";
     * minutes always appear, even 0.
     */
    public static String getKeepTimeString(int hour, int min) {
        StringBuilder stringBuilder = new StringBuilder();
        if (hour != 0) {
            stringBuilder.append(hour).append("小时 ");
        }
        return stringBuilder.append(min).append("分").toString();
    }

    /**
     * Joins the strings as given, with no padding, so ("7", "05") gives "7时 05分".
     */
    public static String getStartTimeString(String hour, String min) {
        return new StringBuilder().append(hour).append("时 ").append(min).append("分").toString();
    }

    public CronWeeklyEditPresenter(@NonNull Cron cron, @NonNull Activity activity, @NonNull CronWeeklyContract.View view) {
        mCron = cron;
        mActivity = activity;
        mView = view;
        mView.setPresenter(this);

        mMusicListTitle = mCron.getName();
        mWeeks = mCron.getDescription().getWeeks();
        // Volume and list id live inside the JSON command string; each falls back to 0 if it
        // cannot be read.
        mVol = getVol(mCron.getCmd());
        mMusicListId = getSourceId(mCron.getCmd());
        /********** 时间 *******/
        long time = DateHelper.getTimeInMillis(mCron.getStartTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mStartHour = mCron.getDescription().getHour()==0?"00":String.valueOf(mCron.getDescription().getHour());
        mStartMin = mCron.getDescription().getMinute()==0?"00":String.valueOf(mCron.getDescription().getMinute());

        // Keep is in minutes: 90 splits into 1 hour and 30 minutes, and save joins them back into
        // 90.
        mKeepHour = mCron.getKeep() / 60;
        mKeepMin = mCron.getKeep() % 60;
    }

    /**
     * Reads "vol" as a string and parses it; invalid JSON, a missing key or a non-numeric value
     * logs the stack trace and returns 0.
     */
    public int getVol(String cmd) {
        int vol = 0;
        try {
            JSONObject jsonObject = new JSONObject(cmd);
            vol = Integer.valueOf(jsonObject.getString("vol"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vol;
    }

    /**
     * optInt gives 0 when "source_id" is absent or not numeric, so only unparsable JSON reaches
     * the catch.
     */
    public long getSourceId(String cmd) {
        long sourceId = 0;
        try {
            JSONObject jsonObject = new JSONObject(cmd);
            sourceId = Long.valueOf(jsonObject.optInt("source_id", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceId;
    }

    @Override
    public void save() {
        // Every check runs even after one fails, so all invalid fields are flagged together before
        // the single toast.
        boolean canSave = true;
        if (TextUtils.isEmpty(mMusicListTitle)){
            canSave = false;
            mView.listError();
        }
        if (mWeeks == null||mWeeks.isEmpty()){
            canSave = false;
            mView.dayOfWeekError();
        }
        if (TextUtils.isEmpty(mStartHour)||TextUtils.isEmpty(mStartMin)){
            canSave = false;
            mView.startError();
        }
        if (mKeepHour == 0 && mKeepMin == 0){
            canSave = false;
            mView.keepError();
        }

        if (canSave) {
            /******* 设置时间  ************/
            CronDescription cronDescription = new CronDescription();
            cronDescription.setWeeks(mWeeks);

            // Hour and minute must be numeric strings here, since Integer.valueOf throws on
            // anything else.
            cronDescription.setHour(mStartHour.equals("00")? 0 : Integer.valueOf(mStartHour));
            cronDescription.setMinute(Integer.valueOf(mStartMin));
            String cron = cronDescription.createCron();

            // Duration goes back to minutes, so 1 hour 30 minutes becomes 90 and is sent as the
            // last value.
            int keep = mKeepHour * 60 + mKeepMin;

            /*****编辑cron***/

            JSONObject cmdJson = new JSONObject();
            try {
                cmdJson.put("vol", String.valueOf(mVol));
                cmdJson.put("source_id", String.valueOf(mMusicListId));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String update = new UpdateCornJSONBuilder().setCmd(cmdJson).
                    setCronId(mCron.getId()).setCron(cron).setName(mMusicListTitle).setLast(String.valueOf(keep)).build();
            LogHelper.d(TAG, "request" + update);
            MusicService.sendRequest(mActivity, update);

            // A fixed second request follows the update, and both are sent before the screen
            // closes.
            String download = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_download_cron\",\"data\":[]}";
            MusicService.sendRequest(mActivity, download);

            mActivity.finish();
        }else {
            Toast.makeText(mActivity,"信息未完整",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void selectList() {
        Intent listSelectIntent = ListSelectActivity.newIntent(mActivity, -1L);
        mActivity.startActivityForResult(listSelectIntent, REQUEST_CODE_LIST);
    }

    @Override
    public void selectDayOfWeek() {
        // The picker opens on the current weekdays, and a null result keeps them. The returned
        // list is sorted in place, so [5, 1] is shown as "周一 周五 ".
        new DayOfWeekBottom(mActivity, new DayOfWeekBottom.DatePickListener() {
            @Override
            public void onOk(List<Integer> dayOfWeek) {
                if (dayOfWeek != null) {
                    mWeeks = dayOfWeek;
                    Collections.sort(mWeeks);
                    mView.updateDate(getDayOfWeekString(mWeeks));
                }
            }
        },mWeeks);


    }

    @Override
    public void selectKeep() {
        // With no duration set, the picker opens at 0 hours 30 minutes; otherwise it opens on the
        // current values. Both branches store the result the same way.
        if (mKeepHour == 0 && mKeepMin == 0) {
            new TimeViewBottom(mActivity, new TimeViewBottom.TimePickListener() {
                @Override
                public void onOk(int hours, int min) {
                    mKeepHour = hours;
                    mKeepMin = min;
                    mView.updateKeep(getKeepTimeString(hours, min));
                }
            }, 0, 30);
        } else {
            new TimeViewBottom(mActivity, new TimeViewBottom.TimePickListener() {
                @Override
                public void onOk(int hours, int min) {
                    mKeepHour = hours;
                    mKeepMin = min;
                    mView.updateKeep(getKeepTimeString(hours, min));
                }
            }, mKeepHour, mKeepMin);
        }
    }

    @Override
    public void selectStart() {
        // Hour and minute are stored exactly as the picker returns them, so save depends on them
        // being numeric.
        new SleepPickViewBottom(mActivity, new SleepPickViewBottom.TimePickListener() {
            @Override
            public void onOk(String hours, String min) {
                mStartHour = hours;
                mStartMin = min;
                mView.updateStart(getStartTimeString(mStartHour, mStartMin));
            }
        }, mStartHour, mStartMin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the list request is handled, and a cancelled result changes nothing. A missing id
        // extra becomes -1.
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
        mVol = vol;
    }

    @Override
    public void start() {
        // Repaints every field from the current state, so calling it on each resume keeps the view
        // in step after the list screen returns.
        mView.updateList(mMusicListTitle);
        mView.updateDate(getDayOfWeekString(mWeeks));
        mView.updateVol(mVol);
        mView.updateStart(getStartTimeString(mStartHour, mStartMin));
        mView.updateKeep(getKeepTimeString(mKeepHour, mKeepMin));
    }
}
