/*
 * Adapter for an advrecyclerview expandable list of songs, in which each group is either a section
 * header row or a song row, and each group has one child, a panel of action buttons. Rows come
 * from setGroupList, for example the loader's output, or from setMusicList, which builds them the
 * same way but with random header ids. The group view type picks the header or song layout, and
 * the child layout depends on whether the list id is below 10. Tapping a song row's indicator
 * collapses all groups and lets the manager toggle that one, and tapping its title reports the
 * song to ItemOnClickListener. Buttons in the child panel forward the bound song to
 * MoreOnClickListener.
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

// extends AbstractExpandableItemAdapter<GroupViewHolder, ChildViewHolder>
public class TestMusicListAdapter extends AbstractExpandableItemAdapter<TestMusicListAdapter.MyGroupViewHolder, TestMusicListAdapter.MyChildViewHolder> {

    /**
     * View type values returned by getGroupItemViewType and switched on when creating and binding
     * group holders.
     */
    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_HEADER = 0;
    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_ITEM = 1;

    private interface Expandable extends ExpandableItemConstants {
    }

    /**
     * Used only to choose the child panel layout.
     */
    private long mListId;
    RecyclerViewExpandableItemManager mExpMgr;
    Resources mResources;
    List<MyGroupItem> mItems;
    MoreOnClickListener moreOnClickListener;
    ItemOnClickListener mItemOnClickListener;
    /**
     * Compared with each song's url at bind time; setPlayingUrl notifies nothing, so only rows
     * bound afterwards reflect a new value.
     */
    String mPlayingUrl;

    /**
     * Queried for the collect state each time a child panel is bound.
     */
    MusicListRepository musicListRepository;

    public interface MoreOnClickListener {
        void addOnClick(View container, MusicInfo musicInfo);

        void collectOnClick(boolean isCollect, View container, MusicInfo musicInfo);

        void removeOnClick(View container, MusicInfo musicInfo);
    }

    public interface ItemOnClickListener {
        void itemOnClick(MusicInfo musicInfo);
    }

    public TestMusicListAdapter(long listId, RecyclerViewExpandableItemManager expMgr, Resources resources) {
        // Stable ids come from getGroupId and getChildId, which return the row item's id.
        setHasStableIds(true);
        mListId = listId;
        mExpMgr = expMgr;
        mResources = resources;
        musicListRepository = Injection.provideMusicListRepository();
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;

    }

    public void setPlayingUrl(String url) {
        mPlayingUrl = url;
    }


    /**
     * Builds header and song rows with the same rule as the loader but does not notify the adapter
     * of the change.
     */
    public void setMusicList(List<MusicInfo> musicList) {
        mItems = new ArrayList<>();
        // Seeded with the current time, so header ids differ on every call and do not stay stable
        // across rebuilds, unlike the loader's hash-based ids.
        Random random = new Random(System.currentTimeMillis());
        String last = null;
        for (MusicInfo musicInfo : musicList) {
            String alpha = AlphaUtils.getAlpha(musicInfo.getTitle());
            if (!TextUtils.equals(last, alpha)) {
                mItems.add(new MyGroupItem(random.nextLong(), alpha, musicInfo, true));
            }
            last = AlphaUtils.getAlpha(musicInfo.getTitle());
            mItems.add(new MyGroupItem(musicInfo.getMp3Id(), musicInfo.getTitle(), musicInfo, false));
        }
    }

    public void setMoreOnClickListener(MoreOnClickListener moreOnClickListener) {
        this.moreOnClickListener = moreOnClickListener;
    }

    /**
     * Stores the given list itself and does not notify the adapter.
     */
    public void setGroupList(List<MyGroupItem> items) {
        mItems = items;
    }

    /**
     * 获取总组数
     */
    @Override
    public int getGroupCount() {
        // Before any list is set there are zero groups, so methods that index mItems are not
        // reached.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * 获取组内成员数
     */
    @Override
    public int getChildCount(int groupPosition) {
        // Every group, headers included, reports one child; headers are kept from expanding by
        // onCheckCanExpandOrCollapseGroup.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mItems.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Equals the group id, since MyGroupItem builds its child with the same id.
        return mItems.get(groupPosition).children.id;
    }

    /**
     * 在这个方法里，面对不同的类型，可对个性化的ViewHolder进行返回
     */
    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = null;
        switch (viewType) {
            case GROUP_ITEM_VIEW_TYPE_SECTION_HEADER:
                v = inflater.inflate(R.layout.item_music_list_header, parent, false);
                break;
            case GROUP_ITEM_VIEW_TYPE_SECTION_ITEM:
                v = inflater.inflate(R.layout.item_music_list, parent, false);
                break;
            default:
                // Only the two group view types from getGroupItemViewType are expected.
                throw new IllegalStateException("Unexpected viewType (= " + viewType + ")");
        }

        return new MyGroupViewHolder(v);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // All child panels share one view type; the layout choice depends only on mListId.
        return 0;
    }


    @Override
    public int getGroupItemViewType(int groupPosition) {
        MyGroupItem item = mItems.get(groupPosition);
        return item.isSectionHeader ? GROUP_ITEM_VIEW_TYPE_SECTION_HEADER : GROUP_ITEM_VIEW_TYPE_SECTION_ITEM;
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v;
        // 系统歌单与自定义歌单使用不同的操作布局
        if (mListId < 10L) {
            // With the 10 threshold, list id 3 inflates this layout and list id 12 takes the else
            // branch.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_more_system_list, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_more_custom, parent, false);
        }

        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        // viewType is the value from getGroupItemViewType; any other value binds nothing.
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
        MyGroupItem item = mItems.get(groupPosition);
        // set text
        holder.mTitleView.setText(item.title);
    }

    private void onBindItemGroupViewHolder(MyGroupViewHolder holder, int groupPosition) {
        MyGroupItem item = mItems.get(groupPosition);
        // set text
        holder.mTitleView.setText(item.title);

        // Flags are written by the expandable manager through setExpandStateFlags on
        // BaseViewHolder.
        final int expandState = holder.getExpandStateFlags();

        // expanded state flag
        boolean isExpanded;
        if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
            isExpanded = true;
        } else {
            isExpanded = false;
        }

        // Set on every bind because recycled holders may carry another group's indicator state.
        holder.mMoveImage.setExpandedState(isExpanded, false);

        if (TextUtils.equals(mPlayingUrl, item.musicInfo.getUrl())) {
            // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned.
            holder.mPlayingView.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        MyChildItem item = mItems.get(groupPosition).children;

        // Looked up per bind, so the icon shows the repository state at the time the panel is
        // bound.
        boolean isCollect = musicListRepository.isCollect(item.musicInfo.getUrl());
        holder.bindData(item.musicInfo, isCollect);

    }


    /**
     * The holder's item view type is packed by the manager; getGroupViewType extracts the group
     * part before comparing it with the header type.
     */
    private static boolean isSectionItem(MyGroupViewHolder holder) {
        int viewType = RecyclerViewExpandableItemManager.getGroupViewType(holder.getItemViewType());
        return viewType != GROUP_ITEM_VIEW_TYPE_SECTION_HEADER;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Header rows never expand or collapse.
        if (!isSectionItem(holder)) {
            return false;
        }

        View moreView = holder.mMoveImage;
        float moreViewX = moreView.getX();
        float moreViewY = moreView.getY();
        // Hit test of the touch point against the indicator's bounds, taken from getX/getY, which
        // are relative to the indicator's parent.
        if (x > moreViewX && x < moreViewX + moreView.getWidth() && y > moreViewY && y < moreViewY + moreView.getHeight()) {
            // Collapsing everything first leaves at most the tapped group open once the manager
            // acts on the true result.
            mExpMgr.collapseAll();
            return true;
        }
        View titleView = holder.mTitleView;
        float titleViewX = titleView.getX();
        float titleViewY = titleView.getY();
        // A title tap reports the song but falls through to false, so the group does not toggle.
        if (x > titleViewX && x < titleViewX + titleView.getWidth() && y > titleViewY && y < titleViewY + titleView.getHeight()) {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.itemOnClick(mItems.get(groupPosition).musicInfo);
            }
        }
        return false;
    }

    /*
// -------------
开始：ViewHolder
--------------
 */

    public static abstract class BaseViewHolder extends AbstractExpandableItemViewHolder {

        /**
         * Written and read by the expandable manager to track each holder's expanded state.
         */
        private int mExpandStateFlags;
        public View mContainer;

        public BaseViewHolder(View v) {
            super(v);
            // The whole row view, passed to MoreOnClickListener as the container.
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

    /**
     * Inner, not static, so onClick can reach the adapter's moreOnClickListener.
     */
    public class MyChildViewHolder extends BaseViewHolder implements View.OnClickListener {

        DrawableCenterTextView mAddImage;
        DrawableCenterTextView mRemoveImage;
        View mCollectView;
        ImageView mCollectImage;

        MusicInfo musicInfo;
        boolean isCollect;

        public MyChildViewHolder(View v) {
            super(v);
            mAddImage = (DrawableCenterTextView) v.findViewById(R.id.add);
            mCollectView = v.findViewById(R.id.collect);
            mCollectImage = (ImageView) v.findViewById(R.id.collect_image);
            mRemoveImage = (DrawableCenterTextView) v.findViewById(R.id.remove);
            // findViewById gives null for ids missing from the inflated layout, so only the
            // buttons present get listeners.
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
         * Keeps the song and collect state for later clicks and sets the matching collect icon.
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
                        // Passes the requested new state: a song that is collected now sends
                        // false.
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
        private String TAG = "MyGroupViewHolder";

        public TextView mTitleView;
        public ExpandableItemIndicator mMoveImage;
        public View mPlayingView;

        public MyGroupViewHolder(View v) {
            super(v);
            // Makes the whole group row clickable.
            mContainer.setClickable(true);
            mTitleView = (TextView) v.findViewById(R.id.tv_title);
            mMoveImage = (ExpandableItemIndicator) v.findViewById(R.id.iv_more);
            mPlayingView = v.findViewById(R.id.iv_playing);
        }
    }

    /**
     * Id and song shared by group and child row items.
     */
    abstract static class MyBaseItem {
        public final long id;
        public final MusicInfo musicInfo;

        public MyBaseItem(long id, MusicInfo musicInfo) {
            this.id = id;
            this.musicInfo = musicInfo;
        }
    }

    /*
    开始：item_bean
     */

    static class MyGroupItem extends MyBaseItem {

        public final String title;
        public final MyChildItem children;

        /**
         * Decides which group layout and view type the row uses.
         */
        public boolean isSectionHeader;


        public MyGroupItem(long id, String title, MusicInfo musicInfo, boolean isSectionHeader) {
            super(id, musicInfo);
            this.title = title;
            // The child shares the group's id and song, which is why getChildId equals getGroupId.
            children = new MyChildItem(id, musicInfo);
            this.isSectionHeader = isSectionHeader;
        }


    }

    static class MyChildItem extends MyBaseItem {

        public MyChildItem(long id, MusicInfo musicInfo) {
            super(id, musicInfo);
        }
    }

}
