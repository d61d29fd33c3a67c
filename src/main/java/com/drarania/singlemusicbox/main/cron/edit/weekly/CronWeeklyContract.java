/*
 * Declares the two sides of the weekly schedule screen: the View shows preformatted text and flags
 * invalid fields, while the Presenter owns the values, opens the pickers and saves.
 */
package com.drarania.singlemusicbox.main.cron.edit.weekly;

import android.content.Intent;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;

public class CronWeeklyContract {
    interface View extends BaseView<Presenter> {

        void updateList(String name);

        void updateVol(int vol);
        void updateDate(String date);

        void updateStart(String start);

        void updateKeep(String keep);

        /**
         * Each error call marks one field that failed validation in save.
         */
        void listError();
        void dayOfWeekError();
        void startError();
        void keepError();
    }

    interface Presenter extends BasePresenter {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void save();

        void selectList();

        void updateVol(int vol);

        void selectDayOfWeek();

        void selectStart();

        void selectKeep();

    }
}
