package com.minevan.morsecodeengineer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.GradientDrawable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.d2;
import com.google.android.gms.ads.q;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

public class MainActivity extends AppCompatActivity implements q {

    static boolean useScreen = true;
    static ArrayList<MorseEntry> elementList;
    static boolean optionEnabled;
    static boolean useMorse = true;
    static int exposureCorrection = 50;
    static int exposureValue = 50;
    static ArrayList<Long> timestamps;
    static boolean settingFlag;
    static double storedValue;
    static HashMap<String, Integer> nameIndexMap;
    static int signalThreshold = 1000;
    static boolean defaultOn = true;
    static int decodeLimit = 11;
    static boolean optionSet;
    static int activityCount;
    static String lastInput = "";
    static int sizeSetting = 26;
    static String highlightColor = "FFFF4D";
    static int upperThreshold = 1000;
    static ArrayList<Integer> pulseLengths;
    static int lowerThreshold = 1000;
    static ArrayList<Integer> encodedIndices;
    static int bufferSize = 200;
    static int estimatedSpeed = 40;
    static int estimatedDotMs = 100;
    static String inputMode = "key";
    static boolean debug;
    static boolean modeFlag;
    static boolean adaptiveMode;
    static int sizeValue = 22;
    static String mode = "morse";
    static String dotSymbol = "\u00b7";
    static String dashSymbol = "\u2013";
    static String spaceSymbol = " ";
    static String wordSeparator = "/";
    static int emojiStart = 128512;
    static int dashCode = 8211;
    static String morseType = "Latin";
    static boolean cameraActive;

    MorsePlaybackTask playbackTask;
    IndicatorView adController;
    boolean transmitting = false;
    RadioGroup.OnCheckedChangeListener checkedChangeListener = null;
    int selectedPosition = -1;
    int intervalValue = 100;
    int counterInterval = 300;
    int maxSpeed = 250;
    GradientDrawable buttonBackground = null;
    Thread audioThread = null;
    long keyUpTime;
    int peakBin;
    int prevPeakBin;
    int prevPeakBin2;
    int prevPeakBin3;
    boolean signalOn;
    double signalLevel;
    String currentSymbol;
    double bandPower;
    int symbolIndex;
    String lastText;
    boolean previousSignalOn;
    int frameCounter;
    ArrayList<Integer> levelHistory;
    long pulseDuration;
    int lowBin;
    int pulseCount;
    int gapCount;
    int shortPulseCount;
    int fftSize;
    int currentLevel;
    ListenableFuture<androidx.camera.lifecycle.e_2> cameraProviderFuture;
    d2.c_2 imageAnalyzer;
    private final d2.a cameraCallback;
    int minLevel;
    int maxLevel;
    int avgLevel;
    double peakToAverageRatio;
    double minValue;
    double maxValue;
    double lastScore;
    int sampleCount;
    int frameSkipCount;
    int avgLevelMinimum;

