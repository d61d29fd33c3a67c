/*
 * Compact volume bar that forwards seek-bar, mode and mute gestures to a VolContract.Presenter and
 * redraws from the status it pushes back. A presenter must be attached before onResume, which
 * calls start on it. Unlike the detail panel, it marks the play mode with an icon only, and it
 * hides all three controls while items are being selected.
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

public class VolFragment extends Fragment implements VolContract.View {

    /**
     * Set only by setPresenter; onResume and every click or seek callback dereference it without a
     * null check.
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
        // Re-running start on each resume reconnects the presenter's loader, so the bar reflects
        // status changes that happened while the fragment was in the background.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull VolContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vol, container, false);

        mMode = (DrawableText) rootView.findViewById(R.id.mode);


        mVolImage = (ImageView) rootView.findViewById(R.id.vol_image);

        mVol = (SeekBar) rootView.findViewById(R.id.sb_vol_progress);

        // Volume is sent once, when the user releases the thumb; progress changes during the drag
        // and changes from code are ignored.
        mVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VolFragment.this.mPresenter.volChange(seekBar.getProgress());
            }
        });

        // Mode cycling happens in the presenter from its cached status; this click only requests
        // it.
        mMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolFragment.this.mPresenter.modeChange();
            }
        });

        // Toggles mute. The presenter decides whether to restore the remembered volume or set it
        // to 0.
        mVolImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolFragment.this.mPresenter.switchVol();
            }
        });
        return rootView;
    }

    /**
     * Null input is ignored. The max must be applied before the progress, since SeekBar clamps
     * progress to the max in force at that moment; otherwise a new volume above the old max would
     * be cut down.
     */
    @Override
    public void updateMusicStatus(MusicStatus musicStatus) {
        if (musicStatus != null) {
            setModeView(musicStatus.getPlayMode());
            mVol.setMax(musicStatus.getMaxVol());
            mVol.setProgress(musicStatus.getVol());
            // Only a volume of exactly 0 shows the muted icon.
            if (musicStatus.getVol() == 0) {
                mVolImage.setImageResource(R.drawable.music_volumn_off);
            } else {
                mVolImage.setImageResource(R.drawable.music_volume);
            }
        }
    }

    /**
     * In the NON_SELECT state all three controls are shown. In the SELECTING and ALL_SELECT states
     * they are made INVISIBLE rather than GONE, so they keep their space and the layout does not
     * shift.
     */
    @Override
    public void updateSelectStatus(MusicSelectRepository.State state) {
        switch (state) {
            case NON_SELECT:
                mVol.setVisibility(View.VISIBLE);
                mVolImage.setVisibility(View.VISIBLE);
                mMode.setVisibility(View.VISIBLE);
                break;
            case SELECTING:
                mVol.setVisibility(View.INVISIBLE);
                mVolImage.setVisibility(View.INVISIBLE);
                mMode.setVisibility(View.INVISIBLE);
                break;
            case ALL_SELECT:
                mVol.setVisibility(View.INVISIBLE);
                mVolImage.setVisibility(View.INVISIBLE);
                mMode.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Modes 0 to 3 pick the order, random, single and circle icons, matching the presenter's
     * modulo-4 cycle. Other values keep the current icon, and no text is set here.
     */
    private void setModeView(int mode) {
        switch (mode) {
            case 0:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_order));
                break;
            case 1:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_random));
                break;
            case 2:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_single));
                break;
            case 3:
                mMode.setLeftDrawable(getResources().getDrawable(R.drawable.music_play_circle));
                break;
        }
    }

    /**
     * Sets progress and mode icon back to their first values and leaves max and mute icon alone.
     */
    private void resetView() {
        mVol.setProgress(0);
        setModeView(0);
    }
}
