/*
 * Holds the countdown choice made in the fragment and turns it into requests for MusicService. The
 * view reports either a fixed length through selectMin or a custom one through the picker opened
 * by selectCustom. mIsCustom records which of the two save uses. save refuses a zero length with a
 * toast, builds a cron from the current hour and minute with empty week, month and day lists, and
 * sends it as an insert request carrying the length in minutes. It then sends a second request and
 * closes the activity.
 */
package com.drarania.singlemusicbox.main.cron.edit.down;

import android.app.Activity;
import android.widget.Toast;

import com.drarania.singlemusicbox.data.cron.CronDescription;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.ui.view.TimeViewBottom;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.json.InsetCornJSONBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class CronDownPresenter implements DownContract.Presenter {
    private static final String TAG = LogHelper.makeLogTag(CronDownPresenter.class);

    private DownContract.View mView;

    private Activity mActivity;

    /**
     * Set true when a custom time is confirmed and false when a fixed row is picked, so the most
     * recent choice wins.
     */
    private boolean mIsCustom;
    private int mSelectMin;
    private int mCustomHour;
    private int mCustomMin;

    public CronDownPresenter(Activity activity, DownContract.View view) {
        mActivity = activity;
        mView = view;
        mView.setPresenter(this);
    }


    @Override
    public void save() {
        // Only the active mode is checked: a fixed 0, or a custom 0 h 0 min, stops here with a
        // toast.
        if (mIsCustom) {
            if (mCustomHour == 0 && mCustomMin == 0) {
                Toast.makeText(mActivity, "请选择时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (mSelectMin == 0) {
                Toast.makeText(mActivity, "请选择时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        CronDescription cronDescription = new CronDescription();

        cronDescription.setWeeks(new ArrayList<Integer>());
        cronDescription.setMonths(new ArrayList<Integer>());
        cronDescription.setDayOfMonths(new ArrayList<Integer>());

        Calendar calendar = Calendar.getInstance();

        // Taken from the clock at the moment of saving, e.g. 14 and 5 when saving at 14:05.
        cronDescription.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        cronDescription.setMinute(calendar.get(Calendar.MINUTE));

        String cron = cronDescription.createCron();

        // A custom 1 h 30 min becomes 90; a fixed row passes its minutes unchanged.
        int mins = 0;
        if (mIsCustom) {
            mins = mCustomHour * 60 + mCustomMin;
        } else {
            mins = mSelectMin;
        }

        // 当前时间的秒级时间戳
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);

        String request = new InsetCornJSONBuilder().setName("倒计时")
                .setCron(cron).setType("DJS")
                .setStartTime(Long.valueOf(time)).setLast(String.valueOf(mins)).build();
        LogHelper.d(TAG, "request" + request);

        // Both requests go through MusicService in this order, and only after that is the activity
        // finished.
        MusicService.sendRequest(mActivity, request);

        String download = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_download_cron\",\"data\":[]}";

        MusicService.sendRequest(mActivity, download);

        mActivity.finish();
    }

    @Override
    public void start() {
    }

    @Override
    public void selectCustom() {
        showTimePick();
    }

    public void showTimePick() {
        new TimeViewBottom(mActivity, new TimeViewBottom.TimePickListener() {
            @Override
            public void onOk(int hour, int min) {
                mCustomHour = hour;
                mCustomMin = min;
                mIsCustom = true;
                mView.selectCustom(true);
            }
        }, mCustomHour, mCustomMin);
    }

    @Override
    public void selectMin(int min) {
        mSelectMin = min;
        mIsCustom = false;
    }

    @Override
    public void customMin(int min) {
        mCustomMin = min;
    }

    @Override
    public void customHour(int hour) {
        mCustomHour = hour;
    }
}
