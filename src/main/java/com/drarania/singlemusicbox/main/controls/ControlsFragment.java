/*
 * Shows a compact playback bar with a title, a play/pause button and an album image that spins
 * while music plays. Taps and horizontal flings on the bar become presenter calls (play, pause,
 * next, prev). The presenter pushes MusicStatus back through updateMusicStatus, which sets the
 * title and the playing state. That state drives both the button's selected flag and an endless
 * rotation animator. setPresenter must run before onResume, since onResume calls start on the
 * presenter.
 */
package com.drarania.singlemusicbox.main.controls;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.main.detail.DetailActivity;

public class ControlsFragment extends Fragment implements ControlsContract.View {

    private ControlsContract.Presenter mPresenter;

    private TextView mTitle;
    private ImageView mPlay;
    private ImageView mAlbum;

    private ObjectAnimator mAnimator;

    private GestureDetector mGestureDetector;
    private boolean mIsPlaying = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGestureDetector = new GestureDetector(myOnGestureListener);
        View rootView = inflater.inflate(R.layout.fragment_playback_controls, container,
                false /* attachToRoot */);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mPlay = (ImageView) rootView.findViewById(R.id.play_pause);
        mAlbum = (ImageView) rootView.findViewById(R.id.album);


        mAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getContext(), DetailActivity.class));
            }
        });
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag mirrors the last playing state applied in setIsPlaying, so a
                // tap while it is selected pauses and otherwise plays.
                if (mPlay.isSelected()) {
                    mPresenter.pause();
                } else {
                    mPresenter.play();
                }
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // Clickable and long-clickable make the root view keep receiving the whole touch sequence,
        // which the detector needs before it can report a fling.
        rootView.setFocusable(true);
        rootView.setClickable(true);
        rootView.setLongClickable(true);

        // One full turn takes 3000 ms at constant speed and restarts from 0 each time; only
        // setIsPlaying and onDestroyView start, pause or stop it.
        mAnimator = ObjectAnimator.ofFloat(mAlbum, "rotation", 0f, 360f);
        mAnimator.setDuration(3000);
        //无限执行
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; in ControlsPresenter this is initLoader, which reuses an existing
        // loader with the same id instead of creating a new one.
        mPresenter.start();
    }

    @Override
    public void updateMusicStatus(final MusicStatus musicStatus) {
        // Updates may arrive while the fragment has no host, and then it has no resources to read,
        // so they are dropped.
        if (isAdded()) {
            if (musicStatus != null) {
                mTitle.setText(musicStatus.getMusicInfo().getDisplayName());
                setIsPlaying(musicStatus.isPlaying());
            } else {
                resetView();
            }
        }

    }

    private void resetView() {
        // No media info: show the default title in the stopped state
        if (isAdded()) {
            mTitle.setText(getResources().getText(R.string.music));
            setIsPlaying(false);
        }
    }

    private GestureDetector.SimpleOnGestureListener myOnGestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        // 滑动事件的处理
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 忽略水平位移过小的滑动
            if (Math.abs(e1.getX() - e2.getX()) > 10) {
                // 根据水平滑动方向切换曲目
                if (e1.getX() > e2.getX()) {
                    // A fling from x=300 to x=100 moves right to left and calls prev, and one from
                    // 100 to 300 calls next. A fling from 100 to 105 does nothing, since 5 is not
                    // over 10.
                    mPresenter.prev();
                } else {
                    mPresenter.next();
                }
            }
            // The base listener returns false, so the fling is reported as not consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    private void setIsPlaying(boolean isPlaying) {
        int res = isPlaying
                ? R.drawable.ic_play_pause_selector
                : R.drawable.ic_play_selector;
        mPlay.setImageDrawable(getResources().getDrawable(res));
        if (isPlaying) {
            // A never-started animator is started. A paused one on API 19+ resumes from its
            // current angle. A started, unpaused one is restarted only if the last applied state
            // was stopped; if it was already playing, it is left alone.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mAnimator.isPaused()) {
                mAnimator.resume();
            } else if (!mIsPlaying) {
                mAnimator.start();
            }
        } else {
            // Animator.pause exists from API 19 and keeps the angle; older versions cancel
            // instead, and the next play starts again from 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAnimator.pause();
            } else {
                mAnimator.cancel();
            }
        }
        mPlay.setSelected(isPlaying);
        // Remembered so that the next call can tell whether a running animator already reflects
        // playing.
        mIsPlaying = isPlaying;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The endless rotation would otherwise keep running and hold the destroyed view.
        mAnimator.cancel();
    }

    @Override
    public void setPresenter(ControlsContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
