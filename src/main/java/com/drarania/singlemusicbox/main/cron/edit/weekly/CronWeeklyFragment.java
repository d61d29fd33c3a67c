/*
 * Shows the weekly schedule form and turns taps into presenter calls: each row opens its picker,
 * the action bar saves or goes back, and the seek bar reports volume. The presenter sends display
 * text back through the update methods and flags invalid rows through the error methods.
 * setPresenter must run before onResume, because onResume asks the presenter to repaint
 * everything.
 */
package com.drarania.singlemusicbox.main.cron.edit.weekly;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.utils.AnimationHelper;
import com.drarania.singlemusicbox.utils.LogHelper;

public class CronWeeklyFragment extends Fragment implements CronWeeklyContract.View {

    private CronWeeklyContract.Presenter mPresenter;

    private View mActionBar;
    private TextView mMainTitle;
    private TextView mAction;

    private View mListLayout;
    private TextView mList;

    private View mDateLayout;
    private TextView mDate;

    private View mStartLayout;
    private TextView mStart;

    private View mKeepLayout;
    private TextView mKeep;




    private SeekBar mVol;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cron_weekly_edit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after the list screen returns, so the labels always
        // match the presenter's current values.
        mPresenter.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActionBar = view.findViewById(R.id.custom_action_bar);

        mActionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_main));
        mActionBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without saving, so any edits held only in the presenter
                // are dropped.
                getActivity().finish();
            }
        });
        mMainTitle = (TextView) mActionBar.findViewById(R.id.custom_action_bar_title);
        mMainTitle.setText("周定时");

        mAction = (TextView) mActionBar.findViewById(R.id.right_title);
        mAction.setText(R.string.save);
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.d("setOnClickListener", "setOnClickListener");
                // On success save closes the activity itself; otherwise the invalid rows animate.
                mPresenter.save();
            }
        });

        mListLayout = view.findViewById(R.id.name_layout);
        mListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectList();
            }
        });

        mDateLayout = view.findViewById(R.id.week_layout);
        mDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectDayOfWeek();

            }
        });
        mDate = (TextView) mDateLayout.findViewById(R.id.day);



        mStartLayout = view.findViewById(R.id.start_layout);
        mStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectStart();
            }
        });
        mStart = (TextView) mStartLayout.findViewById(R.id.start);

        mKeepLayout = view.findViewById(R.id.keep_layout);
        mKeepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectKeep();
            }
        });
        mKeep = (TextView) mKeepLayout.findViewById(R.id.keep);

        // The list name is looked up from the root view, unlike the other labels, which are found
        // inside their rows.
        mList = (TextView) view.findViewById(R.id.name);

        mVol = (AppCompatSeekBar) view.findViewById(R.id.vol_seekbar);
        // Caps volume at 30, so the SeekBar clamps any larger value passed to updateVol.
        mVol.setMax(30);
        mVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Volume is reported once, when a drag ends, not at each progress step. setProgress in
            // updateVol does not trigger this, so repainting does not feed back into the
            // presenter.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.updateVol(seekBar.getProgress());
            }
        });
    }


    @Override
    public void updateList(String name) {
        mList.setText(name);
    }

    @Override
    public void updateVol(int vol) {
        mVol.setProgress(vol);
    }

    @Override
    public void updateDate(String date) {
        mDate.setText(date);
    }

    @Override
    public void updateStart(String start) {
        mStart.setText(start);
    }

    @Override
    public void updateKeep(String keep) {
        mKeep.setText(keep);
    }

    @Override
    public void listError() {
        // Error methods only animate the row; the toast message comes from the presenter.
        AnimationHelper.errorAnim(mListLayout);
    }

    @Override
    public void dayOfWeekError() {
        AnimationHelper.errorAnim(mDateLayout);
    }

    @Override
    public void startError() {
        AnimationHelper.errorAnim(mStartLayout);
    }

    @Override
    public void keepError() {
        AnimationHelper.errorAnim(mKeepLayout);
    }

    @Override
    public void setPresenter(CronWeeklyContract.Presenter presenter) {
        // The edit presenter calls this from its constructor during the activity's onCreate,
        // before onResume uses the field.
        mPresenter = presenter;
    }
}
