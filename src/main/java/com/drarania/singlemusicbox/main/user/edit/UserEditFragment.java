/*
 * Shows the current user's name and avatar over a blurred background and turns taps into presenter
 * calls. The presenter is injected through setPresenter before these callbacks use it. The
 * fragment ties presenter work to its lifecycle: it registers the broadcast receiver in
 * onActivityCreated, starts loading in onResume and unregisters in onDestroy. The presenter sends
 * results back through setLoadingIndicator and setUser.
 */
package com.drarania.singlemusicbox.main.user.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.user.User;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UserEditFragment extends Fragment implements UserEditContract.View {

    private UserEditContract.Presenter mPresenter;
    private FrameLayout mProgressbar;
    private ImageView mIcon;
    private ImageView mIconBackground;
    private TextView mUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user,
                container, false);
        mIconBackground = (ImageView) rootView.findViewById(R.id.icon_background);
        mIcon = (ImageView) rootView.findViewById(R.id.icon);
        mProgressbar = (FrameLayout) rootView.findViewById(R.id.progress_bar);
        mUserName = (TextView) rootView.findViewById(R.id.user_name);
        rootView.findViewById(R.id.user_name_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming is left entirely to the presenter, which opens its own dialog.
                mPresenter.changeUserName();
            }
        });
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.updateIcon();
            }
        });
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        // The background is always the bundled default portrait blurred with radius 50, whatever
        // the user's own avatar is.
        Glide.with(this).load(R.drawable.head_portrait).bitmapTransform(new BlurTransformation(getContext(), 50))
                .into(mIconBackground);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the presenter's initLoader reuses an existing loader for its id,
        // so this does not create a new loader each time.
        mPresenter.start();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregistration in onDestroy, so the receiver is registered once per fragment
        // instance for its whole life.
        mPresenter.registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unRegisterReceiver();
    }

    @Override
    public void setPresenter(UserEditContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean on) {
        if (on) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the progress bar's layout space reserved.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUser(User user) {
        // A null user leaves whatever name and avatar are already on screen.
        if (user != null) {
            mUserName.setText(user.getName());
            // Both an empty URL and the literal text "null" fall back to the bundled portrait. For
            // example, getImgUrl() returning "null" loads R.drawable.head_portrait instead of
            // passing that string to Glide as an address.
            if (TextUtils.isEmpty(user.getImgUrl()) || TextUtils.equals(user.getImgUrl(), "null")) {
                Glide.with(this).load(R.drawable.head_portrait).into(mIcon);
            } else {
                Glide.with(this).load(user.getImgUrl()).into(mIcon);
            }
        }
    }
}
