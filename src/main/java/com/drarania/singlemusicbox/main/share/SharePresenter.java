/*
 * Drives a QR code screen by registering itself as the callback for the loader with id QR_QUERY,
 * then asking the music service to share the code. The loader's bitmap result is handed to the
 * view, and the loading indicator is switched off at the same moment.
 */
package com.drarania.singlemusicbox.main.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.share.ShareLoader;
import com.drarania.singlemusicbox.service.MusicService;

public class SharePresenter implements ShareContract.Presenter,LoaderManager.LoaderCallbacks<Bitmap>{
    public static int QR_QUERY = 456;
    private Context mContext;
    private final ShareLoader mLoader;
    private final LoaderManager mLoaderManager;
    private final ShareContract.View mShareView;
    public SharePresenter(@NonNull Context context, @NonNull ShareLoader loader,
                                 @NonNull LoaderManager loaderManager,
                                 @NonNull ShareContract.View shareView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mShareView = shareView;
        mShareView.setPresenter(this);
    }

    @Override
    public void start() {
        // The loader is registered before the service call, so the callback is already in place
        // when the loader produces a bitmap.
        mLoaderManager.initLoader(QR_QUERY, null, this);
        MusicService.shareQrCode(mContext);
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        // The loader manager calls this only when no loader with this id exists yet, so the
        // indicator turns on for the first start and not when an existing loader is reused.
        mShareView.setLoadingIndicator(true);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, final Bitmap data) {
        // The bitmap goes to the view unchanged; a null result is passed on as null.
        mShareView.setLoadingIndicator(false);
        mShareView.setQrCode(data);
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {

    }
}
