/*
 * Full volume panel driven by a VolContract.Presenter. User gestures go to the presenter, and only
 * updateMusicStatus changes the widgets. The presenter must be attached through setPresenter
 * before onResume runs, because onResume calls start on it. It labels each play mode with text as
 * well as an icon and ignores selection-state updates.
 */
package com.drarania.singlemusicbox.main.vol;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.ui.view.DrawableText;

public class VolDetailFragment extends Fragment implements VolContract.View {

    /**
     * Assigned only through setPresenter, normally from the presenter's constructor; a null here
     * makes onResume and every listener below fail.
     */
    private VolContract.Presenter mPresenter;
    private ImageView mVolImage;
    private SeekBar mVol;
    private DrawableText mMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting on each resume lets the presenter reconnect its loader, so the widgets catch up
        // with status that changed while the fragment was paused.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull VolContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vol_detail, container, false);

        mMode = (DrawableText) rootView.findViewById(R.id.mode);

        mVolImage = (ImageView) rootView.findViewById(R.id.vol_image);

        mVol = (SeekBar) rootView.findViewById(R.id.sb_vol_progress);

        // Only onStopTrackingTouch reports to the presenter, so a drag sends one volume change
        // when the finger lifts, not one per progress step.
        mVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VolDetailFragment.this.mPresenter.volChange(seekBar.getProgress());
            }
        });
        // Tapping the speaker icon asks the presenter to toggle between muted and the previous
        // volume.
        mVolImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolDetailFragment.this.mPresenter.switchVol();
            }
        });

        // The presenter picks the next mode from its last loaded status, so the label changes only
        // after a new status arrives.
        mMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolDetailFragment.this.mPresenter.modeChange();
            }
        });
        return rootView;
    }

    /**
     * A null status leaves every widget as it was. setMax runs before setProgress because SeekBar
     * clamps progress to the current max: with an old max of 15 and a new volume of 40 under a max
     * of 100, setting progress first would stick at 15.
     */
    @Override
    public void updateMusicStatus(MusicStatus musicStatus) {
        if (musicStatus != null) {
            setModeView(musicStatus.getPlayMode());
            mVol.setMax(musicStatus.getMaxVol());
            mVol.setProgress(musicStatus.getVol());
            // A volume of exactly 0 shows the muted icon, and any other value shows the normal
            // speaker icon.
            if (musicStatus.getVol() == 0) {
                mVolImage.setImageResource(R.drawable.music_volumn_off);
            } else {
                mVolImage.setImageResource(R.drawable.music_volume);
            }
        }
    }

    @Override
    public void updateSelectStatus(MusicSelectRepository.State state) {
    }

    /**
     * Maps mode 0 to 3 to an icon and a label: sequential, shuffle, repeat one and repeat all. The
     * presenter cycles through these four values, and any other value leaves the view unchanged.
     */
    private void setModeView(int mode) {
        switch (mode) {
            case 0:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_order));
                mMode.setText("顺序播放");
                break;
            case 1:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_random));
                mMode.setText("随机播放");
                break;
            case 2:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_single));
                mMode.setText("单曲循环");
                break;
            case 3:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_circle));
                mMode.setText("循环播放");
                break;
        }
    }

    /**
     * Shows volume 0 and mode 0 without touching the max or the speaker icon.
     */
    private void resetView() {
        mVol.setProgress(0);
        setModeView(0);
    }
}
