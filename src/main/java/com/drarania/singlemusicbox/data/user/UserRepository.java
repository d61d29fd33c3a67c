/*
 * Keeps the signed-in user's id, a cached user list and the current User picked from that list,
 * and notifies observers such as CurrentUserLoader when the list or user changes. The id must be
 * set before setCachedUserList, which searches the list for it. A new name is staged by
 * setCurrentUserName or setNewUser and applied, as a fresh User, only by updateUserName.
 */
package com.drarania.singlemusicbox.data.user;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {

    private static UserRepository INSTANCE = null;

    private String mCurrentUserId;
    private String mCurrentUserName;
    private String mCurrentUserImageUrl;
    private String mNewUserName;

    private List<User> mCachedUserList;

    private User mCurrentUser;

    private boolean mIsWaitingUpdate;

    private List<UserObserver> mObservers = new ArrayList<>();

    public interface UserObserver {
        void onUserChanged();
    }

    public static UserRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserRepository();
        }
        return INSTANCE;
    }

    public List<User> getCachedUserList() {
        return mCachedUserList;
    }

    public void setCachedUserList(List<User> userList) {
        this.mCachedUserList = userList;
        User currentUser = null;

        // Takes the first user whose id equals mCurrentUserId, and TextUtils.equals treats two
        // nulls as equal. With id "a" and list [b, a], the current user becomes a. With no match
        // it becomes null, and observers are still notified. userList must not be null.
        for (User user : userList) {
            if (TextUtils.equals(user.getUserId(), this.mCurrentUserId)) {
                currentUser = user;
                break;
            }
        }

        mCurrentUser = currentUser;
        notifyUserObserver();
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUserId(String userId) {
        if (mCurrentUser != null && !TextUtils.equals(mCurrentUser.getUserId(), userId)) {//用户ID发生了变化，需要清空
            mCurrentUser = null;
        }
        // The list is not searched again and no observer is told, so a new id takes effect at the
        // next setCachedUserList.
        this.mCurrentUserId = userId;
    }

    public void setCurrentUserName(String name) {
        this.mNewUserName = name;
        this.mIsWaitingUpdate = true;
    }

    public boolean isCanched() {
        return mCachedUserList != null;
    }

    public void clear() {
        // mCurrentUser is kept, so isCanched turns false while getCurrentUser still returns the
        // old user.
        this.mCachedUserList = null;
        notifyUserObserver();
    }

    public void setNewUser(String userName) {
        this.mNewUserName = userName;
        this.mIsWaitingUpdate = true;
    }

    public void addUserObserver(UserObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeUserObserver(UserObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    private void notifyUserObserver() {
        for (UserObserver observer : mObservers) {
            observer.onUserChanged();
        }
    }

    public void updateUserName() {
        if (mIsWaitingUpdate) {
            mCurrentUserName = mNewUserName;
            // Builds a new User instead of changing the old one, keeping the image, auth id, level
            // and yxrq of the current user, which must be non-null here.
            User user = new User();
            user.setName(mCurrentUserName);
            user.setUserId(mCurrentUserId);
            user.setImgUrl(mCurrentUser.getImgUrl());
            user.setAuthId(mCurrentUser.getAuthId());
            user.setLevel(mCurrentUser.getLevel());
            user.setYxrq(mCurrentUser.getYxrq());
            mCurrentUser = user;
            mIsWaitingUpdate = false;
            notifyUserObserver();
        }

    }
}
