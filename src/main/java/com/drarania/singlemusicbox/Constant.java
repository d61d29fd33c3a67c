/*
 * Integer codes for playback modes and playback sources, each group tied to an IntDef annotation
 * with source retention, so lint can check annotated ints and nothing is kept at runtime.
 */
package com.drarania.singlemusicbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {
    // 播放模式
    @IntDef({ PLAY_MODE_ORDER, PLAY_MODE_RANDOM, PLAY_MODE_SINGLE, PLAY_MODE_CIRCLE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PLAY_MODE {}
    public static final int PLAY_MODE_ORDER  = 0;
    public static final int PLAY_MODE_RANDOM = 1;
    public static final int PLAY_MODE_SINGLE = 2;
    public static final int PLAY_MODE_CIRCLE = 3;

    // 播放资源
    public static class SOURCE {
        @IntDef({PLAY_SOURCE_LOCAL, PLAY_SOURCE_SD, PLAY_SOURCE_USB, PLAY_SOURCE_AUX, PLAY_SOURCE_DLNA, PLAY_SOURCE_BLUE, PLAY_SOURCE_FAVORITE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface PLAY_SOURCE {}
        /**
         * Source codes run 0 to 6 and overlap numerically with the mode codes, so only the
         * annotation tells the two kinds apart.
         */
        public static final int PLAY_SOURCE_LOCAL    = 0;
        public static final int PLAY_SOURCE_SD       = 1;
        public static final int PLAY_SOURCE_USB      = 2;
        public static final int PLAY_SOURCE_AUX      = 3;
        public static final int PLAY_SOURCE_DLNA     = 4;
        public static final int PLAY_SOURCE_BLUE     = 5;
        public static final int PLAY_SOURCE_FAVORITE = 6;
    }
}
