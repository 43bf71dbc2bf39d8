/*
 * Tests the MainData alarm service under Robolectric. setUp registers a one-second ringtone, a
 * camera "0" with flash, and the torch off. alarm() saves the three option switches and only then
 * creates the service, so MainData sees them when it is created. The tests check three things:
 * sound, vibration and a blinking torch last until stop is clicked; switches that are off leave
 * all three off; without a camera, an overlay-type error dialog appears and the service can still
 * stop. tearDown resets the static ON_SCREEN flag so it does not carry into the next test.
 */
package com.example.ClapClapToFindPhone.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.WindowManager;

import com.example.ClapClapToFindPhone.R;
import com.example.ClapClapToFindPhone.pref.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = app.getSystemService(CameraManager.class);

    @Before
    public void setUp() throws Exception {
        // The shadow MediaPlayer only plays sources registered for that exact resource URI; 1000
        // is the duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.rt),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Every test starts with the torch known off, which gives the blink checks and the final
        // off checks a fixed baseline.
        cameraManager.setTorchMode("0", false);
    }

    @After
    public void tearDown() {
        MainData.ON_SCREEN = false;
    }

    private ServiceController<MainData> alarm(boolean options) {
        SharedPref pref = new SharedPref(app);
        pref.saveBoolean("sound_key", options);
        pref.saveBoolean("vibration_key", options);
        pref.saveBoolean("flash_key", options);
        // Only create() is called and onStartCommand never is, so everything the tests check must
        // be in place once the service is created.
        return Robolectric.buildService(MainData.class).create();
    }

    @Test
    public void alarmRingsVibratesAndLightsUntilStopped() {
        ServiceController<MainData> controller = alarm(true);
        MainData alarm = controller.get();
        assertTrue(alarm.mOverlayView.isAttachedToWindow());
        assertTrue(MainData.ON_SCREEN);
        assertTrue(alarm.mediaPlayer.isPlaying());
        assertTrue(alarm.mediaPlayer.isLooping());
        assertTrue(shadowOf(alarm.vibrator).isVibrating());
        // the torch blinks: each 200 ms it turns over
        boolean torch = shadowOf(cameraManager).getTorchMode("0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(!torch, shadowOf(cameraManager).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Returning to the starting state after 400 ms shows that the toggling repeats instead of
        // switching once.
        assertEquals(torch, shadowOf(cameraManager).getTorchMode("0"));

        alarm.mOverlayView.findViewById(R.id.stop).performClick();

        assertFalse(alarm.mediaPlayer.isPlaying());
        assertFalse(shadowOf(alarm.vibrator).isVibrating());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(MainData.ON_SCREEN);
        // Stop must end the service through stopSelf, not merely silence it.
        assertTrue(shadowOf(alarm).isStoppedBySelf());
        controller.destroy();
        // 400 ms more of main-looper time after destroy must leave the torch off, so no pending
        // blink may outlive the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void optionsOffLeaveSoundVibrationAndTorchOff() {
        MainData alarm = alarm(false).get();

        assertTrue(MainData.ON_SCREEN);
        assertFalse(alarm.mediaPlayer.isPlaying());
        assertFalse(shadowOf(alarm.vibrator).isVibrating());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    /** Refuses a null camera id as CameraManager does, with IllegalArgumentException. */
    @Implements(CameraManager.class)
    public static class ShadowCameraManagerRefusingNull extends ShadowCameraManager {
        @Implementation
        protected void setTorchMode(String cameraId, boolean enabled) {
            if (cameraId == null) throw new IllegalArgumentException("cameraId was null");
            super.setTorchMode(cameraId, enabled);
        }
    }

    @Test
    @Config(shadows = ShadowCameraManagerRefusingNull.class)
    public void phoneWithoutCameraShowsTheErrorDialogAndStops() {
        // With no camera and no flash feature, any torch call with a null id throws through the
        // shadow above.
        shadowOf(cameraManager).removeCamera("0");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);

        ServiceController<MainData> controller = alarm(true);
        // Idling runs the main-looper work posted during create, so the dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle());
        // a window of the overlay type, as a service has no window token for a plain dialog
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // The stop button still works after the error, and the service then stops itself.
        controller.get().mOverlayView.findViewById(R.id.stop).performClick();
        controller.destroy();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
