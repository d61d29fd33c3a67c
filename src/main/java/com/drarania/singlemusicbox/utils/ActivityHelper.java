/*
 * Static shortcuts over the support FragmentManager. One swaps the fragment shown in a container
 * view. The other two look up a fragment already attached, by container id or by tag, and hand it
 * back typed as the caller expects.
 */
package com.drarania.singlemusicbox.utils;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityHelper {
    /**
     * Whatever fragment is in container id is replaced by f under the given tag, and the change is
     * not added to the back stack. commit() only schedules the transaction, so a lookup made
     * straight afterwards may not find f yet.
     */
    public static void replaceFragment(@NonNull FragmentManager fm, @NonNull Fragment f, int id, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(id, f, tag);
        transaction.commit();
    }

    public static void replaceFragment(@NonNull FragmentActivity activity, @NonNull Fragment f, int id) {
        replaceFragment(activity.getSupportFragmentManager(), f, id, null);
    }

    /**
     * Returns null when nothing matches. The cast is unchecked, so a fragment of another class
     * fails with ClassCastException where the caller assigns the result.
     */
    public static <F extends Fragment> F findFragmentById(@NonNull FragmentActivity activity, @IdRes int resId) {
        return (F) activity.getSupportFragmentManager().findFragmentById(resId);
    }

    public static <F extends Fragment> F findFragmentByTag(@NonNull FragmentActivity activity, @NonNull String tag) {
        return (F) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

}
