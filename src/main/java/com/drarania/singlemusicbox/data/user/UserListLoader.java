package com.drarania.singlemusicbox.data.user;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

import java.util.List;

/**
 * Loads the cached user list of the current music box and reloads it when the repository changes.
 */
public class UserListLoader extends AsyncTaskLoader<List<User>> implements
        UserRepository.UserObserver {

    private UserRepository mRepository = Injection.provideUserRepository();

    public UserListLoader(Context context) {
        super(context);
    }

    @Override
    public List<User> loadInBackground() {
        return mRepository.getCachedUserList();
    }

    @Override
    public void deliverResult(List<User> data) {
        if (isReset() || !isStarted()) {
            return;
        }
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        mRepository.addUserObserver(this);
        if (mRepository.isCanched()) {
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
        mRepository.removeUserObserver(this);
    }

    @Override
    public void onUserChanged() {
        if (isStarted()) {
            forceLoad();
        }
    }
}
