package com.drarania.singlemusicbox.main.device.manage;

import android.os.Bundle;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.with.DeviceListWithCurrentLoader;

/**
 * 音乐主机管理
 */
public class DeviceManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manage_activity);
        setTitle("音乐主机管理");
        DeviceManageFragment deviceManageFragment =
                (DeviceManageFragment) getSupportFragmentManager().findFragmentById(R.id.device_manage_fragment);
        new DeviceManagePresenter(this, new DeviceListWithCurrentLoader(this),
                getSupportLoaderManager(), deviceManageFragment);
    }

}
