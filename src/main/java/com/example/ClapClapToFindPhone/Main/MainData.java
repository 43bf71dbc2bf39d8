/*
 * Shows an alert when the service is created: a full-screen overlay drawn above other apps plus,
 * depending on saved switches, a looping ringtone, a repeating vibration and a blinking flash. The
 * overlay's stop button silences everything and calls stopSelf. removeView and onDestroy repeat
 * the same teardown. The flash uses CameraManager torch mode on Q and later, and the older Camera
 * preview with torch flash mode below that. The blink runnable uses CameraManager on every
 * version. torchOn is shared by setTorch, the preview methods and the blink runnable, so each of
 * them reads or flips the state the others left.
 */
package com.example.ClapClapToFindPhone.Main;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.ClapClapToFindPhone.R;
import com.example.ClapClapToFindPhone.SoundData.SoundModeController;
import com.example.ClapClapToFindPhone.pref.SharedPref;

public class MainData extends Service {
    /**
     * Public and static so the overlay's state can be read without a reference to the service. It
     * is set only after addView succeeds and is cleared by the stop button, removeView and
     * onDestroy.
     */
    public static boolean ON_SCREEN = false;
    MediaPlayer mediaPlayer;
    WindowManager windowManager;
    public SoundModeController soundModeController;
    View mOverlayView;
    Context mcontext;
    Vibrator vibrator;
    ImageView stop_btn;

    private CameraManager camManager;
    String cameraId;
    private boolean hasFlash;
    private Camera camera;
    Camera.Parameters cameraParams;


    /**
     * The service is constructed on the main thread, so this handler runs blinkRunnable there,
     * between lifecycle callbacks.
     */
    private Handler handler = new Handler();
    private boolean blinking = false;
    private boolean blinkEnabled = true;
    /**
     * Shared on/off state: the blink runnable toggles on it, startPreviewTorch and
     * stopPreviewTorch return early when it already matches, and setTorch overwrites it.
     */
    private boolean torchOn = false;

    /**
     * Decides whether the flash block in onCreate starts or stops flashing. A new service instance
     * starts with false, so its onCreate takes the start branch.
     */
    private boolean flashToggled = false;


    /**
     * Sets the torch on the first camera ID. Callers use this only on Q+. If enabling fails, it
     * returns without updating torchOn. If disabling fails to reach the camera, it throws
     * RuntimeException; a missing camera or flash unit is only logged.
     */
    public void setTorch(boolean enabled) {
        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        CameraManager cm = (CameraManager) getSystemService(CAMERA_SERVICE);
        // Local that shadows the field. If the list is empty, the [0] index throws, the catch logs
        // it, and cameraId stays null.
        String cameraId = null;
        try {
            cameraId = cm.getCameraIdList()[0];
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("okkk-=--=-=", "onCreate: " + e);
        }

        if (enabled) {
            try {
                cm.setTorchMode(cameraId, true);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                Log.e("okkkkk", "onCreate: " + e);
                return;
            }
        } else {
            try {
                cm.setTorchMode(cameraId, false);
            } catch (CameraAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                Log.e("okkkkk", "setTorch: " + e);
            }
        }
        this.torchOn = enabled; // keep the flag in sync
    }

