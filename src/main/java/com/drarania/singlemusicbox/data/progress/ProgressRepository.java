/*
 * Keeps one shared playback progress value and notifies registered observers each time the value
 * is replaced through updateProgress. Observers read the value back through getProgress, and
 * clearCached empties it without any notification.
 */
package com.drarania.singlemusicbox.data.progress;

import java.util.ArrayList;
import java.util.List;

public class ProgressRepository implements ProgressSource{

    private static ProgressRepository INSTANCE = null;
    Progress mCached;
    private List<ProgressObserver> mObservers;
    long mCurrentSerialNumber;

    public ProgressRepository() {
        mObservers = new ArrayList<>();
    }

    public static ProgressRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ProgressRepository();
        }
        return INSTANCE;
    }

    public void addProgressStatusObserver(ProgressObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public boolean cachedProgressAvailable(){
        return mCached != null;
    }

    public void clearCached(){
        mCached = null;
    }

    public void removeProgressObserver(ProgressObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    private void notifyProgressObserver() {
        for (ProgressObserver observer : mObservers) {
            observer.onProgressChanged();
        }
    }

    /**
     * Only the position changes; the max is carried over from the cached value. For example,
     * cached (30, 200) with progress 45 gives (45, 200). With nothing cached the call does nothing
     * and no observer is notified.
     */
    public void updateProgress(long progress){
        if (mCached != null) {
            mCached = new Progress(progress, mCached.getMax());
            notifyProgressObserver();
        }
    }

    /**
     * Replaces the whole value, which may be null, and always notifies.
     */
    public void updateProgress(Progress progress) {
        mCached = progress;
        notifyProgressObserver();
    }

    @Override
    public Progress getProgress() {
        return mCached;
    }

    public interface ProgressObserver {
        void onProgressChanged();
    }
}
