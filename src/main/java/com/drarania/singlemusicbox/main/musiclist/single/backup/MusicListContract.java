/*
 * Pairs a view that shows a list's tracks as TestMusicListAdapter group items and highlights the
 * playing URL with a presenter for playback and list membership. The presenter methods play a
 * track or a whole list source, collect a track, and add or remove a track by string ids.
 */
package com.drarania.singlemusicbox.main.musiclist.single.backup;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.info.MusicInfo;

import java.util.List;

public interface MusicListContract {
    interface View extends BaseView<Presenter> {
        void showMusicListWrap(List<TestMusicListAdapter.MyGroupItem> musicListWrap);

        /**
         * Called with the URL of the track in the current music status, so the view can mark the
         * playing row.
         */
        void selectMusicURL(String url);
    }

    interface Presenter extends BasePresenter {
        void collectMusic(MusicInfo musicInfo);
        void playById(MusicInfo musicInfo);
        /**
         * The source id is a music list id; playCurrentSource passes the presenter's own list id.
         */
        void playSource(long sourceId);
        void playCurrentSource();
        void addMusicToList(String musicId,String listId);
        /**
         * The presenter forwards musicId and listId to the service in that order.
         */
        void removeMusicFromList(String musicId,String listId);

    }
}