    public void CopyMorseToClipboard(View view) {
        try {
            String morse = ((EditText) findViewById(com.minevan.morsecodeengineer.R.id.settext)).getText().toString();
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copied text", morse));
            Toast.makeText(this, "Morse code is copied to clipboard.", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {

        }
    }

    void stopWorker() {
        try {
            playbackTask.stopRequested = true;
        } catch (Exception exc) {

        }
    }

    void resetControls() {
        try {
            final Button playButton = (Button) findViewById(com.minevan.morsecodeengineer.R.id.button_play);
            playButton.setText("TRANSMIT");
            transmitting = false;
            // The running playback is asked to stop by setting its flag; stopWorker ignores a task
            // that was never created.
            stopWorker();
            try {
                stopSignal(false);
            } catch (Exception ex) {

            }
            styleIdleButton(playButton);
            if (useScreen) {
                ((TextView) findViewById(com.minevan.morsecodeengineer.R.id.dblclicktext)).setVisibility(4);
            }
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.morsebutton)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.soundbutton)).setEnabled(true);
            ((RadioButton) findViewById(com.minevan.morsecodeengineer.R.id.radio1)).setEnabled(true);
            ((RadioButton) findViewById(com.minevan.morsecodeengineer.R.id.radio2)).setEnabled(true);
            ((RadioButton) findViewById(com.minevan.morsecodeengineer.R.id.radio3)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.buttondot)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.buttondash)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.buttonspace)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.buttonspaceword)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.buttondel)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.buttondel1)).setEnabled(true);
            ((Button) findViewById(com.minevan.morsecodeengineer.R.id.buttonclear)).setEnabled(true);
            ((EditText) findViewById(com.minevan.morsecodeengineer.R.id.settext)).setEnabled(true);
            ((EditText) findViewById(com.minevan.morsecodeengineer.R.id.inputtext)).setEnabled(true);
            ((CheckBox) findViewById(com.minevan.morsecodeengineer.R.id.checkbox_usepredefined)).setEnabled(true);
            ((Spinner) findViewById(com.minevan.morsecodeengineer.R.id.spinner_predefined)).setEnabled(true);
            ((CheckBox) findViewById(com.minevan.morsecodeengineer.R.id.checkbox_loop)).setEnabled(true);

        } catch (Exception ex2) {

        }
    }

    public void EnableMorseInput(View view) {
        try {
            View findViewById;
            boolean enabled;
            boolean checked = ((CheckBox) view).isChecked();
            if (checked) {
                useMorse = true;
                findViewById = findViewById(com.minevan.morsecodeengineer.R.id.morsebutton);
                enabled = true;
            } else {
                useMorse = false;
                findViewById = findViewById(com.minevan.morsecodeengineer.R.id.morsebutton);
                enabled = false;
            }
            findViewById.setEnabled(enabled);
            savePreferences();
        } catch (Exception exc) {

        }
    }

    void stopCamera() {
        try {
            // Each shutdown step has its own try, so a failure in one still lets the following
            // steps run. cameraActive is cleared even if unbinding fails.
            cameraProviderFuture.get().k();
        } catch (Exception e) {
        }
        cameraActive = false;
        try {
            stopSignal(false);
        } catch (Exception ex) {

        }
        try {
            stopAnalysis();
        } catch (Exception ex) {

        }
    }

    void updateLevelStats(ArrayList<Integer> levels) {
        try {
            this.minLevel = 10000000;
            this.maxLevel = 0;
            minValue = 1E07;
            maxValue = 0.0;
            Iterator<Integer> it = levels.iterator();
            int sum = 0;
            while (it.hasNext()) {
                int next = it.next().intValue();
                sum += next;
                try {
                    if (next >= this.maxLevel) {
                        this.maxLevel = next;
                    }
                    if (next <= this.minLevel) {
                        this.minLevel = next;
                    }
                } catch (Exception exc) {

                }
            }
            double total = sum;
            try {
                // An empty list divides by zero here; the exception is swallowed and the previous
                // average is kept.
                this.avgLevel = (int) (total / levels.size());
            } catch (Exception exc2) {
            }
            int avg = this.avgLevel;
            if (avg > 0) {
                peakToAverageRatio = (double) this.maxLevel / avg;
            } else {
                // With a zero or negative average the ratio is forced high so it cannot be taken
                // for a flat signal.
                peakToAverageRatio = 1000.0;
            }
            int max = this.maxLevel;
            int min = this.minLevel;
            // Thresholds are updated only when the levels spread by at least 3 and the average
            // reaches avgLevelMinimum; otherwise the previous values stay.
            if (max - min >= 3 && avg >= avgLevelMinimum) {
                // A peak within 4% of the average counts as no signal. The upper threshold is then
                // set to 1000.
                if (peakToAverageRatio <= 1.04) {
                    upperThreshold = 1000;
                    lowerThreshold = 1000;
                } else {
                    // The zero factor makes the upper threshold equal to the average.
                    upperThreshold = (max - avg) * 0 + avg;
                }
                // This runs after either branch, so it overrides the 1000 set for a flat signal.
                // For avg 100 and min 80 it gives 98.
                lowerThreshold = avg - (int) ((avg - min) * 0.1);
            }
            // Modulo 1 is always 0, so the readout is posted on every call.
            if (++frameSkipCount % 1 == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) MainActivity.this.findViewById(com.minevan.morsecodeengineer.R.id.lightvalues))
                                .setText(String.valueOf(MainActivity.this.currentLevel) + "     "
                                + String.valueOf(MainActivity.this.minLevel) + "    " + String.valueOf(MainActivity.this.maxLevel)
                                + "   " + String.valueOf(MainActivity.this.avgLevel) + "\n"
                                + String.format("%.2f", Double.valueOf(MainActivity.this.peakToAverageRatio)) + "   "
                                + String.valueOf(MainActivity.upperThreshold) + "   " + String.valueOf(MainActivity.this.lastScore));
                    }
                });
                frameSkipCount = 0;
            }
        } catch (Exception ex) {

        }
    }

    String morseToChar(String morse, String category) {
        if (morse.length() == 0) {
            return "";
        }
        // Display symbols are mapped back to the plain '.' and '-' stored in elementList, and
        // spaces are dropped before matching.
        String normalized = morse.replace(dotSymbol, ".").replace(dashSymbol, "-").replace(spaceSymbol, "");
        // "*" is returned when no entry matches or the lookup throws.
        String result = "*";
        try {
            Iterator<MorseEntry> it = elementList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MorseEntry next = it.next();
                if (next.morse.trim().equals(normalized)) {
                    // An entry matches when its category is the requested one, or is Numbers or
                    // Punctuation; the first match in list order wins.
                    if (!next.category.equals(category)) {
                        if (!next.category.equals("Numbers")) {
                            if (!next.category.equals("Punctuation")) {
                                continue;
                            }
                        }
                    }
                    result = next.character;
                    break;
                }
            }
        } catch (Exception exc) {

        }
        return result;
    }

    // Picks the speed whose dot and dash lengths best fit the recorded pulse lengths.
    void estimateSpeed() {
        ArrayList<Integer> sorted = new ArrayList<>();
        sorted.addAll(pulseLengths);
        Collections.sort(sorted);
        ArrayList<Double> scores = new ArrayList<>();
        int upperSpeed = this.maxSpeed;
        // Key input limits the search to 80; other inputs search up to maxSpeed.
        if (inputMode.equals("key")) {
            upperSpeed = 80;
        }
        double bestScore = 1E07;
        int bestSpeed = 0;
        // Speeds are tried in ascending order with a strict comparison, so on a tie the slowest
        // speed wins.
        for (int speed = 5; speed <= upperSpeed; speed++) {
            double score = timingError(sorted, speed);
            scores.add(Double.valueOf(score));
            if (score < bestScore) {
                bestSpeed = speed;
                bestScore = score;
            }
        }
        int limit = this.maxSpeed;
        double chosen;
        // If no speed scores below 1E07, bestSpeed stays 0 and is used as is; this branch caps
        // only results above maxSpeed.
        if (bestSpeed <= limit) {
            estimatedSpeed = bestSpeed;
            chosen = bestSpeed;
        } else {
            estimatedSpeed = limit;
            chosen = limit;
        }
        // Dot length in ms falls as speed rises: 150/speed*40 gives 6000/speed, so speed 40 yields
        // 150 ms and speed 60 yields 100 ms. The same formula is used in timingError, so both must
        // change together.
        estimatedDotMs = (int) (150.0 / chosen * 40.0);
    }

    String charToMorse(String character, String category) {
        String result = "*";
        try {
            Iterator<MorseEntry> it = elementList.iterator();
            while (it.hasNext()) {
                MorseEntry next = it.next();
                if (next.character.equals(character) && (next.category.equals(category)
                        || next.category.equals("Numbers") || next.category.equals("Punctuation"))) {
                    // The stored pattern is converted to display symbols. The final replace again
                    // only matters for the "*" fallback, which it leaves as is.
                    result = next.morse.replace("-", dashSymbol).replace(".", dotSymbol);
                    break;
                }
            }
        } catch (Exception exc) {

        }
        return result.replace(".", dotSymbol).replace("-", dashSymbol);
    }

    // Sums how far each pulse is from a dot or dash length at the given speed; lower means a better fit.
    double timingError(ArrayList<Integer> pulses, int speed) {
        double error = 0.0;
        try {
            // Dot length in ms for this speed, 6000/speed; at speed 20 a dot is 300 ms and a dash
            // 900 ms.
            int dotLength = (int) (150.0 / speed * 40.0);
            Iterator<Integer> it = pulses.iterator();
            int dotCount = 0;
            String log = "";
            int dashCount = 0;
            while (it.hasNext()) {
                int pulse = it.next().intValue();
                double pulseValue = pulse;
                double dotValue = dotLength;
                double dotDiff;
                // A pulse counts as a dot only within 70% to 130% of the dot length; at speed 20
                // that is 210 ms up to, but not including, 390 ms.
                if (pulseValue >= 0.7 * dotValue && pulseValue < 1.3 * dotValue) {
                    // Error is the percentage deviation from the ideal length, so it stays below
                    // 30 for any pulse inside the dot window.
                    dotDiff = Math.abs(pulse - dotLength) * 100.0 / dotValue;
                    dotCount++;
                } else {
                    dotDiff = 50.0;
                }
                double dashDiff;
                // A pulse counts as a dash between 2.1 and 3.9 dot lengths, both ends inclusive;
                // the gap between 1.3 and 2.1 matches neither and costs the full 50.
                if (pulseValue >= 2.1 * dotValue && pulseValue <= dotValue * 3.9) {
                    int dashLength = dotLength * 3;
                    dashDiff = Math.abs(pulse - dashLength) * 100.0 / dashLength;
                    dashCount++;
                } else {
                    dashDiff = 50.0;
                }
                StringBuilder builder;
                String suffix;
                // Each pulse adds the smaller of its dot or dash error; 50 acts as the penalty cap
                // for a pulse that fits neither.
                if (dotDiff <= dashDiff && dotDiff < 50.0) {
                    error += dotDiff;
                    builder = new StringBuilder();
                    builder.append(log);
                    builder.append(String.valueOf(dotDiff));
                    suffix = " diffdot\n";
                } else if (dashDiff <= dotDiff && dashDiff < 50.0) {
                    error += dashDiff;
                    builder = new StringBuilder();
                    builder.append(log);
                    builder.append(String.valueOf(dashDiff));
                    suffix = " diffdash\n";
                } else {
                    error += 50.0;
                    builder = new StringBuilder();
                    builder.append(log);
                    builder.append(String.valueOf(dotDiff));
                    suffix = " none\n";
                }
                log = builder.append(suffix).toString();
            }
            // A speed that explains every pulse as only dots or only dashes gets an extra 10 per
            // pulse, so it does not beat one that sees both.
            if (dotCount == 0 || dashCount == 0) {
                error += (double) (pulses.size() * 10);
            }
        } catch (Exception exc) {
            // Any failure makes this speed lose to every scored one in estimateSpeed, which starts
            // from the same 1E07.
            error = 1E07;
        }
        return error;
    }

    void decodeMorseToText(String text) {
        try {
            EditText morseText = (EditText) findViewById(com.minevan.morsecodeengineer.R.id.settext);
            // Three or more spaces are cut to two in several passes, then doubles to singles, so
            // each character boundary becomes one space. Word separators, with or without spaces
            // around them, become a tab token between spaces so split yields them as tokens of
            // their own.
            String normalized = morseText.getText().toString()
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + wordSeparator + spaceSymbol, spaceSymbol + "\t" + spaceSymbol)
                    .replace(spaceSymbol + wordSeparator, spaceSymbol + "\t" + spaceSymbol)
                    .replace(wordSeparator + spaceSymbol, spaceSymbol + "\t" + spaceSymbol)
                    .replace(wordSeparator, spaceSymbol + "\t" + spaceSymbol);
            String decoded = "";
            // Space is the split delimiter, so a token equal to spaceSymbol should not occur; tab
            // tokens become one space in the output text.
            String[] tokens = normalized.split(spaceSymbol);
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i];
                StringBuilder builder;
                if (token.equals(spaceSymbol)) {
                    builder = new StringBuilder();
                    builder.append(decoded);
                } else {
                    if (!token.equals("\t")) {
                        decoded = decoded + morseToChar(token, morseType);
                        continue;
                    }
                    builder = new StringBuilder();
                    builder.append(decoded);
                }
                decoded = builder.append(" ").toString();
            }
            EditText inputText = (EditText) findViewById(com.minevan.morsecodeengineer.R.id.inputtext);
            inputText.setText(decoded);
            Selection.setSelection(inputText.getText(), inputText.length());
            // Morse typed with plain '.' or '-' is rewritten in the display symbols, but only
            // after decoding the raw text.
            if (normalized.contains(".") || normalized.contains("-")) {
                morseText.setText(morseText.getText().toString().replace(".", dotSymbol).replace("-", dashSymbol));
            }
        } catch (Exception exc) {

        }
    }

    void processFrame(double[] samples) {
        try {
            frameCounter++;
            peakBin = -1;
            prevPeakBin = -1;
            prevPeakBin2 = -1;
            prevPeakBin3 = -1;
            signalLevel = 1.0;
            currentSymbol = "-";
            // Only the first half of the spectrum is kept; bins 9 to 30 must lie below it, so
            // fftSize must be at least 62.
            int half = samples.length / 2;
            double[] power = new double[half];
            Fft fft = new Fft(fftSize);
            double[] imaginary = new double[samples.length];
            for (int i = 0; i < samples.length; i++) {
                imaginary[i] = 0.0;
            }
            fft.transform(samples, imaginary);
            this.bandPower = 0.0;
            int highBin = 20;
            int lowestBin;
            if (adaptiveMode) {
                highBin = 30;
                lowestBin = 9;
            } else {
                lowestBin = 10;
            }
            double maxPower = 0.0;
            // Power is computed only in the search band. Bins outside it stay 0 in the power
            // array.
            for (int bin = lowestBin; bin <= highBin; bin++) {
                power[bin] = samples[bin] * samples[bin] + imaginary[bin] * imaginary[bin];
                this.bandPower += power[bin];
                if (power[bin] > maxPower) {
                    maxPower = power[bin];
                    peakBin = bin;
                }
            }
            if (adaptiveMode) {
                if (peakBin >= lowestBin) {
                    try {
                        // Peak history is a sliding window of bufferSize entries; the oldest entry
                        // is dropped before a new one is added.
                        if (encodedIndices.size() >= bufferSize) {
                            ListIterator<Integer> it = encodedIndices.listIterator();
                            it.next();
                            it.remove();
                        }
                    } catch (Exception exc) {

                    }
                    try {
                        encodedIndices.add(Integer.valueOf(peakBin));
                    } catch (Exception exc2) {

                    }
                    // In adaptive mode the most frequent recent peak bin is used as the tone bin.
                    // The band then narrows to that single bin.
                    decodeLimit = mostFreq(encodedIndices, lowestBin, highBin);
                }
                int dominantBin = decodeLimit;
                if (dominantBin >= lowestBin) {
                    this.bandPower = 0.0;
                    for (int bin = dominantBin; bin <= dominantBin; bin++) {
                        power[bin] = samples[bin] * samples[bin] + imaginary[bin] * imaginary[bin];
                        this.bandPower += power[bin];
                    }
                    highBin = dominantBin;
                    lowestBin = highBin;
                }
            }
            // Average band power per bin is clamped to at least 1 so log10 below never goes
            // negative.
            if ((signalLevel = this.bandPower / (highBin - lowestBin + 1)) <= 1.0) {
                signalLevel = 1.0;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity activity = MainActivity.this;
                    activity.adController.major_radius = (int) (Math.log10(activity.signalLevel) * 10.0);
                    MainActivity.this.adController.invalidate();
                }
            });
            // The first frame fills the history with counterInterval copies of the current level,
            // so analysis starts with a full window. After that the window slides one level per
            // frame.
            if (levelHistory.size() < this.counterInterval) {
                for (int i = 0; i < this.counterInterval; i++) {
                    levelHistory.add(Integer.valueOf((int) signalLevel));
                }
            } else {
                analyzePulses(levelHistory);
                levelHistory.remove(0);
                levelHistory.add(Integer.valueOf((int) signalLevel));
            }
            for (int bin = 0; bin < half; bin++) {
                // If the band held no energy, maxPower is 0 and this divides by zero, giving NaN
                // or infinity in the power array.
                power[bin] /= maxPower;
            }
            peakBin = findPeak(power, 0, half / 2);
            if (debug) {
                TextView lightValues = (TextView) findViewById(com.minevan.morsecodeengineer.R.id.lightvalues);
                if (frameCounter % 50 == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lightValues.setText(new StringBuilder().append(String.valueOf((int) MainActivity.this.signalLevel))
                                        .append("\n").append(String.valueOf(MainActivity.signalThreshold)).append("\n")
                                        .append(String.valueOf(MainActivity.this.lowBin)).append("\n")
                                        .append(String.valueOf(MainActivity.this.pulseCount)).append("\n")
                                        .append(String.valueOf(MainActivity.this.gapCount)).append("   ")
                                        .append(String.valueOf(MainActivity.this.shortPulseCount)).append("   ")
                                        .append(String.valueOf(MainActivity.activityCount)).append("\n")
                                        .append(String.valueOf(MainActivity.adaptiveMode ? MainActivity.decodeLimit : MainActivity.this.peakBin))
                                        .toString());
                            } catch (Exception ignored) {

                            }
                        }
                    });
                    frameCounter = 0;
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            long lastKeyUp = keyUpTime;
            // Time since the last key release is updated only after a release has been recorded.
            if (currentTimeMillis - lastKeyUp > 0L && lastKeyUp > 0L) {
                pulseDuration = currentTimeMillis - lastKeyUp;
            }
            signalOn = false;
            if ((int) signalLevel > signalThreshold) {
                // Above the threshold the tone counts as on only while there are few pulses and
                // little activity, or after a pause of over 1000 ms since the last release.
                if (pulseCount <= 10 && activityCount < 9 || pulseDuration > 1000L) {
                    signalOn = true;
                }
            } else {
                signalOn = false;
            }
            if (signalOn) {
                currentSymbol = lastText + String.valueOf(this.symbolIndex);
            } else {
                currentSymbol = "-";
            }
            // Down and up handlers fire only on edges, so a sustained tone produces one press.
            if (signalOn && !previousSignalOn) {
                onSoundCameraDown();
            }
            if (!signalOn && previousSignalOn) {
                onSoundCameraUp();
            }
            previousSignalOn = signalOn;
        } catch (Exception exc3) {

        }
    }

    void encodeTextToMorse(String str) {
        try {
            String text = ((EditText) findViewById(com.minevan.morsecodeengineer.R.id.inputtext)).getText().toString();
            String morse = "";
            for (int i = 0; i < text.length(); i++) {
                String character = text.substring(i, i + 1);
                // An input space becomes the word separator followed by a space, which
                // decodeMorseToText turns back into a word gap.
                if (character.equals(" ")) {
                    morse = morse + wordSeparator + spaceSymbol;
                } else {
                    // Lookup is done in upper case, so lower-case letters map to the same entries.
                    // Characters that are not found come out as "*".
                    morse = morse + charToMorse(character.toUpperCase(), morseType) + spaceSymbol;
                }
            }

            String encoded = morse;
            EditText editText = (EditText) findViewById(com.minevan.morsecodeengineer.R.id.settext);
            editText.setText(encoded);
            Selection.setSelection(editText.getText(), editText.getText().length());
        } catch (Exception ex) {

        }
    }
}
