/*
 * Defines the two sides of the countdown editor: the view only marks the custom row, while the
 * presenter takes fixed or custom times and saves them.
 */
package com.drarania.singlemusicbox.main.cron.edit.down;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;

public class DownContract {
    interface View extends BaseView<Presenter> {

        void selectCustom(boolean custom);
    }


    interface Presenter extends BasePresenter {


        void selectCustom();

        void selectMin(int min);

        void save();

        void customMin(int min);

        void customHour(int hour);
    }
}
