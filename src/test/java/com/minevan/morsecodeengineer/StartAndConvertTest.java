/*
 * Starts the real activity under Robolectric and checks its startup work and the restore of a
 * saved alphabet and speed across a restart. It also checks conversion both ways between the text
 * field inputtext and the Morse field settext. Each conversion test touches the field, sets its
 * text, and idles the main looper before reading the other field.
 */
package com.minevan.morsecodeengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start, text to Morse and Morse to text. */
@RunWith(RobolectricTestRunner.class)
public class StartAndConvertTest
{
    static void touch(EditText field)
    {
        // Sends a single ACTION_DOWN at (1, 1), with no matching ACTION_UP.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void startBuildsTableLoadsToneAndRestoresSavedAlphabetAndSpeed() throws Exception
    {
        ActivityController<MainActivity> first = AppRun.start();
        MainActivity activity = first.get();
        // Waits up to 200 rounds of 10 ms, sleeping and idling the looper each round, for the
        // sound id to leave -1.
        for (int i = 0; i < 200 && activity.morseSoundId == -1; i++)
        {
            SystemClock.sleep(10);
            AppRun.idle(10);
        }
        assertEquals(R.raw.morse, activity.morseSoundId);
        assertTrue(MainActivity.elementList.size() > 400);
        assertEquals("TRANSMIT", ((android.widget.Button) activity.findViewById(R.id.button_play)).getText().toString());

        ((Spinner) activity.findViewById(R.id.spinner_morsetype)).setSelection(1);
        NumberPicker picker = activity.findViewById(R.id.startsecpicker);
        // Sets the picker to 135; after the restart the test expects speed 120 and this same
        // picker value.
        picker.setValue(250 - 120 + 5);
        // setValue does not call the change listener, so the test calls it itself.
        activity.speedChangeListener.onValueChange(picker, 0, 250 - 120 + 5);
        // Idles 600 ms before destroying, the same wait after which the speed test finds the speed
        // saved.
        AppRun.idle(600);
        first.pause().stop().destroy();

        // Resetting the statics means the Cyrillic and 120 checked below must come from saved
        // values.
        MainActivity.morseType = "Latin";
        MainActivity.speed = 60;
        MainActivity again = AppRun.start().get();
        AppRun.idle(100);
        assertEquals("Cyrillic", ((Spinner) again.findViewById(R.id.spinner_morsetype)).getSelectedItem());
        assertEquals(120, MainActivity.speed);
        // The expected 50 fits 6000 / 120 with no correction.
        assertEquals(50, again.ditMillis);
        assertEquals(250 - 120 + 5, ((NumberPicker) again.findViewById(R.id.startsecpicker)).getValue());
    }

    @Test
    public void typedTextBecomesMorse()
    {
        MainActivity activity = AppRun.start().get();
        EditText text = activity.findViewById(R.id.inputtext);
        touch(text);
        text.setText("SOS HELP");
        AppRun.idle(300);
        // Letters are separated by one space and words by " / ", with a trailing space at the end.
        assertEquals("··· ––– ··· / ···· · ·–·· ·––· ", ((EditText) activity.findViewById(R.id.settext)).getText().toString());
    }

    @Test
    public void typedMorseBecomesTextInDisplaySymbols()
    {
        MainActivity activity = AppRun.start().get();
        EditText morse = activity.findViewById(R.id.settext);
        touch(morse);
        morse.setText("... --- ...");
        AppRun.idle(500);
        assertEquals("SOS", ((EditText) activity.findViewById(R.id.inputtext)).getText().toString());
        // The typed dots and hyphens come back as the display symbols · and –.
        assertEquals("··· ––– ···", morse.getText().toString());
    }
}
