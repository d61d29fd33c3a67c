/*
 * Connects the home list screen to its presenter, which pushes the full list of music list wraps
 * for the view to render.
 */
package com.drarania.singlemusicbox.main.musiclist.home;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.list.MusicListWrap;

import java.util.List;

public interface HomeListContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter> {
        void showMusicListWrapList(List<MusicListWrap> musicListWrapList);
    }

}
