/*
 * An ACTION_START intent creates the notification channel, goes foreground and then starts the
 * recorder and listener. Any other intent, or a repeat once the listener exists, changes nothing.
 * The recorder, the thread and the volatile flag are shared by onStartCommand, the listener and
 * onDestroy. onDestroy must clear the flag and join the thread before it stops and releases the
 * recorder.
 */
package com.example.ClapClapToFindPhone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.example.ClapClapToFindPhone.Main.MainData;
import com.example.ClapClapToFindPhone.R;

/**
 * Runs in the foreground while the detection switch is on. A thread of its own reads the
 * microphone, and a buffer whose peak amplitude reaches CLAP_THRESHOLD is a clap: it starts
 * MainData, the alarm, unless the alarm is already on screen.
 */
public class AudioClassificationService extends Service {
    public static final String ACTION_START = "com.truiton.foregroundservice.action.startforeground";
    static final String CHANNEL_ID = "clap_detection";
    static final int SAMPLE_RATE = 44100;
    /** Peak amplitude of 16-bit samples that counts as a clap. */
    static final int CLAP_THRESHOLD = 20000;

    AudioRecord audioRecord;
    Thread listener;
    /**
     * Volatile so that the listener thread sees the false written by onDestroy and leaves its
     * loop.
     */
    volatile boolean listening;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The listener == null check makes a repeated start command a no-op, so one service
        // instance creates only one recorder and one thread.
        if (intent != null && ACTION_START.equals(intent.getAction()) && listener == null) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Clap detection",
                    NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Listening for claps")
                    .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                    .build();
            startForeground(1, notification);
            startListening();
        }
        return START_NOT_STICKY;
    }

    void startListening() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        listening = true;
        listener = new Thread(() -> {
            // getMinBufferSize counts bytes and each 16-bit sample takes two, so a 4096-byte
            // minimum gives a 2048-short buffer.
            short[] buffer = new short[bufferSize / 2];
            while (listening) {
                // read may return fewer samples than asked, or a negative error code; isClap scans
                // only the first count entries, so a negative count finds no clap.
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Every loud buffer starts MainData again, so a clap spanning three buffers sends
                // three start intents unless ON_SCREEN turns true in between.
                if (isClap(buffer, read) && !MainData.ON_SCREEN) {
                    startService(new Intent(this, MainData.class));
                }
            }
        }, "clap-listener");
        listener.start();
    }

    static boolean isClap(short[] buffer, int count) {
        for (int i = 0; i < count; i++) {
            // The short is promoted to int before Math.abs, so -32768 gives 32768 and counts;
            // -30000 reaches the 20000 threshold, 3000 does not.
            if (Math.abs(buffer[i]) >= CLAP_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listening = false;
            try {
                // Joining first means the thread has stopped reading before the recorder is
                // stopped and released.
                listener.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            audioRecord.stop();
            audioRecord.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
