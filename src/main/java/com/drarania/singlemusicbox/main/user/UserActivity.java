/*
 * Hosts the sign-in screen by inflating its layout, finding the fragment placed there and wiring
 * it to a UserSignPresenter that uses a UserStatusLoader and this activity's loader manager.
 */
package com.drarania.singlemusicbox.main.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.userstatus.UserStatusLoader;

public class UserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        UserSignInFragment userSignInFragment = (UserSignInFragment) getSupportFragmentManager()
                .findFragmentById(R.id.user_sign_fragment);
         new UserSignPresenter(this,
                new UserStatusLoader(this), getSupportLoaderManager(), userSignInFragment);
    }

}
