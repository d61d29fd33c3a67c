/*
 * Shows a bottom sheet listing the seven weekdays and lets the user tick any number of them. The
 * constructor displays the sheet at once, binds WeekAdapter to the list and wires three handlers.
 * Tapping a row toggles its position in mSelectedDays, Cancel only dismisses, and OK hands
 * mSelectedDays to the DatePickListener before dismissing. The adapter reads the same
 * mSelectedDays list to decide which rows show the selection mark, so every toggle is followed by
 * a refresh.
 */
package com.drarania.singlemusicbox.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.tandong.bottomview.view.BottomView;

import java.util.ArrayList;
import java.util.List;

public class DayOfWeekBottom {
    private final String TAG = LogHelper.makeLogTag(DayOfWeekBottom.class);
    /**
     * Selected rows as positions 0–6 of sDayOfWeek, in tap order; when initDay is given this is
     * that same list object, so toggles change the caller's list even if the user then cancels.
     */
    private List<Integer> mSelectedDays;
    private Context mContext;
    private BottomView mBottomView;
    private View mRootView;
    private DatePickListener mListener;
    private WeekAdapter mWeekAdapter;
    private ListView mListView;
    /**
     * Row labels; a row's list position is the day index reported to the listener, with index 0
     * being Sunday.
     */
    static List<String> sDayOfWeek = new ArrayList<>(7);

    static {
        sDayOfWeek.add("周日");
        sDayOfWeek.add("周一");
        sDayOfWeek.add("周二");
        sDayOfWeek.add("周三");
        sDayOfWeek.add("周四");
        sDayOfWeek.add("周五");
        sDayOfWeek.add("周六");
    }

    public DayOfWeekBottom(Context context, DatePickListener listener, List<Integer> initDay) {
        mContext = context;
        mListener = listener;
        mBottomView = new BottomView(mContext, R.style.BottomViewTheme_Defalut, R.layout.view_day_of_week);
        mBottomView.setAnimation(R.style.BottomToTopAnim);
        mBottomView.showBottomView(true);
        mRootView = mBottomView.getView();
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        mWeekAdapter = new WeekAdapter();
        if (initDay != null) {
            mSelectedDays = initDay;
        } else {
            mSelectedDays = new ArrayList<>();
        }
        mListView.setAdapter(mWeekAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle: with [3, 5] selected, tapping row 3 leaves [5], and tapping row 1 next
                // gives [5, 1].
                if (mSelectedDays.contains(position)) {
                    // Boxing picks remove(Object); remove(int) would treat 3 as an index, which on
                    // [3, 5] is out of range and would throw.
                    mSelectedDays.remove(Integer.valueOf(position));
                } else {
                    mSelectedDays.add(position);
                }
                // Redraws the rows so the mark set in getView follows the new selection.
                mWeekAdapter.notifyDataSetChanged();
            }
        });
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
                    // Passes the live list, unsorted, so its order is the tap order, e.g. [5, 1].
                    mListener.onOk(mSelectedDays);
                }
                mBottomView.dismissBottomView();
            }
        });
    }

    private class WeekAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sDayOfWeek == null ? 0 : sDayOfWeek.size();
        }

        @Override
        public String getItem(int i) {
            return sDayOfWeek.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates only when there is no recycled row to reuse.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_device_list, viewGroup, false);
            }
            final String item = getItem(position);
            TextView textView = (TextView) view.findViewById(R.id.device_name);
            textView.setCompoundDrawables(null, null, null, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.select_view);
            textView.setText(item);
            if (mSelectedDays.contains(position)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not
                // shift when a day is toggled.
                imageView.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    public interface DatePickListener {
        /**
         * Receives the selected day indexes 0–6; called only from OK, never on Cancel.
         */
        void onOk(List<Integer> dayList);
    }
}
