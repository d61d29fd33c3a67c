/*
 * Lists countdown lengths from 5 to 60 minutes plus a custom entry, and marks the chosen row with
 * a check. A tap on a fixed row sends its minutes to the presenter through sMinMap. A tap on the
 * last row asks the presenter for a custom time picker, and the presenter calls selectCustom back
 * once a time is confirmed. Save in the custom action bar is handed to the presenter. mSelect
 * holds the checked position, and the adapter reads it on every redraw.
 */
package com.drarania.singlemusicbox.main.cron.edit.down;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.drarania.singlemusicbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CronDownFragment extends Fragment implements DownContract.View {
    private DownContract.Presenter mPresenter;

    private TimeAdapter mAdapter;

    /**
     * Maps list position to minutes. Positions 0 to 6 match the first seven rows, so position 2
     * gives 20; the custom row at position 7 has no entry.
     */
    static Map<Integer, Integer> sMinMap = new ArrayMap<>();
    private View mActionBar;
    private TextView mMainTitle;
    private TextView mAction;

    /**
     * -1 matches no position, so every row starts unchecked.
     */
    private int mSelect = -1;
    private int mMin = 0;

    static {
        sMinMap.put(0, 5);
        sMinMap.put(1, 10);
        sMinMap.put(2, 20);
        sMinMap.put(3, 30);
        sMinMap.put(4, 40);
        sMinMap.put(5, 50);
        sMinMap.put(6, 60);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cron_down_edit, container);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActionBar = view.findViewById(R.id.custom_action_bar);

        mActionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_main));

        mActionBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().finish();
            }
        });

        mMainTitle = (TextView) mActionBar.findViewById(R.id.custom_action_bar_title);

        mMainTitle.setText("倒计时");

        mAction = (TextView) mActionBar.findViewById(R.id.right_title);

        mAction.setText(R.string.save);

        mAction.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The presenter checks that a time was chosen before it sends anything.
                mPresenter.save();
            }
        });

        mAdapter = new TimeAdapter();
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The custom entry is the last of the eight rows, at position 7.
                if (position == parent.getCount() - 1) {
                    // 自定义
                    mPresenter.selectCustom();
                } else {
                    mPresenter.selectMin(sMinMap.get(position));
                }
                // The check moves to the tapped row at once, the custom row included, before any
                // time is picked. notifyDataSetChanged makes getView redraw the visible rows
                // against the new mSelect.
                mSelect = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Splits minutes into hours and minutes: 135 gives {2, 15} and 59 gives {0, 59}. Negative
     * input gives non-positive parts, because Java division truncates toward zero.
     */
    public static int[] getHourAndMin(int min) {
        int[] hourAndMin = new int[2];
        hourAndMin[0] = min / 60;
        hourAndMin[1] = min % 60;
        return hourAndMin;
    }

    @Override
    public void setPresenter(DownContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void selectCustom(boolean custom) {
        // Checks the last row whatever the argument; the presenter calls this only after a custom
        // time is confirmed.
        mSelect = mAdapter.getCount() - 1;
        mAdapter.notifyDataSetChanged();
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
        public android.view.View getView(int position, android.view.View view, ViewGroup viewGroup) {

            android.view.View rowView = view;

            // Inflates only when ListView offers no recycled row. Passing the parent supplies
            // layout params, and false leaves attaching the row to the list.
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

            // Both branches are needed because a recycled row may still show the check from the
            // position it held before.
            if (mSelect == position) {
                select.setVisibility(android.view.View.VISIBLE);
            } else {
                select.setVisibility(android.view.View.INVISIBLE);
            }
            return rowView;
        }
    }
}
