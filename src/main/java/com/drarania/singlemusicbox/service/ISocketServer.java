/*
 * Declares a socket client's life cycle: start, connect, send command text, check the connection,
 * close, and wait for close.
 */
package com.drarania.singlemusicbox.service;

import com.drarania.singlemusicbox.utils.LogHelper;

public interface ISocketServer {
    String TAG = LogHelper.makeLogTag(ISocketServer.class);

    void start();

    void close();

    void sendCmd(String request);

    boolean isConnected();

    boolean createConnect() throws Exception;

    void awaitClose();
}
