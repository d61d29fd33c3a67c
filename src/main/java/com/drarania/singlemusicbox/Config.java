/*
 * Shared connection settings: server port and host, a 10-second request timeout, reconnect delay
 * and retry tuning, and default code strings.
 */
package com.drarania.singlemusicbox;

public class Config {
    public static final int SERVUER_POST = 24411;
    public static final String SERVUER_IP = "203.0.113.28";

    public static final String EMPTY_DEVICE_QE_CODE = "F51D1726D86284A85B5B662786E9F672";

    // get 超时
    public static int TIME_OUT = 10 * 1000;

    // 定时连接参数
    public static int DEFAULT_CONNECT_DELAY = 3000;
    public static int MAX_TRY_CONNECT_COUNT = 2;
    public static int LOOPER_CONNECT_DELAY = 15000;

    public static String DEFAULT_CO = "KJD";
}
