/*
 * A row starts a section when it is at position 0 or its header id differs from the row above.
 * getItemOffsets reserves the header's height above such rows, and onDrawOver paints the headers
 * over the list. getHeader creates, binds, measures and lays out each header view once per header
 * id, then reuses it from mHeaders. In sticky mode the first visible child always gets a header,
 * held at the top edge and pushed up by the next section's header.
 */
package com.drarania.singlemusicbox.ui.view.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a section header above the first row of each section (rows whose header ids differ from
 * the row before). The RecyclerView's adapter must implement {@link Adapter}. When sticky, the
 * header of the top row stays pinned until the next section's header pushes it up.
 */
public class SectionsDecoration extends RecyclerView.ItemDecoration {

    public interface Adapter<T extends RecyclerView.ViewHolder> {
        long getHeaderId(int position);

        T onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(T viewholder, int position);
    }

    private final boolean mSticky;
    /**
     * Keyed by header id and never cleared, so a header keeps the contents bound for the first
     * position that asked for its id.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaders = new HashMap<>();

    public SectionsDecoration(boolean sticky) {
        mSticky = sticky;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInSection(parent, position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            boolean pinned = mSticky && i == 0;
            // Rows in the middle of a section get no header, unless the row is the pinned top
            // child.
            if (position == RecyclerView.NO_POSITION || !(pinned || isFirstInSection(parent, position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (pinned) {
                // A pinned header stays at the top edge even when its row has scrolled partly off
                // the screen.
                top = Math.max(0, top);
                View next = parent.getChildAt(i + 1);
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && isFirstInSection(parent, nextPosition)) {
                    // When the next child starts a section, the pinned header ends where that
                    // header begins. With header heights of 50 and a next child top of 80, this
                    // gives min(0, 80 - 50 - 50) = -20, so the header is pushed 20 px up.
                    top = Math.min(top, next.getTop() - getHeader(parent, nextPosition).getHeight() - header.getHeight());
                }
            }
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }

    private boolean isFirstInSection(RecyclerView parent, int position) {
        Adapter adapter = (Adapter) parent.getAdapter();
        // Position 0 always starts a section; any other position does only when its id differs
        // from the row above.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        Adapter adapter = (Adapter) parent.getAdapter();
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // A positive layout height is used exactly; wrap or match sizes are measured without a
            // bound.
            int heightSpec = header.getLayoutParams() != null && header.getLayoutParams().height > 0
                    ? View.MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin; onDrawOver moves the canvas to the right place before each
            // draw.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaders.put(headerId, holder);
        }
        return holder.itemView;
    }
}
