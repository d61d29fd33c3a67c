/*
 * Pairs the management screen's presenter and view: the view shows the loaded device list, and the
 * presenter handles renaming a chosen device.
 */
package com.drarania.singlemusicbox.main.device.manage;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.device.Device;

import java.util.List;

public interface DeviceManageContract {

    interface Presenter extends BasePresenter {

        void rename(Device device);

    }

    interface View extends BaseView<Presenter> {

        void showDeviceList(List<Device> deviceList);

    }

}
