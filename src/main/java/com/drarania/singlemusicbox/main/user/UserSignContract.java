/*
 * Links a sign-in view that reacts to UserStatusRepository.State changes with a presenter that
 * starts loading the status and submits a user name.
 */
package com.drarania.singlemusicbox.main.user;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.userstatus.UserStatusRepository;

public interface UserSignContract {

    interface View extends BaseView<Presenter> {
        void updateUserStatus(UserStatusRepository.State data);
    }

    interface Presenter extends BasePresenter {

        /**
         * The parameter userName receives the user name.
         */
        void signIn(String userName);
    }
}
