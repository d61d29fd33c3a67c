/*
 * Screen that shows the songs of one music list, identified by the long id in its arguments.
 * onAttach builds a MusicListPresenter with a MusicListStatusLoader for that id. onCreateView
 * wires up the RecyclerView, the adapter and the click listeners, and onResume starts the
 * presenter, which loads in the background and calls back into the view methods here. Those
 * methods only push data and state into the adapter; the presenter ends each load with
 * notifyDataSetChanged to redraw. Adding a song to another list goes through a picker activity,
 * whose result is handled in onActivityResult.
 */
package com.drarania.singlemusicbox.main.musiclist.single.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectPresenter;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.ui.view.recycler.DividerDecoration;
import com.drarania.singlemusicbox.ui.view.recycler.EmptyAdapterObserver;
import com.drarania.singlemusicbox.ui.view.recycler.SectionsDecoration;
import com.drarania.singlemusicbox.utils.LogHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicListFragmentNew extends Fragment implements NewMusicListContract.View {

    public static final String TAG = LogHelper.makeLogTag(MusicListFragmentNew.class);

    /**
     * Bundle key for the list id; newInstance writes it, and onAttach and onCreate read it.
     */
    public static final String ARG_LIST_ID = "ARG_LIST_ID";

    private NewMusicListContract.Presenter mPresenter;
    /**
     * list id
     */
    private long mMusicListId;

    /**
     * view
     */
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private MusicListAdapter mAdapter;

    /**
     * new instance
     *
     * @param musicListId
     * @return
     */
    public static MusicListFragmentNew newInstance(long musicListId) {

        Bundle args = new Bundle();
        args.putLong(ARG_LIST_ID, musicListId);

        MusicListFragmentNew fragment = new MusicListFragmentNew();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; onAttach has already read the same value.
        mMusicListId = getArguments().getLong(ARG_LIST_ID);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls start, which calls initLoader with the list id; the LoaderManager
        // reuses an existing loader with that id rather than creating a new one.
        mPresenter.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMusicListId = getArguments().getLong(ARG_LIST_ID);

        // The presenter's constructor calls setPresenter with itself, so mPresenter is set there
        // as well as by this assignment. This runs before onCreateView, so the click listeners
        // below can reach it.
        mPresenter = new MusicListPresenter(((FragmentActivity) activity), mMusicListId, new MusicListStatusLoader(activity, mMusicListId), getLoaderManager(), this);

    }


    @Override
    public void setPresenter(@NonNull NewMusicListContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_music_list, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_music_list);
        mEmptyView = rootView.findViewById(R.id.empty_view);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity().getResources().getDrawable(R.drawable.dividers_source)).setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.space_large)));

        // Section headers come from the adapter, which implements SectionsDecoration.Adapter.
        mRecyclerView.addItemDecoration(new SectionsDecoration(true));

        mAdapter = new MusicListAdapter(getContext());
        mAdapter.registerAdapterDataObserver(new EmptyAdapterObserver(mEmptyView, mAdapter));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setItemOnClickListener(new MusicListAdapter.ItemOnClickListener() {
            @Override
            public void ItemOnClick(View view, MusicInfo model, int position) {
                // Sets this list as the playback source first, then plays the tapped song by its
                // id.
                mPresenter.playCurrentSource();
                mPresenter.playById(model);
            }
        });
        mAdapter.setMoreOnClickListener(new MusicListAdapter.MoreOnClickListener() {
            @Override
            public void moreOnClick(View view, MusicInfo model, int position) {
                // Opens the presenter's bottom-sheet menu for the song.
                mPresenter.editMusic(model);
            }
        });

        Glide.with(this)
                .load(R.drawable.music_empty)
                .into(((ImageView) rootView.findViewById(R.id.empty_image)));

        return rootView;
    }


    @Override
    public void showMusicList(List<MusicInfo> musicInfoList) {

        // Only swaps the list; the presenter calls notifyDataSetChanged after the rest of the load
        // has been applied.
        mAdapter.setModelList(musicInfoList);
    }

    @Override
    public void updateSelectState(MusicSelectRepository.State state) {

        switch (state) {
            case SELECTING:
                mAdapter.setState(state);
                break;
            case ALL_SELECT:
                mAdapter.setState(state);
                // ALL_SELECT also puts every listed song into the selection repository; SELECTING
                // and NON_SELECT only change the adapter's mode.
                mAdapter.selectAll();
                break;
            case NON_SELECT:
                mAdapter.setState(state);
                break;
            default:
                break;
        }
    }

    @Override
    public void selectMusicURL(String url) {
        mAdapter.setPlayingUrl(url);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean getVisible() {
        // Uses the user-visible hint, so the presenter skips select-state changes while this page
        // is not marked visible.
        return getUserVisibleHint();
    }

    @Override
    public void addToList(long musicId) {
        Intent intent = ListSelectActivity.newIntent(getContext(), musicId);

        // Request code 1 must match the case in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // -1 marks a missing extra. The song is added only when both ids came back,
                    // wrapped in a one-element set for MusicService.
                    final long listId = data.getLongExtra(ListSelectPresenter.KEY_MUSIC_LIST_ID, -1);
                    final long musicId = data.getLongExtra(ListSelectPresenter.KEY_MUSIC_ID, -1);
                    if (listId != -1 && musicId != -1) {
                        Set<Long> musicIdSet = new HashSet<>();
                        musicIdSet.add(musicId);
                        MusicService.addMusicToList(getActivity(), String.valueOf(listId), musicIdSet);
                    }
                }
                break;
            default:
                break;
        }
    }
}
