/*
 * Hosts the music source screen: a tabbed pager of music lists plus volume, playback-control and
 * selection fragments, each wired here to its own presenter. The starting tab comes from the
 * KEY_SOURCE extra and is applied once, after the first layout pass. SelectPresenter reports the
 * selection state through a callback that locks or unlocks page swiping and tab scrolling. While a
 * selection is active, the back key leaves selection mode instead of passing the key on.
 */
package com.drarania.singlemusicbox.main.musiclist.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.select.MusicSelectLoader;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatusLoader;
import com.drarania.singlemusicbox.data.with.SelectWithStatusLoader;
import com.drarania.singlemusicbox.main.controls.ControlsFragment;
import com.drarania.singlemusicbox.main.controls.ControlsPresenter;
import com.drarania.singlemusicbox.main.search.SearchActivity;
import com.drarania.singlemusicbox.main.select.SelectFragment;
import com.drarania.singlemusicbox.main.select.SelectPresenter;
import com.drarania.singlemusicbox.main.vol.VolFragment;
import com.drarania.singlemusicbox.main.vol.VolPresenter;
import com.drarania.singlemusicbox.ui.view.LeftViewpager;
import com.drarania.singlemusicbox.ui.view.ScrollbleTabLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SourceActivity extends BaseActivity {

    private static final long DURATION = 350L;

    /**
     * Source codes carried in KEY_SOURCE; onCreate uses the value directly as the pager position,
     * so LOCAL opens the first tab and SD the second.
     */
    public static final int PLAY_SOURCE_LOCAL = 0;
    public static final int PLAY_SOURCE_SD = 1;
    public static final int PLAY_SOURCE_USB = 2;
    public static final int PLAY_SOURCE_FAVORITE = 3;

    /**
     * Lets lint flag ints outside these four codes; SOURCE retention means nothing is checked at
     * runtime.
     */
    @IntDef({PLAY_SOURCE_LOCAL, PLAY_SOURCE_SD, PLAY_SOURCE_USB,PLAY_SOURCE_FAVORITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PLAY_SOURCE {}

    public static final String KEY_SOURCE = "key_source";

    /**
     * Builds the launch intent with the source code stored under KEY_SOURCE; without that extra,
     * onCreate falls back to PLAY_SOURCE_LOCAL.
     */
    public static Intent newIntent(Context context,@PLAY_SOURCE int source){
        Intent intent = new Intent(context, SourceActivity.class);
        intent.putExtra(KEY_SOURCE,source);
        return intent;
    }

    private LeftViewpager viewPager;
    private SampleFragmentPagerAdapter sampleFragmentPagerAdapter;
    private ScrollbleTabLayout mTabLayout;

    private SelectPresenter selectPresenter;

    private MusicSelectRepository musicSelectRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onKeyDown reads and changes the selection state through this repository.
        musicSelectRepository = Injection.provideMusicSelectRepository();

        // Registered before the content view exists; it first runs after a layout pass, by which
        // time viewPager has been assigned below, and it removes itself so later layouts don't
        // jump back to the intent's tab.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int source = getIntent().getIntExtra(KEY_SOURCE,SourceActivity.PLAY_SOURCE_LOCAL);
                // Passing false skips the scroll animation; for example, a KEY_SOURCE of 1 opens
                // straight on the SD tab.
                viewPager.setCurrentItem(source,false);

                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        setContentView(R.layout.activity_source);

        getTitleView().setText("音乐");

        setRightImage(R.drawable.music_search);

        viewPager = (LeftViewpager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),this));


        mTabLayout = (ScrollbleTabLayout) findViewById(R.id.sliding_tabs);
        // Tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(viewPager);

        initView();


        // The three fragments are declared in the layout and are looked up by id, not created
        // here.
        final VolFragment volFragment =
                (VolFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.vol_mode_fragment);
        // All three presenters share the activity's LoaderManager, so each loader they register
        // there needs its own id.
        VolPresenter volPresenter = new VolPresenter(
                this,
                new SelectWithStatusLoader(this),
                getSupportLoaderManager(),
                Injection.provideMusicStatusRepository(),
                volFragment);

        final ControlsFragment controlsFragment =
                (ControlsFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.playback_controls);
        ControlsPresenter controlsPresenter = new ControlsPresenter(
                this,
                new MusicStatusLoader(this),
                getSupportLoaderManager(),
                controlsFragment);

        final SelectFragment selectFragment =
                (SelectFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.music_select_fragment);
        selectPresenter = new SelectPresenter(
                this,
                Injection.provideMusicSelectRepository(),
                new MusicSelectLoader(this),
                getSupportLoaderManager(),
                selectFragment);

        // Keeps the pager and tab strip in step with the selection state reported by the
        // presenter.
        selectPresenter.setSelectStateCallBack(new SelectPresenter.SelectStateCallBack() {
            @Override
            public void selectStateUpdate(MusicSelectRepository.State state) {
                switch (state){
                    // No selection, so swiping between sources is allowed again.
                    case NON_SELECT:
                        viewPager.setScrollble(true);
                        mTabLayout.setScrollble(true);
                        break;
                    // While any items are selected, both views are locked so the visible list
                    // can't be swapped out.
                    case ALL_SELECT:
                    case SELECTING:
                        viewPager.setScrollble(false);
                        mTabLayout.setScrollble(false);
                        break;
                }
            }
        });


    }


    @Override
    public void rightImageViewOnCLick(ImageView iv) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    private void initView() {

    }

    /**
     * Left empty, so setTitle calls change nothing; the title text is set through getTitleView in
     * onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    /**
     * Returns true when back only ends selection mode, which consumes the key; every other case
     * returns whatever super gives.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press counts: a repeat event from a held back key while selecting
                // goes to super instead.
                if (event.getRepeatCount() == 0 &&
                        (musicSelectRepository.getState() == MusicSelectRepository.State.SELECTING || musicSelectRepository.getState() == MusicSelectRepository.State.ALL_SELECT)) {
                    musicSelectRepository.setState(MusicSelectRepository.State.NON_SELECT , true);
                }else{
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
