/*
 * Pairs a playback-controls view, which renders a MusicStatus, with a presenter that takes play,
 * pause, next and previous requests from it.
 */
package com.drarania.singlemusicbox.main.controls;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.status.MusicStatus;

public interface ControlsContract {
    interface View extends BaseView<Presenter> {

        void updateMusicStatus(MusicStatus musicStatus);

    }

    interface Presenter extends BasePresenter {

        void play();

        void pause();

        void next();

        void prev();

    }
}
