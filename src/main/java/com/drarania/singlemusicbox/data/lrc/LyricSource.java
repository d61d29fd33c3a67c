/*
 * Defines the single read operation through which lyric data is obtained.
 */
package com.drarania.singlemusicbox.data.lrc;

public interface LyricSource {
    MyLyric getLyric();
}
