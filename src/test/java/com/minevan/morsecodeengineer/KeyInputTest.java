/*
 * Drives the Morse key with touch events timed on the main looper's clock. It checks the Morse and
 * text that result, the torch, vibration and indicator during a press, and how press and gap
 * lengths are sorted into dots, dashes and gaps. It also checks the speed detected from the
 * keying, which updates speed, dit length, the start picker and the speed preference, and the
 * checkbox that switches the key off.
 */
package com.minevan.morsecodeengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Key input: the Morse key, its timing rules and the detected speed. */
@RunWith(RobolectricTestRunner.class)
public class KeyInputTest
{
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    MainActivity activity;
    View key;

    void start()
    {
        activity = AppRun.start().get();
        key = activity.findViewById(R.id.morsebutton);
    }

    /** Holds the key for each even entry's milliseconds and releases it for each odd one. */
    void keying(int... millis)
    {
        // Even indexes send ACTION_DOWN and odd ones ACTION_UP, and each event is followed by that
        // many milliseconds of looper time, so the entries are press and gap lengths.
        for (int i = 0; i < millis.length; i++)
        {
            long now = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 5, 5, 0));
            AppRun.idle(millis[i]);
        }
    }

    String morse()
    {
        return ((EditText) activity.findViewById(R.id.settext)).getText().toString();
    }

    @Test
    public void keyingSosWritesItsMorseAndTextWhileTheOutputsFollowTheKey() throws Exception
    {
        prefs.edit().putBoolean("vibrateonpress", true).commit();
        start();
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A real-time sleep, with no looper idle, leaves the key down while the torch, vibrator
        // and indicator are checked.
        Thread.sleep(100);
        assertTrue(activity.indicatorLayout.getBackground() == activity.activeDrawable);
        assertTrue(shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        AppRun.idle(100);
        // The final 600 ms release is long enough to end the last letter before the outputs and
        // fields are read.
        keying(100, 100, 100, 100, 100, 300, 300, 100, 300, 100, 300, 300, 100, 100, 100, 100, 100, 600);
        Thread.sleep(100);
        assertFalse(shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(activity.indicatorLayout.getBackground() == activity.idleDrawable);
        assertEquals("··· ––– ···", morse());
        assertEquals("SOS", ((EditText) activity.findViewById(R.id.inputtext)).getText().toString());
    }

    @Test
    public void pressesAndGapsAreSortedByTheirLengthInDots()
    {
        // Turning off the detected speed keeps a fixed dit length while the lengths are sorted.
        prefs.edit().putBoolean("usedetectedspeed", false).commit();
        start();
        // As the result shows, 205 ms is a dot and 210 a dash, a 230 gap stays inside the letter
        // while 250 ends it, 480 ends a letter and 500 a word, and even a 49 ms press counts as a
        // dot.
        keying(205, 230, 210, 250, 49, 480, 100, 500, 100, 600);
        assertEquals("·– · · / ·", morse());
    }

    @Test
    public void detectedSpeedFollowsTheKeyingAndTheKeyCanBeSwitchedOff() throws Exception
    {
        start();
        // Each pass keys ·–·– with 200 ms dots, 600 ms dashes, 200 ms gaps inside the letter and a
        // 600 ms gap at its end, so four letters at a 200 ms dot.
        for (int letter = 0; letter < 4; letter++)
            keying(200, 200, 600, 200, 200, 200, 600, 600);
        Thread.sleep(200);
        AppRun.idle(600);
        assertEquals(30, MainActivity.speed);
        assertEquals(200, activity.ditMillis);
        // The start picker shows 225 here, since 250 − 30 + 5 = 225.
        assertEquals(250 - 30 + 5, ((NumberPicker) activity.findViewById(R.id.startsecpicker)).getValue());
        assertEquals("30", prefs.getString("speed", ""));

        // Unchecking the key box disables the key and stores "false" as a string preference, which
        // a fresh launch reads back.
        activity.findViewById(R.id.checkbox_usemorse).performClick();
        assertFalse(key.isEnabled());
        assertEquals("false", prefs.getString("usemorse", ""));
        start();
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox_usemorse)).isChecked());
        assertFalse(key.isEnabled());
    }
}
