/*
 * Base activity that wires a shared custom top bar: after a layout is set it finds the bar's
 * title, back button, right text and right image. It makes back finish the activity and routes
 * right-side taps to overridable hooks. Subclasses must call setContentView before using the
 * setters and getters below, which work only on the views found there.
 */
package com.drarania.singlemusicbox;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// 主要设置了topbar的ui，左边返回键，右侧提示图片
public class BaseActivity extends AppCompatActivity {
    private TextView mTitle;
    private ImageView mBack;
    private ImageView mRightImage;
    private View mCustomActionBar;
    private TextView mRightTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The bar is optional. A layout without custom_action_bar leaves every view field null, so
        // the title, right-side and back helpers must not be called for such layouts.
        mCustomActionBar = findViewById(R.id.custom_action_bar);
        if(mCustomActionBar != null) {
            mTitle = (TextView) findViewById(R.id.custom_action_bar_title);
            // Inside the bar the back view is assumed present, while the right title and right
            // image are each wired only if found.
            mBack = (ImageView) findViewById(R.id.back);
            mRightTitle = (TextView) findViewById(R.id.right_title);
            mRightImage = (ImageView) findViewById(R.id.right_image);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if(mRightTitle != null) {
                mRightTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightTileOnCLick();
                    }
                });
            }
            if(mRightImage != null) {
                mRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightImageViewOnCLick(mRightImage);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Besides the window title, this also fills the bar's title view, so it needs a layout
        // that contains the bar.
        mTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void setRightTile(CharSequence title) {
        mRightTitle.setText(title);
    }

    public void setRightImage(int resId) {
        // -1 clears the image; any other value is loaded as a drawable resource id.
        if (resId == -1){
            mRightImage.setImageDrawable(null);
        } else {
            mRightImage.setImageResource(resId);
        }
    }

    /**
     * Empty hook called from the right image's click listener; subclasses override it to react.
     */
    public void rightImageViewOnCLick(ImageView imageView) {

    }

    public void rightTileOnCLick() {

    }

    public View getCustomActionBar() {
        return mCustomActionBar;
    }

    public void hideBackImage() {
        mBack.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the listener installed in setContentView, so rightImageViewOnCLick is no longer
     * called for this image.
     */
    public void setRightImageViewOnCLick(View.OnClickListener onClickListener) {
        mRightImage.setOnClickListener(onClickListener);
    }

}
