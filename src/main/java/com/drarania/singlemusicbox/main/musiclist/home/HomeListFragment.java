/*
 * Renders the home screen's music lists as rows in a linear layout and opens a list's detail
 * screen on tap. The presenter starts on each resume and pushes the loaded wraps through
 * showMusicListWrapList. Every push rebuilds the rows from scratch, keeping only lists whose id is
 * above 10. Each row keeps its views and wrap in a tag object that the shared click listener
 * reads.
 */
package com.drarania.singlemusicbox.main.musiclist.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.main.musiclist.list.MusicListActivity;
import com.drarania.singlemusicbox.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeListFragment extends Fragment implements HomeListContract.View{

    public static final String TAG = LogHelper.makeLogTag(HomeListFragment.class);

    private HomeListContract.Presenter mPresenter;

    private LinearLayout mMusicListWrapContentLayout;

    private GlideRoundTransform mGlideRoundTransform;

    public static HomeListFragment newInstance() {
        HomeListFragment fragment = new HomeListFragment();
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
        mGlideRoundTransform = new GlideRoundTransform(getContext(), 10);
        View rootView = inflater.inflate(R.layout.fragment_home_list, container, false);
        mMusicListWrapContentLayout = (LinearLayout) rootView.findViewById(R.id.music_list_wrap_content);
        // The collect fragment is declared in the layout and found in the child fragment manager;
        // a tap on its view opens the detail screen with a fixed id and title instead of a loaded
        // list.
        Fragment collectFragment = getChildFragmentManager().findFragmentById(R.id.collect_fragment);
        collectFragment.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(MusicListActivity.newIntent(getContext(), 6L,
                        "收藏"));
            }
        });
        return rootView;
    }

    @Override
    public void showMusicListWrapList(List<MusicListWrap> musicListWrapList) {
        addMusicListWrapList(musicListWrapList);
    }

    public void addMusicListWrapList(List<MusicListWrap> list) {
        // Every call starts from an empty layout, so rows are inflated fresh each time; a null or
        // empty list leaves the area blank.
        resetView();
        if (list != null && !list.isEmpty()) {
            LogHelper.d(TAG, list.size());
            List<MusicListWrap> musicListWrapList = new ArrayList<>();
            for (MusicListWrap musicListWrap : list) {
                // Only lists whose id is greater than 10 are shown; for ids 3, 11 and 12 the
                // result has two rows.
                if (musicListWrap.getMusicListInfo().getId() > 10) {
                    musicListWrapList.add(musicListWrap);
                }
            }
            for (int i = 0; i < musicListWrapList.size(); i++) {
                ViewHolderHolder holderHolder;
                View musicListWrapView = mMusicListWrapContentLayout.getChildAt(i);
                if (musicListWrapView == null) {
                    View childView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_music_lsit_wrap,
                                    mMusicListWrapContentLayout, false);
                    holderHolder = new ViewHolderHolder();
                    holderHolder.title = (TextView) childView.findViewById(R.id.title);
                    holderHolder.number = (TextView) childView.findViewById(R.id.number);
                    holderHolder.image = (ImageView) childView.findViewById(R.id.cover);
                    holderHolder.musicListWrap = musicListWrapList.get(i);
                    childView.setTag(holderHolder);
                    mMusicListWrapContentLayout.addView(childView);
                    childView.setOnClickListener(new MusicListOnClick());
                } else {
                    holderHolder = (ViewHolderHolder) musicListWrapView.getTag();
                }
                holderHolder.title.setText(musicListWrapList.get(i).getMusicListInfo().getTitle());
                // The subtitle is the number of tracks in the wrap followed by a fixed suffix.
                holderHolder.number.setText(musicListWrapList.get(i).getMusicList().size() + "首歌");
                holderHolder.musicListWrap = musicListWrapList.get(i);
                String cover = musicListWrapList.get(i).getCoverUrl();
                LogHelper.d(TAG, "cover:" + cover);
                // A missing cover URL or the literal "none" falls back to the bundled front_cover
                // drawable.
                if (!TextUtils.isEmpty(cover) && !TextUtils.equals(cover, "none")) {
                    Glide.with(this).load(cover).into(holderHolder.image);
                } else {
                    Glide.with(this).load(R.drawable.front_cover).into(holderHolder.image);
                }
            }

        }
    }


    /**
     * Per-row tag: the cached child views plus the wrap the row is bound to, read back by the
     * click listener.
     */
    private class ViewHolderHolder {
        TextView title;
        TextView number;
        ImageView image;
        MusicListWrap musicListWrap;
    }

    /**
     * Reads the row's tag to get the list's id and title and opens the detail screen for that
     * list.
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
