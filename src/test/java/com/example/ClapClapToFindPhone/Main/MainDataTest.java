package com.example.ClapClapToFindPhone.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = app.getSystemService(CameraManager.class);

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.rt),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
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
        assertEquals(torch, shadowOf(cameraManager).getTorchMode("0"));

        alarm.mOverlayView.findViewById(R.id.stop).performClick();

        assertFalse(alarm.mediaPlayer.isPlaying());
        assertFalse(shadowOf(alarm.vibrator).isVibrating());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(MainData.ON_SCREEN);
        assertTrue(shadowOf(alarm).isStoppedBySelf());
        controller.destroy();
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

    @Test
    public void phoneWithoutFlashShowsTheErrorDialog() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);

        alarm(false);

        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
