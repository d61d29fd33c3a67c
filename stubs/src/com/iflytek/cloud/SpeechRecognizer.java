// A plain stand-in for iFlytek's com.iflytek.cloud.SpeechRecognizer, not the real cloud service.
// It hears no audio. startListening "recognises" the text of the system property
// "speech.standin.text" (e.g. -Dspeech.standin.text=播放音乐, or System.setProperty in a test):
// on the main thread it reports onBeginOfSpeech, onVolumeChanged(15), onEndOfSpeech, then a
// result {"sn":1,"ls":false,"ws":[{"cw":[{"w":"<char>"}]}, ...]} (one word per character) with
// all but the last character and isLast false, and a last result {"sn":2,"ls":true,...} with the
// last character and isLast true. With the property unset or empty it reports SpeechError 10118
// (no speech) instead of results.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = System.getProperty("speech.standin.text", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onVolumeChanged(15, new byte[0]);
                listener.onEndOfSpeech();
                if (text.isEmpty()) {
                    listener.onError(new SpeechError(10118));
                    return;
                }
                // the last result of an utterance carries its last word
                int end = text.length() - 1;
                listener.onResult(new RecognizerResult(result(1, false, text.substring(0, end))), false);
                listener.onResult(new RecognizerResult(result(2, true, text.substring(end))), true);
            }
        });
        return 0;
    }

    public void stopListening() {
    }

    private static String result(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < text.length(); i++) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(
                        new JSONObject().put("w", text.substring(i, i + 1)))));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
