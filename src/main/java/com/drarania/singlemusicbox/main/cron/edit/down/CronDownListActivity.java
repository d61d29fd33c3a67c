/*
 * Shows the countdown list as a standalone activity with no presenter. It has seven fixed lengths
 * and a custom entry, with a check on the last tapped row. Tapping the custom row opens a
 * TimeViewBottom picker seeded with mMin, split into hours and minutes by getHourAndMin. The
 * adapter reads mSelect on every redraw, so changing it and calling notifyDataSetChanged is how
 * the check moves.
 */
package com.drarania.singlemusicbox.main.cron.edit.down;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.ui.view.TimeViewBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CronDownListActivity extends BaseActivity {
    private TimeAdapter mAdapter;

    /**
     * Keys run from 1 to 7: key 1 gives 5 minutes and key 7 gives 60.
     */
    static Map<Integer, Integer> sMinMap = new ArrayMap<>();
    private View mActionBar;
    private TextView mMainTitle;
    private TextView mAction;

    /**
     * -1 equals no row position, so nothing is checked until the first tap.
     */
    private int mSelect = -1;
    /**
     * Seeds the picker; at 0 it starts at 0 hours and 0 minutes.
     */
    private int mMin = 0;

    static {
        sMinMap.put(1, 5);
        sMinMap.put(2, 10);
        sMinMap.put(3, 20);
        sMinMap.put(4, 30);
        sMinMap.put(5, 40);
        sMinMap.put(6, 50);
        sMinMap.put(7, 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cron_down_list);

        mActionBar = findViewById(R.id.custom_action_bar);

        mMainTitle = (TextView) mActionBar.findViewById(R.id.custom_action_bar_title);
        mAction = (TextView) mActionBar.findViewById(R.id.right_title);
        mMainTitle.setText("倒计时");

        mActionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_main));

        mAction.setText(R.string.save);

        mAdapter = new TimeAdapter();
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The custom entry is the last of the eight rows, at position 7.
                if (position == parent.getCount() - 1) {
                    // 自定义
                    int[] hourAndMin = getHourAndMin(mMin);
                    // The picker receives this activity, a listener for the chosen hour and
                    // minute, and the split of mMin; with mMin at 90 it would start at 1 hour 30
                    // minutes.
                    new TimeViewBottom(CronDownListActivity.this, new TimeViewBottom.TimePickListener() {
                        @Override
                        public void onOk(int hour, int min) {
                        }
                    }, hourAndMin[0], hourAndMin[1]);
                }
                // Every tapped row becomes the checked one, custom included, and the refresh
                // redraws the rows against the new mSelect.
                mSelect = position;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Integer division and remainder by 60: 75 gives {1, 15}.
     */
    public static int[] getHourAndMin(int min) {
        int[] hourAndMin = new int[2];
        hourAndMin[0] = min / 60;
        hourAndMin[1] = min % 60;
        return hourAndMin;
    }

    private class TimeAdapter extends BaseAdapter {
        private List<String> mTimeList;

        public TimeAdapter() {
            mTimeList = new ArrayList<>();
            mTimeList.add("5 分钟");
            mTimeList.add("10 分钟");
            mTimeList.add("20 分钟");
            mTimeList.add("30 分钟");
            mTimeList.add("40 分钟");
            mTimeList.add("50 分钟");
            mTimeList.add("60 分钟");
            mTimeList.add("自定义");

        }

        @Override
        public int getCount() {
            return mTimeList == null ? 0 : mTimeList.size();
        }

        @Override
        public String getItem(int i) {
            return mTimeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            View rowView = view;

            // Inflates only when ListView offers no recycled row; attachToRoot false leaves adding
            // the row to the list.
            if (rowView == null) {
                rowView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_device_list, viewGroup, false);

            }
            String text = getItem(position);

            TextView title = (TextView) rowView.findViewById(R.id.device_name);

            // 不显示小箭头
            title.setCompoundDrawables(null, null, null, null);

            // 显示对号
            ImageView select = (ImageView) rowView.findViewById(R.id.select_view);

            title.setText(text);

            // A recycled row may carry the check from its previous position, so both states are
            // set on every call.
            if (mSelect == position) {
                select.setVisibility(View.VISIBLE);
            } else {
                select.setVisibility(View.INVISIBLE);
            }
            return rowView;
        }
    }
}
