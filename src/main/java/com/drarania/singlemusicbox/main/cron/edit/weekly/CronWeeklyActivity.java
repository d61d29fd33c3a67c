/*
 * Hosts the weekly schedule editor. The fragment inflated from the layout acts as the view, and
 * the presenter is chosen by whether the launching intent carries a Cron: without one a new entry
 * is created, and with one that entry is edited. Activity results are handed on to whichever
 * presenter was chosen.
 */
package com.drarania.singlemusicbox.main.cron.edit.weekly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.cron.Cron;

public class CronWeeklyActivity extends AppCompatActivity {

    public static final String KEY_CRON = "KEY_CRON";
    CronWeeklyContract.Presenter cronWeeklyPresenter;

    /**
     * Packs the Cron as a parcelable extra under KEY_CRON, which onCreate reads back to pick edit
     * mode.
     */
    public static Intent newIntent(Context context, Cron cron) {
        Intent intent = new Intent(context, CronWeeklyActivity.class);
        intent.putExtra(KEY_CRON, cron);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cron_weekly_edit);

        CronWeeklyFragment cronFragment = (CronWeeklyFragment) getSupportFragmentManager()
                .findFragmentById(R.id.cron_fragment);

        Cron cron = getIntent().getParcelableExtra(KEY_CRON);
        if (cron == null) {
            cronWeeklyPresenter = new CronWeeklyPresenter(this, cronFragment);
        }else{
            cronWeeklyPresenter = new CronWeeklyEditPresenter(cron,this, cronFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // List selection is started on the Activity, so its result lands here and must be
        // forwarded.
        cronWeeklyPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
