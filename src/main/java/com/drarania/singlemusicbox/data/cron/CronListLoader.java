package com.drarania.singlemusicbox.data.cron;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

import java.util.List;

/**
 * 针对cron在后台加载的loader 类
 */

public class CronListLoader extends AsyncTaskLoader<List<Cron>> implements CronRepository.CronObserver{
    private CronRepository mRepository = Injection.provideCronRepository();

    public CronListLoader(Context context) {
        super(context);
    }

    @Override
    public List<Cron> loadInBackground() {
        // Returns the repository cache as it is: null until a list has been set, and null again
        // after clear.
        return mRepository.getCachedCronList();
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(List<Cron> data) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            return;
        }

        // Results that arrive while the loader is stopped are dropped rather than held.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // 观察cron数据变换
        mRepository.addCronObserver(this);

        // A load starts here when a change was flagged or the repository already holds a list;
        // later data arrives when the repository calls onCronChanged.
        if (takeContentChanged() || mRepository.isCanched()) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case, we force a new load.
            forceLoad();
        }

    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // Stop monitoring for changes.
        mRepository.removeCronObserver(this);
    }

    @Override
    public void onCronChanged() {
        // Runs on the thread that updated the repository; changes made while stopped are ignored,
        // not flagged for the next start.
        if (isStarted()) {
            forceLoad();
        }
    }
}
