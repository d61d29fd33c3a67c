/*
 * Defines the single read operation through which playback progress is obtained.
 */
package com.drarania.singlemusicbox.data.progress;

public interface ProgressSource {
    Progress getProgress();
}
