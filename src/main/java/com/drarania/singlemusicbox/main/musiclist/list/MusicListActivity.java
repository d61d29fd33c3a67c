/*
 * Opens one music list by id and title, and adds playback controls and a volume panel on the same
 * screen. newIntent stores the id and title as extras, and onCreate reads them back under the same
 * keys. onCreate builds three presenter and fragment pairs that all share this activity's support
 * LoaderManager. The list fragment is created and added here; the controls and volume fragments
 * are declared in the layout and looked up. The back key first leaves the shared
 * MusicSelectRepository's selection mode and closes the screen only when nothing is being
 * selected.
 */
package com.drarania.singlemusicbox.main.musiclist.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatusLoader;
import com.drarania.singlemusicbox.data.with.SelectWithStatusLoader;
import com.drarania.singlemusicbox.main.controls.ControlsFragment;
import com.drarania.singlemusicbox.main.controls.ControlsPresenter;
import com.drarania.singlemusicbox.main.musiclist.single.test.MusicListFragmentNew;
import com.drarania.singlemusicbox.main.musiclist.single.test.MusicListPresenter;
import com.drarania.singlemusicbox.main.musiclist.single.test.MusicListStatusLoader;
import com.drarania.singlemusicbox.main.search.SearchActivity;
import com.drarania.singlemusicbox.main.vol.VolDetailFragment;
import com.drarania.singlemusicbox.main.vol.VolPresenter;

/**
 * 唱片列表
 */
public class MusicListActivity extends BaseActivity implements View.OnClickListener {

    public final static String KEY_LIST_ID = "KEY_LIST_ID";
    public final static String KEY_TITLE = "KEY_TITLE";

    private MusicListFragmentNew mMusicListFragment;
    private MusicSelectRepository musicSelectRepository;

    /**
     * Callers should use this to start the activity, since onCreate expects both extras.
     */
    public static Intent newIntent(Context context, long listId, String title) {
        Intent intent = new Intent(context, MusicListActivity.class);
        intent.putExtra(KEY_LIST_ID, listId);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        musicSelectRepository = Injection.provideMusicSelectRepository();

        // Without the extra, listId falls back to 0.
        long listId = getIntent().getLongExtra(KEY_LIST_ID, 0);
        String title = getIntent().getStringExtra(KEY_TITLE);

        mMusicListFragment = MusicListFragmentNew.newInstance(listId);
        // The presenter is built before the transaction is committed, so the fragment already
        // holds it when its lifecycle starts.
        new MusicListPresenter(this, listId, new MusicListStatusLoader(this, listId),
                getSupportLoaderManager(), mMusicListFragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, mMusicListFragment).commit();

        // The controls and volume fragments come from the inflated layout, so they can only be
        // found after setContentView.
        ControlsFragment controlsFragment = (ControlsFragment) getSupportFragmentManager().findFragmentById(R.id.playback_controls);
        new ControlsPresenter(this, new MusicStatusLoader(this), getSupportLoaderManager(), controlsFragment);

        VolDetailFragment volFragment = (VolDetailFragment)getSupportFragmentManager().findFragmentById(R.id.vol_mode_view);
        new VolPresenter(this, new SelectWithStatusLoader(this), getSupportLoaderManager(),
                Injection.provideMusicStatusRepository(), volFragment);


        // The right-hand image opens search through rightImageViewOnCLick below.
        setRightImage(R.drawable.music_search);
        setTitle(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void rightImageViewOnCLick(ImageView rightImageView) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down of a press is handled here; auto-repeat events go
                // straight to super.
                if (event.getRepeatCount() == 0) {
                    // In SELECTING or ALL_SELECT, back clears the selection and consumes the
                    // event, so the activity stays open. The next back press closes it as usual.
                    if (musicSelectRepository.getState() == MusicSelectRepository.State.SELECTING ||
                            musicSelectRepository.getState() == MusicSelectRepository.State.ALL_SELECT ) {
                        musicSelectRepository.setState(MusicSelectRepository.State.NON_SELECT, true);
                        return true;
                    }
                }
            // The back case falls through to here without a break, so it ends at super.onKeyDown
            // when no selection is active.
            default:
        }

        return super.onKeyDown(keyCode, event);
    }
}
