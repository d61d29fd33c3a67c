/*
 * Process-wide holder of the sign-in State and a password, which tells observers of each state
 * change. The first getInstance reads the value under key_pwd through SharedPreferencesUtils and
 * starts in SIGN_IN if that value is non-empty, NON_SIGN_IN otherwise. After that, the state
 * changes only through updateUserState, which notifies even when the state is unchanged.
 */
package com.drarania.singlemusicbox.data.userstatus;

import android.content.Context;
import android.text.TextUtils;

import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class UserStatusRepository {

    private static UserStatusRepository INSTANCE = null;

    /**
     * Volatile so that a loader's background thread reads the latest state written by
     * updateUserState.
     */
    private volatile State mCurrentState = State.NON_SIGN_IN;

    private static String mPwd = null;

    private List<UserStatusObserver> mObservers = new ArrayList<>();

    private UserStatusRepository(Context context) {

        mPwd = new SharedPreferencesUtils(context).getString("key_pwd", "");
        if (TextUtils.isEmpty(mPwd)) {
            mCurrentState = State.NON_SIGN_IN;
        } else {
            mCurrentState = State.SIGN_IN;
        }
    }

    /**
     * The context is used only on the first call, and later calls return the existing instance and
     * ignore their own context.
     */
    public static UserStatusRepository getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UserStatusRepository(context);
        }
        return INSTANCE;
    }

    public enum State {
        NON_SIGN_IN, SIGN_IN, SIGN_INNG, SIGN_IN_FAIL
    }

    public void addUserStatusObserver(UserStatusObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeUserStatusObserver(UserStatusObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    private void notifyUserStatusObserver() {
        for (UserStatusObserver observer : mObservers) {
            observer.onUserStatusChanged();
        }
    }

    public void updateUserState(State state) {
        this.mCurrentState = state;
        notifyUserStatusObserver();
    }

    public String getPwd() {
        return mPwd;
    }

    /**
     * Only the in-memory value changes, and the current state stays as it was.
     */
    public void setPwd(String pwd) {
        mPwd = pwd;
    }

    /**
     * SIGN_INNG and SIGN_IN_FAIL both count as not signed in.
     */
    public boolean isSginIn() {
        return mCurrentState == State.SIGN_IN;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public interface UserStatusObserver {
        void onUserStatusChanged();
    }

}
