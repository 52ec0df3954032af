package com.minevan.morsecodeengineer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.q;
import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements q {

    static boolean useScreen = true;
    static boolean useVibration = true;
    static boolean useLoop;
    static int correction;
    static boolean useMorse = true;
    static int exposureCorrection = 50;
    static int speed = 60;
    static int exposureValue = 50;
    static int baseDuration = 100;
    static ArrayList<Long> timeStamps;
    static HashMap<String, Integer> indexMap;
    static int dashBlocksThreshold = 1000;
    static boolean backgroundPlay = true;
    static int stepCount = 11;
    static boolean darkMode;
    static int stateValue;
    static String appVersion = "";
    static String fullScreenColor = "FFFF4D";
    static ArrayList<Integer> durations;
    static ArrayList<Integer> onDuration;
    static int maxLevel = 200;
    static int threshold = 40;
    static boolean useDetectedSpeed = true;
    static int displayDuration = 100;
    static String inputMode = "key";
    static boolean running;
    static String appName = "Morse Code Engineer";
    static String inputMode2 = "key";
    static ArrayList<String> dots;
    static ArrayList<String> dashes;
    static ArrayList<String> debugLines;
    static boolean debugMode;
    static boolean vibrateOnPress;
    static int morseTextSize = 22;
    static int inputTextSize = 18;
    static String modeName = "morse";
    static String dotSign = "\u00B7";
    static String dashSign = "\u2013";
    static String spaceSign = " ";
    static int dotSign2 = 128512;
    static int dashSign2 = 127928;
    static int wordSpaceSign2 = 127929;
    static int spaceSign2 = 8192;
    static boolean useChangedSymbols = true;
    static int dotCode = 183;
    static int dashCode = 8211;
    static int wordSpaceCode = 47;
    static int spaceCode = 20;
    static int selectedIndex = -1;
    static boolean paused;
    static String morseType = "Latin";
    static boolean soundOn;
    static boolean started;
    static boolean useFlash = true;
    static boolean useSound = true;
    static boolean cameraOn;
    CameraManager cameraManager;
    CameraHelper cameraHelper;
    NumberPicker speedPicker;
    NumberPicker.OnValueChangeListener speedChangeListener;
    AdView adView;
    private com.google.android.gms.ads.g0.a mInterstitialAd;
    ProgressBarView progressBarView;
    ProgressBarView progressBarView3;
    boolean screenSignalOn = false;
    String cameraId = null;
    final MainActivity activity = this;
    RadioGroup.OnCheckedChangeListener checkedChangeListener = null;
    PlayerJNI player = null;
    int cameraIdIndex = -1;
    Vibrator vibrator = null;
    int ditMillis = 100;
    RadioGroup inputRadioGroup = null;
    int arraySize = 16;
    int holdMillis = 300;
    int maxSpeed = 250;
    GradientDrawable greyBackground = null;
    GradientDrawable redBackground = null;
    LinearLayout morseScreen = null;
    GradientDrawable screenBorder = null;
    GradientDrawable radialBackground = null;
    boolean calibrated;
    double inputValue;
    double lastValue;
    double averageValue;
    int blockThreshold;
    int frameCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        try {
            // A launcher tap while the task already exists would stack a second copy of this
            // activity on top, so that copy closes itself and the running one stays in front.
            if(!isTaskRoot())
            {
                Intent intent = getIntent();
                String intentAction = intent.getAction();
                if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
                {
                    finish();
                    return;
                }
            }
        } catch(Exception e) {}


        try {
            getSupportActionBar().r(true);
            getSupportActionBar().s(R.mipmap.ic_launcher);
        } catch(Exception e) {}


        // camera used as flash light
        if (Build.VERSION.SDK_INT >= 23) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                // The first listed camera is used. If the list is empty or the lookup throws,
                // cameraId stays null.
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {}


        // ads
        try {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {}


        // backgrounds
        (greyBackground = new GradientDrawable()).setColor(Color.parseColor("#cccccc"));
        greyBackground.setCornerRadius(300.0F);
        greyBackground.setStroke(7, Color.parseColor("#777777"));
        (redBackground = new GradientDrawable()).setColor(Color.parseColor("#ff4444"));
        redBackground.setCornerRadius(300.0F);
        redBackground.setStroke(7, Color.parseColor("#777777"));
        morseScreen = (LinearLayout) findViewById(R.id.morsescreenmain);
        (screenBorder = new GradientDrawable()).setCornerRadius(21.0F);
        screenBorder.setStroke(7, Color.parseColor("#777777"));
        (radialBackground = new GradientDrawable()).setGradientType(GradientDrawable.RADIAL_GRADIENT);
        radialBackground.setGradientCenter(0.5F, 0.5F);
        radialBackground.setGradientRadius(300.0F);
        radialBackground.setCornerRadius(21.0F);
        radialBackground.setStroke(7, Color.parseColor("#777777"));


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // ditMillis from speed
        speed = Integer.valueOf(prefs.getString("speed", "60"));
        // The base duration is 6000 / speed in ms. For example, speed 60 gives 100, speed 5 gives
        // 1200, and speed 250 gives 24. The division is done in double and then truncated.
        baseDuration = (int) (150.0 / speed * 40.0);

        // correction ditms
        try {
            // A stored correction that can't be parsed falls back to 0.
            correction = Integer.valueOf(prefs.getString("calibrationcorrection1", "0"));
        } catch(Exception e2) {
            correction = 0;
        }

        // exposure correction
        try {
            exposureCorrection = Integer.valueOf(prefs.getString("exposurecorrection", "50"));
            // Only values in 0..100 are kept. Anything else, including a value that can't be
            // parsed, is reset to 50 and written back, so the next start reads a valid value.
            if(exposureCorrection < 0 || exposureCorrection > 100)
            {
                exposureCorrection = 50;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("exposurecorrection", "50");
                editor.commit();
            }
        } catch(Exception e2) {
            exposureCorrection = 50;
            exposureCorrection = 50;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("exposurecorrection", "50");
            editor.commit();
        }

        // Both the working exposure value and the correction start from the same stored setting.
        exposureValue = exposureCorrection;

        // The correction label is only shown when a positive correction is in effect.
        if(correction > 0) {
            TextView tv1 = (TextView) findViewById(R.id.tvcorrectiontime);
            tv1.setText("Correction: " + String.valueOf(correction) + "ms");
            tv1.setVisibility(View.VISIBLE);
        }
        // ditMillis is the base duration minus the calibration correction. For example, base 100
        // and correction 20 give 80 ms.
        ditMillis = (int) (baseDuration - correction);
        // If the correction would leave a dit of 5 ms or less, it is dropped and saved as 0, so
        // the shortened timing is not read back on the next start.
        if(ditMillis <= 5)
        {
            ditMillis = baseDuration;
            correction = 0;
            savePreferences();
        }


        // color for full screen mode
        try {
            fullScreenColor = prefs.getString("fullscreencolor", "FFFF4D");
            // This only checks the stored hex. It must parse as an opaque colour, otherwise the
            // default is used.
            Color.parseColor("#FF" + fullScreenColor);
        } catch(Exception e){
            fullScreenColor = "FFFF4D";
        }

        useDetectedSpeed  = prefs.getBoolean("usedetectedspeed", true);
        backgroundPlay = prefs.getBoolean("backgroundplay", true);

        useChangedSymbols = prefs.getBoolean("usechangedsymbols", true);

        try {
            inputTextSize = Integer.valueOf(prefs.getString("inputtextsize", "18"));
        } catch(Exception e) {
            inputTextSize = 18;
        }

        try {
            morseTextSize = Integer.valueOf(prefs.getString("morsetextsize", "22"));
        } catch(Exception e) {
            morseTextSize = 22;
        }

        // Each sign preference holds an integer code. If it can't be parsed, the matching fallback
        // code is used, which is not the same as the declared default.
        try {
            dotSign2 = Integer.valueOf(prefs.getString("dotsignchange", "128512"));
        } catch(Exception e) {
            dotSign2 = 0xB7;
        }
        dotCode = dotSign2;

        try {
            dashSign2 = Integer.valueOf(prefs.getString("dashsignchange", "127928"));
        } catch(Exception e) {
            dashSign2 = 0x2013;
        }
        dashCode = dashSign2;

        try {
            wordSpaceSign2 = Integer.valueOf(prefs.getString("spacesignwordchange", "127929"));
        } catch(Exception e) {
            wordSpaceSign2 = 0x2f;
        }
        wordSpaceCode = wordSpaceSign2;

        try {
            spaceSign2 = Integer.valueOf(prefs.getString("spacesignchange", "8192"));
        } catch(Exception e) {
            spaceSign2 = 0x20;
        }
        spaceCode = spaceSign2;


        stylePlayButton((Button) findViewById(R.id.button_play));


        // speed picker labels, right-aligned, counting down from maxSpeed
        int maxSpeed = this.maxSpeed;
        String[] speedValues = new String[maxSpeed];
        for (int i = maxSpeed; i > 0; i--) {
            // The padding uses "   ".substring, so a label longer than three digits would make the
            // substring length negative. The labels stay within range only while maxSpeed is at
            // most 999.
            speedValues[this.maxSpeed - i] = "   ".substring(0, 3 - String.valueOf(i).length()) + String.valueOf(i);
        }

        // The handler and runnable are shared by every picker change, so a pending save can be
        // cancelled and re-posted.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    savePreferences();
                } catch(Exception e) {
                }
            }
        };

        speedChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A speed change repeats the start-up timing math. The base duration is 6000 /
                // speed, and ditMillis is the base minus the correction.
                picker.setValue(newVal);
                speed = pickerValueToSpeed(newVal);
                int duration = baseDuration = (int) (150.0 / speed * 40.0);
                // Unlike start-up, the reset here only happens when the corrected dit drops to 0
                // or below.
                if ((ditMillis = duration - correction) <= 0) {
                    ditMillis = baseDuration;
                    correction = 0;
                    savePreferences();
                }
                // The detection threshold follows the speed value directly.
                threshold = speed;
                displayDuration = baseDuration;

                // save the new speed once the picker settles
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500L);
            }
        };

        speedPicker = (NumberPicker) findViewById(R.id.startsecpicker);
        // The minimum value is 5 and the maximum is maxSpeed. The label array has maxSpeed
        // entries, which covers the 246 values in that range.
        speedPicker.setMinValue(5);
        speedPicker.setMaxValue(maxSpeed);
        speedPicker.setWrapSelectorWheel(false);
        speedPicker.setDisplayedValues(speedValues);
        speedPicker.setOnValueChangedListener(speedChangeListener);
        try {
            // The picker value is set after layout, not directly in onCreate.
            speedPicker.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        setPickerValue(speedPicker, speed);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {}


        // Morse code field

        final EditText setMorse = (EditText) findViewById(R.id.settext);

        // The hint is built from the current dot, dash and space signs, so it follows the symbols
        // in use.
        setMorse.setHint("" + dotSign + dashSign + spaceSign + dashSign + dotSign + dotSign + dotSign + spaceSign + dashSign + dotSign + dashSign + dotSign);
        // The Morse field never shows the system keyboard. Each touch also hides any keyboard left
        // open from the text field.
        setMorse.setShowSoftInputOnFocus(false);
        setMorse.setTextSize(morseTextSize);


        setMorse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch(Exception e) {}
                // Touching a field makes it the source. The Morse field decodes into text, and the
                // text field encodes into Morse.
                modeName = "morse";
                String morseCode = ((EditText) findViewById(R.id.settext)).getText().toString();

                morseToText(morseCode);

                try {
                    // The grandparent is told not to intercept touches so the field can scroll its
                    // own content. Scroll events hand control back.
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } catch(Exception e) {}

                // Returning false lets the EditText still handle the touch for cursor placement
                // and selection.
                return false;
            }
        });


        // text to encode

        final EditText inputText = (EditText) findViewById(R.id.inputtext);

        inputText.setHint("ABC");
        inputText.setShowSoftInputOnFocus(true);

        inputText.setTextSize(inputTextSize);

        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                modeName = "text";
                String text = ((EditText) findViewById(R.id.inputtext)).getText().toString();
                textToMorse(text);
                try {
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } catch(Exception e) {}

                // Returning false lets the text field keep its normal focus and keyboard
                // behaviour.
                return false;
            }
        });

        setupSelectSpinner();
        setupMorseTypeSpinner();
        setupCheckBoxes();
        setupSpeedControls();


        // input selection: key, sound or camera

        inputRadioGroup = (RadioGroup) findViewById(R.id.radioGroupInput);

        checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rb = (RadioButton) group.findViewById(checkedId);

                // Only the button that is now checked is acted on.
                if (rb.isChecked()) {
                    try {
                        switch (checkedId)
                        {
                            case R.id.radio1:
                                inputMode = "key";
                                inputMode2 = "key";
                                ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.VISIBLE);
                                ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
                                // Each mode shows only its own input panel and stops the other
                                // inputs, so that sound and camera never run at the same time as
                                // another mode.
                                if(useScreen)
                                    showMorseScreen();
                                else
                                    hideMorseScreen();
                                try {
                                    soundOn = false;
                                    Button b3 = (Button)findViewById(R.id.soundbutton);
                                    styleSoundButton(b3);
                                    stopRecording();

                                    cameraOn = false;
                                    Button b4 = (Button)findViewById(R.id.camerabutton);
                                    styleCameraButton(b4);
                                    stopCamera();
                                } catch(Exception e) {}
                                break;
                            case R.id.radio2:
                                inputMode = "sound";
                                inputMode2 = "sound";
                                ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.VISIBLE);
                                ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
                                if(useScreen)
                                    showMorseScreen();
                                else
                                    hideMorseScreen();
                                try {
                                    cameraOn = false;
                                    Button b4 = (Button)findViewById(R.id.camerabutton);
                                    styleCameraButton(b4);
                                    stopCamera();
                                } catch(Exception e) {}
                                break;
                            case R.id.radio3:
                                inputMode = "camera";
                                inputMode2 = "camera";
                                ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.VISIBLE);
                                if(useScreen)
                                    showMorseScreen();
                                else
                                    hideMorseScreen();
                                try {
                                    soundOn = false;
                                    Button b2 = (Button)findViewById(R.id.soundbutton);
                                    styleSoundButton(b2);
                                    stopRecording();
                                } catch(Exception e) {}
                                break;
                            // An unknown id returns before savePreferences, so the stored mode is
                            // left unchanged.
                            default:
                                return;
                        }
                        savePreferences();

                    } catch(Exception e) {

                    }
                }
            }
        };
        // The listener is attached before the saved mode is restored below. The setChecked calls
        // there run it too, which stops the other inputs and saves preferences again.
        inputRadioGroup.setOnCheckedChangeListener(checkedChangeListener);


        // These flags are stored as the strings "true" or "false", not as booleans. Any other text
        // reads as false.
        useFlash = Boolean.valueOf(prefs.getString("useflash", "true"));
        useSound = Boolean.valueOf(prefs.getString("usesound", "true"));
        useScreen = Boolean.valueOf(prefs.getString("usescreen", "true"));
        useVibration = Boolean.valueOf(prefs.getString("usevibration", "true"));
        useLoop = Boolean.valueOf(prefs.getString("useloop", "false"));
        useMorse = Boolean.valueOf(prefs.getString("usemorse", "true"));
        inputMode2 = prefs.getString("inputselect", "key");
        vibrateOnPress = prefs.getBoolean("vibrateonpress", false);

        ((CheckBox) findViewById(R.id.checkbox_useflash)).setChecked(useFlash);
        ((CheckBox) findViewById(R.id.checkbox_usesound)).setChecked(useSound);
        ((CheckBox) findViewById(R.id.checkbox_usescreen)).setChecked(useScreen);
        if(useScreen)
            showMorseScreen();
        else
            hideMorseScreen();
        ((CheckBox) findViewById(R.id.checkbox_usevibration)).setChecked(useVibration);
        ((CheckBox) findViewById(R.id.checkbox_loop)).setChecked(useLoop);

        // A stored mode other than key, sound or camera checks no button. In that case inputMode
        // keeps its previous value.
        if(inputMode2.equals("key")) {
            RadioButton rb2 = (RadioButton) findViewById(R.id.radio1);
            rb2.setChecked(true);
            inputMode = "key";
            inputMode2 = "key";
            ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
        }
        else if(inputMode2.equals("sound")) {
            RadioButton rb2 = (RadioButton) findViewById(R.id.radio2);
            rb2.setChecked(true);
            inputMode = "sound";
            inputMode2 = "sound";
            ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
        }
        else if(inputMode2.equals("camera")) {
            RadioButton rb2 = (RadioButton) findViewById(R.id.radio3);
            rb2.setChecked(true);
            inputMode = "camera";
            inputMode2 = "camera";
            ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.VISIBLE);
        }



        try {
            morseType = prefs.getString("morsetype", "Latin");
            ((Spinner) findViewById(R.id.spinner_morsetype)).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        selectMorseType(morseType);
                    } catch (Exception e) {
                    }
                }
            });
        } catch(Exception e) {
        }


        styleMorseButton((Button) findViewById(R.id.morsebutton));
        styleSoundButton((Button) findViewById(R.id.soundbutton));
        styleCameraButton((Button) findViewById(R.id.camerabutton));

        setupMorseKey();
        setupListeners();

        // The index map is created before StartupTask starts, so the task has a map to fill.
        indexMap = new HashMap<>();
        try {
            // If the native player or the startup task throws, the error is swallowed. In that
            // case player may stay null.
            this.player = new PlayerJNI(this, 2, 1);
            new StartupTask(this).execute(new Void[0]);
        } catch (Exception e) {}


        // double tap on the Morse screen opens the full screen

        try {
            final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The full screen opens only while screen output is enabled and a screen
                    // signal is currently on.
                    if(useScreen && screenSignalOn) {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.morsescreenmain2);
                        layout.setVisibility(View.VISIBLE);
                        darkMode = true;
                        Toast.makeText(activity, "Double click or [BACK] to return to main scrreen.", Toast.LENGTH_LONG).show();
                    }
                    return super.onDoubleTap(e);
                }
            });
            findViewById(R.id.morsescreenmain).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // All touches are consumed so the detector sees the whole down and up sequence
                    // it needs to spot a double tap.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        } catch (Exception e) {
        }

        // double tap on the full screen returns to the main screen

        try {
            final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    LinearLayout layout = (LinearLayout) findViewById(R.id.morsescreenmain2);
                    layout.setVisibility(View.INVISIBLE);
                    // darkMode is true only while the full-screen panel is shown.
                    darkMode = false;
                    return super.onDoubleTap(e);
                }
            });
            findViewById(R.id.morsescreenmain2).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector2.onTouchEvent(event);
                    return true;
                }
            });
        } catch (Exception e) {
        }


        // get app version

        try {
            appVersion = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e2) {
        }


        onDuration = new ArrayList<>();
        durations = new ArrayList<>();
        // arraySize / 4 gives 4 rounds, so the list holds 8 entries that alternate dit and dah.
        // For example, at a base of 100 the list is 100, 300, 100, 300 and so on.
        for(int i = 0; i < arraySize / 4; i++) {
            durations.add(Integer.valueOf(baseDuration));
            durations.add(Integer.valueOf(baseDuration * 3));
        }

        dots = new ArrayList<>();
        dashes = new ArrayList<>();
        debugLines = new ArrayList<>();

        threshold = speed;
        displayDuration = baseDuration;
        // blockThreshold has not been assigned at this point, so the dash block threshold starts
        // at 0 here.
        dashBlocksThreshold = blockThreshold;

        if(debugMode) {
            ((TextView) findViewById(R.id.lightvalues)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.debugvalues)).setVisibility(View.VISIBLE);
        }

        progressBarView = new ProgressBarView(this);
        // The sound indicator is scaled to 60 and the camera indicator to 200. Both start from
        // inputValue, which is still 0 here.
        progressBarView.maxValue = 60;
        progressBarView.colorHex = "00FF00";
        progressBarView.progress = (int) inputValue;

        LinearLayout layout = (LinearLayout) findViewById(R.id.indicator);
        layout.addView(progressBarView);

        progressBarView3 = new ProgressBarView(this);
        progressBarView3.maxValue = 200;
        progressBarView3.colorHex = "80dfff";
        progressBarView3.progress = (int) inputValue;

        LinearLayout layout2 = (LinearLayout) findViewById(R.id.indicatorcamera);
        layout2.addView(progressBarView3);

        Button zoomIn = (Button) findViewById(R.id.camerazoomin);
        // Both zoom buttons share one listener class and tell which is which by the view that was
        // touched.
        zoomIn.setOnTouchListener( new zoomTouchListener());
        Button zoomOut = (Button) findViewById(R.id.camerazoomout);
        zoomOut.setOnTouchListener( new zoomTouchListener());

    }

}
