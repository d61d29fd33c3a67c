/*
 * Pairs view and presenter for the cron list. The view shows loading, the list, and empty or error
 * states, and the presenter acts on rows identified by adapter position.
 */
package com.drarania.singlemusicbox.main.cron.list;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.cron.Cron;

import java.util.List;

public interface CronListContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void showCrons(List<Cron> crons);

        void showLoadingDataEmpty();

        void showLoadingDataError();

        void updateDown();
    }

    interface Presenter extends BasePresenter {

        void errorHandle();

        void delete(int adapterPosition);

        void edit(int adapterPosition);

        void onCheckChange(int adapterPosition, boolean checked);
    }
}
