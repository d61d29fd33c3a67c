/*
 * Turns a flat list of tracks into an expandable RecyclerView adapter in which every row is a
 * group. Alphabetic section-header rows are interleaved with track rows. Each group owns one child
 * row holding per-track buttons. setMusicList or setGroupList fills mItems, which every count, id
 * and bind call reads. Opening a track's indicator first collapses all groups through mExpMgr.
 * Title taps go to ItemOnClickListener, child-button taps go to MoreOnClickListener, and the
 * collect icon is read from the repository each time a child is bound.
 */
package com.drarania.singlemusicbox.main.musiclist.single.backup;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.ui.view.DrawableCenterTextView;
import com.drarania.singlemusicbox.ui.view.expandable.ExpandableItemIndicator;
import com.drarania.singlemusicbox.utils.AlphaUtils;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicListAdapter extends AbstractExpandableItemAdapter<MusicListAdapter.MyGroupViewHolder, MusicListAdapter.MyChildViewHolder> {

    /**
     * This stays null until a setter runs; getGroupCount treats null as empty, but the id and bind
     * methods index into it directly.
     */
    List<MyGroupItem> mItems;
    private long mListId;
    RecyclerViewExpandableItemManager mExpMgr;
    Resources mResources;
    ItemOnClickListener mItemOnClickListener;
    MoreOnClickListener moreOnClickListener;
    MusicListRepository musicListRepository;
    String mPlayingUrl;


    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_HEADER = 0;
    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_ITEM = 1;

    public MusicListAdapter(long listId, RecyclerViewExpandableItemManager expMgr, Resources resources) {
        // Stable ids come from getGroupId/getChildId: track rows use getMp3Id, while headers use
        // random longs.
        setHasStableIds(true);
        mListId = listId;
        mExpMgr = expMgr;
        mResources = resources;
        musicListRepository = Injection.provideMusicListRepository();
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        mItemOnClickListener = listener;

    }

    public void setPlayingUrl(String url) {
        mPlayingUrl = url;
    }


    /**
     * Expects tracks already ordered by initial, because a header is emitted each time the alpha
     * changes from the previous track. Example: if the alphas are A, A, B, the list becomes header
     * A, track, track, header B, track, which is 5 groups. The list is replaced without notifying
     * the RecyclerView.
     */
    public void setMusicList(List<MusicInfo> musicList) {
        mItems = new ArrayList<>();
        String lastAlpha = null;
        // Header ids are drawn fresh on every call, so headers get new stable ids after each
        // rebuild.
        Random random = new Random(System.currentTimeMillis());
        for (MusicInfo musicInfo : musicList) {
            String alpha = AlphaUtils.getAlpha(musicInfo.getTitle());
            // lastAlpha starts null, so the first track gets a header unless its alpha is null as
            // well.
            if (!TextUtils.equals(lastAlpha, alpha)) {
                // A header also keeps the track's MusicInfo, which means its child item is
                // non-null like any other.
                mItems.add(new MyGroupItem(random.nextLong(), alpha, musicInfo, true));
            }
            lastAlpha = AlphaUtils.getAlpha(musicInfo.getTitle());
            // A track group and its child share the mp3 id, because MyGroupItem reuses the id for
            // children.
            mItems.add(new MyGroupItem(musicInfo.getMp3Id(), musicInfo.getTitle(), musicInfo, false));
        }
    }

    public void setMoreOnClickListener(MoreOnClickListener moreOnClickListener) {
        this.moreOnClickListener = moreOnClickListener;
    }

    public void setGroupList(List<MyGroupItem> list){
        mItems = list;
    }

    @Override
    public int getGroupCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Headers report a child too, but they never expand, because
        // onCheckCanExpandOrCollapseGroup refuses them.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mItems.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).children.id;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v;
        switch (viewType) {
            case GROUP_ITEM_VIEW_TYPE_SECTION_HEADER:
                v = inflater.inflate(R.layout.item_music_list_header, parent, false);
                break;
            case GROUP_ITEM_VIEW_TYPE_SECTION_ITEM:
                v = inflater.inflate(R.layout.item_music_list, parent, false);
                break;
            default:
                // Only the two types returned by getGroupItemViewType can reach here.
                throw new IllegalStateException("Unexpected viewType (= " + viewType + ")");
        }
        return new MyGroupViewHolder(v);

    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        MyGroupItem item = mItems.get(groupPosition);
        return item.isSectionHeader
                ? GROUP_ITEM_VIEW_TYPE_SECTION_HEADER
                : GROUP_ITEM_VIEW_TYPE_SECTION_ITEM;
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v;
        // List ids below 10 inflate the system-list action layout, and all others inflate the
        // custom one. MyChildViewHolder null-checks each button, so a layout may omit add or
        // remove.
        if (mListId < 10) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_more_system_list, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_more_custom, parent, false);
        }
        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        switch (viewType) {
            case GROUP_ITEM_VIEW_TYPE_SECTION_HEADER:
                onBindSectionHeaderGroupViewHolder(holder, groupPosition);
                break;
            case GROUP_ITEM_VIEW_TYPE_SECTION_ITEM:
                onBindItemGroupViewHolder(holder, groupPosition);
                break;
        }

    }

    private void onBindSectionHeaderGroupViewHolder(MyGroupViewHolder holder, int groupPosition) {
        MyGroupItem groupItem = mItems.get(groupPosition);
        holder.mTitleView.setText(groupItem.title);
    }

    private void onBindItemGroupViewHolder(MyGroupViewHolder holder, int groupPosition) {
        MyGroupItem groupItem = mItems.get(groupPosition);
        holder.mTitleView.setText(groupItem.title);
        // set move image state (expanded or not)
        final int expandState = holder.getExpandStateFlags();

        // Only the expanded bit of the library-supplied flags matters for the indicator.
        boolean isExpanded = (expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;

        holder.mMoveImage.setExpandedState(isExpanded, false);

        // INVISIBLE rather than GONE keeps the row layout stable as the playing track changes.
        if (TextUtils.equals(mPlayingUrl, groupItem.musicInfo.getUrl())) {
            holder.mPlayingView.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayingView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        MyChildItem childItem = mItems.get(groupPosition).children;
        // The collect state is queried from the repository on every bind, so the icon reflects the
        // latest state without a cached flag.
        boolean isCollect = musicListRepository.isCollect(childItem.musicInfo.getUrl());
        holder.bindData(childItem.musicInfo, isCollect);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Header rows can never be toggled.
        if (!isSectionItem(holder)) {
            return false;
        }
        View moveView = holder.mMoveImage;
        float start = moveView.getX();
        float top = moveView.getY();
        // The tap point is tested against the indicator's bounds, and the edges are excluded. On a
        // hit, all groups are collapsed and true lets the library toggle this group.
        if (x > start && x < start + moveView.getWidth()
                && y > top && y < top + moveView.getHeight()) {
            mExpMgr.collapseAll();
            return true;
        } else {
            View titleView = holder.mTitleView;
            start = titleView.getX();
            top = titleView.getY();
            // A tap on the title fires the item callback but still falls through to return false,
            // so the row does not expand.
            if (x > start && x < start + titleView.getWidth()
                    && y > top && y < top + titleView.getHeight()) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.itemOnClick(mItems.get(groupPosition).musicInfo);
                }

            }
        }

        return false;
    }

    private static boolean isSectionItem(MyGroupViewHolder holder) {
        // The library packs extra bits into the item view type; this unpacks the plain group type
        // to compare with the header constant.
        final int groupViewType = RecyclerViewExpandableItemManager.getGroupViewType(holder.getItemViewType());
        if (groupViewType == GROUP_ITEM_VIEW_TYPE_SECTION_HEADER) {
            return false;
        }
        return true;
    }


    /**
     * This holder is non-static, so its clicks can reach the adapter's moreOnClickListener.
     */
    public class MyChildViewHolder extends BaseViewHolder implements View.OnClickListener {
        DrawableCenterTextView mAddImage;
        DrawableCenterTextView mRemoveImage;
        ImageView mCollectImage;
        View mCollectView;
        MusicInfo musicInfo;
        boolean isCollect;

        public MyChildViewHolder(View v) {
            super(v);
            mAddImage = (DrawableCenterTextView) v.findViewById(R.id.add);
            mCollectView = v.findViewById(R.id.collect);
            mCollectImage = (ImageView) v.findViewById(R.id.collect_image);
            mRemoveImage = (DrawableCenterTextView) v.findViewById(R.id.remove);
            if (mAddImage != null) {
                mAddImage.setOnClickListener(this);
            }
            if (mCollectView != null) {
                mCollectView.setOnClickListener(this);
            }
            if (mRemoveImage != null) {
                mRemoveImage.setOnClickListener(this);
            }
        }

        /**
         * mCollectImage is used without a null check, so every child layout must contain
         * collect_image.
         */
        public void bindData(MusicInfo musicInfo, boolean isCollect) {
            this.musicInfo = musicInfo;
            this.isCollect = isCollect;
            if (isCollect) {
                mCollectImage.setImageResource(R.drawable.music_collect_on);
            } else {
                mCollectImage.setImageResource(R.drawable.music_collect_off);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add:
                    if (moreOnClickListener != null) {
                        moreOnClickListener.addOnClick(mContainer, musicInfo);
                    }
                    break;
                case R.id.collect:
                    if (moreOnClickListener != null) {
                        // The inverted flag is passed, so the listener receives the state the user
                        // is asking for.
                        moreOnClickListener.collectOnClick(!isCollect, mContainer, musicInfo);
                    }
                    break;
                case R.id.remove:
                    if (moreOnClickListener != null) {
                        moreOnClickListener.removeOnClick(mContainer, musicInfo);
                    }
                    break;
            }
        }
    }

    public static class MyGroupViewHolder extends BaseViewHolder {
        public TextView mTitleView;
        public ExpandableItemIndicator mMoveImage;
        public View mPlayingView;
        private String TAG = "MyGroupViewHolder";

        public MyGroupViewHolder(View v) {
            super(v);
            // The whole row is made clickable so the expandable manager receives taps for hit
            // testing.
            mContainer.setClickable(true);
            mTitleView = (TextView) v.findViewById(R.id.tv_title);
            mMoveImage = (ExpandableItemIndicator) v.findViewById(R.id.iv_more);
            mPlayingView = v.findViewById(R.id.iv_playing);
        }

    }

    /**
     * Holds the expand-state flags that the expandable library sets and reads back during binding.
     */
    public abstract static class BaseViewHolder extends AbstractExpandableItemViewHolder {
        public View mContainer;
        private int mExpandStateFlags;

        public BaseViewHolder(View v) {
            super(v);
            mContainer = v;
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            mExpandStateFlags = flags;
        }
    }

    abstract static class MyBaseItem {
        public final long id;
        public final MusicInfo musicInfo;

        public MyBaseItem(long id, MusicInfo musicInfo) {
            this.id = id;
            this.musicInfo = musicInfo;
        }
    }

    static class MyGroupItem extends MyBaseItem {
        public final String title;
        public boolean isSectionHeader;
        public final MyChildItem children;

        public MyGroupItem(long id, String title, MusicInfo musicInfo, boolean isSectionHeader) {
            super(id, musicInfo);
            this.title = title;
            // The child mirrors the group's id and track, so getChildId equals getGroupId for each
            // position.
            this.children = new MyChildItem(id, musicInfo);
            this.isSectionHeader = isSectionHeader;
        }
    }

    static class MyChildItem extends MyBaseItem {
        public MyChildItem(long id, MusicInfo musicInfo) {
            super(id, musicInfo);
        }
    }

    public interface ItemOnClickListener {
        void itemOnClick(MusicInfo musicInfo);
    }


    /**
     * Each callback receives the child row's root view along with the track it was bound to.
     */
    public interface MoreOnClickListener {
        void collectOnClick(boolean isCollect, View container, MusicInfo musicInfo);

        void addOnClick(View container, MusicInfo musicInfo);

        void removeOnClick(View container, MusicInfo musicInfo);
    }

    private interface Expandable extends ExpandableItemConstants {
    }

}
