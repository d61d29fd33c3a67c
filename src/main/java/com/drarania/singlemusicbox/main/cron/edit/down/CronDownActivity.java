/*
 * Hosts the countdown editor. It inflates a layout holding the fragment, finds the fragment by id
 * and builds a CronDownPresenter, whose constructor hands itself to that fragment.
 */
package com.drarania.singlemusicbox.main.cron.edit.down;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drarania.singlemusicbox.R;

public class CronDownActivity extends AppCompatActivity {
    private CronDownPresenter mCronDownPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cron_down_list);

        CronDownFragment cronDownFragment = (CronDownFragment) getSupportFragmentManager()
                .findFragmentById(R.id.cron_fragment);

        mCronDownPresenter = new CronDownPresenter(this, cronDownFragment);
    }
}
