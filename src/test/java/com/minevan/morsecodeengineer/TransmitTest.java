/*
 * Tests transmission through the running activity. Each test starts it with AppRun, puts Morse in
 * settext and presses the play button. It then compares the times AppRun.timeline reports for the
 * screen indicator, measured from the press, with expected lists. A counting TonePlayer and a
 * torch callback let the tone and flash outputs be checked against the element count. Settings are
 * seeded and read through the default SharedPreferences, which hold them as strings. The speed and
 * calibration tests check the dot length against the speed and the saved correction.
 */
package com.minevan.morsecodeengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.minevan.mylibrary.PlayerJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Transmit, full screen, output options, speed and calibration. */
@RunWith(RobolectricTestRunner.class)
public class TransmitTest
{
    /** The tone player, noting each tone start. */
    static class TonePlayer extends PlayerJNI
    {
        /**
         * Counts calls to a before passing each on; the tests compare the count with the number of
         * keyed elements.
         */
        final AtomicInteger starts = new AtomicInteger();

        /**
         * Installs itself as the activity's player and sets morseSoundId to R.raw.morse, the id
         * the start test sees once the app's own load has finished.
         */
        TonePlayer(MainActivity activity)
        {
            super(activity, 2, 1);
            play(R.raw.morse, 0, 0f);
            activity.morseSoundId = R.raw.morse;
            activity.player = this;
        }

        @Override
        public void a(int sound)
        {
            starts.incrementAndGet();
            super.a(sound);
        }
    }

