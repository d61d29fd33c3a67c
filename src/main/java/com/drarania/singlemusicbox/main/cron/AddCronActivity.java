/*
 * Shows a chooser for adding a schedule. A tap on the background closes it, and each of the two
 * options opens its editor, countdown or weekly, and then closes the chooser.
 */
package com.drarania.singlemusicbox.main.cron;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.main.cron.edit.down.CronDownActivity;
import com.drarania.singlemusicbox.main.cron.edit.weekly.CronWeeklyActivity;

public class AddCronActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cron);
        // The background works as a tap-outside area and dismisses the chooser without opening
        // anything.
        findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.cron_count_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddCronActivity.this, CronDownActivity.class));
                // Finishing after the start takes the chooser off the back stack, so leaving the
                // editor goes back past it.
                finish();
            }
        });
        findViewById(R.id.cron_weekly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddCronActivity.this, CronWeeklyActivity.class));
                finish();
            }
        });
    }
}
