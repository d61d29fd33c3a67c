/*
 * Loads the user list through a LoaderManager and passes the result to the view, and lets a
 * manager change a chosen user's level from an action sheet. start first asks MusicService to
 * fetch users, then starts the loader. onCreateLoader turns the loading indicator on, and
 * onLoadFinished turns it off, works out the manager flag and shows the data. Each action-sheet
 * option checks isManager at the moment it is clicked and sends MusicService level updates, or
 * shows a toast when the current user is not a manager.
 */
package com.drarania.singlemusicbox.main.userlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.user.User;
import com.drarania.singlemusicbox.data.user.UserListLoader;
import com.drarania.singlemusicbox.data.user.UserRepository;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.ui.dialog.ActionSheetDialog;

import java.util.List;

public class UserListPresenter implements UserListContract.Presenter, LoaderManager.LoaderCallbacks<List<User>> {

    /**
     * The same id has to be used on every start so that initLoader can find this loader again.
     */
    public static final int LOADER_ID = 0x03B9;
    private final Context mContext;
    private UserListContract.View mUserListView;

    private UserListLoader mLoader;
    private LoaderManager mLoaderManager;
    private List<User> mUserList;
    private UserRepository mUserRepository;

    public UserListPresenter(@NonNull Context context, @NonNull UserListLoader loader, @NonNull LoaderManager loaderManager, @NonNull UserListContract.View userListView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mUserListView = userListView;

        mUserRepository = Injection.provideUserRepository();

        // Registers the presenter with the view when it is built, so the view can call it as soon
        // as the constructor returns.
        mUserListView.setPresenter(this);
    }

    @Override
    public void start() {
        MusicService.getUserList(mContext);
        // initLoader reuses an existing loader with this id, so onCreateLoader, and with it the
        // loading indicator, runs only when no loader exists yet.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<List<User>> onCreateLoader(int id, Bundle args) {
        mUserListView.setLoadingIndicator(true);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<User>> loader, List<User> data) {
        mUserListView.setLoadingIndicator(false);
        // Worked out again on every delivery, so a level change made by another user shows up when
        // fresh data arrives.
        mUserListView.setManager(isManager());
        mUserListView.showUserList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<User>> loader) {

    }

    @Override
    public void setUserLevel(final User user) {
        new ActionSheetDialog(mContext).addSheetItem("管理员", null,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isManager()) {
                            // Moves the current user to level 1 and the chosen user to level 0,
                            // which hands the manager level over; these are two separate service
                            // calls, with the current user updated first.
                            MusicService.updateUserLevel(mContext, mUserRepository.getCurrentUser().getUserId(), 1);
                            MusicService.updateUserLevel(mContext, user.getUserId(), 0);
                        } else {
                            Toast.makeText(mContext, "只有管理员可操作权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).addSheetItem("成员", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (isManager()) {
                    MusicService.updateUserLevel(mContext, user.getUserId(), 1);
                } else {
                    Toast.makeText(mContext, "只有管理员可操作权限", Toast.LENGTH_SHORT).show();
                }
            }
        }).addSheetItem("临时成员", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (isManager()) {
                    // Sets level 8, which isManager does not treat as a manager.
                    MusicService.updateUserLevel(mContext, user.getUserId(), 8);
                } else {
                    Toast.makeText(mContext, "只有管理员可操作权限", Toast.LENGTH_SHORT).show();
                }
            }
        }).builder().show();
    }

    private boolean isManager() {
        User user = mUserRepository.getCurrentUser();
        // Only level 0 counts as manager, and no signed-in user counts as not a manager.
        return user != null && user.getLevel() == 0;
    }
}
