/*
 * Loads the current device and the device list for the management screen, shows the list, and runs
 * the rename dialog. The constructor registers itself with the view. start calls initLoader with
 * the injected loader, and its result reaches onLoadFinished as a pair of the current device and
 * the list. rename opens a dialog prefilled with the device's name; on confirm it sends the
 * entered name to MusicService and closes the dialog.
 */
package com.drarania.singlemusicbox.main.device.manage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.data.with.DeviceListWithCurrentLoader;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.ui.dialog.AddListDialogFragment;

import java.util.List;

/**
 * 音乐主机管理 Presenter
 */
public class DeviceManagePresenter implements DeviceManageContract.Presenter,
        LoaderManager.LoaderCallbacks<Pair<Device, List<Device>>> {

    /**
     * Equal to DeviceListPresenter's ID, so the two must use separate LoaderManagers.
     */
    public static final int LOADER_ID = 894;

    private DeviceManageContract.View mDeviceListView;
    private FragmentActivity mFragmentActivity;
    private LoaderManager mLoaderManager;
    private DeviceListWithCurrentLoader mLoader;

    private List<Device> mDeviceList;
    private Device mCurrentDevice;

    public DeviceManagePresenter(@NonNull FragmentActivity fragmentActivity,
                                 @NonNull DeviceListWithCurrentLoader loader,
                                 @NonNull LoaderManager loaderManager,
                                 @NonNull DeviceManageContract.View deviceListView) {
        this.mFragmentActivity = fragmentActivity;
        this.mLoader = loader;
        this.mLoaderManager = loaderManager;
        this.mDeviceListView = deviceListView;
        mDeviceListView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Pair<Device, List<Device>>> onCreateLoader(int id, Bundle args) {
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<Device, List<Device>>> loader, Pair<Device, List<Device>> data) {
        // This screen shows only the list; the current device is kept in a field.
        mCurrentDevice = data.first;
        mDeviceList = data.second;
        // 显示机器列表
        mDeviceListView.showDeviceList(mDeviceList);
    }

    @Override
    public void onLoaderReset(Loader<Pair<Device, List<Device>>> loader) {

    }

    @Override
    public void rename(final Device device) {
        final AddListDialogFragment deviceNameDialog = new AddListDialogFragment.Builder().title("音乐主机").hint("音乐主机名").text(device.getName()).build();
        deviceNameDialog.setOkOnClickCallBack(new AddListDialogFragment.OkOnClickCallBack() {
            @Override
            public void okOnClick(String name) {
                // The device argument serves only to prefill the dialog; deviceRename receives
                // just the activity and the new name.
                MusicService.deviceRename(mFragmentActivity, name);
                deviceNameDialog.dismiss();
            }
        });
        // Shown through the activity's support fragment manager with an empty tag.
        deviceNameDialog.show(mFragmentActivity.getSupportFragmentManager(), "");
    }

}
