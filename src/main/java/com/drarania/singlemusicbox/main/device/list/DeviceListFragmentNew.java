/*
 * Shows the device list for selection and forwards taps to its presenter. The adapter is created
 * in onCreate, attached to the ListView in onCreateView, and filled later when the presenter calls
 * selectDevice and showDeviceList after loading. onResume asks the presenter to start loading, so
 * setPresenter must have been called by then. Tapping a device that has not expired hands it to
 * the presenter and closes the hosting activity.
 */
package com.drarania.singlemusicbox.main.device.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.device.Device;

import java.util.List;

/**
 * 选择音乐主机 Fragment
 */
public class DeviceListFragmentNew extends Fragment implements DeviceListContract.View {

    /**
     * Set by the presenter's constructor and null until then; onResume would throw without it.
     */
    private DeviceListContract.Presenter mPresenter;

    private DeviceAdapter mDeviceManageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceManageAdapter = new DeviceAdapter(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull DeviceListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_device_list_new, container, false);
        ListView listView = rootView.findViewById(R.id.device_list);
        listView.setAdapter(mDeviceManageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                Device device = (Device) mDeviceManageAdapter.getItem(position);
                // Expiry here is checked against the current clock, unlike the adapter's label,
                // which uses its creation time; an expiring time equal to the current millisecond
                // still passes.
                if (device.getExpiringTime() < System.currentTimeMillis()) {
                    Toast.makeText(getContext(), "所选的音乐主机已过期", Toast.LENGTH_SHORT).show();
                } else {
                    mPresenter.selectDevice(device);
                    // The activity closes right after the switch request, without waiting for any
                    // result.
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }

    @Override
    public void showDeviceList(List<Device> deviceList) {
        mDeviceManageAdapter.setItemList(deviceList);
        mDeviceManageAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectDevice(Device device) {
        // A null current device leaves any previous mark in place.
        if (device != null) {
            mDeviceManageAdapter.setCurrentSerialNumber(device.getSn());
            mDeviceManageAdapter.notifyDataSetChanged();
        }
    }
}
