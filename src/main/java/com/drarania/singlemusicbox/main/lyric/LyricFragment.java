/*
 * Shows lyrics for the playing track as a stack of text lines in a scroll view the user cannot
 * drag. The presenter pushes either a reset for a new track or the next lyric. Each change in the
 * size of the line container recolours the lines and scrolls so the current one sits near the
 * bottom. The first two children of the container come from the layout and hold the first pair of
 * lines, and later lines are appended after them.
 */
package com.drarania.singlemusicbox.main.lyric;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.lrc.MyLyric;
import com.drarania.singlemusicbox.utils.LogHelper;

public class LyricFragment extends Fragment implements LyricContract.View {
    private static final String TAG = LogHelper.makeLogTag(LyricFragment.class);

    private ScrollView mScrollView;
    private LinearLayout mLrcContent;

    private long mLocalTime;

    private LyricContract.Presenter mPresenter;

    /**
     * True while the next lyric must fill the two fixed lines instead of appending one; it is set
     * on the first layout and on each new track.
     */
    private boolean isFirst;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the loader, the service's lyric mode and the heartbeat are all
        // started again each time the fragment returns.
        mPresenter.start();
        mPresenter.startLrc();
        mPresenter.startHearBeaten();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.stopHearBeaten();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lryic, container, false);
        // One-shot listener: on the first global layout the scroll view and the fixed lines have
        // real heights, so the padding can be computed, and the listener then removes itself.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isFirst = true;
                initScrollView();
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mLrcContent = (LinearLayout) rootView.findViewById(R.id.lrc_content);
        // A size change of the container, such as a line being appended, recolours the lines and
        // scrolls to the newest one.
        mLrcContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                smoothScrollToBottom();
            }
        });

        mScrollView = (ScrollView) rootView.findViewById(R.id.lrc_sv);
        // consume touches so the user cannot scroll the lyrics manually
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;
    }

    public void initScrollView() {
        // Top padding pushes the two fixed lines to the bottom of the viewport; a 600 px scroll
        // view with two 40 px lines gets 520 px of padding.
        int paddingTop = mScrollView.getHeight() - mLrcContent.getChildAt(0).getHeight() - mLrcContent.getChildAt(1).getHeight();
        mScrollView.setPadding(0, paddingTop, 0, 0);
        mScrollView.smoothScrollBy(0, 0);
    }

    @Override
    public void updateLyric(MyLyric currentLyric) {
        LogHelper.i(TAG, "updateLyric", "first:" + isFirst);
        if (currentLyric != null) {
            if (isFirst) {
                TextView currentTextView = (TextView) mLrcContent.getChildAt(0);
                TextView nextTextView = (TextView) mLrcContent.getChildAt(1);
                currentTextView.setText(currentLyric.getWord1());
                nextTextView.setText(currentLyric.getWord2());
                if (mLrcContent.getChildCount() > 2) {
                    mLrcContent.removeViews(2, mLrcContent.getChildCount() - 2);
                }
                isFirst = false;
            } else {
                // After the first pair, each update appends only word2, so the line that was next
                // moves to the second-to-last slot and is coloured as current.
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_lyric, mLrcContent, false);
                textView.setText(currentLyric.getWord2());
                mLrcContent.addView(textView);
            }
        }
    }

    @Override
    public void updateNewMusic() {
        LogHelper.i(TAG, "updateNewMusic");
        // Returns to the first-lyric state with empty fixed lines and no appended ones, so the
        // next updateLyric fills the pair instead of appending.
        isFirst = true;
        TextView currentTextView = (TextView) mLrcContent.getChildAt(0);
        TextView nextTextView = (TextView) mLrcContent.getChildAt(1);
        currentTextView.setText("");
        nextTextView.setText("");
        if (mLrcContent.getChildCount() > 2) {
            mLrcContent.removeViews(2, mLrcContent.getChildCount() - 2);
        }
    }

    public void smoothScrollToBottom() {
        int y = 0;
        for (int i = 0; i < mLrcContent.getChildCount(); i++) {
            TextView textView = ((TextView) mLrcContent.getChildAt(i));
            textView.setVisibility(View.VISIBLE);
            // Lines older than the last three are hidden, the second-to-last is white and the
            // others are partly transparent; with five children, indices 0 and 1 are hidden, 3 is
            // white, and 2 and 4 are faint.
            if (i < (mLrcContent.getChildCount() - 3)) {
                textView.setVisibility(View.INVISIBLE);
            } else if (i == mLrcContent.getChildCount() - 2) {
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                textView.setTextColor(Color.parseColor("#50ffffff"));
            }
            y += mLrcContent.getChildAt(i).getHeight();
        }
        // y is the summed height of all lines, which ScrollView clamps to its maximum scroll, so
        // the scroll ends at the last line.
        mScrollView.smoothScrollTo(0, y);
    }

    @Override
    public void setPresenter(LyricContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
