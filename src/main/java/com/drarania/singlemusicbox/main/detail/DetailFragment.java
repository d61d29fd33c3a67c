/*
 * Renders the detail screen: a rotating circular cover over a disc image, a blurred copy of the
 * cover as the window background, and play, mode, volume and collect controls. Taps and volume
 * drags go to the presenter, which answers through updateMusicStatus and loadCover to refresh the
 * buttons, title, volume bar and cover. The cover rotation runs while the status says playing and
 * pauses otherwise. Two window layout listeners are tied to the view: one re-crops the cover once
 * it has a size, the other keeps calling setRightImage(-1) on the activity until onDestroyView
 * removes it.
 */
package com.drarania.singlemusicbox.main.detail;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.utils.LogHelper;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * One onClick serves the collect, play, mode, previous and next buttons registered in
 * onCreateView; the volume icon has its own listener.
 */
public class DetailFragment extends Fragment implements DetailContract.View, View.OnClickListener{

    public static final String TAG = LogHelper.makeLogTag(DetailFragment.class);

    public static final int ADD_LYRIC = 345;

    /**
     * Posted to mHandler: SHOW_VOL_SEEKBAR hides the collect icon and DISMISS_VOL_SEEKBAR makes it
     * visible again.
     */
    public static final int DISMISS_VOL_SEEKBAR = 456;

    public static final int SHOW_VOL_SEEKBAR = 567;

    public static final int START_LRC = 17764;

    public static final int STOP_LRC = 17750;

    /**
     * 是否是模式改变
     */
    private boolean mIsModeChange;

    /**
     * Last state given to setIsPlaying; used there to tell a fresh start from a resume.
     */
    private boolean mIsPlaying = false;

    /**
     * A Handler made without a Looper binds to the looper of the thread that creates the fragment;
     * it reacts to the two volume-bar codes by toggling the collect icon.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_VOL_SEEKBAR:
                    mCollectImage.setVisibility(View.INVISIBLE);
                    break;
                case DISMISS_VOL_SEEKBAR:
                    mCollectImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Presenter
     */
    private DetailContract.Presenter mPresenter;

    /**
     * 封面背景
     */
    private ImageView mCoverBackground;

    /**
     * 唱片的封面
     */
    private ImageView mCover;

    /**
     * 播放控件
     */
    private ImageView mPlay;

    /**
     * 播放模式
     */
    private ImageView mMode;

    /**
     * Vol控件
     */
    private ImageView mVolImage;

    /**
     * 收藏控件
     */
    private ImageView mCollectImage;

    /**
     * 当前的封面url
     */
    private String mCoverUrl;

    /**
     * 音量调节
     */
    private View mVolLayout;

    /**
     * 唱片封面布局
     */
    private FrameLayout mCoverLayout;

    /**
     * 控制器线性布局 播放/模式
     */
    private LinearLayout mControlsLayout;

    /**
     * 音量条
     */
    private SeekBar mVolSeekbar;

