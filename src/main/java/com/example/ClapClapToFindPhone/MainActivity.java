/*
 * Settings screen for the clap-finder. A master switch starts or stops AudioClassificationService
 * and saves its state under toggle_key. Three switches save the sound, vibration and flash flags
 * that MainData reads. A seek bar sets the music stream volume and saves its position as a string.
 * On creation, each control is restored from SharedPref, and the service is started or stopped to
 * match the saved toggle.
 */
package com.example.ClapClapToFindPhone;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.example.ClapClapToFindPhone.activity.AdAdmob;
import com.example.ClapClapToFindPhone.pref.SharedPref;
import com.example.ClapClapToFindPhone.service.AudioClassificationService;

public class MainActivity extends AppCompatActivity {

    Switch bSound, bVibration, bFlashLight;
    SeekBar SeekSound;
    SharedPref sharedPref;
    LottieAnimationView lottieAnimationView;

    ImageView btn;
    Switch bMainData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_activity_main);

        AdAdmob adAdmob = new AdAdmob(this);
        adAdmob.FullscreenAd(this);
        RelativeLayout banner = findViewById(R.id.banner);
        adAdmob.BannerAd(banner, this);


        bMainData = findViewById(R.id.bMainData);
        btn = findViewById(R.id.btn);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);

        bSound = findViewById(R.id.bSound);
        bVibration = findViewById(R.id.bVibration);
        bFlashLight = findViewById(R.id.bFlashLight);
        SeekSound = findViewById(R.id.SeekSound);
        sharedPref = new SharedPref(this);

        // Microphone access is requested at every launch. Both requests use code 101.
        requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 101);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            requestPermissions(new String[]{"android.permission.START_FOREGROUND_SERVICES_FROM_BACKGROUND"},
                    101);


        // The service is brought in line with the saved state before the listener is attached, so
        // the setChecked call below neither starts the service a second time nor shows a toast.
        if (sharedPref.readBoolean("toggle_key", false)) {
            startService();
        } else {
            stopService();
        }

        bMainData.setChecked(sharedPref.readBoolean("toggle_key", false));
        bMainData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startService();
                    Toast.makeText(MainActivity.this, "Start Service", Toast.LENGTH_SHORT).show();
                    btn.setVisibility(View.GONE);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                } else {
                    stopService();
                    Toast.makeText(MainActivity.this, "Stop Service", Toast.LENGTH_SHORT).show();
                    btn.setVisibility(View.VISIBLE);
                    lottieAnimationView.setVisibility(View.GONE);
                }
                // The toggle is saved after the service call, so the stored state follows the
                // switch even if starting fails silently.
                sharedPref.saveBoolean("toggle_key", isChecked);

            }
        });



        // These keys are the ones MainData reads when it raises an alert.
        bSound.setChecked(sharedPref.readBoolean("sound_key", false));
        bSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.saveBoolean("sound_key", isChecked);
            }
        });

        bVibration.setChecked(sharedPref.readBoolean("vibration_key", false));
        bVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.saveBoolean("vibration_key", isChecked);
            }
        });


        bFlashLight.setChecked(sharedPref.readBoolean("flash_key", false));
        bFlashLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.saveBoolean("flash_key", isChecked);
            }
        });

        // The position is stored as a string, with "50" as the default. It is applied before the
        // listener exists, so restoring it does not call setVolume.
        SeekSound.setProgress(Integer.parseInt(sharedPref.readString("seekBar", "50")));
        SeekSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every change once the listener is set, saving the value and applying
                // it right away.
                sharedPref.saveString("seekBar", progress + "");
                setVolume(progress);
            }
        });


    }

    public void imgBack(View v) {

        onBackPressed();

    }

    public void setVolume(int progress) {
        // The system service name comes from a string resource.
        AudioManager audioManager = (AudioManager) getSystemService(getString(R.string.audio));
        int mxvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Progress is treated as a percentage of the stream maximum. For example, if the maximum
        // is 15, progress 50 gives 0.5 × 15 = 7.5, which is truncated to 7.
        int vol = (int) (((float) progress / 100) * mxvolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
    }


    public void startService() {
        Intent serviceIntent = new Intent(this, AudioClassificationService.class);
        serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
        // From Android O a background start must go through startForegroundService, and the
        // started service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    public void stopService() {
        Intent serviceIntent = new Intent(this, AudioClassificationService.class);
        // Stopping a service that isn't running just returns false, so the launch-time call is
        // harmless.
        stopService(serviceIntent);
    }

    @Override
    public void onResume() {
        super.onResume();


    }
}
