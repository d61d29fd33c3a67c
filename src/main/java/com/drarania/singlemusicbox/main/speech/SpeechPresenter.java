/*
 * Runs iFlytek cloud dictation for a speech view and forwards what was heard to the music service
 * as a voice command. The recognizer is built lazily, once, by initSpeechRecognizerIfNecessary,
 * which the constructor, start and stop all call first. Listener callbacks push the volume to the
 * view, stop listening at the end of speech or on error 10118, and pass each result to
 * printResult. printResult stores the pieces in mIatResults keyed by sn, rebuilds the transcript,
 * shows it and sends it. show and dismiss clear the stored pieces and the view before starting or
 * stopping.
 */
package com.drarania.singlemusicbox.main.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.RequestJsonHelper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechPresenter implements SpeechContract.Presenter {
    private static final String TAG = LogHelper.makeLogTag(SpeechPresenter.class);
    private Context mContext;
    private final SpeechContract.View mView;
    private SpeechRecognizer mSpeechRecognizer;
    private boolean mInitSpeechRecognizer;
    /**
     * This listener is passed to startListening in start. Because onEndOfSpeech calls stop, the
     * view's speaking flag is switched off when speech ends.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            mView.setVol(volume);
        }
        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG,"开始说话");
        }
        @Override
        public void onEndOfSpeech() {
            Log.d(TAG,"结束说话");
            stop();
        }
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.d(TAG,"onResult:"+recognizerResult.getResultString());
            // The last result (flag isLast) is printed too; it carries the end of the utterance.
            printResult(recognizerResult);

        }
        @Override
        public void onError(SpeechError speechError) {
            Log.d(TAG,"error:"+speechError);
            // 10118: 没有检测到语音数据
            if(speechError.getErrorCode()==10118){
                // Only this error code stops listening; any other error is only logged, and the
                // view stays marked as speaking.
                stop();
            }
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Results from the recognizer dialog go through the same printResult path, and its errors are
     * dropped.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener(){
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }
        @Override
        public void onError(SpeechError speechError) {
        }
    };
    /**
     * Transcript pieces keyed by each result's sn. The LinkedHashMap keeps insertion order, so
     * joining the values gives the text in arrival order, and a repeated sn replaces its earlier
     * piece in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Counter that test shows and then increments.
     */
    int mTestCount = 0;
    /**
     * Only logs the result; a nonzero init code is reported but does not block later calls.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.d(TAG,"初始化失败，错误码："+code);
            }
        }
    };


    /**
     * The recognizer is created here already, so start and stop find it ready.
     */
    public SpeechPresenter(@NonNull Context context, @NonNull SpeechContract.View view) {
        mContext = context;
        mView = view;
        mView.setPresenter(this);
        initSpeechRecognizerIfNecessary();
    }

    /**
     * Rebuilds the full transcript after every result. For example, "play" under sn 1 and then "
     * music" under sn 2 first show and send "play", then "play music", so the service gets one
     * request per result, each with the growing text.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null and the piece is stored under the null key, which a
            // HashMap accepts; a later failure overwrites that piece.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // The view receives the whole transcript so far, not just the new piece.
        mView.addLine(resultBuffer.toString());

        // An empty transcript sends nothing; otherwise the full text goes out as an app_voice_cmd
        // request under the key voice_text.
        if(!TextUtils.isEmpty(resultBuffer.toString())) {
            Map<String, Object> cmdMap = new ArrayMap<>();
            cmdMap.put("voice_text", resultBuffer.toString());
            String request = RequestJsonHelper.createRequest("app_voice_cmd", cmdMap);
            MusicService.sendRequest(mContext, request);
        }

    }

    @Override
    public void start() {
        LogHelper.d(TAG, "start");
        initSpeechRecognizerIfNecessary();
        // A nonzero return means listening did not start; it is only logged, and the speaking flag
        // that show already set stays on.
        int ret = mSpeechRecognizer.startListening(mRecognizerListener);
        if (ret != 0) {
           LogHelper.d(TAG,"听写失败,错误码：" + ret);
        }else{
           LogHelper.d(TAG,"开始"+ ret);
        }
    }

    @Override
    public void stop() {
        LogHelper.d(TAG, "stop");
        initSpeechRecognizerIfNecessary();
        // stop is reached from dismiss, from the end of speech and from error 10118, so the
        // speaking flag is cleared on each of these paths.
        mSpeechRecognizer.stopListening();
        mView.setSpeeching(false);
    }

    @Override
    public void test() {
        mView.addLine("test :"+mTestCount);
        mTestCount++;
    }

    @Override
    public void show() {
        // The view is marked as speaking and cleared, and the stored pieces are dropped, so each
        // utterance starts a fresh transcript.
        mIatResults.clear();
        mView.setSpeeching(true);
        mView.clear();
        // start comes last, so results that arrive afterwards land in the emptied map.
        start();
    }

    @Override
    public void dismiss() {
        // The stored pieces are dropped when the screen pauses, too.
        mIatResults.clear();
        mView.setSpeeching(false);
        mView.clear();
        stop();
    }

    /**
     * Guarded by mInitSpeechRecognizer, so the utility and the recognizer are created and
     * configured at most once per presenter.
     */
    public void initSpeechRecognizerIfNecessary(){
        if(!mInitSpeechRecognizer) {

            // 设置你申请的应用appid,请勿在'='与appid之间添加空格及空转义符
            SpeechUtility.createUtility(mContext, "appid=" + "YOUR_IFLYTEK_APPID");
            // 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
            mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
            //3.设置参数
            // 清空参数
            mSpeechRecognizer.setParameter("params", null);
            // 设置听写引擎
            mSpeechRecognizer.setParameter("engine_type", "cloud");
            // 设置返回结果格式
            mSpeechRecognizer.setParameter("result_type", "json");

                // 设置语言
                mSpeechRecognizer.setParameter("language", "zh_cn");

            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
                mSpeechRecognizer.setParameter("vad_bos", "4000");

            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
                mSpeechRecognizer.setParameter("vad_eos", "1000");

            // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
                mSpeechRecognizer.setParameter("asr_ptt", "1");
            //设置音频保存格式
            mSpeechRecognizer.setParameter("audio_format", "wav");
            //单独写文件,默认不保存
            mSpeechRecognizer.setParameter("asr_audio_path",
                    Environment.getExternalStorageDirectory() + "/msc/iat.wav");

            // The flag is set only after every parameter has been applied, so an exception thrown
            // earlier leaves it false and the next call retries the whole setup.
            mInitSpeechRecognizer = true;
        }
    }



}
