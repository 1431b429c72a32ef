/*
 * Checks MainActivity's speech loop under Robolectric: listen() starts recognition and returns the
 * newest shadowed recognizer, matches() builds a results bundle, and the tests fire results or
 * errors on that recognizer and read getStr().
 */
package com.example.welcome_tgl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own freshly resumed
     * activity.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    ShadowSpeechRecognizer listen() {
        activity.MyRecogStart();
        // Idling runs the queued main-looper work so the recognizer exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    static Bundle matches(String... texts) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return results;
    }

    @Test
    public void launchThenStartListening() {
        // Before any result the text is empty, not null.
        assertEquals("", activity.getStr());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen().getLastRecognizerIntent().getAction());
    }

    @Test
    public void firstMatchBecomesTextUntilReplaced() {
        ShadowSpeechRecognizer recognizer = listen();
        // Of several matches only the first becomes the text.
        recognizer.triggerOnResults(matches("hello there", "hello bear"));
        assertEquals("hello there", activity.getStr());
        recognizer.triggerOnResults(matches("good night"));
        assertEquals("good night", activity.getStr());
        // An empty match list keeps the last text.
        recognizer.triggerOnResults(matches());
        assertEquals("good night", activity.getStr());
    }

    @Test
    public void noMatchStartsNewRecognizerButPermanentErrorStops() {
        ShadowSpeechRecognizer first = listen();
        first.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // Idling lets the no-match restart run: the old recognizer is destroyed and a new one
        // listens.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSpeechRecognizer next = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertNotSame(first, next);
        assertTrue(first.isDestroyed());
        assertNotNull(next.getLastRecognizerIntent());
        next.triggerOnError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
        shadowOf(Looper.getMainLooper()).idle();
        // A permission error starts no new recognizer.
        assertSame(next, shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()));
    }
}
