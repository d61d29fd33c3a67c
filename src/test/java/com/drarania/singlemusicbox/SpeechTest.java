/*
 * Drives voice control: the phrase the recognizer is to hear is put in the speech.standin.text
 * system property before the host starts. The test opens SpeechActivity, presses the speak button
 * and checks the button label, the volume bar, the app_voice_cmd requests and the answer line.
 * Changing the property between presses gives a second utterance.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarania.singlemusicbox.main.speech.SpeechActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: voice control through the recognizer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Set before AppHost.start so the recognizer sees it from the first press. tearDown clears
        // it so later test classes don't inherit the phrase.
        System.setProperty("speech.standin.text", "播放音乐");
        host = AppHost.start(true);
        host.awaitRequest("app_get_music_sta"); // bound to the host
    }

    @After
    public void tearDown() {
        host.stop();
        System.clearProperty("speech.standin.text");
    }

    @Test
    public void recognisedTextIsSentAndTheAnswerShows() throws Exception {
        SpeechActivity activity = host.open(SpeechActivity.class);
        Button speak = activity.findViewById(R.id.speech_button);
        TextView lines = activity.findViewById(R.id.speech_lines);
        speak.performClick();
        // While listening, the button shows its stop label; it returns to the start label once the
        // full text arrives (checked below).
        assertEquals("停止", speak.getText().toString());

        host.waitFor(() -> lines.getText().toString().contains("播放音乐"));
        assertEquals("开始说话", speak.getText().toString());
        // After an utterance the volume bar is left at 15.
        assertEquals(15, ((ProgressBar) activity.findViewById(R.id.speech_vol)).getProgress());
        // Each utterance sends two requests in order: first the text without its last character,
        // then the whole text. For example, a four-character phrase sends three characters, then
        // four. The awaitRequest calls must follow that order.
        assertEquals("播放音", host.awaitRequest("app_voice_cmd").getJSONObject("data").getString("voice_text"));
        assertEquals("播放音乐", host.awaitRequest("app_voice_cmd").getJSONObject("data").getString("voice_text"));
        host.waitFor(() -> lines.getText().toString().contains("好的，播放音乐"));

        // a second utterance on the same screen sends only its own words
        System.setProperty("speech.standin.text", "暂停");
        // The property was changed just before this press, so this recognition uses the new phrase
        // and none of the earlier one.
        speak.performClick();
        host.waitFor(() -> lines.getText().toString().contains("好的，暂停"));
        // Here a two-character phrase sends one character, then two.
        assertEquals("暂", host.awaitRequest("app_voice_cmd").getJSONObject("data").getString("voice_text"));
        assertEquals("暂停", host.awaitRequest("app_voice_cmd").getJSONObject("data").getString("voice_text"));
    }
}
