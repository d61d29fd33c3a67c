package com.drarania.singlemusicbox.main.share;

import android.os.Bundle;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.share.ShareLoader;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        setTitle(getString(R.string.share_title));
        ShareFragment fragment = (ShareFragment) getSupportFragmentManager().findFragmentById(R.id.share_fragment);
        new SharePresenter(this, new ShareLoader(this), getSupportLoaderManager(), fragment);
    }
}
