/*
 * Keeps one in-memory list of Cron entries and notifies the registered CronObserver objects
 * whenever that list is replaced or cleared. setCachedCronList sorts the list so timed-stop
 * entries come first, then notifies each observer. clear drops the list and also notifies.
 * isCanched tells an absent list (null) apart from an empty one.
 */
package com.drarania.singlemusicbox.data.cron;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 缓存保存corn类
 */

public class CronRepository {
    private static CronRepository INSTANCE = null;

    /**
     * The instance is created on the first call, and every later caller shares it along with its
     * observer list.
     */
    public static CronRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CronRepository();
        }
        return INSTANCE;
    }

    private List<Cron> mCachedCronList;
    private List<CronObserver> mObservers = new ArrayList<>();

    public List<Cron> getCachedCronList() {
        return mCachedCronList;
    }

    public void setCachedCronList(List<Cron> cachedCronList) {
        mCachedCronList = cachedCronList;
        if (cachedCronList != null) {
            //!< 整理corn
            Collections.sort(cachedCronList, new Comparator<Cron>() {
                @Override
                public int compare(Cron lhs, Cron rhs) {
                    if (lhs.getType() > rhs.getType()) {
                        return -1;
                    } else if (lhs.getType() < rhs.getType()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        // Observers are notified even when the new list is null.
        notifyCronObserver();

    }

    public boolean isCanched(){
        return mCachedCronList != null;
    }

    public void clear() {
        mCachedCronList = null;
        notifyCronObserver();
    }


    public void addCronObserver(CronObserver observer) {
        // A repeated registration is ignored, so an observer gets one callback per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeCronObserver(CronObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    private void notifyCronObserver() {
        for (CronObserver observer : mObservers) {
            observer.onCronChanged();
        }
    }


    public interface CronObserver {
        void onCronChanged();
    }
}
