package com.drarania.singlemusicbox.data.info;

import com.drarania.singlemusicbox.data.list.MusicList;

public class MutableMediaMetadata {

    public MusicInfo metadata;

    public final MusicList musicListInfo;

    public MutableMediaMetadata(MusicList musicListInfo, MusicInfo metadata) {
        this.metadata = metadata;
        this.musicListInfo = musicListInfo;
    }

    /**
     * The hash depends only on musicListInfo, so musicListInfo must be non-null when hashed.
     */
    @Override
    public int hashCode() {
        return musicListInfo.hashCode();
    }
}
