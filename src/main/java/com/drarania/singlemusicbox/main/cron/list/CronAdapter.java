/*
 * Backs the cron list with a RecyclerView adapter whose rows can be swiped left to reveal a delete
 * button, using the advrecyclerview swipe library. Each CronData pairs a Cron with a pinned flag;
 * the cron's type selects one of two row layouts, and pinned rows are drawn slid left by mMaxLeft
 * so that the delete button stays visible. Swipe results come back through onSwipeItem as result
 * actions that set or clear the pinned flag in mProvider and call notifyItemChanged, which makes
 * onBindViewHolder draw the row in its new position. Clicks on the container, the delete button
 * and the switch are each turned into the row's item view and passed to the single EventListener.
 */
package com.drarania.singlemusicbox.main.cron.list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.cron.Cron;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

import java.util.List;

public class CronAdapter extends RecyclerView.Adapter<CronAdapter.CronViewHolder>
        implements SwipeableItemAdapter<CronAdapter.CronViewHolder> {

    private static final String TAG = LogHelper.makeLogTag(CronAdapter.class);

    /**
     * CronData.getType maps cron type 1 to TYPE_DOWN and every other cron type to TYPE_REGULAR.
     */
    private static final int TYPE_REGULAR = 1;
    private static final int TYPE_DOWN = 0;

    private List<CronData> mProvider;
    private EventListener mEventListener;
    private View.OnClickListener mItemOnClickListener;
    private View.OnClickListener mDeleteListener;
    private View.OnLongClickListener mItemOnLongClickListener;
    private View.OnClickListener mEditOnClickListener;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;


    /**
     * This is a fraction of the container width, not pixels. It is computed once, from the first
     * bound row where the delete button has a non-zero left edge, and is then reused for every
     * row.
     */
    private float mMaxLeft = 0;

    public CronAdapter(List<CronData> dataProvider) {
        mProvider = dataProvider;
        mItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        };
        mDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        };
        mItemOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemViewOnLongClick(v);
                return false;
            }
        };
        mEditOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick(v);
            }
        };
        mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onSwitchCheckedChanged(buttonView, isChecked);
            }
        };
        // Stable ids come from getItemId, which is why that method hashes the cron id.
        setHasStableIds(true);
    }

    /**
     * Gives the share of the container covered by the delete button. With a container width of
     * 1000 and a delete left edge of 800, the result is 1 - 0.8 = 0.2. A left edge of 0, as before
     * layout, returns 0, so callers that cache the value try again on a later bind.
     */
    public float getLeftMax(View container, View delete) {
        if (delete.getLeft() == 0) {
            return 0;
        }
        return 1 - (float)delete.getLeft()/container.getWidth();
    }

    /**
     * Only changes the flag; the caller must notify the adapter for the row to redraw.
     */
    public void setPinned(int position, boolean pinned) {
        mProvider.get(position).mIsPinned = pinned;
    }

    /**
     * Each of these handlers climbs from the clicked child to its row's item view, so the listener
     * can find the adapter position from it; nothing is called if no listener is set.
     */
    private void onItemClick(View view) {
        if (mEventListener != null) {
            mEventListener.onItemViewClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(view));
        }
    }

    private void onDeleteClick(View view) {
        if (mEventListener != null) {
            mEventListener.onDeleteClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(view));
        }
    }

    private void onItemViewOnLongClick(View view) {
        if (mEventListener != null) {
            mEventListener.onItemViewLongClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(view));
        }
    }

    private void onEditClick(View view) {
        if (mEventListener != null) {
            mEventListener.onEditClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(view));
        }
    }

    private void onSwitchCheckedChanged(View view, boolean checked) {
        if (mEventListener != null) {
            mEventListener.onCheckedChanged(RecyclerViewAdapterUtils.getParentViewHolderItemView(view), checked);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the hash code of the cron's id, so it stays the same while rows
        // move.
        return mProvider.get(position).mCron.getId().hashCode();
    }

    @Override
    public CronAdapter.CronViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;

        if (viewType == TYPE_DOWN ) {
            view = inflater.inflate(R.layout.item_cron_down_behind_button, parent, false);

        } else {
            view = inflater.inflate(R.layout.item_cron_behind_button, parent, false);
        }

        // The click listener passed to the holder is replaced by mItemOnClickListener on every
        // bind, for both row types.
        return new CronAdapter.CronViewHolder(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onItemViewClicked(v);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.get(position).getType();
    }

    public void setCronList(List<CronData> cronList) {
        mProvider = cronList;
    }

    @Override
    public void onBindViewHolder(CronAdapter.CronViewHolder holder, int position) {
        final CronData item = mProvider.get(position);
        final Cron cron = item.mCron;

        if (item.getType() == TYPE_REGULAR) {
            holder.mContainer.setOnClickListener(mItemOnClickListener);
            holder.mContainer.setOnLongClickListener(mItemOnLongClickListener);
            holder.mDelete.setOnClickListener(mDeleteListener);
            // The old listener is removed before setChecked, so that restoring a recycled row's
            // switch state does not fire onCheckedChanged back into the EventListener.
            holder.mSwitch.setOnCheckedChangeListener(null);

            holder.mTitle.setText(cron.getName());
            holder.mTime.setText(cron.getDescription().getTime());
            holder.mSubTitle.setText(cron.getDescription().getPeriod());

            holder.mSwitch.setChecked(cron.isEnable());
            holder.mSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
            // The first binds can happen before layout, when getLeftMax returns 0, so the check is
            // repeated until a real value is cached.
            if (mMaxLeft == 0) {
                mMaxLeft = getLeftMax(holder.mContainer, holder.mDelete);
            }
            // A negative left limit allows a left swipe only as far as the delete button; a right
            // limit of 0 blocks swiping right.
            holder.setMaxLeftSwipeAmount(-mMaxLeft);
            holder.setMaxRightSwipeAmount(0);

            // A pinned row that is bound again, for example after notifyItemChanged or recycling,
            // opens already slid to show the delete button.
            holder.setSwipeItemHorizontalSlideAmount(
                    item.mIsPinned ? -mMaxLeft : 0);
        } else {
            // Countdown rows set no switch listener and no subtitle; their title is a fixed label
            // and their time comes from getDownTime.
            holder.mContainer.setOnClickListener(mItemOnClickListener);
            holder.mContainer.setOnLongClickListener(mItemOnLongClickListener);
            holder.mDelete.setOnClickListener(mDeleteListener);

            holder.mTime.setText(cron.getDownTime());
            holder.mTitle.setText("倒计时");

            if (mMaxLeft == 0) {
                mMaxLeft = getLeftMax(holder.mContainer, holder.mDelete);
            }
            holder.setMaxLeftSwipeAmount(-mMaxLeft);
            holder.setMaxRightSwipeAmount(0);

            holder.setSwipeItemHorizontalSlideAmount(
                    item.mIsPinned ? -mMaxLeft : 0);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return mProvider == null ? 0 : mProvider.size();
    }

    @Override
    public int onGetSwipeReactionType(CronAdapter.CronViewHolder holder, int position, int x, int y) {
        // only a touch inside the container may start a left swipe
        if (ViewUtils.hitTest(holder.getSwipeableContainerView(), x, y)) {
            return Swipeable.REACTION_CAN_SWIPE_BOTH_H;
        } else {
            return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
        }
    }

    @Override
    public void onSetSwipeBackground(CronAdapter.CronViewHolder holder, int position, int type) {

    }

    @Override
    public SwipeResultAction onSwipeItem(CronAdapter.CronViewHolder holder, int position, int result) {
        Log.d(TAG, "onSwipeItem(position = " + position + ", result = " + result + ")");

        // Whatever action is returned here decides the pinned state that the next bind of this row
        // reads.
        switch (result) {
            // swipe left --- pin
            case Swipeable.RESULT_SWIPED_LEFT:
                return new SwipeLeftResultAction(this, position);
            // other --- unpin
            case Swipeable.RESULT_CANCELED:
            default:
                // When the row has no adapter position there is nothing to unpin, so no action is
                // returned.
                if (position != RecyclerView.NO_POSITION) {
                    return new UnpinResultAction(this, position);
                } else {
                    return null;
                }
        }
    }

    /**
     * Clears the pinned flag and notifies the adapter only when the flag was set, so the rebind
     * slides the row back to 0.
     */
    private static class UnpinResultAction extends SwipeResultActionDefault {
        private CronAdapter mAdapter;
        private final int mPosition;

        UnpinResultAction(CronAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();
            // Reads the row at the position captured when the swipe ended.
            CronData item = mAdapter.mProvider.get(mPosition);
            if (item.mIsPinned) {
                item.mIsPinned = false;
                mAdapter.notifyItemChanged(mPosition);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

    /**
     * Sets the pinned flag and notifies the adapter only when the row was not pinned yet, so the
     * rebind keeps the row at -mMaxLeft.
     */
    private static class SwipeLeftResultAction extends SwipeResultActionMoveToSwipedDirection {
        private CronAdapter mAdapter;
        private final int mPosition;
        private boolean mSetPinned;

        SwipeLeftResultAction(CronAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            CronData item = mAdapter.mProvider.get(mPosition);

            if (!item.mIsPinned) {
                item.mIsPinned = true;
                mAdapter.notifyItemChanged(mPosition);
                mSetPinned = true;
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

    /**
     * Both row layouts are held by this class. Bind uses container, title, time and delete for
     * every row, but subtitle and switch only for regular rows.
     */
    public static class CronViewHolder extends AbstractSwipeableItemViewHolder {
        public View mContainer;
        public TextView mTitle;
        public TextView mSubTitle;
        public TextView mTime;
        public SwitchCompat mSwitch;
        public TextView mDelete;

        public CronViewHolder(View v, View.OnClickListener onClickListener) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mTitle = (TextView) v.findViewById(R.id.title);
            mSubTitle = (TextView) v.findViewById(R.id.sub_title);
            mTime = (TextView) v.findViewById(R.id.time);
            mSwitch = (SwitchCompat) v.findViewById(R.id.cron_switch);
            mDelete = (TextView) v.findViewById(R.id.cron_delete);
            mContainer.setOnClickListener(onClickListener);
        }

        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }
    }

    public static class CronData {
        public Cron mCron;
        public boolean mIsPinned;

        public CronData(Cron cron) {
            mCron = cron;
            mIsPinned = false;
        }

        /**
         * Type 1 becomes TYPE_DOWN; type 0 and any other value become TYPE_REGULAR.
         */
        public int getType() {
            int type = TYPE_REGULAR;
            if (mCron.getType() == 1) {
                type = TYPE_DOWN;
            } else if (mCron.getType() == 0) {
                type = TYPE_REGULAR;
            }
            return type;
        }
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Every callback receives the row's item view, not the child view that was touched.
     */
    public interface EventListener {
        void onCheckedChanged(View view, boolean checked);

        void onDeleteClicked(View view);

        void onItemViewClicked(View v);

        void onEditClicked(View view);

        void onItemViewLongClicked(View view);
    }

    /**
     * Gives short access to the library's swipe reaction and result constants under the name
     * Swipeable.
     */
    private interface Swipeable extends SwipeableItemConstants {
    }
}
