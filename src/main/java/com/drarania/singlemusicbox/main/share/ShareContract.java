/*
 * Pairs a view that shows a loading state and a QR code bitmap with a presenter that adds nothing
 * to the base presenter contract.
 */
package com.drarania.singlemusicbox.main.share;

import android.graphics.Bitmap;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;

public interface ShareContract {
    interface View extends BaseView<Presenter> {
       void setLoadingIndicator(boolean active);

        void setQrCode(Bitmap bitmap);
    }

    interface Presenter extends BasePresenter {

    }
}