    final AtomicInteger torchOns = new AtomicInteger();
    final CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);

    MainActivity startWithTorchLog()
    {
        MainActivity activity = AppRun.start().get();
        // Registered after start with a null handler, so callbacks arrive on the calling thread's
        // looper; only switches to on are counted.
        cameras.registerTorchCallback(new CameraManager.TorchCallback()
        {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled)
            {
                if (enabled)
                    torchOns.incrementAndGet();
            }
        }, null);
        return activity;
    }

    static long transmit(MainActivity activity, String morse)
    {
        ((EditText) activity.findViewById(R.id.settext)).setText(morse);
        // The time is taken just before the click, so timeline offsets count from the press.
        long start = SystemClock.uptimeMillis();
        activity.findViewById(R.id.button_play).performClick();
        return start;
    }

    static SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void transmitKeysTorchScreenToneAndVibrationInElementTiming() throws Exception
    {
        MainActivity activity = startWithTorchLog();
        TonePlayer tone = new TonePlayer(activity);
        Button play = activity.findViewById(R.id.button_play);
        long start = transmit(activity, "··· ––– ···");
        assertEquals("STOP", play.getText().toString());
        assertFalse(activity.findViewById(R.id.buttondot).isEnabled());
        assertFalse(activity.findViewById(R.id.settext).isEnabled());

        List<Long> screen = AppRun.timeline(start, 3000, () -> activity.indicatorLayout.getBackground() == activity.activeDrawable);
        // Read in pairs, the list gives 100 ms dots, 300 ms dashes, 100 ms gaps inside a letter
        // and 400 ms between letters. That makes nine lit spans, matching the nine torch-ons and
        // nine tone starts checked below.
        assertEquals(Arrays.asList(0L, 100L, 200L, 300L, 400L, 500L, 900L, 1200L, 1300L, 1600L, 1700L, 2000L,
                2400L, 2500L, 2600L, 2700L, 2800L, 2900L), screen);
        assertEquals("TRANSMIT", play.getText().toString());
        assertTrue(activity.findViewById(R.id.settext).isEnabled());
        // A short real-time pause comes before the torch and tone counts are read.
        Thread.sleep(100);
        assertEquals(9, torchOns.get());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(9, tone.starts.get());
        assertFalse(tone.isSounding());
        // The last vibration lasted 100 ms, the length of the final dot.
        assertEquals(100, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void emptyMorseStartsNothingAndLoopRepeatsUntilStop() throws Exception
    {
        MainActivity activity = AppRun.start().get();
        Button play = activity.findViewById(R.id.button_play);
        // Blank Morse only raises the toast, and the button stays TRANSMIT.
        transmit(activity, "  ");
        assertEquals("There is no morse code.\nInput morse code and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("TRANSMIT", play.getText().toString());

        activity.findViewById(R.id.checkbox_loop).performClick();
        // With loop ticked, a single dot is sent and then stopped after 50 ms of real time.
        long start = transmit(activity, "·");
        Thread.sleep(50);
        play.performClick();
        List<Long> screen = AppRun.timeline(start, 0, () -> activity.indicatorLayout.getBackground() == activity.activeDrawable);
        assertTrue(screen.size() > 4);
        // The dot lights from 0 to 100 ms and again from 1600, so repeats are 1500 ms apart.
        assertEquals(Arrays.asList(0L, 100L, 1600L, 1700L), screen.subList(0, 4));
        // An even count means the last change recorded is to dark, so stopping leaves the
        // indicator off.
        assertEquals(0, screen.size() % 2);
        assertEquals("TRANSMIT", play.getText().toString());
    }

    @Test
    public void doubleTapOpensFlashingFullScreenAndBackCloses() throws Exception
    {
        MainActivity activity = AppRun.start().get();
        View panel = activity.findViewById(R.id.morsescreenmain2);
        long start = transmit(activity, "·–");
        View screen = activity.findViewById(R.id.morsescreenmain);
        long now = SystemClock.uptimeMillis();
        // A down, an up 20 ms later and a second down at 100 ms make a double tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());

        List<Long> flashes = AppRun.timeline(start, 600,
                () -> ((ColorDrawable) panel.getBackground()).getColor() == 0xffFFFF4D);
        // Read in pairs, the dot lights the panel from 0 to 100 ms and the dash from 200 to 500
        // ms.
        assertEquals(Arrays.asList(0L, 100L, 200L, 500L), flashes);
        // Back hides the panel but leaves the activity running.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void outputOptionsAreSavedRestoredAndSilenceTheirOutputs() throws Exception
    {
        MainActivity activity = AppRun.start().get();
        int[] outputs = {R.id.checkbox_useflash, R.id.checkbox_usesound, R.id.checkbox_usescreen, R.id.checkbox_usevibration};
        // The four outputs start ticked: after one click each, useflash is saved as "false".
        for (int id : outputs)
            activity.findViewById(id).performClick();
        activity.findViewById(R.id.checkbox_loop).performClick();
        assertEquals("false", prefs().getString("useflash", ""));
        assertEquals("false", prefs().getString("usevibration", ""));
        assertEquals("true", prefs().getString("useloop", ""));

        // A second activity restores the saved boxes; its torch log starts from zero.
        MainActivity again = startWithTorchLog();
        for (int id : outputs)
            assertFalse(((CheckBox) again.findViewById(id)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_loop)).isChecked());
        // Loop is turned off again so the dash is sent only once.
        again.findViewById(R.id.checkbox_loop).performClick();
        TonePlayer tone = new TonePlayer(again);
        long start = transmit(again, "–");
        assertEquals(Collections.emptyList(), AppRun.timeline(start, 400, () -> again.indicatorLayout.getBackground() == again.activeDrawable));
        Thread.sleep(50);
        assertEquals(0, torchOns.get());
        assertEquals(0, tone.starts.get());
        assertEquals(0, shadowOf(again.getSystemService(Vibrator.class)).getMilliseconds());

        // At a transmission's end the key and the phrase list follow their boxes.
        again.findViewById(R.id.checkbox_usemorse).performClick();
        // A predicate that is never true just lets 300 ms pass so the single dot can end.
        AppRun.timeline(transmit(again, "·"), 300, () -> false);
        assertFalse(again.findViewById(R.id.morsebutton).isEnabled());
        assertFalse(again.findViewById(R.id.spinner_predefined).isEnabled());
        again.findViewById(R.id.checkbox_usemorse).performClick();
        again.findViewById(R.id.checkbox_usepredefined).performClick();
        AppRun.timeline(transmit(again, "·"), 300, () -> false);
        assertTrue(again.findViewById(R.id.morsebutton).isEnabled());
        assertTrue(again.findViewById(R.id.spinner_predefined).isEnabled());
    }

    @Test
    public void speedSetsDotLengthLessCorrectionAndTooLargeCorrectionIsDroppedAtStart() throws Exception
    {
        // Seeds a correction of 98, which start drops: the dot stays 100 ms and the saved
        // correction becomes "0".
        prefs().edit().putString("calibrationcorrection1", "98").commit();
        MainActivity activity = AppRun.start().get();
        assertEquals(100, activity.ditMillis);
        assertEquals("0", prefs().getString("calibrationcorrection1", ""));

        MainActivity.calibrationCorrection = 10;
        NumberPicker picker = activity.findViewById(R.id.startsecpicker);
        // Sets the picker to 225; the speed saved below is 30.
        picker.setValue(250 - 30 + 5);
        activity.speedChangeListener.onValueChange(picker, 190, 250 - 30 + 5);
        // The expected 190 is 6000 / 30 less the correction of 10. The same fit gives 100 at speed
        // 60 and 21 at speed 250 with correction 3.
        assertEquals(190, activity.ditMillis);
        AppRun.idle(600);
        assertEquals("30", prefs().getString("speed", ""));
        long start = transmit(activity, "·");
        assertEquals(Arrays.asList(0L, 190L), AppRun.timeline(start, 380, () -> activity.indicatorLayout.getBackground() == activity.activeDrawable));
    }

    @Test
    public void calibrationComputesSavesAndShowsCorrection() throws Exception
    {
        MainActivity activity = AppRun.start().get();
        long start = SystemClock.uptimeMillis();
        // Opens calibration from the options menu, which must show a waiting dialog.
        shadowOf(activity).clickMenuItem(R.id.calibrate);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        // 5100 ms here and 51 × 24 ms in the next test are both 51 uncorrected dot lengths.
        AppRun.timeline(start, 5100, () -> false);
        assertFalse(wait.isShowing());
        assertEquals("Correction: 2ms", ((TextView) activity.findViewById(R.id.tvcorrectiontime)).getText().toString());
        assertEquals("2", prefs().getString("calibrationcorrection1", ""));
        // 98 is the 100 ms dot less the new correction of 2.
        assertEquals(98, activity.ditMillis);
        assertFalse(MainActivity.calibrating);
        assertEquals("TRANSMIT", ((Button) activity.findViewById(R.id.button_play)).getText().toString());
    }

    @Test
    public void calibrationOutsideTheAcceptedRangeKeepsTheOldCorrection() throws Exception
    {
        // At speed 250 with correction 3, the dot is 24 − 3 = 21 ms.
        prefs().edit().putString("speed", "250").putString("calibrationcorrection1", "3").commit();
        MainActivity activity = AppRun.start().get();
        long start = SystemClock.uptimeMillis();
        shadowOf(activity).clickMenuItem(R.id.calibrate);
        AppRun.timeline(start, 51 * 24, () -> false);
        assertEquals("Calibration was not successful. Try again.", ShadowToast.getTextOfLatestToast());
        // The failed run keeps the saved correction of 3.
        assertEquals("3", prefs().getString("calibrationcorrection1", ""));
        assertEquals(21, activity.ditMillis);
    }
}
