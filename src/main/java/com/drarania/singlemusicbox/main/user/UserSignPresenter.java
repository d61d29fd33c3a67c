/*
 * Bridges the sign-in view and the user status loader. start registers this presenter with the
 * loader manager, and each finished load passes the state to the view. A SIGN_IN state also
 * triggers the music service's client connect call. signIn only forwards the name to the music
 * service and does not update the view itself.
 */
package com.drarania.singlemusicbox.main.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.userstatus.UserStatusLoader;
import com.drarania.singlemusicbox.data.userstatus.UserStatusRepository;
import com.drarania.singlemusicbox.service.MusicService;

public class UserSignPresenter implements UserSignContract.Presenter,LoaderManager.LoaderCallbacks<UserStatusRepository.State>{
    /**
     * Loader id passed to initLoader; it only has to be unique within this loader manager.
     */
    private static final int MUSIC_LIST_WRAP_QUERY = 123;
    private Context mContext;
    private final UserStatusLoader mLoader;
    private final LoaderManager mLoaderManager;
    private final UserSignContract.View mUserSignView;

    public UserSignPresenter(@NonNull Context context, @NonNull UserStatusLoader loader,
                                        @NonNull LoaderManager loaderManager,
                                        @NonNull UserSignContract.View userSignView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mUserSignView = userSignView;
        mUserSignView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(MUSIC_LIST_WRAP_QUERY, null, this);
    }
    @Override
    public Loader<UserStatusRepository.State> onCreateLoader(int id, Bundle args) {
        // The loader instance given to the constructor is returned each time, so one presenter
        // always hands the manager the same loader.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<UserStatusRepository.State> loader, final UserStatusRepository.State data) {
        mUserSignView.updateUserStatus(data);
        // The view is updated first for every state; only SIGN_IN adds a service call.
        switch (data){
            case SIGN_IN:
                MusicService.getClientConnect(mContext);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<UserStatusRepository.State> loader) {

    }

    @Override
    public void signIn(String userName) {
        MusicService.signInUser(mContext, userName);
    }
}
