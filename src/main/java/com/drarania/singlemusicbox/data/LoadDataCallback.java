package com.drarania.singlemusicbox.data;

/**
 * Callbacks for a source loading D. onDataLoaded is only for available data; onDataEmpty and
 * onDataNotAvailable cover the other outcomes.
 */
public interface LoadDataCallback<D> {
    /**
     * Used for both {@link MusicListDataSource#loadData(LoadDataCallback)} and
     * {@link MusicListDataSource#refresh()}.
     */
    void refresh();

    /**
     * Used when {@link MusicListDataSource#getAllData()} affect.
     */
    void onDataReset();

    /**
     * Used when {@link MusicListDataSource#loadData(LoadDataCallback)} successfully loaded the data
     * which will be showed to the user. This method should not be called if the data
     * is not available.
     * @param data Loading DataSource
     */
    void onDataLoaded(D data);

    /**
     * Used when an error occurred when loading data
     */
    void onDataNotAvailable();

    /**
     * Used when data is empty
     */
    void onDataEmpty();
}
