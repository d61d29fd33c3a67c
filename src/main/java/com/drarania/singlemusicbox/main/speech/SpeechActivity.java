package com.drarania.singlemusicbox.main.speech;

import android.os.Bundle;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;

public class SpeechActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speech_activity);
        setTitle(getString(R.string.speech_title));
        new SpeechPresenter(this, (SpeechFragment) getSupportFragmentManager().findFragmentById(R.id.speech_fragment));
    }
}
