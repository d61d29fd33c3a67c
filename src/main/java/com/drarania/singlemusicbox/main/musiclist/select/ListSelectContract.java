/*
 * Pairs a view that displays wrapped music lists with a presenter that can create a new list from
 * a title, or return a picked list to the caller.
 */
package com.drarania.singlemusicbox.main.musiclist.select;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListWrap;

import java.util.List;

public interface ListSelectContract {
    interface View extends BaseView<Presenter> {

        void showMusicListWrapList(List<MusicListWrap> musicListWrapList);
    }

    interface Presenter extends BasePresenter{

        void addNewMusicList(String musicListTitle);

        /**
         * A null list is ignored by the presenter, and the screen stays open.
         */
        void selectMusicList(MusicList musicList);
    }
}
