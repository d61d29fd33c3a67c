/*
 * Hosts the user edit screen: it clears the action bar background and titles, finds the fragment
 * declared in the layout, and wires that fragment to a UserEditPresenter. It then forwards
 * activity results to the presenter.
 */
package com.drarania.singlemusicbox.main.user.edit;

import android.content.Intent;
import android.os.Bundle;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.user.CurrentUserLoader;

public class UserEditActivity extends BaseActivity {

    private UserEditPresenter editPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        getCustomActionBar().setBackground(null);
        setTitle("");
        setRightTile("");
        // The fragment is looked up by id, so setContentView must inflate the layout first.
        UserEditFragment userEditFragment = (UserEditFragment) getSupportFragmentManager().findFragmentById(R.id.user_edit_fragment);
        editPresenter = new UserEditPresenter(this, new CurrentUserLoader(this), getSupportLoaderManager(), userEditFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter starts camera and gallery intents from this activity, so their results
        // arrive here and must be passed on.
        editPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
