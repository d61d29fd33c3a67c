/*
 * Handles the MINA keep-alive filter's timeout event, which fires when no heartbeat reply arrives
 * in time. The handler only logs the event and takes no action on the session itself.
 */
package com.drarania.singlemusicbox.service;

import com.drarania.singlemusicbox.utils.LogHelper;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class KeepAliveRequestTimeoutHandlerImpl implements
        KeepAliveRequestTimeoutHandler {
    public static String TAG = LogHelper.makeLogTag(KeepAliveRequestTimeoutHandlerImpl.class.getSimpleName());

    @Override
    public void keepAliveRequestTimedOut(KeepAliveFilter filter,
                                         IoSession session) throws Exception {
        LogHelper.i(TAG, "《*服务器端*》心跳包发送超时处理(及长时间没有发送（接受）心跳包）");
    }

}
