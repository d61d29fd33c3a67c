/*
 * Declares the contract between the user edit screen and its presenter. The view shows a user and
 * a loading state, while the presenter handles renaming, avatar upload, broadcast registration and
 * activity results.
 */
package com.drarania.singlemusicbox.main.user.edit;

import android.content.Intent;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.user.User;

public interface UserEditContract {
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean on);

        void setUser(User user);

    }

    interface Presenter extends BasePresenter {
        void unRegisterReceiver();

        void registerReceiver();

        void changeUserName();

        void updateIcon();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
