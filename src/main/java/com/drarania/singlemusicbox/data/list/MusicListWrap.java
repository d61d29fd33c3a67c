/*
 * Pairs a list's description with its songs and builds the list's cover URL from its id;
 * MusicListRepository stores these in its cache.
 */
package com.drarania.singlemusicbox.data.list;

import com.drarania.singlemusicbox.data.info.MusicInfo;

import java.util.List;

public class MusicListWrap {
    private static final String COVER_URL = "http://www.musicbox.example/storeimg/music/music_gd_%s.jpg";
    private MusicList musicListInfo;
    private List<MusicInfo> musicList;

    public MusicListWrap(MusicList musicListInfo, List<MusicInfo> musicList) {
        this.musicListInfo = musicListInfo;
        this.musicList = musicList;
    }

    public MusicList getMusicListInfo() {
        return musicListInfo;
    }

    public void setMusicListInfo(MusicList musicListInfo) {
        this.musicListInfo = musicListInfo;
    }

    public List<MusicInfo> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<MusicInfo> musicList) {
        this.musicList = musicList;
    }
    public boolean isEmpty(){
       // A null song list counts as empty.
       return musicList==null||musicList.isEmpty();
    }
    public String getCoverUrl(){
        // The id modulo 20 picks the cover, zero-padded to two digits: id 43 gives 3, padded to
        // "03"; id 57 gives "17".
        int coverNumber = (int) (musicListInfo.getId() % 20);
        StringBuilder idString=new StringBuilder();
        idString.append(coverNumber);
        if(coverNumber<10){
            idString.insert(0,0);
        }
        return String.format(COVER_URL,idString.toString());
    }
}
