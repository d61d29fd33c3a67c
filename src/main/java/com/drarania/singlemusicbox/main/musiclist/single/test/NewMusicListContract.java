/*
 * Pairs the single-list screen with its presenter. The view methods let the presenter push data,
 * the select mode and the playing URL, then trigger a redraw; the presenter methods cover playback
 * and the per-song menu.
 */
package com.drarania.singlemusicbox.main.musiclist.single.test;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;

import java.util.List;

public interface NewMusicListContract {

    interface View extends BaseView<Presenter> {
        public void showMusicList(List<MusicInfo> musicInfoList);

        public void updateSelectState(MusicSelectRepository.State state);

        public void selectMusicURL(String url);

        public void notifyDataSetChanged();

        /**
         * Lets the presenter hold back select-state changes while the screen is hidden.
         */
        public boolean getVisible();

        public void addToList(long musicId);
    }

    interface Presenter extends BasePresenter {
        public void playById(MusicInfo musicInfo);

        public void playSource(long sourceId);

        public void playCurrentSource();

        public void editMusic(MusicInfo musicInfo);
    }
}
