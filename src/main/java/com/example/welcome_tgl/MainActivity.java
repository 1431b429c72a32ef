/*
 * Runs Android speech recognition on request inside a Unity activity and keeps the latest
 * recognized text for polling. MyRecogStart sends a broadcast scoped to this package, and the
 * receiver set up in onCreate catches it, swaps in a fresh SpeechRecognizer and starts listening.
 * The inner listener stores the top match in str, which getStr returns. On no-match or
 * speech-timeout errors the listener re-sends the same broadcast, so listening restarts. onDestroy
 * unregisters the receiver and destroys the last recognizer.
 */
package com.example.welcome_tgl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity {

    Context mContext = null ;
    private static final String TAG = "Unity";
    /**
     * The sender, the retry in onError and the intent filter all use this one action string, so
     * they always match.
     */
    private final String ACTION_NAME = "send" ;
    BroadcastReceiver mBroadcastReceiver;
    /**
     * Recognizer currently listening; it is replaced on each broadcast and released in onDestroy.
     */
    SpeechRecognizer sr;
    /**
     * Top result of the most recent recognition; empty until the first result arrives.
     */
    String str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mContext = this;

        str = "";
        registerBroadcastReceiver();
        mBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String receiveAction = intent.getAction();
                Log.i(receiveAction,receiveAction);
                // 送られてきたintentのアクション名を比較します
                if (receiveAction.equals(ACTION_NAME)){
                    // Broadcast receivers run on the main thread, where SpeechRecognizer must be
                    // created. Each broadcast creates a new recognizer and destroys the one before.
                    SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                    if (sr != null) sr.destroy();
                    sr = recognizer;
                    recognizer.setRecognitionListener(new listener());
                    recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
                }
            }
        };

        registerBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and the recognition service connection together with the activity.
        unregisterReceiver(mBroadcastReceiver);
        if (sr != null) sr.destroy();
        super.onDestroy();
    }


    /**
     * Starts recognition indirectly by broadcast, so the recognizer is created in the receiver on
     * the main thread whichever thread calls this; setPackage keeps delivery inside this app.
     */
    public void MyRecogStart(){
        Intent mIntent = new Intent(ACTION_NAME);
        mIntent.setPackage(getPackageName());
        sendBroadcast(mIntent);
    }

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);

        // 受信機を登録する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a flag can be passed; NOT_EXPORTED lets only this app's broadcasts
            // reach the receiver.
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }


    /**
     * Only errors and final results are acted on; the other callbacks do nothing.
     */
    class listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            Log.d(TAG, "Error" + error);
            // 聞き取れなかった場合（無音・一致なし）は再度音声認識をかけなおす
            // 権限不足など他のエラーでは繰り返さない
            if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT){
                // The retry goes through the receiver, which destroys the recognizer that just
                // failed and starts a new one.
                Intent mIntent = new Intent(ACTION_NAME);
                mIntent.setPackage(getPackageName());
                sendBroadcast(mIntent);
            }

        }

        @Override
        public void onResults(Bundle results) {
            Log.d(TAG, "result" + results);
            ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Keeps only the first, highest-ranked match; an empty list leaves the previous text
            // in place.
            if (matches.size() > 0) {
                str = matches.get(0);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Reading does not clear the value, so repeated calls return the same text until a new result
     * arrives.
     */
    public String getStr(){
        return str;
    }

}
