/*
 * Declares the two roles on the list-management screen: the view shows the loaded MusicListWrap
 * entries, and the presenter carries out the create, delete and rename actions the view raises.
 */
package com.drarania.singlemusicbox.main.musiclist.manage;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListWrap;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ListManageContract {

    interface View extends BaseView<Presenter> {

        /**
         * Receives each loaded result from the presenter.
         */
        void showMusicListWrapList(List<MusicListWrap> musicListWrapList);

    }

    interface Presenter extends BasePresenter {

        void setIsEdit(boolean isEdit);

        void addNewMusicList(String listName);

        /**
         * Takes the MusicList itself, because deletion needs both its id and its title.
         */
        void removeMusicList(MusicList playList);

        /**
         * Renames the list with the given id to newListName.
         */
        void editMusicList(long musicListId, String newListName);

    }
}
