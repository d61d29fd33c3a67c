/*
 * Read access to devices, backed by DeviceRepository's cache.
 */
package com.drarania.singlemusicbox.data.device;

import java.util.List;

public interface DeviceSource {
    List<Device> getMusicDeviceList();

    Device getMusicDevice(long id);

    Device getCurrentDevice();
}
