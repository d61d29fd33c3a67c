/*
 * Declares the single start method every presenter here implements.
 */
package com.drarania.singlemusicbox;

public interface BasePresenter {
    void start();
}
