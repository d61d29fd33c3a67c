/*
 * Shows the playback position as a seek bar with elapsed and total time labels, fed by its
 * presenter and reporting user seeks back to it. Values arrive in milliseconds and are shown as
 * elapsed time in whole seconds. While the user drags the bar, presenter updates still change the
 * label and the stored position but not the bar, and the chosen position is sent only when the
 * drag ends. setPresenter must run before onResume, which calls start on the presenter.
 */
package com.drarania.singlemusicbox.main.progress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.utils.LogHelper;

public class ProgressFragment extends Fragment implements ProgressContract.View {

    private static final String TAG = LogHelper.makeLogTag(ProgressFragment.class);
    private TextView mMaxProgressTv;
    private TextView mProgressTv;
    private SeekBar mProgressSeekBar;

    private ProgressContract.Presenter mPresenter;

    /**
     * Set by the seek bar listener during a drag and read by updateProgress to leave the bar
     * alone.
     */
    private boolean mSeekBarIsTouching;
    /**
     * Last position received, in milliseconds, reapplied to the bar after the first layout pass.
     */
    private long mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Fails with a null pointer if setPresenter was not called first.
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_progress, container, false);

        // Runs once after the first layout, copies the stored position into the bar, then
        // unregisters itself.
        getActivity().getWindow()
                .getDecorView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mProgressSeekBar.setProgress((int) mProgress);
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        mProgressTv = (TextView) root.findViewById(R.id.progress);
        mMaxProgressTv = (TextView) root.findViewById(R.id.max_progress);

        mProgressSeekBar = (SeekBar) root.findViewById(R.id.progress_seekbar);
        mProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    // Only user drags update the label here, so it follows the finger; for
                    // example, 125000 ms becomes 125 s and shows as "02:05".
                    mProgressTv.setText(DateUtils.formatElapsedTime(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeekBarIsTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeekBarIsTouching = false;
                // Sends the bar value at release, in the same milliseconds that setMax was given.
                mPresenter.updateProgressTime(seekBar.getProgress());
            }
        });

        return root;
    }

    @Override
    public void setPresenter(@NonNull ProgressContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void updateProgress(long progress) {
        Log.i("Progress","current:" + progress);
        // The label is updated even during a drag, while the bar itself is held back below.
        mProgressTv.setText(DateUtils.formatElapsedTime(progress/1000));

        mProgress = progress;

        if (!mSeekBarIsTouching){
            mProgressSeekBar.setProgress((int) progress);
        }
    }

    @Override
    public void updateMaxProgress(long maxProgress) {

        Log.i("Progress","MAX:" + maxProgress);

        mMaxProgressTv.setText(DateUtils.formatElapsedTime(maxProgress/1000));

        // The bar's range is in milliseconds, so its progress maps directly to playback time.
        mProgressSeekBar.setMax((int) maxProgress);

    }
}
