/*
 * Read side of the music status, implemented by MusicStatusRepository.
 */
package com.drarania.singlemusicbox.data.status;

public interface MusicStatusSource {

    MusicStatus getMusicStatus();
}
