/*
 * Holds string constants that pair action names with the keys under which their values are
 * carried. KEY_VOICE_RETURN holds the same text as ACTION_VOICE_RETURN.
 */
package com.drarania.singlemusicbox.service;

public class MusicAction {
    public static final String ACTION_UP_LOAD_NAME = "com.drarania.singlemusicbox.ACTION_UP_LOAD_NAME";
    public static final String KEY_UP_LOAD_NAME = "com.drarania.singlemusicbox.KEY_UP_LOAD_NAME";
    public static final String ACTION_EMPTY_DEVICE = "com.drarania.singlemusicbox.ACTION_EMPTY_DEVICE";
    public static final String ACTION_UPD_USER_IMGURL = "com.drarania.singlemusicbox.ACTION_UPD_USER_IMGURL";
    public static final String ACTION_VOICE_RETURN = "com.drarania.singlemusicbox.ACTION_VOICE_RETURN";
    public static final String KEY_VOICE_RETURN = "com.drarania.singlemusicbox.ACTION_VOICE_RETURN";

}
