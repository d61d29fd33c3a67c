/*
 * Sets up the playback detail screen: the layout supplies three fragments, and each is paired with
 * a presenter built on its own loader and the activity's shared LoaderManager. Only the detail
 * presenter is kept, because results of activities it starts return here and must be passed on to
 * it.
 */
package com.drarania.singlemusicbox.main.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.lrc.LyricLoader;
import com.drarania.singlemusicbox.data.progress.ProgressLoader;
import com.drarania.singlemusicbox.data.with.CollectWithStatusLoader;
import com.drarania.singlemusicbox.main.lyric.LyricFragment;
import com.drarania.singlemusicbox.main.lyric.LyricPresenter;
import com.drarania.singlemusicbox.main.progress.ProgressFragment;
import com.drarania.singlemusicbox.main.progress.ProgressPresenter;

public class DetailActivity extends BaseActivity {

    /**
     * 播放Activity的Presenter
     */
    DetailPresenter mDetailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Fully transparent ARGB colour, so the window background shows through the action bar;
        // the detail fragment replaces that background with a blurred cover.
        getCustomActionBar().setBackgroundColor(Color.parseColor("#00000000"));

        // The fragments come from the layout, so these lookups only work after setContentView
        // above.
        DetailFragment detailFragment =
                (DetailFragment) getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
        mDetailPresenter = new DetailPresenter(this,
                new CollectWithStatusLoader(this), getSupportLoaderManager(), detailFragment);

        LyricFragment lyricFragment =
                (LyricFragment) getSupportFragmentManager().findFragmentById(R.id.lyric_fragment);
        new LyricPresenter(this, new LyricLoader(this),getSupportLoaderManager(), lyricFragment);


        ProgressFragment progressFragment =
                (ProgressFragment) getSupportFragmentManager().findFragmentById(R.id.progress_fragment);
        new ProgressPresenter(this, new ProgressLoader(this),getSupportLoaderManager(), progressFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter acts only on its own list-picker request code and ignores the others.
        mDetailPresenter.activityResult(requestCode, resultCode, data);
    }
}
