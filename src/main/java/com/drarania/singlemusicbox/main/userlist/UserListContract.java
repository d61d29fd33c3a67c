/*
 * Defines the MVP contract for the user list screen: the view shows a loading indicator, the list
 * of users and whether the current user is a manager, and the presenter changes a user's level.
 */
package com.drarania.singlemusicbox.main.userlist;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.user.User;

import java.util.List;

public interface UserListContract {

    interface View extends BaseView<UserListContract.Presenter> {

        void setLoadingIndicator(boolean active);

        void showUserList(List<User> list);

        void setManager(boolean isManager);
    }

    interface Presenter extends BasePresenter {

        void setUserLevel(User user);
    }
}