    /**
     * 动画
     */
    private ObjectAnimator mAnimator;
    /**
     * Kept in a field so onDestroyView can remove this exact instance from the window's observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mRightImageListener;

    /**
     * Set in onAttach and cast to BaseActivity by the right-image listener.
     */
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the presenter's start registers its loader, so fresh status
        // reaches updateMusicStatus.
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The endless rotation and the layout listener would otherwise hold the destroyed view.
        mAnimator.cancel();
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mRightImageListener);
    }

    @Override
    public void setPresenter(@NonNull DetailContract.Presenter presenter) {
        // DetailPresenter calls this from its constructor inside DetailActivity.onCreate; onResume
        // and every click handler depend on it being set first.
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mCover has no size yet at this point. The first global layout pass re-crops the cover to
        // its laid-out width and height, then crops it to a circle; the listener then removes
        // itself, since loading into mCover lays the window out again.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // mCover now has a laid-out size, so the crop matches it; mCoverUrl is whatever
                // the last loadCover stored.
                Glide.with(getContext())
                        .load(mCoverUrl)
                        .bitmapTransform(new CropTransformation(getContext(), mCover.getWidth(), mCover.getHeight()),
                                new CropCircleTransformation(getContext()))
                        .into(mCover);
            }
        });

        View rootView = inflater.inflate(R.layout.fragment_detail_new, container, false);

        // Re-applied on every global layout of the window, until the view is destroyed.
        mRightImageListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((BaseActivity)mActivity).setRightImage(-1);
            }
        };
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mRightImageListener);
        mCoverBackground = (ImageView) rootView.findViewById(R.id.cover_background);
        mCoverLayout = (FrameLayout) rootView.findViewById(R.id.cover_layout);
        mCover = (ImageView) rootView.findViewById(R.id.cover);
        mVolLayout = rootView.findViewById(R.id.vol_layout);
        // At rest the volume row is half transparent; the seek bar listener raises it to full
        // while the user drags and restores 0.5 on release.
        mVolLayout.setAlpha(0.5f);
        mMode = (ImageView) rootView.findViewById(R.id.mode);
        mPlay = (ImageView) rootView.findViewById(R.id.play);
        mVolImage = (ImageView) rootView.findViewById(R.id.vol_image);
        mCollectImage = (ImageView) rootView.findViewById(R.id.collect);
        mControlsLayout = (LinearLayout) rootView.findViewById(R.id.controls);
        mVolSeekbar = (SeekBar) rootView.findViewById(R.id.vol);
        mCollectImage.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mMode.setOnClickListener(this);
        rootView.findViewById(R.id.play_previous).setOnClickListener(this);
        rootView.findViewById(R.id.play_next).setOnClickListener(this);

        // Volume range 0 to 30; updateMusicStatus writes the service's volume here, and SeekBar
        // clamps any value above 30 to the end.
        mVolSeekbar.setMax(30);
        mVolSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the alpha; the setProgress call in updateMusicStatus
                // passes fromUser as false.
                if(fromUser){
                    mVolLayout.setAlpha(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mVolLayout.setAlpha(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent once, when the finger lifts, not on each progress step.
                mPresenter.changeVol(seekBar.getProgress());
                mVolLayout.setAlpha(0.5f);
            }
        });

        Glide.with(this).load(R.drawable.music_lyrics_cd).into(mCoverBackground);

        mVolImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not changed here; it follows the next status the presenter delivers.
                mPresenter.switchVol();
            }
        });

        // One full turn of the cover layout every 30 seconds at constant speed, repeating without
        // end; setIsPlaying starts, pauses and resumes it.
        mAnimator = ObjectAnimator.ofFloat(mCoverLayout, "rotation", 0, 360);
        mAnimator.setDuration(30 * 1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatMode(ValueAnimator.RESTART);

        return rootView;
    }

    /**
     * Taken from the activity in onAttach; loadCover uses it to put the blurred cover behind the
     * whole window.
     */
    private Window mWindow;

    /**
     * Used by loadCover to read the display size for the background crop.
     */
    private WindowManager mWindowManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mWindow = activity.getWindow();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Maps playback state onto the rotation. On API 19 and up a pause keeps the angle and a later
     * true resumes from it. Below 19 the animator is cancelled instead, which leaves it not
     * started, so the next true starts again from 0 degrees. When it is already running and the
     * state was already playing, nothing changes.
     */
    private void setIsPlaying(boolean isPlaying){
        if(isPlaying){
            if(!mAnimator.isStarted()){
                mAnimator.start();
            }else if(Build.VERSION.SDK_INT >= 19 && mAnimator.isPaused()){
                mAnimator.resume();
            }else if(!mIsPlaying){
                mAnimator.start();
            }
        }else{
            if(Build.VERSION.SDK_INT >= 19){
                mAnimator.pause();
            }else{
                mAnimator.cancel();
            }
        }
        mIsPlaying = isPlaying;
    }

    @Override
    public void updateMusicStatus(MusicStatus musicStatus) {
        // A null status leaves every control as it was.
        if(musicStatus != null){
            mHandler.sendEmptyMessage(STOP_LRC);
            updatePlayButton(musicStatus.isPlaying());
            final MusicInfo musicInfo = musicStatus.getMusicInfo();
            getActivity().setTitle(musicInfo.getTitle());
            // Shows a toast only if the user just tapped the mode button.
            updateModeView(musicStatus.getPlayMode());
            mVolSeekbar.setProgress(musicStatus.getVol());
            // The icon shows muted only at exactly 0.
            if(musicStatus.getVol() == 0){
                mVolImage.setImageResource(R.drawable.music_volumn_off);
            }else{
                mVolImage.setImageResource(R.drawable.music_volume);
            }
            // Uses the same flag as the play button, so the rotation and the button agree.
            setIsPlaying(musicStatus.isPlaying());
        }
    }

    @Override
    public void loadCover(String coverUrl) {
        // For no cover, the image and mCoverUrl are cleared. The window background keeps its
        // previous value.
        if(TextUtils.isEmpty(coverUrl) || TextUtils.equals(coverUrl, "none")){
            mCover.setImageDrawable(null);
            mCoverUrl = null;
        } else {
            // Display size in pixels, for example 1080 by 1920, so the blurred background is
            // cropped to fill the screen.
            final Point point = new Point() ;
            mWindowManager.getDefaultDisplay().getSize(point);
            Glide.with(this)
                    .load(coverUrl)
                    .bitmapTransform(new CropTransformation(this.getContext(), point.x, point.y),
                            new BlurTransformation(getContext(), 100))
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                                glideAnimation) {
                            // Runs when the download and transformations finish, after loadCover
                            // has already returned.
                            mWindow.setBackgroundDrawable(resource);
                        }
                    });
            // Stored for the first-layout listener in onCreateView, which reloads the cover at its
            // real size.
            mCoverUrl = coverUrl;
            // Height 0 means mCover is not laid out yet, so only the circle crop is applied; once
            // layout happens the listener redoes it with the size crop.
            if(mCover.getHeight() == 0){
                Glide.with(this)
                        .load(coverUrl)
                        .bitmapTransform(new CropCircleTransformation(getContext()))
                        .into(mCover);
            }else{
                Glide.with(this)
                        .load(coverUrl)
                        .bitmapTransform(new CropTransformation(getContext(), mCover.getWidth(), mCover.getHeight()),
                                new CropCircleTransformation(getContext()))
                        .into(mCover);
            }
        }
    }

    /**
     * The selected state set here is what onClick reads to choose between stop and play.
     */
    public void updatePlayButton(boolean isPlayingNow) {
        if (isPlayingNow) {
            mHandler.sendEmptyMessage(START_LRC);
            mPlay.setSelected(true);
            mPlay.setImageResource(R.drawable.ic_play_pause_selector);
        } else {
            mPlay.setSelected(false);
            mPlay.setImageResource(R.drawable.ic_play_selector);
        }
    }

    /**
     * Maps the service's mode number to an icon and label: 0 order, 1 random, 2 single repeat, 3
     * list repeat; any other value keeps the order icon. The presenter cycles modes as (mode + 1)
     * % 4, so 3 becomes 0.
     */
    public void updateModeView(int mode) {
        int modeResId = R.drawable.music_play_order;
        String msg = null;
        switch (mode) {
            case 3:
                modeResId = R.drawable.music_play_circle;
                msg = "循环模式";
                break;
            case 2:
                modeResId = R.drawable.music_play_single;
                msg = "单曲循环";
                break;
            case 1:
                modeResId = R.drawable.music_play_random;
                msg = "随机播放";
                break;
            case 0:
                modeResId = R.drawable.music_play_order;
                msg = "顺序播放";
                break;
            default:
                break;
        }
        mMode.setImageDrawable(getResources().getDrawable(modeResId));
        // Only after a user tap on the mode button; the flag is cleared so later status refreshes
        // don't repeat the toast.
        if(mIsModeChange){
            // No toast once the fragment is detached from its activity.
            if(isAdded()){
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
            mIsModeChange = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode://播放模式
                mIsModeChange = true;
                mPresenter.changeMode();
                break;
            case R.id.play_previous:
                mPresenter.prev();
                break;
            case R.id.play:
                // Selected means playing, as set by updatePlayButton, so a tap while playing
                // pauses through stop.
                if (v.isSelected()) {//如果播放了，就暂停
                    mPresenter.stop();
                } else {
                    mPresenter.play();
                }
                break;
            case R.id.play_next:
                mPresenter.next();
                break;
            case R.id.volume:
                // Hides the collect icon now and posts a message that shows it again 3000 ms
                // later.
                mHandler.sendEmptyMessage(SHOW_VOL_SEEKBAR);
                Message message = Message.obtain();
                message.what = DISMISS_VOL_SEEKBAR;
                mHandler.sendMessageDelayed(message, 3000);
                break;
            case R.id.collect:
                // The presenter opens the list picker; the chosen list arrives through the
                // activity's onActivityResult.
                mPresenter.collect();
                break;
            default:
                break;
        }
    }
}
