package com.drarania.singlemusicbox.main.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarania.singlemusicbox.R;

/**
 * Shows the QR code that lets another phone join the current music host.
 */
public class ShareFragment extends Fragment implements ShareContract.View {

    private ShareContract.Presenter mPresenter;
    private View mProgressBar;
    private ImageView mQrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.share_fragment, container, false);
        mProgressBar = rootView.findViewById(R.id.share_progress);
        mQrCode = (ImageView) rootView.findViewById(R.id.share_qr_code);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(ShareContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setQrCode(Bitmap bitmap) {
        mQrCode.setImageBitmap(bitmap);
    }
}
