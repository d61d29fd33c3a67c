package com.drarania.singlemusicbox.main.device.manage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.device.Device;

import java.util.List;

/**
 * 音乐主机管理 Fragment
 */
public class DeviceManageFragment extends Fragment implements DeviceManageContract.View {

    private DeviceManageContract.Presenter mPresenter;

    private DeviceManageAdapter mDeviceManageAdapter;

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull DeviceManageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.device_manage_fragment, container, false);
        mDeviceManageAdapter = new DeviceManageAdapter(getContext());
        mDeviceManageAdapter.setOnEditClickListener(new DeviceManageAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(Device device, View view) {
                mPresenter.rename(device);
            }
        });
        ((ListView) rootView.findViewById(R.id.device_manage_list)).setAdapter(mDeviceManageAdapter);
        return rootView;
    }

    @Override
    public void showDeviceList(List<Device> deviceList) {
        mDeviceManageAdapter.setItemList(deviceList);
        mDeviceManageAdapter.notifyDataSetChanged();
    }
}
