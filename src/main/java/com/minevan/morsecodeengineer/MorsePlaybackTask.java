package com.minevan.morsecodeengineer;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class MorsePlaybackTask extends BackgroundTask<String, String, String>
{
    private MainActivity activity2 = null;

    boolean stopRequested = false;

    public MorsePlaybackTask(MainActivity mainActivity)
    {
        super(mainActivity);
        activity2 = mainActivity;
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
            // Looping is disabled during calibration, because onFinished must time a single pass.
            if (MainActivity.useLoop && !MainActivity.calibrating)
            {
                while (!stopRequested)
                {
                    playText();
                    activity2.stopSignal(false);
                    if(!stopRequested)
                        SystemClock.sleep(activity2.ditMillis * 14);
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
                activity2.lastFrameMs = System.currentTimeMillis();
                long estimatedTime = activity2.lastFrameMs - activity2.calibrationStart;

                // Calibration text is timed at baseDuration per unit and assumed to take 50 units;
                // excess per unit is the correction. For baseDuration 60 and a 3500 ms run:
                // (3500-3000)/50 = 10 ms.
                int intCorrect = (((int) (estimatedTime)) - MainActivity.baseDuration * 50) / 50;

                String message;

                try
                {
                    // Only corrections from 1 to 50 ms are accepted; anything else keeps the old
                    // value.
                    if (intCorrect > 0 && intCorrect <= 50 && estimatedTime > 0)
                    {
                        MainActivity.calibrationCorrection = intCorrect;
                        activity2.savePreferences();

                        if (MainActivity.calibrationCorrection > 0)
                        {
                            TextView tvcorrectiontime = (TextView) activity2.findViewById(R.id.tvcorrectiontime);
                            tvcorrectiontime.setText("Correction: " + String.valueOf(MainActivity.calibrationCorrection) + "ms");
                            tvcorrectiontime.setVisibility(View.VISIBLE);
                        }

                        // The correction shortens each dit to offset per-element overhead.
                        activity2.ditMillis = MainActivity.baseDuration - MainActivity.calibrationCorrection;

                        // A dit of 5 ms or less is treated as unusable and the correction is
                        // cleared.
                        if (activity2.ditMillis <= 5)
                        {
                            activity2.ditMillis = MainActivity.baseDuration;
                            MainActivity.calibrationCorrection = 0;
                            activity2.savePreferences();
                        }

                        message = "Correction set to: " + String.valueOf(intCorrect) + " ms";
                    }
                    else
                        message = "Calibration was not successful. Try again.";

                    Toast.makeText(activity2, message, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                }


                MainActivity.calibrating = false;
                // Runs after the background playback ends, on the UI thread, so the dialog can be
                // dismissed here.
                activity2.alertDialog.dismiss();
            }

            activity2.resetControls();
        }
        catch(Exception e)
        {

        }
    }

    void playText()
    {
        String code = "";
        EditText etText = (EditText)activity2.findViewById(R.id.settext);

        code = etText.getText().toString().trim();

        // Calibration always plays this fixed text, independent of the input field, so its total
        // length is known. It is written in the symbols in use, so it plays in emoji mode too.
        if(MainActivity.calibrating)
            code = "·––· ·– ·–· ·· ···  ".replace("·", MainActivity.dotSymbol).replace("–", MainActivity.dashSymbol).replace(" ", MainActivity.spaceSymbol);


        int textLength = 0;
        int i = 0;

        // Repeated replacement squeezes long runs of spaces down to one symbol; each pass shortens
        // runs, so seven passes cover runs up to about sixteen.
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol + MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);
        code = code.replace(MainActivity.spaceSymbol + MainActivity.spaceSymbol, MainActivity.spaceSymbol);

        // Word separators, with any adjacent space, become a tab so each word gap is one
        // seven-unit pause.
        code = code.replace(MainActivity.spaceSymbol + MainActivity.wordSeparator + MainActivity.spaceSymbol, "\t");
        code = code.replace(MainActivity.spaceSymbol + MainActivity.wordSeparator, "\t");
        code = code.replace(MainActivity.wordSeparator + MainActivity.spaceSymbol, "\t");
        code = code.replace(MainActivity.wordSeparator, "\t");
        textLength = code.length();

        for(i = 0; i < textLength; i++)
        {
            if(stopRequested)
                break;

            // Characters not matching any symbol are skipped without any delay.
            String el = code.substring(i, i+1);
            if (el.equals(MainActivity.dotSymbol))
            {
                activity2.startSignal(false);
                try
                {
                    if(MainActivity.useVibration)
                        activity2.vibrate(MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis);
                }
                catch (Exception ex)
                {
                }

                if(!stopRequested)
                    SystemClock.sleep(MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis);

                activity2.stopSignal(false);

                if(stopRequested)
                    continue;

                // Skipped when stopped so cancellation does not wait out the gap.
                SystemClock.sleep(MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis);

            }
            else if (el.equals(MainActivity.dashSymbol))
            {
                activity2.startSignal(false);
                try
                {
                    if(MainActivity.useVibration)
                        activity2.vibrate(3 * (MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis));
                }
                catch (Exception ex)
                {

                }

                if(!stopRequested)
                    SystemClock.sleep(3 * (MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis));

                activity2.stopSignal(false);

                if(stopRequested)
                    continue;


                SystemClock.sleep(MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis);

            }
            else if (el.equals(MainActivity.spaceSymbol))
            {
                if(stopRequested)
                    continue;

                // A letter gap is three units; the space is already reduced to a single symbol.
                SystemClock.sleep(3 * (MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis));

            }
            else if (el.equals("\t"))
            {
                if(stopRequested)
                    continue;

                // A word gap is seven units.
                SystemClock.sleep(7 * (MainActivity.calibrating ? MainActivity.baseDuration : activity2.ditMillis));
            }

        }

        // Ensures the signal is off even if the loop broke out during a tone.
        activity2.stopSignal(false);
    }

}
