/*
 * Lets a speech view show recognized text, volume and a speaking flag while its presenter starts,
 * stops, shows, dismisses and tests dictation.
 */
package com.drarania.singlemusicbox.main.speech;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;

public interface SpeechContract {

    interface View extends BaseView<Presenter> {
        void addLine(String result);

        void setVol(int vol);

        void clear();

        void setSpeeching(boolean speeching);
    }

    interface Presenter extends BasePresenter {
        void stop();

        void show();

        void dismiss();

        void test();
    }
}
