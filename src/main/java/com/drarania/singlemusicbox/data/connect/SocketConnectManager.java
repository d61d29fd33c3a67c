/*
 * Drives connecting the socket server and mirrors each state change into ConnectStatusRepository.
 * tryConnect runs one attempt on a background AsyncTask when the device is online. On success it
 * resets the failure count and, for a signed-in user, sends a connect command with the phone UUID,
 * password and a timestamp. Failures retry through a Handler, quickly at first and then on a
 * longer timer, until a cap is reached. The state and failure counter are shared between the
 * caller's thread, the background task and the handler.
 */
package com.drarania.singlemusicbox.data.connect;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.userstatus.UserStatusRepository;
import com.drarania.singlemusicbox.service.SocketServer;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.NetworkHelper;
import com.drarania.singlemusicbox.utils.PhoneUUIDHelper;
import com.drarania.singlemusicbox.utils.json.ConnectJSONBuilder;

import java.lang.ref.WeakReference;

public class SocketConnectManager {
    private SocketServer mSocketServer;
    private Context mContext;
    /**
     * Local view of the connection; tryConnect checks it to skip new attempts while one is
     * connecting or already connected.
     */
    private State mState = State.DISCONNECTED;
    private UserStatusRepository mUserStatusRepository;
    private ConnectStatusRepository mConnectStatusRepository;

    public static final String TAG = LogHelper.makeLogTag(SocketConnectManager.class);
    private static final int DEFAULT_CONNECT_DELAY = 3000;
    private static final int MAX_TRY_CONNECT_COUNT = 2;
    private static final int LOOPER_CONNECT_DELAY = 15000;
    /**
     * Attempts since the last success or offline check. It is incremented in createConnect, so
     * attempts that throw are counted too.
     */
    private int mTryConnectCount;

    /**
     * Handler's default constructor binds it to the Looper of the thread that constructs the
     * manager, so that thread needs a Looper; CONNECT messages and setState runnables run there.
     */
    private SocketConnectManagerHandler mManagerHandler = new SocketConnectManagerHandler(this);

    public static final int CONNECT = 855;
    public static final int DELAYED_CONNECT = 1875;
    public static final int START_AUTO_CONNECT = 345;

    public enum State{
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        UNCONNECTABLE
    };

    /**
     * Holds the manager weakly so a queued delayed message does not keep it alive; if the manager
     * was collected, CONNECT does nothing.
     */
    private static class SocketConnectManagerHandler extends Handler {
        private final WeakReference<SocketConnectManager> mWeakReference;

        private  SocketConnectManagerHandler(SocketConnectManager manager) {
            mWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT:
                    SocketConnectManager manager = mWeakReference.get();
                    if (manager != null) {
                        manager.tryConnect();
                    }
                    break;
                case START_AUTO_CONNECT:
                    // Collapses any pending CONNECT into a single one after LOOPER_CONNECT_DELAY,
                    // which is 15 seconds.
                    removeMessages(CONNECT);
                    sendEmptyMessageDelayed(CONNECT, LOOPER_CONNECT_DELAY);
                    break;
            }
        }
    }

    public SocketConnectManager(Context context, SocketServer socketServer) {
        mContext = context;
        mSocketServer = socketServer;
        mState = State.DISCONNECTED;
        mUserStatusRepository = Injection.provideUserStatusRepository(context);
        mConnectStatusRepository = Injection.provideConnectStatusRepository(context);
    }

    public synchronized void tryConnect() {
        if (mState == State.CONNECTED || mState == State.CONNECTING) {
            return;
        }
        LogHelper.d(TAG, "tryConnect call");
        if(NetworkHelper.isOnline(mContext)) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // A still-open connection is closed before reconnecting.
                    if(mSocketServer != null && mSocketServer.isConnected()) mSocketServer.awaitClose();
                    setState(State.CONNECTING);
                    boolean connectSuccess = createConnect();
                    Log.i(TAG, "connectSuccess:" + connectSuccess);
                    if(connectSuccess) {
                        mTryConnectCount = 0;
                        setState(State.CONNECTED);
                        // Only pending START_AUTO_CONNECT messages are dropped. A CONNECT already
                        // scheduled still fires, but tryConnect returns at once in the CONNECTED
                        // state.
                        mManagerHandler.removeMessages(START_AUTO_CONNECT);
                        if (mUserStatusRepository.isSginIn()) {
                            String cmd = new ConnectJSONBuilder()
                                    .uuid(PhoneUUIDHelper.getUUID(mContext))
                                    .pwd(mUserStatusRepository.getPwd())
                                    .timestamp(String.valueOf(System.currentTimeMillis()))
                                    .build();
                            mSocketServer.sendCmd(cmd);
                        }
                    } else {
                        setState(State.DISCONNECTED);
                        Log.i(TAG, "mTryConnectCount" + mTryConnectCount);
                        // Trace of consecutive failures: attempt 1 leaves the count at 1 and
                        // retries after 3 s. Attempts 2 to 20 hand over to the 15 s auto-connect
                        // timer. Attempt 21 ends here with nothing scheduled, so retrying resumes
                        // only when tryConnect is called again.
                        if (mTryConnectCount > 20) return null;
                        if (mTryConnectCount < MAX_TRY_CONNECT_COUNT) {
                            Log.i(TAG, "mTryConnectCount < MAX_TRY_CONNECT_COUNT");
                            tryConnectDelayed();
                        } else {
                            Log.i(TAG, "mTryConnectCount > MAX_TRY_CONNECT_COUNT");
                            mManagerHandler.removeMessages(START_AUTO_CONNECT);
                            mManagerHandler.sendEmptyMessage(START_AUTO_CONNECT);
                        }
                    }
                    return null;
                }
            }.execute();
            return;
        }
        // Offline, no attempt is made or scheduled, and the count restarts so the next online
        // attempt begins with quick retries.
        setState(State.UNCONNECTABLE);
        mTryConnectCount = 0;
    }

    public boolean createConnect() {
        boolean connectSuccess = false;
        try {
            ++mTryConnectCount;
            // Any exception from the server is printed and reported as a failed attempt.
            connectSuccess = mSocketServer.createConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectSuccess;
    }

    public void tryConnectDelayed(long delayed) {
        // Dropping earlier CONNECT messages keeps at most one delayed attempt queued.
        mManagerHandler.removeMessages(CONNECT);
        mManagerHandler.sendEmptyMessageDelayed(CONNECT, delayed);
    }

    public void tryConnectDelayed() {
        tryConnectDelayed(DEFAULT_CONNECT_DELAY);
    }

    public State getState() {
        return mState;
    }

    /**
     * Called from the background task as well as the caller's thread. Every call notifies the
     * repository's observers, on the handler's (main) thread.
     */
    public void setState(final State state) {
        // The field is written at once on the calling thread, while the repository update waits
        // for the handler, so getState can run ahead of what observers have seen.
        this.mState = state;
        LogHelper.d(TAG, "mState:"+ state.name());
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case CONNECTED:
                        mConnectStatusRepository.setConnectStatus(ConnectStatusRepository.STATUS_CONNECTED);
                        break;
                    case CONNECTING:
                        mConnectStatusRepository.setConnectStatus(ConnectStatusRepository.STATUS_CONNECTING);
                        break;
                    case DISCONNECTED:
                        mConnectStatusRepository.setConnectStatus(ConnectStatusRepository.STATUS_DISCONNECTED);
                        break;
                    case UNCONNECTABLE:
                        mConnectStatusRepository.setConnectStatus(ConnectStatusRepository.STATUS_UNCONNECTABLE);
                        break;
                }
            }
        });
    }
}
