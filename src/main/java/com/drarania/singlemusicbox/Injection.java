/*
 * Central place that hands out the data repositories. Each provider simply forwards to that
 * repository class's getInstance, so callers obtain repositories through here instead of naming
 * the classes directly. Only the connection-status and user-status providers need a Context, which
 * they pass on.
 */
package com.drarania.singlemusicbox;

import android.content.Context;

import com.drarania.singlemusicbox.data.connect.ConnectStatusRepository;
import com.drarania.singlemusicbox.data.cron.CronRepository;
import com.drarania.singlemusicbox.data.device.DeviceRepository;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.lrc.LyricRepository;
import com.drarania.singlemusicbox.data.progress.ProgressRepository;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.share.ShareRepository;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;
import com.drarania.singlemusicbox.data.user.UserRepository;
import com.drarania.singlemusicbox.data.userstatus.UserStatusRepository;

public class Injection {
    /**
     * Same pattern for every provider below: no state is kept here, so each call reaches
     * getInstance again.
     */
    public static MusicListRepository provideMusicListRepository() {
        return MusicListRepository.getInstance();
    }

    public static DeviceRepository provideMusicDeviceRepository() {
        return DeviceRepository.getInstance();
    }

    public static MusicStatusRepository provideMusicStatusRepository() {
        return MusicStatusRepository.getInstance();
    }

    public static LyricRepository provideLyricRepository() {
        return LyricRepository.getInstance();
    }

    /**
     * ConnectStatusRepository stores the Context from its first creation in a static instance and
     * ignores later ones, so an application Context avoids holding on to an activity.
     */
    public static ConnectStatusRepository provideConnectStatusRepository(Context context) {
        return ConnectStatusRepository.getInstance(context);
    }

    public static ProgressRepository provideProgressRepository() {
        return ProgressRepository.getInstance();
    }

    public static UserStatusRepository provideUserStatusRepository(Context context) {
        return UserStatusRepository.getInstance(context);
    }

    public static ShareRepository provideShareRepository() {
        return ShareRepository.getInstance();
    }

    public static UserRepository provideUserRepository() {
        return UserRepository.getInstance();
    }

    public static MusicSelectRepository provideMusicSelectRepository() {
        return MusicSelectRepository.getInstance();
    }

    public static CronRepository provideCronRepository() {
        return CronRepository.getInstance();
    }
}
