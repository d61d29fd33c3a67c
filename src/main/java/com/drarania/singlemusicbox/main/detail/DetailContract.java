/*
 * Pairs the detail screen's view and presenter: the presenter pushes playback status and cover
 * addresses to the view, and the view turns user taps and drags into presenter calls.
 */
package com.drarania.singlemusicbox.main.detail;

import android.content.Intent;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.status.MusicStatus;

public interface DetailContract {
    interface View extends BaseView<Presenter>{

        /**
         * In the shown view, an empty value or the text "none" clears the cover instead of loading
         * it.
         */
        void loadCover(String coverUrl);

        /**
         * May receive null; the shown view then leaves every control unchanged.
         */
        void updateMusicStatus(MusicStatus musicStatus);

    }

    interface Presenter extends BasePresenter {

        /**
         * 开始播放
         */
        void play();

        /**
         * 停止播放
         */
        void stop();

        /**
         * 暂停播放
         */
        void pause();

        /**
         * 下一首
         */
        void next();

        /**
         * 上一首
         */
        void prev();

        /**
         * 改变播放模式
         */
        void changeMode();

        /**
         * 切换音量大小
         * @param vol 音量
         */
        void changeVol(int vol);

        /**
         * 获取歌曲长度
         *
         * @return 歌曲长度
         */
        long getMusicDuration();
        /**
         * 收藏
         */
        void collect();

        /**
         * activity 回调
         *
         * @param requestCode 请求值
         * @param resultCode  回调值
         * @param data        歌单列表
         */
        void activityResult(int requestCode, int resultCode, Intent data);

        /**
         * Toggles between muted and a remembered volume.
         */
        void switchVol();
    }


}
