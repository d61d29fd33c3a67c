/*
 * Pairs a search screen view, which shows results and a loading flag, with a presenter that runs a
 * text query and plays a chosen track.
 */
package com.drarania.singlemusicbox.main.search;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.info.MutableMediaMetadata;

import java.util.List;

public interface SearchContract {
    interface View extends BaseView<Presenter>{
        void showMusicList(List<MutableMediaMetadata> musicList);
        void setLoadingIndicator(boolean isLoading);
    }
    interface Presenter extends BasePresenter{
        void playMusic(MutableMediaMetadata mutableMediaMetadata);
        void searchMusic(String query);
    }
}
