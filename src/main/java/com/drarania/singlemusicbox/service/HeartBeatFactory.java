/*
 * Supplies the MINA keep-alive filter with heartbeat messages. The ping request string is built
 * once and reused. isRequest matches a message by exact text, and isResponse matches any JSON
 * whose "api" member is "ping". Text that is not JSON, or has no "api" member, is not a response,
 * because the parse exception is swallowed. A received request is answered by echoing the same
 * object back.
 */
package com.drarania.singlemusicbox.service;

import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.json.PingJSONBuilder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.json.JSONObject;

public class HeartBeatFactory implements KeepAliveMessageFactory {
    public static final String TAG = LogHelper.makeLogTag(HeartBeatFactory.class.getSimpleName());
    private String requestMessage;

    public HeartBeatFactory() {
        requestMessage = new PingJSONBuilder().build();
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        boolean result = false;
        // The comparison is by the message's string form, so it works whether the session passes a
        // String or another object.
        if (message.toString().equals(requestMessage)) {
            LogHelper.i(TAG, "请求心跳包信息: " + message.toString());
            result = true;
        }
        return result;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        boolean result = false;
        try {
            result = new JSONObject(message.toString()).getString("api").equals("ping");
            if (result) {
                LogHelper.i(TAG, "接受心跳包信息: " + message.toString());
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public Object getRequest(IoSession session) {
        LogHelper.i(TAG, "请求预设信息: " + requestMessage);
        return requestMessage;
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        LogHelper.i(TAG, "响应预设信息: " + request.toString());
        // The reply is the request object itself, so the peer gets back exactly what it sent.
        return request;
    }
}
