/*
 * Resolves the activity class named by the package's launch intent, starts it and idles until
 * every shown grid cell has a thumbnail drawable. It then draws the window's decor view into a
 * bitmap and saves that as a PNG. The fixed qualifiers pin the screen size, and NATIVE graphics
 * mode makes drawing produce real pixels.
 */
package com.mivorio.dev230101.app308279;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the normal test run (surefire excludes *Launcher). Starts the app under Robolectric
 * from its launcher intent and writes a PNG of the screen:  mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenshotLauncher {
    @Test
    public void launch() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // The class is taken from the launch intent's component, so the screenshot follows
        // whichever activity the manifest marks as the launcher.
        Class<? extends android.app.Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        android.app.Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The result is not checked: after the ten-second limit the screenshot is written anyway,
        // with whatever thumbnails have loaded.
        TestUi.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            // With no children the loop alone would pass, so an empty grid counts as not ready.
            return grid.getChildCount() > 0;
        });

        View root = activity.getWindow().getDecorView();
        // At w360dp-h640dp-xhdpi, with a density of 2, the decor view measures about 720 by 1280
        // pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The "screenshot" system property overrides the path; a relative path resolves against
        // the working directory.
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        // Creates target/ or any other parent that does not exist yet, so the stream can open.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Started " + screen.getSimpleName() + " (" + activity.getTitle() + "): the grid shows "
                + grid.getChildCount() + " photo cells; screenshot written to " + out);
    }
}
