package com.drarania.singlemusicbox.data.connect;

/**
 * Read-only view of the connection status; values are ConnectStatusRepository's STATUS_ constants.
 */
public interface ConnectStatusSource {
    @ConnectStatusRepository.CONNECTING_STATUS int getConnectStatus();
}
