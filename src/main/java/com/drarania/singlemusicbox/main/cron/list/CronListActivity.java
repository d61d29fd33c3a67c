/*
 * Shows the cron list screen: it loads the layout, colors the custom action bar, sets the title,
 * and makes the action bar's right image open AddCronActivity to add a new entry.
 */
package com.drarania.singlemusicbox.main.cron.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.main.cron.AddCronActivity;

public class CronListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cron_list);
        findViewById(R.id.custom_action_bar).setBackgroundColor(ContextCompat.getColor(this,
                R.color.bg_custom_action_bar));
        setTitle("定时");

        setRightImage(R.drawable.music_add);
        setRightImageViewOnCLick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CronListActivity.this, AddCronActivity.class));
            }
        });
    }
}
