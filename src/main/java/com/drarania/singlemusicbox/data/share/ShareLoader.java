package com.drarania.singlemusicbox.data.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

/**
 * Loader for the share QR code bitmap that waits until one has been published.
 */
public class ShareLoader extends AsyncTaskLoader<Bitmap> implements ShareRepository.ShareObserver{

    private ShareRepository mRepository;

    public ShareLoader(Context context) {
        super(context);
        mRepository = Injection.provideShareRepository();
    }

    @Override
    public Bitmap loadInBackground() {
        // poll until a QR code has been published
        while (!mRepository.isHasQrCode()){
            try {
                // Checks every 2 seconds, holding the loader's background thread until a bitmap is
                // stored.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mRepository.getQrCode();
    }

    @Override
    protected void onStartLoading() {
        mRepository.addShareObserver(this);
        // A load starts when a change was flagged or a QR code is already held; otherwise the
        // first load comes from onShareChanged while started.
        if (takeContentChanged() || mRepository.isHasQrCode()){
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mRepository.removeShareObserver(this);
    }

    @Override
    public void onShareChanged() {
        // Updates while stopped trigger no load.
        if (isStarted()){
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Bitmap data) {
        // Results after reset or while stopped are dropped.
        if (!isReset()) {
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }
}
