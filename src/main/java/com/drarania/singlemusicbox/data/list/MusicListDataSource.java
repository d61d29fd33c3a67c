/*
 * Read access to music lists, collect membership and covers, plus one cover write, implemented in
 * memory by MusicListRepository.
 */
package com.drarania.singlemusicbox.data.list;

import android.support.annotation.Nullable;

import java.util.List;

public interface MusicListDataSource {
    String getCoverByMusicId(long id);
    @Nullable
    MusicListWrap getMusicListWrap(long id);
    List<MusicListWrap> getMusicListWrapList();
    boolean isCollect(String musicKey);
    void putCover(String coverUrl,long musicId);
}
