/*
 * Holds one shared QR code bitmap and notifies registered observers when a new one is published
 * through updateQrCode. Readers check isHasQrCode before taking the bitmap with getQrCode.
 */
package com.drarania.singlemusicbox.data.share;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ShareRepository {
    private static ShareRepository INSTANCE = null;
    private Bitmap mQrCode;
    private List<ShareObserver> mObservers;

    public ShareRepository() {
        mObservers = new ArrayList<>();
    }

    public static ShareRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShareRepository();
        }
        return INSTANCE;
    }

    public void updateQrCode(Bitmap bitmap){
        // Observers are notified even when the bitmap is null, which leaves isHasQrCode false.
        mQrCode = bitmap;
        notifyShareObserver();
    }

    public boolean isHasQrCode(){
        return (mQrCode != null);
    }

    public Bitmap getQrCode(){
        return mQrCode;
    }

    public void addShareObserver(ShareObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeShareObserver(ShareObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    private void notifyShareObserver() {
        for (ShareObserver observer : mObservers) {
            observer.onShareChanged();
        }
    }

    /**
     * Drops the bitmap without notifying observers, so a loader polling in the background keeps
     * waiting until the next update.
     */
    public void clear(){
        mQrCode = null;
    }

    public interface ShareObserver {
        void onShareChanged();
    }
}
