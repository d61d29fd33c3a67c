/*
 * Opens a screen where the user picks a music list for one track. The launching intent carries the
 * track id. onCreate reads it back and wires a ListSelectPresenter to the fragment declared in the
 * layout, a fresh array loader and the support loader manager. The presenter later returns the
 * chosen list through this activity's result.
 */
package com.drarania.singlemusicbox.main.musiclist.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicListWrapArrayLoader;

public class ListSelectActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Stores the id under the presenter's key, which is the same key onCreate reads back.
     */
    public static Intent newIntent(Context packageContext, long musicId) {
        Intent intent = new Intent(packageContext, ListSelectActivity.class);
        intent.putExtra(ListSelectPresenter.KEY_MUSIC_ID,musicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);

        Intent intent = getIntent();
        // A launch without the extra yields -1, which is handed on unchanged to the presenter.
        long musicId = intent.getLongExtra(ListSelectPresenter.KEY_MUSIC_ID,-1);

        ListSelectFragment listSelectFragment = (ListSelectFragment) getSupportFragmentManager()
                .findFragmentById(R.id.list_select_fragment);
        // The presenter is not kept here: its constructor registers itself on the fragment through
        // setPresenter, so the fragment holds the only reference.
        new ListSelectPresenter(musicId,this,new MusicListWrapArrayLoader(this),
                getSupportLoaderManager(), listSelectFragment);

    }

    @Override
    public void onClick(View v) {
    }
}
