/*
 * Drives the real service with a fake microphone. The source provider fills each read buffer with
 * -30000 while the claps counter is above zero and with 3000 otherwise, decrementing the counter
 * on every read. The service's own thread does the reading, so feed polls the counter. The test
 * then counts MainData start intents instead of waiting on any callback.
 */
package com.example.ClapClapToFindPhone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;

import com.example.ClapClapToFindPhone.Main.MainData;
import com.example.ClapClapToFindPhone.MainActivity;
import com.example.ClapClapToFindPhone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioClassificationServiceTest {
    /** Buffers of clap still to come from the microphone; it reads quiet once this falls below one. */
    private final AtomicInteger claps = new AtomicInteger(-1);

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        MainData.ON_SCREEN = false;
    }

    private int alarmsStarted(ShadowApplication app) {
        int count = 0;
        for (Intent intent : app.getAllStartedServices()) {
            if (MainData.class.getName().equals(intent.getComponent().getClassName())) count++;
        }
        return count;
    }

    /** Feeds that many clap buffers, then waits until the service has read a quiet one after them. */
    private void feed(int clapBuffers) throws InterruptedException {
        claps.set(clapBuffers);
        // n clap buffers bring the counter from n to 0, and the quiet read after them takes it to
        // -1. The loop waits for that for up to about 500 × 2 ms and does not fail when time runs
        // out.
        for (int i = 0; i < 500 && claps.get() >= 0; i++) Thread.sleep(2);
    }

    @Test
    public void listensInTheForegroundAndRaisesTheAlarmOnAClap() throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, claps.getAndDecrement() > 0 ? (short) -30000 : 3000);
                return size;
            }
        });
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clicking the switch produces the same start intent that the screen sends, action
        // included.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.bMainData).performClick();
        Intent start = app.getNextStartedService();

        ServiceController<AudioClassificationService> controller =
                Robolectric.buildService(AudioClassificationService.class, start).create().startCommand(0, 1);
        AudioClassificationService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        feed(0);
        assertEquals(0, alarmsStarted(app));

        feed(3);
        // Three clap buffers give three alarm starts, one per loud buffer, because ON_SCREEN stays
        // false.
        assertEquals(3, alarmsStarted(app));

        MainData.ON_SCREEN = true;
        feed(3);
        // With ON_SCREEN true the count stays at 3, so loud buffers start nothing.
        assertEquals(3, alarmsStarted(app));

        controller.destroy();
        // destroy joins the thread and releases the recorder, which leaves its state
        // uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, service.audioRecord.getState());
    }
}
