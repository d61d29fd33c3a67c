/*
 * Hosts the user list screen. It sets the layout and title, takes the list fragment declared in
 * that layout, and joins it to a new UserListPresenter fed by a UserListLoader through the
 * activity's loader manager.
 */
package com.drarania.singlemusicbox.main.userlist;

import android.os.Bundle;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.user.UserListLoader;

public class UserListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_activity);
        setTitle(getString(R.string.user_list_title));
        UserListFragment fragment = (UserListFragment) getSupportFragmentManager().findFragmentById(R.id.user_list_fragment);
        new UserListPresenter(this, new UserListLoader(this), getSupportLoaderManager(), fragment);
    }
}
