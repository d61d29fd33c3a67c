/*
 * Volume and play-mode screen contract: the View renders music status and selection state, while
 * the Presenter receives volume, mute and mode requests from that View and loads the status it
 * shows.
 */
package com.drarania.singlemusicbox.main.vol;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;

public interface VolContract {
    interface View extends BaseView<Presenter> {
        void updateMusicStatus(MusicStatus musicStatus);

        void updateSelectStatus(MusicSelectRepository.State state);
    }

    interface Presenter extends BasePresenter {
        void volChange(int vol);

        void modeChange(int mode);

        void modeChange();

        void switchVol();
    }
}
