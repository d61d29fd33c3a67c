/*
 * Renders the same home list rows as HomeListFragment, without cover images, but reuses existing
 * rows instead of rebuilding them. Each push binds the id-filtered wraps to row i by index and
 * inflates a row only when none exists there. It then trims leftover rows from a longer earlier
 * list. A null or empty push clears every row. Row views and the bound wrap live in a tag object
 * that the shared click listener reads.
 */
package com.drarania.singlemusicbox.main.musiclist.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.main.musiclist.list.MusicListActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeListFragmentBackUp extends Fragment implements HomeListContract.View{

    private HomeListContract.Presenter mPresenter;

    private LinearLayout mMusicListWrapContentLayout;

    public static HomeListFragmentBackUp newInstance() {
        HomeListFragmentBackUp fragment = new HomeListFragmentBackUp();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull HomeListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_list, container, false);
        mMusicListWrapContentLayout = (LinearLayout) rootView.findViewById(R.id.music_list_wrap_content);
        return rootView;
    }

    @Override
    public void showMusicListWrapList(List<MusicListWrap> musicListWrapList) {
        addMusicListWrapList(musicListWrapList);
    }

    public void addMusicListWrapList(List<MusicListWrap> list) {
        if (list == null || list.isEmpty()) {
            resetView();
        } else {
            List<MusicListWrap> musicListWrapList=new ArrayList<>();
            for(MusicListWrap musicListWrap:list){
                // Only wraps whose list id is above 10 are kept, the same filter HomeListFragment
                // uses.
                if(musicListWrap.getMusicListInfo().getId() > 10){
                    musicListWrapList.add(musicListWrap);
                }
            }
            for (int i = 0; i < musicListWrapList.size(); i++) {
                ViewHolderHolder holderHolder;
                View musicListWrapView = mMusicListWrapContentLayout.getChildAt(i);
                // No row at index i yet: inflate one, cache its views and wrap in the tag, and
                // attach the click listener once.
                if (musicListWrapView == null) {
                    View childView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_music_lsit_wrap,
                                    mMusicListWrapContentLayout, false);
                    holderHolder = new ViewHolderHolder();
                    holderHolder.title = (TextView) childView.findViewById(R.id.title);
                    holderHolder.number = (TextView) childView.findViewById(R.id.number);
                    holderHolder.musicListWrap = musicListWrapList.get(i);
                    childView.setTag(holderHolder);
                    mMusicListWrapContentLayout.addView(childView);
                    childView.setOnClickListener(new MusicListOnClick());
                } else {
                    // Existing row: reuse its tag and rebind the wrap, so a tap opens the list now
                    // shown in that row.
                    holderHolder = (ViewHolderHolder) musicListWrapView.getTag();
                    holderHolder.musicListWrap = musicListWrapList.get(i);
                }
                holderHolder.title.setText(musicListWrapList.get(i).getMusicListInfo().getTitle());
                holderHolder.number.setText(musicListWrapList.get(i).getMusicList().size() + "首歌");
            }

            // Rows beyond the new count belong to a longer earlier list. With 5 rows and 3 lists,
            // removeViews(3, 2) drops indices 3 and 4; with 4 rows, removeViewAt(3) drops the
            // single extra one. If every wrap was filtered out, this removes all rows.
            if (mMusicListWrapContentLayout.getChildCount() > musicListWrapList.size()) {
                if(mMusicListWrapContentLayout.getChildCount()-1 == musicListWrapList.size()){
                    mMusicListWrapContentLayout.removeViewAt(musicListWrapList.size());
                }else {
                    mMusicListWrapContentLayout.removeViews(musicListWrapList.size(),
                            mMusicListWrapContentLayout.getChildCount() - musicListWrapList.size());
                }
            }
        }
    }


    /**
     * Per-row tag holding the title and count views and the wrap bound to the row.
     */
    private class ViewHolderHolder {
        TextView title;
        TextView number;
        MusicListWrap musicListWrap;
    }

    /**
     * Opens the detail screen for the id and title of the list bound to the tapped row.
     */
    private class MusicListOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ViewHolderHolder viewHolderHolder = (ViewHolderHolder) v.getTag();
            MusicList musicList = viewHolderHolder.musicListWrap.getMusicListInfo();
            getContext().startActivity(MusicListActivity.newIntent(getContext(),
                    musicList.getId(), musicList.getTitle()));
        }
    }

    private void resetView() {
        mMusicListWrapContentLayout.removeAllViews();
    }


}
