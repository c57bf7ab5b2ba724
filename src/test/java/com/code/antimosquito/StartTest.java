/*
 * Starts the app the way a launcher does, taking the activity class from the package's launch
 * intent instead of naming it. It checks the tone screen's initial off state and banner, then
 * presses back and opens the exit screen from the intent that was actually started. Each screen is
 * saved as a PNG. The NATIVE graphics mode makes drawing produce real pixels in those bitmaps.
 */
package com.code.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: opens the manifest's launcher activity as a launcher would, then leaves it with back,
 * and keeps a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensToneScreenOffWithBannerThenBackOpensExitScreen() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's main launcher entry, so the test
        // follows whatever activity the manifest names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.code.antimosquito");
        Activity tone = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The banner's load posts its text to the main looper. Idling applies it before the text
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tone instanceof AntiActivity);
        assertEquals("Banner ad (stand-in)", ((TextView) tone.findViewById(R.id.adView)).getText());
        assertEquals(View.GONE, tone.findViewById(R.id.brightness1).getVisibility());
        assertEquals(View.GONE, tone.findViewById(R.id.screenoff).getVisibility());
        assertEquals(R.drawable.offoff, shadowOf(tone.findViewById(R.id.bt_8).getBackground()).getCreatedFromResId());
        png(tone, "tone-screen.png");

        tone.onBackPressed();
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent itself is passed in, so the exit screen receives the same extras and
        // flags that the tone screen set.
        BackActivity back = Robolectric.buildActivity(BackActivity.class, exit).setup().get();
        GridView list = back.findViewById(R.id.list);
        // Either a filled grid or a logged catalog error is enough. The result is ignored because
        // the screenshot is taken in both cases.
        BackActivityTest.waitFor(() -> list.getAdapter() != null
                || !ShadowLog.getLogsForTag("category error from ").isEmpty(), 10000);
        png(back, "exit-screen.png");
    }

    /** Draws twice, a second of looper time apart, as Glide's cross-fade starts on the first draw. */
    private static void png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // An always-false condition just idles the looper with sleeps for one second of wall time,
        // so pending posted work lands before the first draw.
        BackActivityTest.waitFor(() -> false, 1000);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
