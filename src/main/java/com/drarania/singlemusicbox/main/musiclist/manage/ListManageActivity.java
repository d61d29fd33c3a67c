/*
 * Hosts the music-list management screen. After inflating the layout, it finds the management
 * fragment declared there. It then builds a ListManagePresenter around that fragment with a new
 * list loader, the support LoaderManager and the injected music-list repository.
 */
package com.drarania.singlemusicbox.main.musiclist.manage;

import android.os.Bundle;
import android.view.View;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicListWrapArrayLoader;

/**
 * 歌单管理
 */
public class ListManageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_manage);

        setTitle("歌单");
        setRightTile("");

        ListManageFragment listManageFragment =
                (ListManageFragment) getSupportFragmentManager().findFragmentById(R.id.list_manage_fragment);
        // The presenter's constructor calls setPresenter on the fragment. This has to happen
        // before the fragment's onResume, which calls start on it.
        new ListManagePresenter(this, new MusicListWrapArrayLoader(this), getSupportLoaderManager(),
                Injection.provideMusicListRepository(), listManageFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
