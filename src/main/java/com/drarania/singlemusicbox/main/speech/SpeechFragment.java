package com.drarania.singlemusicbox.main.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.service.MusicAction;

/**
 * Voice control: the button starts and stops listening; the recognised text and the server's
 * answer (ACTION_VOICE_RETURN) show as lines, with the input volume.
 */
public class SpeechFragment extends Fragment implements SpeechContract.View {

    private SpeechContract.Presenter mPresenter;
    private TextView mLines;
    private ProgressBar mVol;
    private Button mSpeak;
    private boolean mSpeeching;

    private final BroadcastReceiver mVoiceReturnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addLine(intent.getStringExtra(MusicAction.KEY_VOICE_RETURN));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.speech_fragment, container, false);
        mLines = (TextView) rootView.findViewById(R.id.speech_lines);
        mVol = (ProgressBar) rootView.findViewById(R.id.speech_vol);
        mSpeak = (Button) rootView.findViewById(R.id.speech_button);
        mSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeeching) {
                    mPresenter.stop();
                } else {
                    mPresenter.show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mVoiceReturnReceiver, new IntentFilter(MusicAction.ACTION_VOICE_RETURN));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mVoiceReturnReceiver);
        mPresenter.dismiss();
    }

    @Override
    public void setPresenter(SpeechContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void addLine(String result) {
        mLines.append(result + "\n");
    }

    @Override
    public void setVol(int vol) {
        mVol.setProgress(vol);
    }

    @Override
    public void clear() {
        mLines.setText("");
    }

    @Override
    public void setSpeeching(boolean speeching) {
        mSpeeching = speeching;
        mSpeak.setText(speeching ? R.string.speech_stop : R.string.speech_start);
    }
}
