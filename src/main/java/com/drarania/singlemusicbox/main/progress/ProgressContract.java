/*
 * Contract in which the presenter pushes current and maximum positions to the view, and the view
 * reports a position the user picked.
 */
package com.drarania.singlemusicbox.main.progress;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;

public interface ProgressContract {

    interface View extends BaseView<ProgressContract.Presenter> {
        public void updateProgress(long progress);
        public void updateMaxProgress(long maxProgress);
    }

    interface Presenter extends BasePresenter {
        public void updateProgressTime(int currentProgressTime);
    }

}
