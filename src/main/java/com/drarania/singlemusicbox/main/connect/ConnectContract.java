/*
 * Pairs a connection-status view, which displays an int status code, with a presenter that can
 * trigger a new connection attempt.
 */
package com.drarania.singlemusicbox.main.connect;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;

/**
 * Description:连接服务器部分的MVP
 */

public interface ConnectContract {

    interface Presenter extends BasePresenter{
        // 加载面板发生点击时的处理
        void connectAgain();
    }

    interface View extends BaseView<Presenter>{
        void updateConnectStatus(int status);
    }
}
