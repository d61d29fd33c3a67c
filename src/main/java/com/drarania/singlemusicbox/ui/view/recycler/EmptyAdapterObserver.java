/*
 * Keeps a placeholder view in step with a RecyclerView adapter. Once registered as that adapter's
 * data observer, it re-reads the item count after each kind of change notification and shows the
 * placeholder only while the count is zero. It does not set the placeholder's visibility when it
 * is built, so the view keeps its current state until the first notification arrives.
 */
package com.drarania.singlemusicbox.ui.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyAdapterObserver extends RecyclerView.AdapterDataObserver {

    private View mEmptyView;
    private RecyclerView.Adapter mAdapter;

    public EmptyAdapterObserver(View emptyView, RecyclerView.Adapter adapter) {
        super();
        this.mEmptyView = emptyView;
        this.mAdapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // INVISIBLE rather than GONE hides the placeholder but keeps the layout space it takes up.
        mEmptyView.setVisibility(isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        mEmptyView.setVisibility(isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        mEmptyView.setVisibility(isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        mEmptyView.setVisibility(isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        mEmptyView.setVisibility(isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reads the live count at the moment of the notification, so the result reflects what the
     * adapter holds then. For example, after the last remaining item is removed the count is 0 and
     * the placeholder becomes visible.
     */
    private boolean isEmpty() {
        return mAdapter.getItemCount() == 0;
    }
}
