package com.drarania.singlemusicbox.data.info;

import com.drarania.singlemusicbox.data.list.MusicList;

public class MutableMediaMetadata {

    public MusicInfo metadata;

    public final MusicList trackId;

    public MutableMediaMetadata(MusicList trackId, MusicInfo metadata) {
        this.metadata = metadata;
        this.trackId = trackId;
    }

    /**
     * The hash depends only on trackId, so trackId must be non-null when hashed.
     */
    @Override
    public int hashCode() {
        return trackId.hashCode();
    }
}
