package com.minevan.morsecodeengineer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioRecord;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnUserEarnedRewardListener {

    static boolean calibrating = false;

    static int calibrationCorrection = 0;

    static boolean useFlash = true;
    static boolean useSound = true;
    static boolean useScreen = true;
    static boolean useVibration = true;
    static boolean useMorse = true;
    static int speed = 60;
    static String morseType = "Latin";
    static String inputMode2 = "key";
    static boolean adsRemoved;
    private String logTag = "MainActivity";


    AudioRecord audioRecorder;
    private boolean recording;


    int bufferFrames;


    int bytesPerSample, maxAmplitude;
    double elapsedTime;
    static ArrayList<Long> timestamps;
    Long currentTime, lastTime;
    int lastGap;

    ArrayList<Integer> levelHistory;
    int currentLevel;
    int signalState = 0;








    int findPeak(double[] bytes, int minValue, int maxValue) {
        try {

            // Clamps only the upper bound; minValue is used as given, so a negative start index
            // throws and is swallowed by the catch below.
            if (maxValue > bytes.length - 1) {
                maxValue = bytes.length - 1;
            }

            double max = 0;
            for (int q = minValue; q <= maxValue; q++) {
                if (bytes[q] > max) {
                    max = bytes[q];
                }
            }

        } catch (Exception e66) {
        }
        // Returns the field maxAmplitude, not the local max found by the loop, so the scanned
        // range does not change the result.
        return maxAmplitude;

    }



    void updateLevelHistory()
    {

        // The history length is pauseMediumMs entries; the first call fills the whole window with
        // the current level so stats start from a full window.
        if (levelHistory.size() < pauseMediumMs)

        {

            for (int i=0;i<pauseMediumMs;i++)
            levelHistory.add(currentLevel);


        } else
        {
            // Stats are taken before the oldest entry is dropped, so they cover the window as it
            // stood before this frame.
            updateLevelStats(levelHistory);
            levelHistory.remove(0);
            levelHistory.add(currentLevel);


        }

        // onSoundCameraDown()  => signalState = 1 (on)
        // onSoundCameraUp()  => signalState = 0 (off)

        if (currentLevel >= interval && signalState <= 0)
        {
            onSoundCameraDown();
            signalState = 1;
        }
        else
        if (currentLevel < interval && signalState == 1)
        {

            onSoundCameraUp();
            signalState = 0;

        }

      runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    void recordAudio() {
        lastGap = 0;
        timestamps = new ArrayList<>();
        // The 16-bit buffer is sized bufferFrames * bytesPerSample, but reads only fill
        // bufferFrames shorts; with 8192 frames at 2 bytes that is 16384 slots, of which 8192 are
        // written.
        short [] my16bitarray = new short[bufferFrames * bytesPerSample];
        byte [] my8bitarray = new byte[bufferFrames];

        while (recording) {
            if (bytesPerSample == 1) {audioRecorder.read(my8bitarray, 0, bufferFrames); }
            else
            if (bytesPerSample == 2) {audioRecorder.read(my16bitarray, 0, bufferFrames); }

                // Receives 16 bit integer array input in form of 64 bit double array output (for processing)
                double[] doubleArray = toDoubleSamples(my16bitarray);
                processFrame(doubleArray);

            // Debug code
            if (debugMode) {
                currentTime = System.currentTimeMillis();
                // The first debug entry is 0 because there is no previous time yet; later entries
                // are the gap in ms since the previous frame.
                if (timestamps.size() == 0) {
                    timestamps.add((long) 0);
                } else {
                    timestamps.add((long) (currentTime - lastTime));
                }
                // On the first pass lastTime is still null, so this unboxing throws before
                // lastTime is set.
                lastGap = (int) (currentTime - lastTime);
                lastTime = currentTime;
            }

        }
    }






    void showRemoveAdsDialog()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // The positive button loads an interstitial; adsRemoved is set only in
            // onUserEarnedReward, not here.
            builder.setMessage("REMOVE ADS?\n\nYou will see an ad and after this all ads will be removed for this app session. Do you want to remove ads?")
                    .setCancelable(true)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try
                            {
                                loadInterstitialAd();
                            }
                            catch (Exception e55)
                            {


                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = builder.create();

            alert.show();
        }
        catch (Exception e)
        {

        }
    }


    void reset()
    {
        try
        {
            // Analysis is stopped before the camera restarts so the two do not run at once.
            stopAnalysis();
            startCamera();
        }
        catch (Exception e)
        {

        }

    }


    static boolean isFlashOn = false;
    static boolean darkMode = false;
    int lightCounter = 0;


    @Override
    public void onBackPressed() {

        // In dark mode, Back hides the overlay screen and leaves dark mode instead of closing the
        // activity.
        if (darkMode == false)
        {
            super.onBackPressed();
        }
        else
        {

            LinearLayout mainScreen = (LinearLayout) findViewById(R.id.morsescreenmain2);
            mainScreen.setVisibility(View.INVISIBLE);
            darkMode = false;
        }

    }






    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {

        Log.i(logTag, "User earned reward.");
        Toast.makeText(this, "Ads will be hidden. You can return to app now.", Toast.LENGTH_LONG).show();
        // Static and not saved by savePreferences, so it lasts only as long as the process,
        // matching the "this app session" wording of the dialog.
        adsRemoved = true;
    }


    static boolean useLoop = false;
    static int interval = 1000;

    static int pulseLimit = 22;



    static boolean debugMode = false;
    static boolean vibrateOnPress = false;
    final MainActivity activity = this;
    RadioGroup.OnCheckedChangeListener checkedChangeListener = null;
    PlayerJNI player = null;
    /**
     * One dit at 10 units per second: 1000 / 10 = 100 ms.
     */
    int ditMillis = 1000 / 10;



    int counterInterval = 300;
    int pauseMediumMs = 150;
    static String modeName = "morse";

    static String dotSymbol = "\u00b7";
    static String dashSymbol = "\u2013";
    static String letterSeparator = " ";
    static String wordSeparator = "/";
    static int smileyCodePoint = 128512;
    static int guitarCodePoint = 127928;
    static int keyboardCodePoint = 127929;
    static int bufferSize = 8192;
    static boolean firstStart = true;
    static int dotCharCode = 183;





    void savePreferences()
    {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor2 = prefs.edit();

            // Every preference is stored as a string, booleans and ints included, so whoever reads
            // them must parse strings back.
            editor2.putString("useflash", String.valueOf(useFlash));
            editor2.putString("usesound", String.valueOf(useSound));
            editor2.putString("usescreen", String.valueOf(useScreen));
            editor2.putString("usevibration", String.valueOf(useVibration));
            editor2.putString("useloop", String.valueOf(useLoop));
            editor2.putString("speed", String.valueOf(speed));
            editor2.putString("usemorse", String.valueOf(useMorse));
            editor2.putString("morsetype", String.valueOf(morseType));
            // The key has a "1" suffix; reads of the correction must use the same key.
            editor2.putString("calibrationcorrection1", String.valueOf(calibrationCorrection));
            editor2.putString("inputselect", String.valueOf(inputMode2));

            // commit() writes synchronously and blocks the calling thread; apply() would write in
            // the background.
            editor2.commit();

        }
        catch (Exception e66)
        {

        }

    }






    GradientDrawable circleDrawable = null;
    GradientDrawable backgroundDrawable = null;

    public void applyBlueStyle(Button button) {

        final GradientDrawable blue = new GradientDrawable();
        blue.setColor(Color.parseColor("#80dfff"));
        // Blue and white use radius 80 and grey uses 30; all three share the same 7 px grey
        // stroke.
        blue.setCornerRadius(80);
        blue.setStroke(7, Color.parseColor("#777777"));
        button.setBackgroundDrawable(blue);
    }

    public void restoreDefaultBackground(Button button) {
        button.setBackgroundDrawable(circleDrawable);
    }

    public void applyPressedBackground(Button button) {
        button.setBackgroundDrawable(backgroundDrawable);
    }

    public void applyWhiteStyle(Button button) {
        final GradientDrawable white = new GradientDrawable();
        white.setColor(Color.parseColor("#ffffff"));
        white.setCornerRadius(80);
        white.setStroke(7, Color.parseColor("#777777"));
        button.setBackgroundDrawable(white);
    }

    public void applyGreyStyle(Button button) {
        final GradientDrawable grey = new GradientDrawable();
        grey.setColor(Color.parseColor("#eeeeee"));
        grey.setCornerRadius(30);
        grey.setStroke(7, Color.parseColor("#777777"));
        button.setBackgroundDrawable(grey);
    }}
