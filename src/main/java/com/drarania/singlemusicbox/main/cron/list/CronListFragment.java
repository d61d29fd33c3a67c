/*
 * Shows the list of scheduled crons in a swipeable RecyclerView and leaves every decision to a
 * CronListContract.Presenter. onAttach builds the presenter, whose constructor registers itself
 * back through setPresenter. onResume sends a list request through MusicService and then starts
 * the presenter's loader. The presenter calls back setLoadingIndicator, showCrons,
 * showLoadingDataEmpty, showLoadingDataError and updateDown, which switch between four views:
 * progress bar, list, hint and empty layout. Row events from the adapter are turned into adapter
 * positions and passed to the presenter as positions in its own list.
 */
package com.drarania.singlemusicbox.main.cron.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.cron.Cron;
import com.drarania.singlemusicbox.data.cron.CronListLoader;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

import java.util.ArrayList;
import java.util.List;

public class CronListFragment extends Fragment implements CronListContract.View {
    private static final String TAG = LogHelper.makeLogTag(CronListFragment.class);

    private CronListContract.Presenter mPresenter;
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private CronAdapter mCronAdapter;
    private TextView mHint;
    private ContentLoadingProgressBar mProgressBar;

    /**
     * Both a row click and the edit button lead to the same handler, so both end in the
     * presenter's edit().
     */
    private CronAdapter.EventListener mEventListener = new CronAdapter.EventListener() {
        @Override
        public void onItemViewClicked(View v) {
            handleOnItemViewClicked(v);
        }

        @Override
        public void onEditClicked(View v) {
            handleOnItemViewClicked(v);
        }

        @Override
        public void onDeleteClicked(View v) {
            handleDeleteClicked(v);
        }

        @Override
        public void onItemViewLongClicked(View v) {
            handleItemViewLongClicked(v);
        }

        @Override
        public void onCheckedChanged(View v, boolean check) {
            handleCheckedChanged(v, check);
        }
    };

    public static CronListFragment newInstance() {
        return new CronListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is built on every attach, and its constructor calls setPresenter(this),
        // so mPresenter is set twice to the same object.
        mPresenter = new CronListPresenter(context,
                new CronListLoader(context), getLoaderManager(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //发送查询指令
        String request = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_get_cron_list\",\"data\":[]}";
        // The request goes out on every resume, so coming back to the screen asks for the list
        // again. start() then only calls initLoader, which reuses a loader that already exists
        // under the same ID.
        MusicService.sendRequest(getContext(), request);
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull CronListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cron_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mHint = (TextView) view.findViewById(R.id.hint);
        // The hint and the empty layout share one handler. The presenter acts only when its last
        // load gave an empty list, and then it opens the add screen.
        mHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.errorHandle();
            }
        });

        mEmptyView = view.findViewById(R.id.empty_layout);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.errorHandle();
            }
        });
        // Glide is bound to this fragment, so the image load follows the fragment's lifecycle.
        Glide.with(this)
                .load(R.drawable.music_timing_blank)
                .into(((ImageView) mEmptyView.findViewById(R.id.empty_image)));

        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerViewSwipeManager swipeMgr = new RecyclerViewSwipeManager();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // setup swipe manager
        mCronAdapter = new CronAdapter(null);
        mRecyclerView.setAdapter(swipeMgr.createWrappedAdapter(mCronAdapter));  // wrap for swiping

        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

        swipeMgr.attachRecyclerView(mRecyclerView);
        mCronAdapter.setEventListener(mEventListener);
    }


    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            mHint.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void showCrons(List<Cron> cronList) {
        if (isAdded()) {
            List<CronAdapter.CronData> dataList = null;
            if (cronList != null) {
                dataList = new ArrayList<>(cronList.size());
                for (Cron cron : cronList) {
                    dataList.add(new CronAdapter.CronData(cron));
                }
            }
            mCronAdapter.setCronList(dataList);
            mCronAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateDown() {
        mCronAdapter.notifyItemChanged(0);
    }

    @Override
    public void showLoadingDataError() {
        if (isAdded()) {
            showHint();
            mHint.setText(getResources().getText(R.string.data_error_refresh));
        }
    }

    @Override
    public void showLoadingDataEmpty() {
        if (isAdded()) {
            showEmptyView();
        }
    }

    public void showHint() {
        mHint.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.INVISIBLE);
    }

    public void showEmptyView() {
        mHint.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * getChildAdapterPosition gives NO_POSITION when the view is no longer bound to a row, and the
     * event is then dropped.
     */
    private void handleOnItemViewClicked(View v) {
        final int position = mRecyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            mPresenter.edit(position);
        }
    }

    private void handleDeleteClicked(View v) {
        int position = mRecyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            mPresenter.delete(position);
        }
    }

    /**
     * A long press pins the row in the adapter and rebinds only that row. The presenter is not
     * told.
     */
    private void handleItemViewLongClicked(View v) {
        int position = mRecyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            mCronAdapter.setPinned(position, true);
            mCronAdapter.notifyItemChanged(position);
        }
    }

    /**
     * The toggle state goes straight to the presenter, which sends the enable change. The row is
     * not rebound here.
     */
    private void handleCheckedChanged(View v, boolean check) {
        int position = mRecyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            mPresenter.onCheckChange(position, check);
        }
    }

}
