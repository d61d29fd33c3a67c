/*
 * Builds the expandable, sectioned song list shown for one music list, for use with the
 * advrecyclerview expandable item manager. setMusicList flattens the songs into group items,
 * inserting a header whenever the AlphaUtils key changes between neighbours, and gives every group
 * exactly one child row that holds the action buttons. The two group view types pick the header or
 * song layout, and the list id picks the child layout. Taps on a song's more indicator expand or
 * collapse it after collapsing all groups, taps on its title go to ItemOnClickListener, and child
 * button clicks go to MoreOnClickListener.
 */
package com.drarania.singlemusicbox.main.userlist;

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

public class UserListAdapter
        extends AbstractExpandableItemAdapter<UserListAdapter.MyGroupViewHolder, UserListAdapter.MyChildViewHolder> {
    /**
     * Flat list of headers and songs in display order; stays null until setMusicList or
     * setGroupList runs, which getGroupCount reports as zero groups.
     */
    List<MyGroupItem> mItems;
    RecyclerViewExpandableItemManager mExpMgr;
    MoreOnClickListener moreOnClickListener;
    ItemOnClickListener mItemOnClickListener;
    /**
     * Only read in onCreateChildViewHolder, where it chooses between the system-list and
     * custom-list child layouts.
     */
    private long mListId;

    MusicListRepository musicListRepository;
    /**
     * Compared with each song's URL while binding, so a change shows only once rows are bound
     * again.
     */
    String mPlayingUrl;

    /**
     * Group view types come from MyGroupItem.isSectionHeader in getGroupItemViewType.
     */
    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_HEADER = 0;
    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_ITEM = 1;

    Resources mResources;

    public interface MoreOnClickListener {
        void addOnClick(View itemView, MusicInfo musicInfo);

        void collectOnClick(boolean isCollect, View itemView, MusicInfo musicInfo);

        void removeOnClick(View itemView, MusicInfo musicInfo);
    }

    public interface ItemOnClickListener {
        void itemOnClick(MusicInfo musicInfo);
    }

    public UserListAdapter(long listId, RecyclerViewExpandableItemManager expMgr, Resources resources) {
        // Songs use their mp3 id as group id and headers use a random long; child ids repeat the
        // group id.
        setHasStableIds(true);
        this.mListId = listId;
        this.mExpMgr = expMgr;
        this.mResources = resources;
        musicListRepository = Injection.provideMusicListRepository();
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

    public void setPlayingUrl(String playingUrl) {
        mPlayingUrl = playingUrl;
    }

    public void setMusicList(List<MusicInfo> musicInfoList) {
        // Replaces any previous list rather than appending to it.
        mItems = new ArrayList<MyGroupItem>();
        // Seeded with the current time, so header ids differ on each call.
        Random random = new Random(System.currentTimeMillis());
        String lastAlpha = null;
        for (MusicInfo musicInfo : musicInfoList) {
            String alpha = AlphaUtils.getAlpha(musicInfo.getTitle());
            // Keys are compared only with the previous song, so songs sorted by key give one
            // header per key; for keys A, A, B the list is header A, song, song, header B, song,
            // which is five groups. The first song gets a header unless its key is null, since
            // TextUtils.equals treats two nulls as equal.
            if (!TextUtils.equals(lastAlpha, alpha))
                mItems.add(new MyGroupItem(random.nextLong(), alpha, musicInfo, true));
            lastAlpha = AlphaUtils.getAlpha(musicInfo.getTitle());
            mItems.add(new MyGroupItem(musicInfo.getMp3Id(), musicInfo.getTitle(), musicInfo, false));
        }
    }

    public void setMoreOnClickListener(MoreOnClickListener moreOnClickListener) {
        this.moreOnClickListener = moreOnClickListener;
    }

    /**
     * Takes the caller's list as it is, without adding section headers.
     */
    public void setGroupList(List<MyGroupItem> groups) {
        mItems = groups;
    }

    @Override
    public int getGroupCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Headers also report one child, but they never open because
        // onCheckCanExpandOrCollapseGroup refuses them.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mItems.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Same value as the group id, because MyGroupItem builds its child from its own id.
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
                // getGroupItemViewType only returns the two types above, so this is reached only
                // for a type this adapter did not produce.
                throw new IllegalStateException("Unexpected viewType (= " + viewType + ")");
        }
        return new MyGroupViewHolder(v);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // All child rows share one view type; their layout depends only on mListId.
        return 0;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        MyGroupItem myGroupItem = mItems.get(groupPosition);
        if (myGroupItem.isSectionHeader)
            return GROUP_ITEM_VIEW_TYPE_SECTION_HEADER;
        return GROUP_ITEM_VIEW_TYPE_SECTION_ITEM;
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v;
        // list ids below 10 are the built-in system lists
        if (mListId < 10) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_more_system_list, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_more_custom, parent, false);
        }
        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        // Any other view type is left unbound.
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
        final MyGroupItem item = mItems.get(groupPosition);
        holder.mTitleView.setText(item.title);
    }

    private void onBindItemGroupViewHolder(MyGroupViewHolder holder, int groupPosition) {
        final MyGroupItem item = mItems.get(groupPosition);

        // set text
        holder.mTitleView.setText(item.title);

        // These flags are stored by BaseViewHolder.setExpandStateFlags, so the indicator shows the
        // state the manager last recorded for this holder.
        final int expandState = holder.getExpandStateFlags();

        boolean isExpanded;
        if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0)
            isExpanded = true;
        else
            isExpanded = false;
        holder.mMoveImage.setExpandedState(isExpanded, false);

        // INVISIBLE keeps the marker's space, so song titles stay aligned whether or not the song
        // is playing.
        if (TextUtils.equals(mPlayingUrl, item.musicInfo.getUrl())) {
            holder.mPlayingView.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final MyChildItem child = mItems.get(groupPosition).children;
        // Asks the repository on every bind, so the collect icon shows the current state each time
        // a row is bound.
        boolean isCollect = musicListRepository.isCollect(child.musicInfo.getUrl());
        holder.bindData(child.musicInfo, isCollect);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Headers never expand or collapse, and taps on them are ignored.
        if (!isSectionItem(holder)) {
            return false;
        } else {
            // only a tap on the "more" indicator expands or collapses the item
            final View moreView = holder.mMoveImage;
            // getX and getY give the view's position inside the row, and the touch point is
            // checked against that box with strict bounds, so a tap exactly on an edge misses.
            float moreViewX = moreView.getX();
            float moreViewY = moreView.getY();
            if (x > moreViewX && x < moreViewX + moreView.getWidth()
                    && y > moreViewY && y < moreViewY + moreView.getHeight()) {
                // Collapses every group before returning true, which lets the manager expand or
                // collapse this one.
                mExpMgr.collapseAll();
                return true;
            }

            final View titleView = holder.mTitleView;
            float titleViewX = titleView.getX();
            float titleViewY = titleView.getY();
            if (x > titleViewX && x < titleViewX + titleView.getWidth()
                    && y > titleViewY && y < titleViewY + titleView.getHeight()) {
                // A title tap is reported to the listener but still returns false, so it never
                // changes the expand state.
                if(mItemOnClickListener != null)
                    mItemOnClickListener.itemOnClick(mItems.get(groupPosition).musicInfo);
            }
            return false;
        }
    }

    // returns true for regular items, false for section headers
    private static boolean isSectionItem(MyGroupViewHolder holder) {
        // The manager packs extra bits into the holder's view type, so getGroupViewType strips
        // them before the type is compared with the header type.
        return (RecyclerViewExpandableItemManager.getGroupViewType(holder.getItemViewType()) != GROUP_ITEM_VIEW_TYPE_SECTION_HEADER);
    }

    /**
     * Shared id and song for groups and children; both fields are final.
     */
    abstract static class MyBaseItem {
        public final long id;
        public final MusicInfo musicInfo;

        public MyBaseItem(long id, MusicInfo musicInfo) {
            this.id = id;
            this.musicInfo = musicInfo;
        }
    }

    static class MyChildItem extends MyBaseItem {
        public MyChildItem(long id, MusicInfo musicInfo) {
            super(id, musicInfo);
        }
    }

    static class MyGroupItem extends MyBaseItem {
        public final String title;
        public final MyChildItem children;
        /**
         * Decides the view type and layout of the row, and whether the row can expand.
         */
        public boolean isSectionHeader;

        public MyGroupItem(long id, String title, MusicInfo musicInfo, boolean isSectionHeader) {
            super(id, musicInfo);

            this.title = title;
            // The one child shares the group's id and song, so child actions always refer to the
            // song in the row above.
            this.children = new MyChildItem(id, musicInfo);
            this.isSectionHeader = isSectionHeader;
        }
    }

    public static class MyGroupViewHolder extends BaseViewHolder {
        public TextView mTitleView;
        public ExpandableItemIndicator mMoveImage;
        public View mPlayingView;
        private String TAG = "MyGroupViewHolder";

        public MyGroupViewHolder(View v) {
            super(v);
            // Makes the whole row clickable so the expandable manager receives touches anywhere on
            // it.
            mContainer.setClickable(true);
            mTitleView = (TextView) v.findViewById(R.id.tv_title);
            mMoveImage = (ExpandableItemIndicator) v.findViewById(R.id.iv_more);
            mPlayingView = v.findViewById(R.id.iv_playing);
        }
    }

    public abstract static class BaseViewHolder extends AbstractExpandableItemViewHolder {
        public View mContainer;
        /**
         * Holds the flags the expandable manager passes in; onBindItemGroupViewHolder reads them
         * to draw the indicator.
         */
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
        public void setExpandStateFlags(int expandStateFlags) {
            mExpandStateFlags = expandStateFlags;
        }
    }

    /**
     * An inner (non-static) class so that onClick can reach the adapter's current
     * moreOnClickListener.
     */
    public class MyChildViewHolder extends BaseViewHolder implements View.OnClickListener {
        DrawableCenterTextView mAddImage;
        View mCollectView;
        ImageView mCollectImage;
        DrawableCenterTextView mRemoveImage;
        MusicInfo musicInfo;
        boolean isCollect;

        public MyChildViewHolder(View v) {
            super(v);
            mAddImage = (DrawableCenterTextView) v.findViewById(R.id.add);
            mCollectView = v.findViewById(R.id.collect);
            mCollectImage = (ImageView) v.findViewById(R.id.collect_image);
            mRemoveImage = (DrawableCenterTextView) v.findViewById(R.id.remove);
            // The two child layouts may not contain every button, so a listener is attached only
            // to buttons that were found.
            if (mAddImage != null) mAddImage.setOnClickListener(this);
            if (mCollectView != null) mCollectView.setOnClickListener(this);
            if (mRemoveImage != null) mRemoveImage.setOnClickListener(this);
        }

        /**
         * Called for every bind, so the stored song and collect state always match the row
         * currently shown.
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
        public void onClick(View view) {
            // Every callback receives the row view and the bound song, and is skipped when no
            // listener is set.
            switch (view.getId()) {
                case R.id.add:
                    if (moreOnClickListener != null) moreOnClickListener.addOnClick(mContainer, musicInfo);
                    break;
                case R.id.collect:
                    // Sends the requested new state, the opposite of the bound one; the icon
                    // changes only when the row is bound again.
                    if (moreOnClickListener != null) moreOnClickListener.collectOnClick(!isCollect, mContainer, musicInfo);
                    break;
                case R.id.remove:
                    if (moreOnClickListener != null) moreOnClickListener.removeOnClick(mContainer, musicInfo);
                    break;
            }
        }
    }

    private interface Expandable extends ExpandableItemConstants {
    }
}
