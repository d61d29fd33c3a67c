/*
 * Pairs the lyric screen with its presenter: the presenter starts lyric loading and a repeating
 * heartbeat, and the view shows lyric lines or resets for a new track.
 */
package com.drarania.singlemusicbox.main.lyric;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.lrc.MyLyric;

public interface LyricContract {

    interface Presenter extends BasePresenter {

        void startLrc();

        void startHearBeaten();

        void stopHearBeaten();

    }

    interface View extends BaseView<Presenter> {

        void updateLyric(MyLyric currentLyric);

        void updateNewMusic();
    }


}
