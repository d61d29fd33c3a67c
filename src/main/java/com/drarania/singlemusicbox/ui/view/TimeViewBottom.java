/*
 * Shows a bottom sheet with hour and minute wheels and returns the picked pair as ints. It uses
 * the same layout and wheels as the string picker, but its labels are the plain numbers "0" to
 * "23" and "0" to "59". An int therefore converts to its label with String.valueOf and back with
 * Integer.valueOf. The constructor preselects hour and min and the onSelect callbacks update mHour
 * and mMin. OK reports them to the TimePickListener before dismissing, while Cancel only
 * dismisses.
 */
package com.drarania.singlemusicbox.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.tandong.bottomview.view.BottomView;

import java.util.ArrayList;
import java.util.List;

public class TimeViewBottom {
    private final String TAG = LogHelper.makeLogTag(TimeViewBottom.class);
    /**
     * Zero is "0", matching String.valueOf(0), so each int from 0 to 23 has an exact label and
     * values such as 24 or -1 have none.
     */
    static List<String> sHourArray = new ArrayList<>(24);
    static List<String> sMinArray;
    private Context mContext;
    private View mRootView;
    private BottomView mBottomView;
    private int mHour;
    private int mMin;

    private TextView mCancel;
    private TextView mOk;

    private DataPickerView mSleepPickerView;
    private DataPickerView mHourPicker;
    private DataPickerView mMinPicker;

    private TimePickListener mListener;


    static {
        sHourArray.add("0");
        for (int i = 1; i < 24; i++) {
            sHourArray.add(String.valueOf(i));
        }

        sMinArray = new ArrayList<>(60);
        sMinArray.add("0");
        for (int i = 1; i < 60; i++) {
            sMinArray.add(String.valueOf(i));
        }
    }

    public TimeViewBottom(Context context, TimePickListener listener, int hour, int min) {
        mContext = context;
        mBottomView = new BottomView(mContext, R.style.BottomViewTheme_Defalut, R.layout.view_count_down);
        mBottomView.setAnimation(R.style.BottomToTopAnim);
        mBottomView.showBottomView(true);
        mRootView = mBottomView.getView();
        mListener = listener;
        mHour = hour;
        mMin = min;

        mHourPicker = (DataPickerView) mRootView.findViewById(R.id.hour_pick);
        mMinPicker = (DataPickerView) mRootView.findViewById(R.id.min_pick);

        mHourPicker.setData(sHourArray);
        mMinPicker.setData(sMinArray);
        // Preselection relies on labels equalling String.valueOf, e.g. hour 9 selects "9" and min
        // 5 selects "5".
        mHourPicker.setSelected(String.valueOf(mHour));
        mMinPicker.setSelected(String.valueOf(mMin));


        mRootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomView.dismissBottomView();
            }
        });
        mRootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // If no wheel was moved, the constructor's hour and min are reported
                    // unchanged.
                    mListener.onOk(mHour, mMin);
                }
                mBottomView.dismissBottomView();

            }
        });
        mHourPicker.setOnSelectListener(new DataPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Labels from sHourArray parse cleanly, e.g. "15" sets mHour to 15.
                mHour = Integer.valueOf(text);
            }
        });
        mMinPicker.setOnSelectListener(new DataPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMin = Integer.valueOf(text);
            }
        });
    }


    public interface TimePickListener {
        /**
         * Called only from OK, with the current mHour and mMin.
         */
        void onOk(int hour, int min);
    }

}
