package com.drarania.singlemusicbox.data.lrc;

import com.drarania.singlemusicbox.data.info.MusicInfo;

/**
 * The current and the next lyric line at a play point, with the song they belong to.
 */
public class MyLyric {

    private String mWord1;
    private String mWord2;
    private long mPoint;
    private MusicInfo mMusicInfo;

    public MyLyric(String word1, String word2, long point) {
        mWord1 = word1;
        mWord2 = word2;
        mPoint = point;
    }

    public String getWord1() {
        return mWord1;
    }

    public String getWord2() {
        return mWord2;
    }

    public MusicInfo getMusicInfo() {
        return mMusicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        mMusicInfo = musicInfo;
    }
}
