/*
 * Connects the connection-status loader to the view: start asks the LoaderManager for the loader
 * under a fixed id, onCreateLoader hands back the loader injected through the constructor, and
 * each finished load reaches the view only when it differs from the last status seen. The
 * constructor registers itself with the view, and connectAgain delegates a retry to the music
 * service.
 */
package com.drarania.singlemusicbox.main.connect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.connect.ConnectStatusLoader;
import com.drarania.singlemusicbox.service.MusicService;

/**
 * Description:连接服务器状态的Presenter
 */

public class ConnectPresenter implements ConnectContract.Presenter, LoaderManager.LoaderCallbacks<Integer> {

    public static final int LOADER_ID = 8536;

    private ConnectContract.View mStatusView;

    private LoaderManager mLoaderManager;

    private Context mContext;

    private ConnectStatusLoader mLoader;

    /**
     * Starts at 5, so a first load returning 5 causes no view update, while a first load of 1
     * records 1 and shows the connecting text.
     */
    private Integer mCurrentStatus = 5;

    public ConnectPresenter(@NonNull Context context,@NonNull ConnectStatusLoader loader,
                            @NonNull LoaderManager loaderManager, @NonNull ConnectContract.View statusView){
        this.mContext = context;
        this.mLoader = loader;
        this.mLoaderManager = loaderManager;
        this.mStatusView = statusView;
        mStatusView.setPresenter(this);
    }

    @Override
    public void connectAgain() {
        MusicService.connectAgain(mContext);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Integer> onCreateLoader(int id, Bundle args) {
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer data) {
        if (mCurrentStatus != data){
            //当连接状态发生变化时,更改界面内容显示
            mCurrentStatus = data;
            mStatusView.updateConnectStatus(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {

    }
}
