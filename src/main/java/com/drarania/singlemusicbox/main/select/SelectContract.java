/*
 * Links the multi-select bar view, which shows the selection state and a count, with a presenter
 * that cycles or cancels that state and adds the selection to a list.
 */
package com.drarania.singlemusicbox.main.select;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;

public interface SelectContract {
    interface View extends BaseView<Presenter> {
        void updateState(MusicSelectRepository.State state);

        void updateNumber(int number);
    }

    interface Presenter extends BasePresenter {
        void changeState();

        void cancel();

        void destroy();

        void addToList(String listId);
    }
}
