/*
 * Builds the activity fully and prints the app name, each switch's label and state, and the volume
 * progress. It then draws the decor view into an ARGB_8888 bitmap of its laid-out size and writes
 * that bitmap as a PNG. NATIVE graphics mode is what makes draw put real pixels into the bitmap.
 */
package com.example.ClapClapToFindPhone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens MainActivity as the launcher does, on the phone that Robolectric plays, prints
 * what the screen shows and writes a screenshot to target/main-screen.png. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println(activity.getString(R.string.app_name));
        for (int id : new int[]{R.id.bMainData, R.id.bSound, R.id.bVibration, R.id.bFlashLight}) {
            Switch option = activity.findViewById(id);
            System.out.println(option.getText() + ": " + (option.isChecked() ? "on" : "off"));
        }
        System.out.println("Volume: " + ((SeekBar) activity.findViewById(R.id.SeekSound)).getProgress() + "/100");

        View screen = activity.getWindow().getDecorView();
        // Width and height are non-zero only because setup() laid the view out, and createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create folders;
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
