/*
 * Opens MainActivity fully and checks it only through its views and the shadows. The checks cover
 * the permission request, the banner slot, and the detection switch that starts and stops
 * AudioClassificationService. They also cover the three alarm switches and the volume bar, each
 * saved through SharedPref. A second activity opened in the same test reads the same preferences
 * file, which is how restored values are checked.
 */
package com.example.ClapClapToFindPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.lifecycle.Lifecycle;

import com.example.ClapClapToFindPhone.pref.SharedPref;
import com.example.ClapClapToFindPhone.service.AudioClassificationService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Keeps every permission the screen asks for; Robolectric's own shadow keeps only the last request. */
    @Implements(Activity.class)
    public static class ShadowAskingActivity extends ShadowActivity {
        /**
         * Static, so it collects across all activities in the run and is never cleared; tests only
         * check that an entry is present.
         */
        static final List<String> asked = new ArrayList<>();

        @Implementation
        protected void requestPermissions(String[] permissions, int requestCode) {
            asked.addAll(Arrays.asList(permissions));
            // Calling super keeps Robolectric's own record of the request as well.
            super.requestPermissions(permissions, requestCode);
        }
    }

    private final SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());

    private MainActivity open() {
        // setup() takes the activity through create, start, resume and visible, so it is resumed
        // and laid out before any check.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(shadows = ShadowAskingActivity.class)
    public void opensWithItsLayoutAndThemeAndAsksForTheMicrophone() {
        MainActivity activity = open();

        assertEquals(R.style.Theme_CcMyClapToFind, (int) shadowOf(activity).callGetThemeResId());
        assertTrue(activity.findViewById(R.id.bMainData) instanceof Switch);
        assertTrue(ShadowAskingActivity.asked.contains("android.permission.RECORD_AUDIO"));
    }

    @Test
    public void bannerSlotHoldsTheAdViewAndTheScreenWorksWithoutAds() {
        MainActivity activity = open();

        RelativeLayout banner = activity.findViewById(R.id.banner);
        // Child 0 must be the AdView that BannerAd attached, carrying the bnr_admob unit id; the
        // next check shows the screen resumed although no ad was shown.
        AdView adView = (AdView) banner.getChildAt(0);
        assertEquals(activity.getString(R.string.bnr_admob), adView.getAdUnitId());
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    }

    @Test
    public void detectionSwitchStartsAndStopsTheServiceAndIsRestored() {
        String service = AudioClassificationService.class.getName();
        MainActivity activity = open();
        // Opening with detection off already stops the service, so a stop is recorded before any
        // click.
        assertEquals(service, app().getNextStoppedService().getComponent().getClassName());

        // The click turns the switch on; the start intent must carry the action that the service
        // requires before it goes foreground.
        activity.findViewById(R.id.bMainData).performClick();
        Intent started = app().getNextStartedService();
        assertEquals(service, started.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.startforeground", started.getAction());
        assertEquals("Start Service", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lottieAnimationView).getVisibility());
        assertTrue(pref.readBoolean("toggle_key", false));

        // A second activity reads toggle_key as true, shows the switch checked and starts the
        // service again, which gives a second started intent.
        MainActivity reopened = open();
        assertTrue(((Switch) reopened.findViewById(R.id.bMainData)).isChecked());
        assertEquals(service, app().getNextStartedService().getComponent().getClassName());

        // Clicking the first activity's switch again turns it off; the assertNull below shows that
        // turning off starts nothing.
        activity.findViewById(R.id.bMainData).performClick();
        assertEquals(service, app().getNextStoppedService().getComponent().getClassName());
        assertEquals("Stop Service", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lottieAnimationView).getVisibility());
        assertFalse(pref.readBoolean("toggle_key", true));
        assertNull(app().getNextStartedService());
    }

    @Test
    public void alarmOptionsAreSavedAndRestored() {
        MainActivity activity = open();
        int[] ids = {R.id.bSound, R.id.bVibration, R.id.bFlashLight};
        String[] keys = {"sound_key", "vibration_key", "flash_key"};
        for (int i = 0; i < ids.length; i++) {
            // Each switch starts off, because preferences are fresh in each test, so one click
            // turns it on and saves true under its key.
            activity.findViewById(ids[i]).performClick();
            assertTrue(keys[i], pref.readBoolean(keys[i], false));
        }

        MainActivity reopened = open();
        for (int id : ids) {
            assertTrue(((Switch) reopened.findViewById(id)).isChecked());
        }
    }

    @Test
    public void volumeBarSetsTheMusicStreamAndIsRestored() {
        MainActivity activity = open();
        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        // The stream is set to 0 first, so the value read back can only come from the seek bar.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        ((SeekBar) activity.findViewById(R.id.SeekSound)).setProgress(30);
        // Progress is saved as a string and read here with the default "50".
        assertEquals("30", pref.readString("seekBar", "50"));
        // Progress maps linearly onto the music stream: 30 of 100 gives (int)(0.3 × max), e.g. 4
        // when max is 15.
        assertEquals((int) (0.3f * max), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertEquals(30, ((SeekBar) open().findViewById(R.id.SeekSound)).getProgress());
    }

    @Test
    public void backControlClosesTheScreen() {
        MainActivity activity = open();
        ArrayList<View> back = new ArrayList<>();
        // The control is found by its text, not an id, so it only has to show the text "Back".
        activity.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_TEXT);

        back.get(0).performClick();

        assertTrue(activity.isFinishing());
    }
}
