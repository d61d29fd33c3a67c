/*
 * Shows a bottom sheet with hour and minute wheels and returns the picked pair as strings. The
 * constructor displays the sheet, fills both DataPickerViews from the shared static label lists
 * and preselects the given hour and min. After that it keeps mHour and mMin in step with each
 * wheel's onSelect callback. OK passes the current mHour and mMin to the TimePickListener and
 * dismisses; Cancel only dismisses.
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

public class SleepPickViewBottom {
    private final String TAG = LogHelper.makeLogTag(SleepPickViewBottom.class);
    /**
     * Hour labels: zero is written "00" and the rest unpadded, giving "00", "1", … "23"; the
     * values returned are these exact strings.
     */
    static List<String> sHourArray = new ArrayList<>(24);
    static List<String> sMinArray;
    private Context mContext;
    private View mRootView;
    private BottomView mBottomView;
    private String mHour;
    private String mMin;

    private TextView mCancel;
    private TextView mOk;

    private DataPickerView mSleepPickerView;
    private DataPickerView mHourPicker;
    private DataPickerView mMinPicker;

    private TimePickListener mListener;


    static {
        sHourArray.add("00");
        for (int i = 1; i < 24; i++) {
            sHourArray.add(String.valueOf(i));
        }

        // Minute labels follow the same pattern: "00", then "1" to "59".
        sMinArray = new ArrayList<>(60);
        sMinArray.add("00");
        for (int i = 1; i < 60; i++) {
            sMinArray.add(String.valueOf(i));
        }
    }

    public SleepPickViewBottom(Context context, TimePickListener listener, String hour, String min) {
        mContext = context;
        mBottomView = new BottomView(mContext, R.style.BottomViewTheme_Defalut, R.layout.view_count_down);
        mBottomView.setAnimation(R.style.BottomToTopAnim);
        mBottomView.showBottomView(true);
        mRootView = mBottomView.getView();
        mListener = listener;
        // Until the user moves a wheel these constructor values are what OK reports, e.g. "00" and
        // "30" come back unchanged.
        mHour = hour;
        mMin = min;

        mHourPicker = (DataPickerView) mRootView.findViewById(R.id.hour_pick);
        mMinPicker = (DataPickerView) mRootView.findViewById(R.id.min_pick);

        mHourPicker.setData(sHourArray);
        mMinPicker.setData(sMinArray);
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
                    mListener.onOk(mHour, mMin);
                }
                mBottomView.dismissBottomView();

            }
        });
        // The selection strings must be spelled like the labels to match an entry, e.g. "7" rather
        // than "07".
        mHourPicker.setSelected(mHour);
        mMinPicker.setSelected(mMin);

        mHourPicker.setOnSelectListener(new DataPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mHour = text;
            }
        });
        mMinPicker.setOnSelectListener(new DataPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMin = text;
            }
        });
    }


    public interface TimePickListener {
        /**
         * Called only from OK, with label strings such as "00" or "15".
         */
        void onOk(String hour, String min);
    }

}
