package com.minevan.morsecodeengineer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.d2;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.q;
import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;

/** Main activity of the app. */
public class MainActivity extends AppCompatActivity implements q {

    /** Whether the screen flashes along with the signal. */
    static boolean screenFlashEnabled = true;
    /** True while calibration is running. */
    static boolean powerOverwhelming;
    static int counter;
    static int defaultStep = 50;
    static ArrayList<Long> timestamps;
    /** Pulse threshold derived from the measured pulses. */
    static int dotMagnetThreshold = 1000;
    /** True when the morse screen is shown; it is then coloured directly. */
    static boolean morseScreenShown;
    /** Average of the stored peak-to-average ratios. */
    static int averageRatio;
    static String lastText = "";
    static int alphabetSize = 26;
    /** Screen flash colour as RRGGBB. */
    static String flashColor = "FFFF4D";
    static int defaultDuration = 1000;
    static ArrayList<Integer> intervals;
    static int maxDuration = 1000;
    static ArrayList<Integer> gaps;
    static int defaultDelay = 200;
    static int defaultLevel = 40;
    static boolean autoDetect = true;
    static int defaultPercent = 100;
    static String appTitle = "Morse Code Engineer";
    static boolean keyDown;
    static boolean keyReleased;
    static String modeName = "morse";
    static String dotSymbol = "\u00b7";
    static String dashSymbol = "\u2013";
    static String spaceSymbol = " ";
    static String wordSeparator = "/";
    /** Code points used for the symbols in emoji mode. */
    static int dotUnicode = 128512;
    static int dashUnicode = 127928;
    static int slashUnicode = 127929;
    static int spaceUnicode = 8192;
    static boolean showHints = true;
    /** Code point of the middle dot. */
    static int middleDotCode = 183;
    static boolean emojiMode;
    static boolean screenLit;
    static boolean debugEnabled;
    static boolean audioMuted;
    static boolean cameraActive;
    /** Whether the camera torch flashes along with the signal. */
    static boolean flashlightEnabled = true;
    /** Whether a tone is played along with the signal. */
    static boolean soundEnabled = true;
    static boolean autoStopped;

    CameraManager cameraManager;
    /** AdMob banner. */
    AdView adView;
    ProgressBarView adController;
    /** True while playback is in progress. */
    boolean playing = false;
    /** Id of the camera whose torch is used. */
    String cameraId = null;
    final MainActivity activity = this;
    RadioGroup.OnCheckedChangeListener checkedChangeListener = null;
    PlayerJNI player = null;
    int cameraIdIndex = -1;
    Vibrator vibrator = null;
    int dit = 100;
    RadioGroup group = null;
    /** Number of ratios kept in the rolling history. */
    int gapSmoothingCount = 300;
    int refreshInterval = 250;
    GradientDrawable backgroundDrawable = null;
    /** Thread that switches the torch on. */
    Thread sgThread = null;
    /** Thread that starts the tone. */
    Thread aiherThread = null;
    /** Calibration start time in ms (System.currentTimeMillis). */
    long battCalibrationTime;
    AlertDialog elertDialog;
    boolean initialized;
    double powerTimeout;
    String lastMessage;
    /** Rolling history of peak-to-average ratios. */
    ArrayList<Integer> ratioHistory;
    int minPulse;
    int maxPulse;
    int averagePulse;
    int peakRatio;
    int minRatio;
    int maxRatio;
    int pendingReset;
    int dashMagnetThreshold;
    int permissionRequestCode;
    private final d2.a cameraAnalyzer;
    int sampleCount;

    /**
     * Returns the value in [start, end] that occurs most often in the list,
     * the lowest one on a tie, or -1 if the range is empty.
     */
    int mostFrequent(ArrayList<Integer> ints, int start, int end) {
        int count;
        // Starting below zero lets a value with zero occurrences still be chosen. -1 stays the
        // result only when start > end.
        int maxCount = -1;
        int mostFrequentInt = -1;
        for (int i = start; i <= end; i++) {
            count = 0;
            for (int n : ints) {
                if (n == i) count++;
            }
            if (count > maxCount) {
                mostFrequentInt = i;
                maxCount = count;
            }
        }
        return mostFrequentInt;
    }// mostFrequent

