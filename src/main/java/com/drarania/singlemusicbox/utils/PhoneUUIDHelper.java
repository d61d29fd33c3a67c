package com.drarania.singlemusicbox.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class PhoneUUIDHelper {

    private static final String KEY_UUID = "key_uuid";

    private PhoneUUIDHelper() {
    }

    /**
     * A UUID made once and then kept in the app's preferences, so the phone keeps its identity.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(context);
        String uuid = preferences.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.putString(KEY_UUID, uuid);
        }
        return uuid;
    }
}
