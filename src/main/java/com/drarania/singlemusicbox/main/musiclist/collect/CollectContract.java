/*
 * Lets the collect view show one count supplied by its presenter.
 */
package com.drarania.singlemusicbox.main.musiclist.collect;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;

public interface CollectContract {

    interface Presenter extends BasePresenter{

    }

    interface View extends BaseView<Presenter>{

        void showNumber(int number);

    }

}
