/*
 * Wraps one MINA TCP client connection that carries UTF-8 text lines. createConnect builds the
 * connector with a line codec and keep-alive, connects, and blocks until the attempt ends.
 * setHandlerAdapter must be called before createConnect, because the handler is read only there.
 * After that, sendCmd writes lines on the session, and start or awaitClose wait for the close and
 * then release the connector.
 */
package com.drarania.singlemusicbox.service;

import android.content.Context;
import android.util.Log;

import com.drarania.singlemusicbox.utils.LogHelper;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketServer {
    public static final String TAG = LogHelper.makeLogTag(SocketServer.class);
    private Context mContext;
    private String mIp;
    private int mPort;
    private IoConnector mConnector;
    private IoSession mSession;
    private IoHandlerAdapter mHandlerAdapter;

    public SocketServer(Context context, int port, String ip) {
        mContext = context;
        mPort = port;
        mIp = ip;
    }

    public boolean createConnect() throws Exception {
        mConnector = new NioSocketConnector();
        // A connection attempt fails after 20 seconds.
        mConnector.setConnectTimeoutMillis(20000);

        TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.DEFAULT.getValue(), LineDelimiter.DEFAULT.getValue());
        // Integer.MAX_VALUE removes the codec's line-length limit in both directions, so long
        // lines are not rejected.
        textLineCodecFactory.setDecoderMaxLineLength(Integer.MAX_VALUE);
        textLineCodecFactory.setEncoderMaxLineLength(Integer.MAX_VALUE);
        mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(textLineCodecFactory));
        KeepAliveFilter keepAliveFilter = new KeepAliveFilter(new HeartBeatFactory());
        // Keep-alive pings and idle events are not forwarded to the handler.
        keepAliveFilter.setForwardEvent(false);
        keepAliveFilter.setRequestInterval(30);
        // A ping goes out after 30 seconds idle. With no answer within 10 seconds, the handler
        // below closes the session at once.
        keepAliveFilter.setRequestTimeout(10);
        keepAliveFilter.setRequestTimeoutHandler(new KeepAliveRequestTimeoutHandler() {
            @Override
            public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) throws Exception {
                session.close(true);
            }
        });
        mConnector.getFilterChain().addLast("KeepAlive", keepAliveFilter);
        mConnector.setHandler(mHandlerAdapter);
        ConnectFuture future = mConnector.connect(new InetSocketAddress(mIp, mPort));
        future.awaitUninterruptibly();
        if (!future.isConnected()) {
            // getSession throws below; the failed connector is released first.
            mConnector.dispose();
        }
        mSession = future.getSession();
        // Always true when it returns; failures surface as exceptions.
        return true;
    }

    public void start() {
        // Blocks the calling thread until the session closes.
        mSession.getCloseFuture().awaitUninterruptibly();
        Log.d(TAG, "客户端断开...");
        mConnector.dispose();
    }

    public IoHandlerAdapter getHandlerAdapter() {
        return mHandlerAdapter;
    }

    public void setHandlerAdapter(IoHandlerAdapter ioHandlerAdapter) {
        mHandlerAdapter = ioHandlerAdapter;
    }

    public IoSession getIoSession() {
        return mSession;
    }

    public void awaitClose() {
        // Waits at most 100 ms, then disposes the connector whether or not the session has closed.
        mSession.getCloseFuture().awaitUninterruptibly(100);
        Log.d(TAG, "客户端断开...");
        mConnector.dispose();
    }

    public void close() {
        if (mSession != null) {
            // Passing true closes the session immediately, without flushing queued writes.
            mSession.close(true);
        }
    }

    public boolean isConnected() {
        if (mSession == null) {
            return false;
        }
        return mSession.isConnected();
    }

    public void sendCmd(String strContent) {
        LogHelper.i(TAG, mSession == null ? "mSession == null" : mSession);
        if (mSession != null) {
            // The codec adds the line delimiter, so callers pass only the message text. With no
            // session, a toast is shown instead.
            mSession.write(strContent);
        } else {
            MusicService.showToast(mContext, "未连接到服务器");
        }
    }
}
