/*
 * Process-wide holder of the latest connection status, created lazily on the first getInstance
 * call. The status starts as STATUS_UNKNOW. setConnectStatus stores the new code and then calls
 * every registered observer, such as the loader in this package, which then reloads it. Observers
 * are kept in registration order without duplicates.
 */
package com.drarania.singlemusicbox.data.connect;

import android.content.Context;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ConnectStatusRepository implements ConnectStatusSource {
    private static ConnectStatusRepository INSTANCE = null;
    private List<ConnectStatusObserver> mObservers = new ArrayList<>();
    private Context mContext;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 3;
    public static final int STATUS_UNCONNECTABLE = 4;
    public static final int STATUS_UNKNOW = 5;
    /**
     * Stays STATUS_UNKNOW until the first setConnectStatus, which is what
     * cachedConnectingStatusAvailable tests.
     */
    private int mCachedStatus = STATUS_UNKNOW;
    @IntDef({STATUS_CONNECTING, STATUS_CONNECTED, STATUS_DISCONNECTED, STATUS_UNCONNECTABLE, STATUS_UNKNOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CONNECTING_STATUS {}

    private ConnectStatusRepository(Context context) {
        mContext = context;
    }

    /**
     * The first caller's Context is kept for the life of the process; later arguments are ignored.
     */
    public static ConnectStatusRepository getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ConnectStatusRepository(context);
        }
        return INSTANCE;
    }

    /**
     * contains uses equals, so adding the same observer twice keeps one entry, and removing an
     * absent one does nothing.
     */
    public void addConnectStatusObserver(ConnectStatusObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeConnectStatusObserver(ConnectStatusObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    /**
     * Callbacks run on whatever thread calls setConnectStatus; SocketConnectManager calls it on
     * the main thread.
     */
    private void notifyConnectStatusObserver() {
        for (ConnectStatusObserver observer : mObservers) {
            observer.onConnectStatusChanged();
        }
    }

    public boolean cachedConnectingStatusAvailable() {
        return mCachedStatus != STATUS_UNKNOW;
    }

    @Override
    public @CONNECTING_STATUS int getConnectStatus() {
        return mCachedStatus;
    }

    public void setConnectStatus(@CONNECTING_STATUS int status) {
        if (status != mCachedStatus) {
            switch (status) {
                default:
                    break;
            }
        }
        // Observers are notified on every call, even when the status is unchanged; for example,
        // setting STATUS_CONNECTED twice fires two callbacks.
        mCachedStatus = status;
        notifyConnectStatusObserver();
    }

    public interface ConnectStatusObserver {
        void onConnectStatusChanged();
    }
}
