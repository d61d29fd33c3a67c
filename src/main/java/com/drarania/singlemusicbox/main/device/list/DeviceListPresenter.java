/*
 * Loads the current device together with the device list, passes both to the selection view, and
 * forwards a chosen device to MusicService. The constructor registers itself with the view. start,
 * called from the view's onResume, calls initLoader; on first use that asks onCreateLoader for the
 * injected loader, and results are later delivered to onLoadFinished. In that pair, first is the
 * current device and second is the list.
 */
package com.drarania.singlemusicbox.main.device.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.data.with.DeviceListWithCurrentLoader;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.List;

/**
 * 音乐主机列表 Presenter
 */
public class DeviceListPresenter implements DeviceListContract.Presenter,
        LoaderManager.LoaderCallbacks<Pair<Device, List<Device>>> {

    /**
     * DeviceManagePresenter uses the same ID, so the two must not share one LoaderManager.
     */
    public static final int LOADER_ID = 894;

    private DeviceListContract.View mDeviceListView;
    private Context mContext;
    private LoaderManager mLoaderManager;
    private DeviceListWithCurrentLoader mLoader;

    private List<Device> mDeviceList;
    private Device mCurrentDevice;

    public DeviceListPresenter(@NonNull Context context,
                               @NonNull DeviceListWithCurrentLoader loader,
                               @NonNull LoaderManager loaderManager,
                               @NonNull DeviceListContract.View deviceListView) {
        this.mContext = context;
        this.mLoader = loader;
        this.mLoaderManager = loaderManager;
        this.mDeviceListView = deviceListView;
        mDeviceListView.setPresenter(this);
    }

    @Override
    public void start() {
        // initLoader reuses an existing loader with this ID, so repeated resumes do not create a
        // new one; a loader that already has data delivers it again to onLoadFinished.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public void selectDevice(Device device) {
        // Only requests the switch; the view finishes its activity right afterwards, so no result
        // comes back here.
        MusicService.switchDevice(mContext, device);
    }

    @Override
    public Loader<Pair<Device, List<Device>>> onCreateLoader(int id, Bundle args) {
        // Ignores id and args and returns the single injected loader, so every creation yields the
        // same instance.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<Device, List<Device>>> loader, Pair<Device, List<Device>> data) {
        mCurrentDevice = data.first;
        mDeviceList = data.second;
        // 显示机器列表
        mDeviceListView.selectDevice(mCurrentDevice);
        mDeviceListView.showDeviceList(mDeviceList);
    }

    @Override
    public void onLoaderReset(Loader<Pair<Device, List<Device>>> loader) {

    }
}
