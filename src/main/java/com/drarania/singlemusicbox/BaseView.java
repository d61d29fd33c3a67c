/*
 * Generic view contract: a view receives its presenter of type T.
 */
package com.drarania.singlemusicbox;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
