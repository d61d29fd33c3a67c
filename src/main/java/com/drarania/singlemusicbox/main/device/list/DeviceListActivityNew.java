/*
 * Hosts the device selection screen. It inflates the layout that holds the list fragment, then
 * builds a DeviceListPresenter, which attaches itself to that fragment through setPresenter and
 * loads data through the support LoaderManager.
 */
package com.drarania.singlemusicbox.main.device.list;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.with.DeviceListWithCurrentLoader;

/**
 * 选择音乐主机
 */
public class DeviceListActivityNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list_new);
        // The cast fails if the layout's fragment is not a DeviceListFragmentNew; the presenter is
        // built here so it exists before the fragment's onResume calls start.
        DeviceListFragmentNew deviceListFragment =
                (DeviceListFragmentNew) getSupportFragmentManager().findFragmentById(R.id.device_lsit_fragment_new);
        new DeviceListPresenter(
                this, new DeviceListWithCurrentLoader(this),
                getSupportLoaderManager(), deviceListFragment);
    }

}
