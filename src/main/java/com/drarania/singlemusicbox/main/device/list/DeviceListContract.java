/*
 * Pairs the selection screen's presenter and view: the presenter switches the active device, while
 * the view receives the loaded list and the device to mark as current.
 */
package com.drarania.singlemusicbox.main.device.list;

import com.drarania.singlemusicbox.BasePresenter;
import com.drarania.singlemusicbox.BaseView;
import com.drarania.singlemusicbox.data.device.Device;

import java.util.List;

public interface DeviceListContract {

    interface Presenter extends BasePresenter {

        void selectDevice(Device device);

    }

    interface View extends BaseView<Presenter> {

        void showDeviceList(List<Device> deviceList);

        void selectDevice(Device device);
    }

}
