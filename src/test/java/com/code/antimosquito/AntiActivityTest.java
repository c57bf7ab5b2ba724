/*
 * Drives the tone screen under Robolectric by clicking its views and checking the results through
 * view state, drawable resource ids, shadows, and reflection on the activity's player field.
 * Before each test, openOff registers every tone resource with the media player shadow and then
 * sets up a fresh activity, so any tone can prepare and play. The tests cover the power switch and
 * its static deviceOff flag, the tone buttons, the brightness cycle, the screen-off wake lock, and
 * the two ways out through back and onActivityResult. A newly built activity starts in the off
 * state even after an earlier one was switched on.
 */
package com.code.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AntiActivityTest {
    /**
     * Each row pairs a tone button id with the raw resource its player is expected to load. Row i
     * here and LABELS[i] describe the same button, so both arrays must stay in the same order.
     * bt_14 and bt_15 expect the same resource.
     */
    private static final int[][] TONES = {
            {R.id.bt_8, R.raw.s_10}, {R.id.bt_10, R.raw.soundbtn10}, {R.id.bt_12, R.raw.soundbtn12},
            {R.id.bt_14, R.raw.khz1}, {R.id.bt_15, R.raw.khz1}, {R.id.bt_16, R.raw.soundbtn15},
            {R.id.bt_20, R.raw.soundbtn17}, {R.id.bt_21, R.raw.s_18}, {R.id.bt_22, R.raw.pisk25}};
    /**
     * Text expected in text_1 after the button in the TONES row of the same index is clicked.
     */
    private static final String[] LABELS = {
            "8khz", "10khz", "12khz", "14khz", "15khz", "16khz", "20khz", "21khz", "22khz"};

    /**
     * Kept so a test can drive the later lifecycle steps, as the wake lock test does with destroy.
     */
    private ActivityController<AntiActivity> controller;
    private AntiActivity activity;

    @Before
    public void openOff() {
        // The media player shadow only knows a source after addMediaInfo. Each tone's resource
        // gets a 1000 ms duration and no preparation delay, so players built from these sources
        // prepare and start at once.
        for (int[] tone : TONES) {
            ShadowMediaPlayer.addMediaInfo(source(tone[1]), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // setup() runs create, start, resume and visible, so the views are laid out and clickable.
        controller = Robolectric.buildActivity(AntiActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Builds the resource URI from the package name and the numeric resource id. The tone test
     * compares it by equality with the player's data source, so its form must match what the
     * player was given.
     */
    private static DataSource source(int raw) {
        return DataSource.toDataSource("android.resource://com.code.antimosquito/" + raw);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * getCreatedFromResId gives the drawable resource the background was inflated from, so it can
     * be compared with R.drawable ids.
     */
    private int background(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.text_1)).getText().toString();
    }

    /**
     * Reads the private field mp. It is null until a tone is clicked while the device is on.
     */
    private MediaPlayer player() {
        return ReflectionHelpers.getField(activity, "mp");
    }

    @Test
    public void powerSwitchTurnsOnWithInterstitialAndOffReleasingPlayer() {
        // The first click turns the device on: deviceOff becomes 0, the brightness and screen-off
        // controls appear, and the tone buttons take their on backgrounds.
        click(R.id.bt_1);
        assertEquals(0, AntiActivity.deviceOff);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brightness1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screenoff).getVisibility());
        assertEquals("Your Device is Started", text());
        assertEquals(R.drawable.machineon, background(R.id.bt_1));
        assertEquals(R.drawable.off, background(R.id.bt_22));
        // Switching on starts an interstitial load whose answer is posted to the main looper.
        // Idling delivers it, and a dialog is then showing, which is dismissed so later clicks
        // reach the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        interstitial.dismiss();

        // A tone is played first so the next switch-off has a live player to release. The END
        // state means release() was called.
        click(R.id.bt_10);
        MediaPlayer playing = player();
        click(R.id.bt_1);
        assertEquals(1, AntiActivity.deviceOff);
        assertEquals(View.GONE, activity.findViewById(R.id.brightness1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.screenoff).getVisibility());
        assertEquals("", text());
        assertEquals(R.drawable.machineoff, background(R.id.bt_1));
        assertEquals(R.drawable.offoff, background(R.id.bt_8));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

        // Turning on again and pressing back, then building a new activity, shows that the new
        // screen begins off: a tone click makes no player, and a power click brings the controls
        // back.
        click(R.id.bt_1);
        activity.onBackPressed();
        activity = Robolectric.buildActivity(AntiActivity.class).setup().get();
        click(R.id.bt_12);
        assertNull(player());
        click(R.id.bt_1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brightness1).getVisibility());
    }

    @Test
    public void toneButtonsPlayTheirToneOnlyWhileOnButBt8StopsWhileOff() {
        // Before any power click a tone button neither creates a player nor sets a label.
        click(R.id.bt_12);
        assertNull(player());
        assertEquals("", text());

        click(R.id.bt_1);
        // Each click leaves the matching label, the matching data source and a playing player.
        // player() is read again after every click so the current one is checked.
        for (int i = 0; i < TONES.length; i++) {
            click(TONES[i][0]);
            assertEquals(LABELS[i], text());
            assertEquals(source(TONES[i][1]), shadowOf(player()).getDataSource());
            assertTrue(player().isPlaying());
        }

        MediaPlayer playing = player();
        // Setting the static flag directly, without the power click, isolates bt_8's own check of
        // it. The current player is released, yet the field still refers to it and the last label
        // stays.
        AntiActivity.deviceOff = 1;
        click(R.id.bt_8);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertSame(playing, player());
        assertEquals("22khz", text());
    }

    @Test
    public void brightnessCyclesThroughTwoHundredHundredZero() throws Exception {
        // Fixes the static starting level at 200, so the sequence is known. Clicks write 200, then
        // 100, then 0, then wrap back to 200 into the system brightness setting.
        ReflectionHelpers.setStaticField(AntiActivity.class, "BRIGHTNESS", 200);
        click(R.id.bt_1);
        for (int level : new int[] {200, 100, 0, 200}) {
            click(R.id.brightness1);
            assertEquals(level, Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS));
        }
    }

    @Test
    public void screenOffHoldsOneWakeLockUntilReleasedOrDestroyed() {
        click(R.id.bt_1);
        click(R.id.screenoff);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second click replaces the lock: the first one is no longer held and only the newest
        // is, while the window keeps FLAG_KEEP_SCREEN_ON.
        click(R.id.screenoff);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(first.isHeld());
        assertTrue(lock.isHeld());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("Wake Lock ON", ShadowToast.getTextOfLatestToast());

        // Called directly as a click handler would be. It accepts a null view here.
        activity.releaseWakelock(null);
        assertFalse(lock.isHeld());
        assertEquals("Wake Lock OFF", ShadowToast.getTextOfLatestToast());

        click(R.id.screenoff);
        lock = ShadowPowerManager.getLatestWakeLock();
        // Destroying the activity releases a lock still held from the last screen-off click.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void backOpensExitScreenInNewClearedTask() {
        // Back starts the exit screen in a fresh task with the ToHome extra set, and finishes the
        // tone screen.
        activity.onBackPressed();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(next.getBooleanExtra("ToHome", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finalSaveResultIsOkOnlyWithToHome() {
        // Request code 20 with a cancelled result: only the ToHome extra decides. False leaves
        // RESULT_CANCELED and true sets RESULT_OK.
        activity.onActivityResult(20, Activity.RESULT_CANCELED, new Intent().putExtra("ToHome", false));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        activity.onActivityResult(20, Activity.RESULT_CANCELED, new Intent().putExtra("ToHome", true));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