    /** Turns off the active signal outputs (torch / screen / tone). */
    void stopSignal(boolean wait) {
        try {
            // The torch is left alone while the camera is active, because the camera is then in
            // use elsewhere in the activity.
            if (flashlightEnabled && !cameraActive) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (flashlightEnabled) {
                            try {
                                cameraManager.setTorchMode(cameraId, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                };
                // The torch call runs on its own thread so the caller is not blocked by the camera
                // service.
                new Thread(runnable).start();
            }
            if (screenFlashEnabled) {
                // wait means the caller is already on the UI thread, so views are changed
                // directly. Otherwise the change is posted with runOnUiThread.
                if (wait) {
                    if (!morseScreenShown) {
                        screenFlashOff();
                    } else {
                        LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                        // Opaque dark grey, the idle colour of the morse screen.
                        morsescreenmain2.setBackgroundColor(0xff222222);
                    }
                } else {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!morseScreenShown) {
                                    screenFlashOff();
                                } else {
                                    LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                                    morsescreenmain2.setBackgroundColor(0xff222222);
                                }
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            }
            if (soundEnabled && !audioMuted) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the calling thread. Failures are ignored so the other
                            // outputs still stop.
                            player.b(cameraIdIndex);
                        } catch (Exception ex) {
                        }
                    }
                };
                new Thread(runnable).start();
            }
        } catch (Exception ex) {
        }
    }//stopSignal

    /**
     * Analyzes a list of detected pulse durations: updates the pulse statistics,
     * the rolling ratio history and the detection thresholds.
     */
    void analyzePulses(ArrayList<Integer> pulses) {
        try {
            // Sentinels so that the first pulse replaces both extremes. Pulses above 10000000
            // would leave minPulse wrong.
            minPulse = 10000000;
            maxPulse = 0;
            minRatio = 10000000;
            maxRatio = 0;
            int sum = 0;
            for (int p : pulses) {
                sum += p;
                try {
                    if (p >= maxPulse) maxPulse = p;
                    if (p <= minPulse) minPulse = p;
                } catch (Exception ex) {
                }
            }
            try {
                // Division is done in double. An empty list gives 0/0 = NaN, which casts to 0
                // without throwing, so the check below takes the 1000 branch.
                averagePulse = (int) ((double) sum / pulses.size());
            } catch (Exception ex) {
            }
            // Integer division truncates. Pulses of 100, 200 and 600 give average 300, max 600 and
            // peakRatio 2.
            if (averagePulse > 0) peakRatio = maxPulse / averagePulse;
            else peakRatio = 1000;
            // On the first call the history is filled with gapSmoothingCount copies of the current
            // ratio. averageRatio is not recomputed on that call and keeps its earlier value.
            if (ratioHistory.size() < gapSmoothingCount) {
                for (int i = 0; i < gapSmoothingCount; i++) {
                    ratioHistory.add(peakRatio);
                }
            } else {
                // Drops the oldest entry and appends the newest, so after seeding the history size
                // stays at gapSmoothingCount.
                ratioHistory.remove(0);
                ratioHistory.add(peakRatio);
                sum = 0;
                for (int x : ratioHistory) {
                    sum += x;
                    if (x > maxRatio) maxRatio = x;
                    if (x < minRatio) minRatio = x;
                }
                // Integer mean. maxRatio and minRatio only span the history on this branch;
                // otherwise they keep the reset values from above.
                if (ratioHistory.size() > 0) averageRatio = sum / ratioHistory.size();
            }
            // An averageRatio of 5 or less shows a brighter green.
            if (averageRatio <= 5) {
                adController.colorHex = "00FF00";
            } else {
                adController.colorHex = "008800";
            }
            if (averageRatio < 5) {
                // Thresholds move only when the ratio lies strictly between 1 and 5 and the
                // average pulse exceeds half the current dash threshold. With averagePulse 200
                // this gives dotMagnetThreshold 140 and dashMagnetThreshold 200.
                if (averagePulse > (dashMagnetThreshold / 2) && averageRatio > 1 && averageRatio < 5) {
                    dotMagnetThreshold = (int) (averagePulse * 0.7);
                    // A positive pendingReset blocks the fallback reset below until something else
                    // clears it.
                    pendingReset = dotMagnetThreshold;
                    dashMagnetThreshold = averagePulse;
                }
            } else if (pendingReset <= 0) {
                // Fallback when the ratio is 5 or more and no reset is pending. Max pulse 300
                // gives 1500.
                dotMagnetThreshold = maxPulse * 5;
                dashMagnetThreshold = 100;
            }
        } catch (Exception ex) {
        }
    }//analyzePulses

    /** Turns on the active signal outputs (torch / screen / tone). */
    void startSignal(boolean wait) {
        try {
            if (flashlightEnabled && !cameraActive) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (flashlightEnabled) {
                            // setTorchMode exists only from API 23. Below that the torch thread
                            // does nothing.
                            if (Build.VERSION.SDK_INT >= 23) {
                                try {
                                    cameraManager.setTorchMode(cameraId, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                };
                // The thread is kept in sgThread so other code can reach it after this method
                // returns.
                sgThread = new Thread(runnable);
                sgThread.start();
            }
            try {
                if (screenFlashEnabled) {
                    if (wait) {
                        if (!morseScreenShown) {
                            screenFlashOn();
                        } else {
                            LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                            // "#ff" plus six hex digits makes an opaque ARGB colour. A flashColor
                            // of any other form makes parseColor throw, and that is caught below.
                            morsescreenmain2.setBackgroundColor(Color.parseColor("#ff" +  flashColor));
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!morseScreenShown) {
                                    screenFlashOn();
                                } else {
                                    LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                                    morsescreenmain2.setBackgroundColor(Color.parseColor("#ff" +  flashColor));
                                }
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (soundEnabled && !audioMuted) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.a(cameraIdIndex);
                        } catch (Exception ex) {
                        }
                    }
                };
                // The thread is kept in aiherThread, like sgThread for the torch.
                aiherThread = new Thread(runnable);
                aiherThread.start();
            }

        } catch (Exception ex) {
        }
    }//startSignal

    /** Starts calibration mode — shows the wait dialog and starts playback. */
    void startCalibration() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled, so it stays up until code dismisses elertDialog.
        alertDialogBuilder.setMessage("Calibration is running... Please wait.").setCancelable(false);
        elertDialog = alertDialogBuilder.create();
        elertDialog.show();
        // The flag and start time are set before startPlayback, so playback already sees
        // calibration mode.
        powerOverwhelming = true;
        battCalibrationTime = System.currentTimeMillis();
        startPlayback();
    }//startCalibration

    /** Vibrates the device for the given duration in milliseconds. */
    void vibrate(int milliseconds) {
        final int duration = milliseconds;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // VibrationEffect exists from API 26. Older devices use the duration-only call.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(duration);
                }
            }
        };
        // Vibration is started on a separate thread so the caller returns at once.
        Thread vibratecheckerThread = new Thread(runnable);
        vibratecheckerThread.start();
    }//vibrate

    /** Toggles between emoji symbol mode and plain dot/dash mode. */
    void toggleEmojiMode(boolean enable) {
        try {
            emojiMode = enable;
        } catch (Exception ex) {
            return;
        }
        try {
            if (enable) {
                // Character.toChars returns a surrogate pair for code points above 0xFFFF, so each
                // symbol can be two chars long.
                dotSymbol = String.valueOf(Character.toChars(dotUnicode));
                dashSymbol = String.valueOf(Character.toChars(dashUnicode));
                wordSeparator = String.valueOf(Character.toChars(slashUnicode));
                spaceSymbol = String.valueOf(Character.toChars(spaceUnicode));
            } else {
                dotSymbol = "·";
                dashSymbol = "–";
                wordSeparator = "/";
                spaceSymbol = " ";
            }
        } catch (Exception ex) {
        }
        try {
            // The emoji strings are built again here, independent of the mode, to convert existing
            // text in either direction.
            String dot = String.valueOf(Character.toChars(dotUnicode));
            String dash = String.valueOf(Character.toChars(dashUnicode));
            String slash = String.valueOf(Character.toChars(slashUnicode));
            String space = String.valueOf(Character.toChars(spaceUnicode));
            EditText settext;
            String text = "";
            if (emojiMode) {
                settext = findViewById(R.id.settext);
                // Text is trimmed before conversion, so leading and trailing spaces are lost even
                // when nothing else changes. Blank text is left untouched.
                if (settext.getText().toString().trim().length() > 0) {
                    text = settext.getText().toString().trim();
                    // In plain mode the emoji symbols are mapped back in the same order. A text
                    // mixing both symbol sets comes out uniform.
                    text = text.replace("·", dot);
                    text = text.replace("–", dash);
                    text = text.replace("/", slash);
                    text = text.replace(" ", space);
                    settext.setText(text);
                }
            } else {
                settext = findViewById(R.id.settext);
                if (settext.getText().toString().trim().length() > 0) {
                    text = settext.getText().toString().trim();
                    text = text.replace(dot, "·");
                    text = text.replace(dash, "–");
                    text = text.replace(slash, "/");
                    text = text.replace(space, " ");
                    settext.setText(text);
                }
            }
            settext = findViewById(R.id.settext);
            Spannable spannable = settext.getText();
            // setText moves the cursor to the start, so the caret is put back at the end.
            Selection.setSelection(spannable, settext.length());
        } catch (Exception ex) {
        }
    }//toggleEmojiMode

    /** Selects the named morse-type entry in the Spinner. */
    void selectMorseType(String radioItem) {
        try {
            Resources resource = this.getResources();
            Spinner spinner = (Spinner) findViewById(R.id.spinner_morsetype);
            String[] mTestArray = resource.getStringArray(R.array.morsetype_array);
            for (int i = 0; i < mTestArray.length; i++) {
                if (mTestArray[i].equals(radioItem)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }//selectMorseType

    /**
     * Checks an Android runtime permission and, if it is missing and popUP is set,
     * requests it, optionally after an explaining dialog.
     */
    boolean requestPermission(final String permission, boolean popUP, boolean mode) {
        boolean gotPermission = false;
        try {
            String message = "";
            // Below API 23 permissions are granted at install, yet this still returns false.
            if (Build.VERSION.SDK_INT < 23) {
                return gotPermission;
            }
            // Permission checks happen only when alphabetSize exceeds 23. Otherwise the method
            // returns false at once.
            if (alphabetSize > 23) {
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when held. Any other value
                // counts as missing.
                if (ContextCompat.checkSelfPermission(this, "android.permission." + permission) != 0) {
                    gotPermission = false;
                } else {
                    gotPermission = true;
                }
            } else {
                return gotPermission;
            }
            if (!gotPermission) {
                if (popUP) {
                    try {
                        // Each permission gets its own request code so the result callback can
                        // tell them apart. An unlisted permission keeps the previous code and an
                        // empty message.
                        if (permission.equals("ACCESS_FINE_LOCATION")) {
                            permissionRequestCode = 1;
                            message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                        } else {
                            if (permission.equals("ACCESS_COARSE_LOCATION")) {
                                permissionRequestCode = 2;
                                message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                            } else {
                                if (permission.equals("WRITE_EXTERNAL_STORAGE")) {
                                    permissionRequestCode = 3;
                                    message = "Access to files on the device is needed for writing midi files. Please grant the permission in the following request and then try again.";
                                } else {
                                    if (permission.equals("READ_PHONE_STATE")) {
                                        permissionRequestCode = 4;
                                        message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                                    } else {
                                        if (permission.equals("CALL_PHONE")) {
                                            permissionRequestCode = 5;
                                            message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                                        } else {
                                            if (permission.equals("SEND_SMS")) {
                                                permissionRequestCode = 6;
                                                message = "Access to SMS is needed in order app to make SMS sequence. Please grant the permission in the following request.";
                                            } else {
                                                if (permission.equals("RECEIVE_SMS")) {
                                                    permissionRequestCode = 7;
                                                    message = "Access to SMS is needed in order app to use SMS control. Please grant the permission in the following request.";
                                                } else {
                                                    if (permission.equals("RECORD_AUDIO")) {
                                                        permissionRequestCode = 10;
                                                        message = "Permission to record audio is needed in order to be able to use microphone to listen to morse code transmission.";
                                                    } else {
                                                        if (permission.equals("CAMERA")) {
                                                            permissionRequestCode = 11;
                                                            message = "Permission to use camera is needed in order to be able to use camera to watch for morse code transmission.";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // mode shows an explaining dialog first. Both of its buttons still issue
                        // the request.
                        if (mode) {
                            new AlertDialog.Builder(this)
                                    .setTitle(appTitle.replace("_", " "))
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission." + permission}, permissionRequestCode);
                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission." + permission}, permissionRequestCode);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission." + permission}, permissionRequestCode);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
        }
        // A missing permission returns false, even when a request was started, because the grant
        // arrives later through the result callback.
        return gotPermission;
    }//requestPermission

    /** Starts playback of the entered morse code, or resets the controls when already playing. */
    public void Play(View view) {
        String _value2;
        try {
            if (!playing) {
                _value2 = ((EditText) findViewById(R.id.settext)).getText().toString();
                // Whitespace-only input counts as empty, and playback is not started.
                if (_value2.trim().length() <= 0) {
                    Toast.makeText(this, "There is no morse code.\nInput morse code and try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                startPlayback();
                // After playback starts, the sound button turns grey, then recording and the
                // camera are stopped if active.
                debugEnabled = false;
                applyGreyStyle((Button) findViewById(R.id.soundbutton));
                if (audioMuted) stopRecording();
                if (cameraActive) {
                    applyWhiteStyle(((Button) findViewById(R.id.camerabutton)));
                    stopCamera();
                }
            } else {
                // A second press while playing resets the controls instead of restarting.
                resetControls();
            }
        } catch (Exception ex) {
        }
    }//Play

    /** Attaches the touch listener that keys morse while the morse button is held. */
    void setupMorseButton() {
        final Button button = (Button) findViewById(R.id.morsebutton);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Every touch on this button switches the mode to morse before handling.
                    modeName = "morse";
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onButtonDown();
                        applyPressedBackground(button);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        onButtonUp();
                        restoreDefaultBackground(button);
                    }
                } catch (Exception ex) {
                }
                // Returning false does not consume the event, so the button's normal click
                // handling still runs.
                return false;
            }
        });
    }//setupMorseButton

    /** Shows a confirmation dialog and exits the application on confirm. */
    public void confirmExit() {
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // The keep-screen-on flag is cleared before the process
                                        // exits.
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        adView.a();
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        // Each shutdown step has its own try, so a failure in one
                                        // does not skip System.exit.
                                        System.runFinalizersOnExit(true);
                                        System.exit(0);
                                    } catch (Exception ex) {
                                    }
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only dismisses the dialog. The app keeps running.
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        } catch (Exception ex) {
        }
    }//confirmExit
}