    /**
     * Same as setTorch(false), except a CameraAccessException is logged instead of thrown.
     */
    public void turnOffTorchQuietly() {
        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        CameraManager cm = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        String cameraId = null;
        try {
            cameraId = cm.getCameraIdList()[0];
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("okkk-=--=-=", "onCreate: " + e);
        }
        try {
            cm.setTorchMode(cameraId, false);
            Log.e("okkk-=--", "M: ok");
        } catch (CameraAccessException | IllegalArgumentException e) {
            Log.e("okkk=-=-", "M: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Called on every blink tick. It re-fetches the camera manager, targets the first camera ID
     * and logs any exception, so a tick never throws. mcontext is set in onCreate, and a call
     * before that is caught by the same catch.
     */
    public void turnOnTorch() {
        try {
            camManager = (CameraManager) mcontext.getSystemService(Context.CAMERA_SERVICE);
            if (camManager != null) {
                camManager.setTorchMode(camManager.getCameraIdList()[0], true);
            }
        } catch (Exception e) {
            Log.e("okk", e.toString());
        }
    }

    /**
     * Unlike turnOnTorch, it stores the ID in the cameraId field. Failures are only printed.
     */
    public void turnOffTorch() {
        try {
            camManager = (CameraManager) mcontext.getSystemService(Context.CAMERA_SERVICE);
            if (camManager != null) {
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mcontext = this;
        // Both fields are null on a fresh instance, so the overlay is inflated. The else branch
        // runs only when an overlay view already exists.
        if (windowManager == null) {
            windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        }
        if (mOverlayView == null) {
            mOverlayView = LayoutInflater.from(mcontext)
                    .inflate(R.layout.n_activity_stop, null);
        } else {
            removeView();
        }

        /* ---------- params: full-screen overlay drawn above other apps ---------- */
        final int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        int flags =
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
                        | WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN          // hide status bar
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;   // show above keyguard

        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        overlayType,
                        flags,
                        PixelFormat.TRANSLUCENT);
        // Keeps the overlay in portrait, either way up, following the sensor.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;


        // If addView throws, onCreate ends here before any sound, vibration or flash starts.
        windowManager.addView(mOverlayView, params);
        ON_SCREEN = true;


        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        soundModeController = new SoundModeController(this);
        // Prepared for the raw resource rt. It starts only when sound_key is set, but removeView
        // and onDestroy stop it either way, and onDestroy releases it.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.rt);

        stop_btn = mOverlayView.findViewById(R.id.stop);

        // Holds the flags MainActivity's switches write. flash_key, vibration_key and sound_key
        // each default to false here.
        SharedPref pref = new SharedPref(this);


        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // A dialog built from a service has no activity window to attach to, so it takes the
            // same overlay window type as the alert view.
            alert.getWindow().setType(overlayType);
            alert.show();
        }


        if (pref.readBoolean("flash_key", false)) {


            try {
                // Clears blinking and any queued tick when the device reports no flash unit.
                if (!hasFlash) {
                    blinking = false;
                    handler.removeCallbacks(blinkRunnable);
                }
            } catch (Exception e) {
                Log.e("okkkk=-=-=-", "onClick: " + e);
            }

            try {
                if (flashToggled) {
                    try {
                        blinking = false;
                        handler.removeCallbacks(blinkRunnable);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            setTorch(false);
                        } else {
                            openCamera();
                            stopPreviewTorch();
                        }
                        onFlashIdle();

                    } catch (Exception e1) {
                    }
                    flashToggled = false;
                    return;
                } else {
                    // blinking must be true before the first tick, which handler.post runs after
                    // onCreate returns. Trace on Q: setTorch(true) sets torchOn to true, the first
                    // tick flips it to false and turns the torch off, and 200 ms later it turns it
                    // on again.
                    blinking = true;
                    handler.post(blinkRunnable);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setTorch(true);
                    } else {
                        openCamera();
                        startPreviewTorch();
                    }
                    // Empty hook that is called after each start or stop of the flash.
                    onFlashIdle();
                    flashToggled = true;
                }
            } catch (Exception e) {
            }


        }


        if (pref.readBoolean("vibration_key", false)) {
            // With vibrate(long[], 1), the entries alternate off and on: wait 60, buzz 120, off
            // 180, buzz 240, and so on. Repeat index 1 loops from the 120 entry, so each cycle is
            // 2100 ms until cancel() is called.
            long[] pattern = {60, 120, 180, 240, 300, 360, 420, 480};
            vibrator.vibrate(pattern, 1);
        }


        if (pref.readBoolean("sound_key", false)) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            // Looping is set even after start(), so the tone keeps repeating until stop().
            mediaPlayer.setLooping(true);
        }


        // Stops the sound and vibration, turns the torch off by each available path and releases
        // the legacy camera. The stop also reaches onDestroy, through stopSelf.
        stop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ON_SCREEN = false;
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                vibrator.cancel();

                ON_SCREEN = false;
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                vibrator.cancel();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setTorch(false);
                }


                if (camera != null) {
                    camera.release();
                    camera = null;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setTorch(false);
                } else {
                    stopPreviewTorch();
                }
                // stopSelf leads the system to call onDestroy later. The calls below it still run
                // now, in this click handler.
                stopSelf();

                // Setting torchOn first lets stopPreviewTorch get past its torchOn guard.
                torchOn = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setTorch(false);
                } else {
                    stopPreviewTorch();
                }
                turnOffTorchQuietly();
                turnOffTorch();


            }
        });
    }


    public void onFlashIdle() {
    }


    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // It reschedules itself every 200 ms only while blinking is true, so one on/off cycle
            // takes 400 ms. Once blinking is false, or removeCallbacks drops the queued tick, the
            // chain ends.
            if (blinking && blinkEnabled) {
                if (torchOn) {
                    torchOn = false;
                    turnOffTorch();
                } else {
                    torchOn = true;
                    turnOnTorch();
                }
                handler.postDelayed(this, 200);
            }
        }
    };


    /**
     * Opens the default camera through the legacy API only once, because of the null check. If
     * opening fails, camera stays null and both preview methods return early.
     */
    public void openCamera() {
        try {
            if (camera == null) {

                camera = Camera.open();
                cameraParams = camera.getParameters();

            }
        } catch (Exception ignored) {
        }
    }


    /**
     * The torchOn guard makes a second call a no-op. Parameters are read again so the flash mode
     * is applied to the camera's current settings.
     */
    public void startPreviewTorch() {
        try {
            if (torchOn || camera == null || cameraParams == null) return;
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            camera.startPreview();
            torchOn = true;

        } catch (Exception ignored) {
        }
    }


    /**
     * Mirrors startPreviewTorch: it does nothing unless the torch is on and a camera is open, and
     * it clears torchOn only after the preview stops.
     */
    public void stopPreviewTorch() {
        try {
            if (!torchOn || camera == null || cameraParams == null) return;
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            camera.stopPreview();
            torchOn = false;

        } catch (Exception e) {
            Log.e("okkk-=---", "d: " + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        turnOffTorch();
        // Removing queued ticks before teardown keeps a pending blink from turning the torch back
        // on afterwards.
        handler.removeCallbacks(blinkRunnable);
        removeView();
        ON_SCREEN = false;
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        // removeView above has already checked isPlaying on this player, so the release has to
        // come after it. After release the player must not be used again.
        mediaPlayer.release();
        vibrator.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTorch(false);
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    /**
     * Removing the view can throw, for example when it isn't attached, so that is ignored.
     * Teardown of sound, vibration and torch then continues regardless.
     */
    public void removeView() {

        if (windowManager != null && mOverlayView != null) {
            try {

                windowManager.removeView(mOverlayView);
            } catch (Exception ignored) {
            }
        }

        ON_SCREEN = false;
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        vibrator.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTorch(false);
            Log.e("okkk--=-", "removeView: -=-=");
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        turnOffTorch();

    }


}
