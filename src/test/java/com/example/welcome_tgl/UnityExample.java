/*
 * Reuses MainActivityTest's activity and helpers in one test, printing getStr() after each
 * simulated phrase so the console shows how the text changes.
 */
package com.example.welcome_tgl;

import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The start: launches MainActivity and plays Unity's part for each phrase of -Dsay (comma-separated;
 * an empty phrase is speech that the recognizer could not match).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() {
        MainActivityTest unity = new MainActivityTest();
        // Splitting with limit -1 keeps empty phrases, so "hi,,bye" gives three turns with a
        // no-match in the middle, and an unset property gives one empty phrase.
        for (String phrase : System.getProperty("say", "").split(",", -1)) {
            ShadowSpeechRecognizer recognizer = unity.listen();
            if (phrase.isEmpty()) {
                recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            } else {
                recognizer.triggerOnResults(MainActivityTest.matches(phrase));
            }
            System.out.println("getStr() = \"" + unity.activity.getStr() + "\"");
        }
    }
}
