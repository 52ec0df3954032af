/*
 * Plays the Morse text from the input field as timed on/off signals on a worker thread.
 * runInBackground plays it once, or, while looping is on and no calibration runs, repeats it with
 * a 14-unit pause until cancel sets stopRequested. One unit is activity.ditMillis, or
 * MainActivity.baseDuration while calibrating. On the UI thread, onFinished turns a calibration
 * run's elapsed time into a per-unit correction, saves it, and resets the controls. The stop flag
 * is checked between sleeps, so a cancel takes effect once the current sleep ends.
 */
package com.minevan.morsecodeengineer;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class MorsePlaybackTask extends BackgroundTask<String, String, String>
{
    private MainActivity activity = null;

    /**
     * Set by cancel on the UI thread and polled by the worker between elements and sleeps.
     */
    boolean stopRequested = false;

    public MorsePlaybackTask(MainActivity mainActivity)
    {
        super(mainActivity);
        activity = mainActivity;
    }

    @Override
    protected void onStarted()
    {

    }

    @Override
    protected String runInBackground()
    {
        try
        {
            // Calibration always plays just once, even with looping on, so its total time can be
            // measured.
            if (MainActivity.useLoop && !MainActivity.calibrating)
            {
                while (!stopRequested)
                {
                    playText();
                    activity.stopSignal(false);
                    // The 14-unit pause between repeats is twice the 7-unit word gap.
                    if(!stopRequested)
                        SystemClock.sleep(activity.ditMillis * 14);
                }
            }
            else
                playText();
        }
        catch (Exception e)
        {
        }
        return null;
    }

    @Override
    protected void onCancelled()
    {
        stopRequested = true;
    }

    @Override
    protected void onFinished()
    {
        try
        {

            if (MainActivity.calibrating)
            {
                activity.calibrationEnd = System.currentTimeMillis();
                long estimatedTime = activity.calibrationEnd - activity.calibrationStart;

                // The overrun beyond 50 base units is spread over those 50 units: baseDuration 60
                // ms and 3300 ms elapsed give (3300 - 3000) / 50 = 6 ms. Integer division
                // truncates, so an overrun under 50 ms gives 0, which the check below rejects.
                int intCorrect = (((int) (estimatedTime)) - MainActivity.baseDuration * 50) / 50;

                String message;

                try
                {
                    // Only corrections of 1 to 50 ms are accepted; otherwise the stored correction
                    // is left unchanged.
                    if (intCorrect > 0 && intCorrect <= 50 && estimatedTime > 0)
                    {
                        MainActivity.calibrationCorrection = intCorrect;
                        activity.savePreferences();

                        if (MainActivity.calibrationCorrection > 0)
                        {
                            TextView tvcorrectiontime = (TextView) activity.findViewById(R.id.tvcorrectiontime);
                            tvcorrectiontime.setText("Correction: " + String.valueOf(MainActivity.calibrationCorrection) + "ms");
                            tvcorrectiontime.setVisibility(View.VISIBLE);
                        }

                        // Each unit is shortened by the measured overhead: with 60 and 6 the unit
                        // becomes 54 ms.
                        activity.ditMillis = MainActivity.baseDuration - MainActivity.calibrationCorrection;

                        // If the correction would leave a unit of 5 ms or less, playback falls
                        // back to the uncorrected base and a zero correction is saved.
                        if (activity.ditMillis <= 5)
                        {
                            activity.ditMillis = MainActivity.baseDuration;
                            MainActivity.calibrationCorrection = 0;
                            activity.savePreferences();
                        }

                        message = "Correction set to: " + String.valueOf(intCorrect) + " ms";
                    }
                    else
                        message = "Calibration was not successful. Try again.";

                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                }


                // Cleared here, after the measurement, so later playback uses ditMillis again; the
                // dialog shown during calibration is then closed.
                MainActivity.calibrating = false;
                activity.alertDialog.dismiss();
            }

            // Runs after every finished task that was not cancelled, whether or not it was a
            // calibration.
            activity.resetControls();
        }
        catch(Exception e)
        {

        }
    }

    void playText()
    {
        EditText etText = (EditText)activity.findViewById(R.id.settext);

        String code = etText.getText().toString().trim();

        // Calibration always plays this fixed text, independent of the input field, so its total
        // length is known. It is written in the symbols in use, so it plays in emoji mode too.
        if(MainActivity.calibrating)
            code = "·––· ·– ·–· ·· ···  ".replace("·", MainActivity.dotSymbol).replace("–", MainActivity.dashSymbol).replace(" ", MainActivity.spaceSymbol);


        // Four passes turning triples into doubles, then four turning doubles into singles,
        // squeeze runs of space symbols down. Each pass replaces left to right without rescanning,
        // so a run of six shrinks to 4, 3, 2 and then 1, while very long runs can keep more than
        // one symbol.
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);

        // Longer patterns go first, so a word separator together with any space symbol beside it
        // becomes a single tab, which the loop below reads as a word gap.
        code = code.replace(MainActivity.spaceSymbol + MainActivity.wordSeparator + MainActivity.spaceSymbol, "\t");
        code = code.replace(MainActivity.spaceSymbol + MainActivity.wordSeparator, "\t");
        code = code.replace(MainActivity.wordSeparator + MainActivity.spaceSymbol, "\t");
        code = code.replace(MainActivity.wordSeparator, "\t");
        // The text is read one char at a time and compared with the symbols; a char matching none
        // of them adds no time.
        for(int i = 0; i < code.length(); i++)
        {
            if(stopRequested)
                break;

            String el = code.substring(i, i+1);
            // A dot is 1 unit on and 1 unit off, and a dash is 3 on and 1 off, so with 54 ms units
            // a dot takes 108 ms and a dash 216 ms.
            if (el.equals(MainActivity.dotSymbol))
            {
                activity.startSignal(false);
                try
                {
                    if(MainActivity.useVibration)
                        activity.vibrate(MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis);
                }
                catch (Exception ex)
                {
                }

                if(!stopRequested)
                    SystemClock.sleep(MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis);

                // The signal is switched off even after a stop request, so it is not left on.
                activity.stopSignal(false);

                if(stopRequested)
                    continue;

                SystemClock.sleep(MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis);

            }
            else if (el.equals(MainActivity.dashSymbol))
            {
                activity.startSignal(false);
                try
                {
                    if(MainActivity.useVibration)
                        activity.vibrate(3 * (MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis));
                }
                catch (Exception ex)
                {

                }

                if(!stopRequested)
                    SystemClock.sleep(3 * (MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis));

                activity.stopSignal(false);

                if(stopRequested)
                    continue;


                SystemClock.sleep(MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis);

            }
            else if (el.equals(MainActivity.spaceSymbol))
            {
                if(stopRequested)
                    continue;

                // Together with the 1 unit that follows the previous element, a letter gap lasts 4
                // units and a tab word gap 8 units.
                SystemClock.sleep(3 * (MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis));

            }
            else if (el.equals("\t"))
            {
                if(stopRequested)
                    continue;

                SystemClock.sleep(7 * (MainActivity.calibrating ? MainActivity.baseDuration : activity.ditMillis));
            }

        }

        // A final switch-off leaves the signal off when the loop exits early on a stop.
        activity.stopSignal(false);
    }

}
