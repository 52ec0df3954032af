package com.minevan.morsecodeengineer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.d2;
import com.google.android.gms.ads.q;
import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements  q {
    AudioRecord audioRecorder;
    AudioCallback audioCallback;
    int bufferFrames,bytesPerSample,bufferBytes,decodedCount;
    static double bufferDurationMs;
    String lastText;
    boolean filterEnabled, doubleClickEnabled = false;
    static boolean useVibration = true, useFlash = true, useSound = true, useScreen = true, useLoop, debugEnabled, audioMuted, adaptiveMode, calibrated, usePredefined, suppressDecoding;
    static String inputMode = "key", inputMode2 = "key", modeName = "morse", dotSymbol = "\u00b7", dashSymbol = "\u2013", spaceSymbol = " ", appTitle = "Morse Code Engineer", morseType = "Latin";
    static int dotCodePoint = 128512, dashCodePoint = 127928, dotCodePoint2 = 183, charSpeed = 20, lastState = -1;
    CameraManager cameraManager;
    String cameraId = null;
    PlayerJNI player = null;
    int cameraIdIndex = -1;
    int ditMillis = 100, counterInterval = 300, maxStartSeconds = 250;
    static int threshold = 40, calibrationCorrection, baseDuration = 100, displayLimit = 100;
    double elapsedTime,exposureLevel;
    boolean ready;
    GradientDrawable backgroundDrawable = null;
    static ArrayList<Long> timestamps;
    static ArrayList<String> phraseList;
    static ArrayList<MorseEntry> elementList;
    static boolean debugMode, useChangedSymbols = true;
    static int activityCount;
    static int maxStringLength = 11;
    static int alphabetSize = 26;
    TextWatcher inputWatcher, inputTextWatcher;
    private final d2.a cameraCallback;



    void attachInputTextWatcher() {
        try
        {
            final EditText inputedittext = (EditText)findViewById(R.id.inputtext);
            inputTextWatcher=new TextWatcher()
            {
                Handler handler = new Handler();
                Runnable runnable=new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {

                            if (modeName.equals("text"))
                            {
                                String inputString = (inputedittext.getText().toString());
                                encodeTextToMorse(inputString);
                            }

                        }
                        catch(Exception e)
                        {

                        }
                    }
                };
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    try
                    {
                        // Each edit cancels the pending run, so only the last edit in a fast burst
                        // triggers encoding.
                        handler.removeCallbacks(runnable);

                    }catch(Exception e) { }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Always true, so every edit schedules an encode 200 ms after the last change.
                    if (s.length()>=0)
                    {
                        handler.postDelayed(runnable, 200);
                    }
                }
            };
            inputedittext.addTextChangedListener(inputTextWatcher);

        }
        catch(Exception e) { }

    }

    void attachInputWatcher()
    {
        try
        {


            final EditText morseedittext = (EditText)findViewById(R.id.settext);
            inputWatcher=new TextWatcher()
            {
                Handler handler = new Handler();
                Runnable runnable=new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // While suppressDecoding is set, edits to the morse field are not
                            // decoded, which lets code write to the field without a decode
                            // running.
                            if(!suppressDecoding)
                            {
                                if(modeName.equals("morse"))
                                {
                                    String inputString = (morseedittext.getText().toString());
                                    decodeMorseInput(inputString);
                                }
                                if(debugMode)
                                {
                                    // The debug values are shown on the UI thread.
                                    runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            showDebugValues();
                                        }
                                    });
                                }

                            }
                        }
                        catch(Exception e)
                        {

                        }
                    }
                };
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    try
                    {
                        // Cancelling on every change debounces decoding: a run happens only after
                        // the delay set in afterTextChanged passes without a new edit.
                        handler.removeCallbacks(runnable);

                    }catch(Exception e) { }
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                    try
                    {
                        if (s.length()>=0)
                        {
                            if (inputMode.equals("buttons") && s.length()>0)
                            {
                                try
                                {
                                    // Typing at the end of the text: a trailing space symbol ends
                                    // a letter, so decoding runs at once; after a dot or dash it
                                    // waits 1000 ms in case more symbols follow for the same
                                    // letter.
                                    if  (morseedittext.getSelectionStart()==s.length())
                                    {
                                        if (!s.toString().substring(s.length()-1).equals(spaceSymbol))
                                        {handler.postDelayed(runnable, 1000);  }
                                        else
                                        {
                                            if (s.toString().substring(s.length()-1).equals(spaceSymbol)) { handler.post(runnable); }
                                        }
                                        return;
                                    }
                                    else
                                    {
                                        // Editing inside the text: the character just before the
                                        // cursor decides the same way. With the cursor at 0,
                                        // substring(-1, 0) throws and the catch falls back to the
                                        // 1000 ms delay.
                                        int position = morseedittext.getSelectionStart();
                                        String SymbolBeforeFront = s.toString().substring(position-1, position);
                                        if (SymbolBeforeFront.equals(spaceSymbol)) {handler.post(runnable);}
                                        else {handler.postDelayed(runnable, 1000);}
                                        return;
                                    }
                                }
                                catch(Exception e)
                                {
                                    handler.postDelayed(runnable, 1000);
                                }
                            }
                            else if (inputMode.equals("clearbuttons"))
                            {
                                // Deletions through the clear buttons decode at once, with no
                                // delay.
                                handler.post(runnable);
                                return;

                            }
                            else if (inputMode.equals("key"))
                            {
                                // Key, sound and camera input decode after 2.3 base durations of
                                // quiet. With baseDuration 100 that is 230 ms, a bit more than the
                                // usual three-unit letter gap minus the unit already spent.
                                handler.postDelayed(runnable, (int)(2.3 * baseDuration));
                                return;

                            }
                            else if (inputMode.equals("sound"))
                            {
                                handler.postDelayed(runnable, (int)(2.3 * baseDuration));
                                return;

                            }
                            else if (inputMode.equals("camera"))
                            {
                                handler.postDelayed(runnable, (int)(2.3 * baseDuration));
                                return;

                            }

                            else
                            {
                                handler.post(runnable);
                                return;

                            }

                        }
                    } catch(Exception e) { }

                }
            };
            morseedittext.addTextChangedListener(inputWatcher);

        }
        catch(Exception e) { }
    }


    /**
     * Returns maxStartSeconds minus diff plus 5; with the default 250 and diff 100 this gives 155.
     * A negative result is possible when diff is more than maxStartSeconds + 5.
     */
    int computeGapDelay(int diff)
    {
        try {
            return (maxStartSeconds - diff + 5);
        }
        catch(Exception e)
        {
            return 0;
        }
    }



    public void RecordingMorseCamera(View v)
    {
        // The permission check runs only on API 23 and above, and only while alphabetSize is at
        // least 23; with the default 26 it always runs there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && alphabetSize >= 23) {
            // The first call only checks; when the permission is not held, the second call asks
            // for it and the tap does nothing more, so the user has to tap again after granting.
            if (!requestPermission("CAMERA", false,false)) {
                requestPermission("CAMERA", true,true);
                return;
            }
        }

        // calibrated works as the on/off state of camera input: the first tap starts the session,
        // the next tap stops the camera and clears inputMode.
        if (!calibrated) {

            inputMode = "camera";
            calibrated = true;

            applyBlueStyle((Button) v); // change color
            updateKeyBackground();
            startSession();
        } else {
            inputMode = "";
            calibrated = false;

            applyWhiteStyle((Button) v);
            stopCamera();

        }

    }

    public void RecordingMorseSound(View v)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && alphabetSize >= 23) {
            if (!requestPermission("RECORD_AUDIO", false,false)) {
                requestPermission("RECORD_AUDIO", true,true);
                return;
            }
        }

        // debugEnabled works as the on/off state of sound input for this button, switching between
        // startRecording and stopRecording.
        if (!debugEnabled) {

            inputMode = "sound";
            debugEnabled = true;

            styleSuccessButton((Button) v);
            startRecording();
        } else {
            inputMode = "";
            debugEnabled = false;

            applyGreyStyle((Button) v);
            stopRecording();

        }

    }

    void initAudioRecord()
    {
        try
        {
            bytesPerSample = 2;
            int frames = bufferFrames;
            // Two bytes per frame, because the audio is mono PCM 16-bit.
            bufferBytes = frames * 2;
            // With 16 kHz mono 16-bit audio, this is half of the frames-per-millisecond value, not
            // the buffer length in ms; with 1600 frames it gives 5.0. bufferFrames has to be
            // non-zero, or the division gives infinity.
            bufferDurationMs = 16000.0 / frames / 2.0;


            try {
                int audioSource;
                // No shipped API level reaches 129, so VOICE_RECOGNITION is always used.
                if (Build.VERSION.SDK_INT >= 129) {
                    audioSource = MediaRecorder.AudioSource.UNPROCESSED;
                } else {

                    audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                }

                // Construct the AudioRecord instance.
                audioRecorder = new AudioRecord(
                        audioSource,   // Audio source
                        16000,                                             // Sample rate in Hz
                        AudioFormat.CHANNEL_IN_MONO,                       // Channel configuration
                        AudioFormat.ENCODING_PCM_16BIT,                    // Audio encoding
                        bufferFrames * bytesPerSample                      // Buffer size
                );

            } catch (SecurityException se) {
                // RECORD_AUDIO permission not granted
            }
        }
        catch(Exception e)
        {

        }

    }


    void setupMorseTypeSpinner()
    {
        try
        {

            Spinner spinner = (Spinner) findViewById(R.id.spinner_morsetype);
            ArrayAdapter adapter1 = ArrayAdapter.createFromResource(
                    this, R.array.morsetype_array,
                    R.layout.spinner_layout_small_menu2);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter1);
            spinner.setEnabled(true);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {

                    // Changing the alphabet saves the choice and re-runs the current conversion,
                    // so the output matches the new table at once.
                    String item = adapterView.getItemAtPosition(i).toString();
                    morseType = item;

                    savePreferences();
                    if (modeName.equals("morse"))
                    {
                        String inputString = (((EditText)MainActivity.this.findViewById(R.id.settext))).getText().toString();
                        decodeMorseInput(inputString);
                    }
                    else
                    {
                        String inputString = (((EditText)MainActivity.this.findViewById(R.id.inputtext))).getText().toString();
                        encodeTextToMorse(inputString);
                    }

                }
            });


        }
        catch(Exception e)
        {

        }
    }


    void fillPredefinedPhrases(String str)
    {
        try
        {
            ArrayList<String> predefinedList = new ArrayList<String>();
            // The empty first entry is the "no phrase" choice at index 0, which is selected after
            // filling and again in UsePredefined.
            predefinedList.add("");
            // The phrases are kept in one string split on '|'; a phrase can't contain '|'.
            String[] phraseListtmp = str.split("\\|");
            for (String s : phraseListtmp) {predefinedList.add(s); }

            Spinner spinner = (Spinner) findViewById(R.id.spinner_predefined);
            // Create an ArrayAdapter using the phrase list and a default spinner layout

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout_small_menu,predefinedList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            spinner.setSelection(0);

        }
        catch(Exception e)
        {

        }
    }


    void setupPredefinedSpinner()
    {
        try
        {
            Spinner spinner = (Spinner) findViewById(R.id.spinner_predefined);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String phrases = prefs.getString("predefinedphrases", "SOS|HELP|WHAT'S UP|THANKS|HELLO|BYE|I LOVE YOU|SORRY|CALL ME|HAVE A NICE DAY|PARIS");
            fillPredefinedPhrases(phrases);

            // The spinner stays disabled until UsePredefined turns it on.
            spinner.setEnabled(false);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {

                    try
                    {
                        // Any selection switches to text mode, even when usePredefined is off and
                        // the text field stays the same.
                        modeName = "text";
                        if(usePredefined)
                        {
                            String inputString = adapterView.getItemAtPosition(i).toString();
                            (((EditText)MainActivity.this.findViewById(R.id.inputtext))).setText(inputString);
                        }
                    }
                    catch(Exception e)
                    {

                    }


                }
            });

        }
        catch(Exception e)
        {

        }


    }


    public void WriteSpace(View v)
    {
        try
        {

            modeName = "morse";

            if (v != null) // a null view leaves the input mode unchanged
            {
                inputMode = "buttons";
            }

            EditText morseedittext = (EditText) findViewById(R.id.settext);
            int pos = morseedittext.getSelectionStart();
            // A space is never put at index 0, so the morse text can't start with a letter gap.
            if (pos > 0) {
                // When the cursor is at the end, or there is no selection (-1), the symbol is
                // appended instead of inserted.
                if (pos >= 0 && pos < morseedittext.getText().length()) {
                    morseedittext.getText().insert(pos, spaceSymbol);
                } else
                    morseedittext.append(spaceSymbol);

            }

        }
        catch(Exception e)
        {

        }
    }


    public void WriteDot(View v)
    {
        try
        {

            modeName = "morse";
            if (v!=null ) // a null view leaves the input mode unchanged
            {
                inputMode = "buttons";
            }

            EditText morseedittext = (EditText) findViewById(R.id.settext);

            int pos = morseedittext.getSelectionStart();
            if (pos >= 0 && pos < morseedittext.getText().length()) {
                morseedittext.getText().insert(pos, dotSymbol);
            } else
                morseedittext.append(dotSymbol);

        } catch (Exception e) { }

    }


    public void WriteDash(View v)
    {
        try
        {
            modeName = "morse";
            if (v!=null) // a null view leaves the input mode unchanged
            {
                inputMode = "buttons";
            }

                EditText morseedittext = (EditText) findViewById(R.id.settext);
                int pos = morseedittext.getSelectionStart();
                if (pos >= 0 && pos < morseedittext.getText().length()) {
                    morseedittext.getText().insert(pos, dashSymbol);
                } else
                    morseedittext.append(dashSymbol);

        } catch (Exception e) { }

    }

    public void WriteDel(View v) {
        modeName = "morse";
        inputMode = "clearbuttons";

        EditText morseedittext = (EditText) findViewById(R.id.settext);
        int pos = morseedittext.getSelectionStart();
        // Deletes the one character before the cursor; nothing happens at index 0.
        if (pos >= 1 && pos <= morseedittext.getText().length())
        {
            morseedittext.getText().delete(pos - 1, pos);
        }
    }


    public void WriteDel2(View v)
    {
         EditText morseedittext = (EditText) findViewById(R.id.settext);
         int cursorPos = morseedittext.getSelectionStart();
         // Removes the character after the cursor, not before it. Nothing happens when the cursor
         // is at 0 or at the end. setText resets the cursor.
         if (cursorPos > 0 && cursorPos < morseedittext.getText().length())
         {
            String textBeforeCursor = morseedittext.getText().toString().substring(0, cursorPos);
            String textAfterCursor = morseedittext.getText().toString().substring(cursorPos + 1);
            String newText = textBeforeCursor + textAfterCursor;
            morseedittext.setText(newText);

        }

    }

    public void WriteDelOneSymbol(View v) {
        modeName = "morse";
        inputMode = "clearbuttons";

        EditText morseedittext = (EditText) findViewById(R.id.settext);
        String s = morseedittext.getText().toString();
        int pos = morseedittext.getSelectionStart();
        if (pos >= 1 && pos <= morseedittext.getText().length())
        {
            // remove the letter around the cursor, from the space before it to the space after it
            int start;

            // The end of the deleted range is the first space symbol at or after the cursor; when
            // there is none, the loop below picks the end instead.
            int end = s.indexOf(spaceSymbol, pos);
            if (end == -1)
            {
                for (int i = 1; i < 100; i++)
                    {
                    end = pos + i;
                    if ((end >= s.length()))
                    {
                        if (end > s.length())
                            end = s.length();
                        break;
                    }
                    int tempEnd = s.indexOf(spaceSymbol, end);
                    if (tempEnd > 0)
                        break;
                    end = tempEnd;
                    }

                }


                // The start of the deleted range is the last space symbol before the cursor; with
                // no space before the cursor, the deletion starts at index 0.
                start = s.lastIndexOf(spaceSymbol, pos - 1);
                if (start >= 0) {
                    // When that space sits directly before the cursor, the cursor is just past a
                    // gap, so the loop moves back over the whole run of adjacent space symbols,
                    // stopping at index 0.
                    if (start == pos - 1)
                        {
                        // skip back over the spaces directly before the cursor
                        for (int i = 1; i < 100; i++)
                            {
                            start = pos - i;
                            if (start <= 0)
                                {
                                start = 0;
                                break;
                                }
                            int tempStart = s.lastIndexOf(spaceSymbol, start - 1);
                            if (tempStart != start - 1)
                                break;
                            start = tempStart;
                            }


                        }

                } else
                    start = 0;

            // The deleted range runs from start to end; when start is a space index, that space
            // goes too.
            morseedittext.getText().delete(start, end);

        }
    }


    public void WriteDelLastSymbol(View v) {
        modeName = "morse";
        inputMode = "clearbuttons";

        EditText morseedittext = (EditText) findViewById(R.id.settext);
        String s = morseedittext.getText().toString();
        // The trailing gap is trimmed first, so the last space found is the one before the final
        // letter; that letter is then dropped and one space put back. With a single letter (no
        // space, or only a leading one), nothing changes.
        s = s.trim();
        int pos = s.lastIndexOf(spaceSymbol);
        if (pos > 0)
        {
            morseedittext.setText(s.substring(0, pos)+spaceSymbol);

            // After setText the cursor goes to the end of the morse input, so further typing
            // appends.
            Selection.setSelection(morseedittext.getText(), morseedittext.length());
            // cursor at the end of the morse input
        }
    }


    public void UseSound(View v)
    {

        if (((CheckBox) v).isChecked()) {
            useSound = true;

        } else {
            useSound = false;
            try {
                // Turning sound off also stops any playback going on right now.
                player.stop(cameraIdIndex);


            } catch (Exception e) {
            }

        }

        savePreferences();
    }

    public void UseLoop(View v)
    {
        useLoop=((CheckBox)v).isChecked();
        savePreferences();
    }
    public void UsePredefined(View v)
    {
        try
        {
            boolean bChecked = ((CheckBox)v).isChecked();
            Spinner spinner = (Spinner) findViewById(R.id.spinner_predefined);
            spinner.setSelection(0); // empty phrase

            if (bChecked)
            {
                usePredefined=true;
                spinner.setEnabled(true);
            }
            else
            {
                usePredefined=false;
                spinner.setEnabled(false);
            }

        }
        catch(Exception e) { }

    }


    public void UseVibration(View v)
    {
           useVibration=((CheckBox)v).isChecked();
          savePreferences();
    }

    public void UseFlash(View v) {

            if (((CheckBox) v).isChecked()) {
                useFlash = true;

            } else {
                useFlash = false;
                try {
                    // Turning flash off also switches the torch off, so it is not left on in the
                    // middle of a signal.
                    cameraManager.setTorchMode(cameraId, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            savePreferences();
        }

    public void UseSmartFilter(View v)
    {
        boolean bChecked = ((CheckBox)v).isChecked();

        // adaptiveMode is not saved to preferences here, unlike the other toggles.
        adaptiveMode=bChecked;
     }

    public void UseFilter(View v) {
        if (((CheckBox)v).isChecked()) {
            filterEnabled = true;
            try {
                LinearLayout li = (LinearLayout) findViewById(R.id.linearlayoutfilter);
                li.setVisibility(View.VISIBLE);


            } catch (Exception e) {
            }
        } else {
            filterEnabled = false;
            try {
                LinearLayout li = (LinearLayout) findViewById(R.id.linearlayoutfilter);
                li.setVisibility(View.GONE);

            } catch (Exception e) {
            }
        }

    }
    public void UseScreen(View v) {

        if (((CheckBox) v).isChecked()) {
            useScreen = true;

            if (doubleClickEnabled) {
                ((TextView) findViewById(R.id.dblclicktext)).setVisibility(View.VISIBLE);
            }
              updateKeyBackground();

          } else {
            useScreen = false;
                   try {
                   // The background reset is posted to the UI thread.
                   runOnUiThread(new Runnable() {
                   public void run()
                   {
                       ((LinearLayout) MainActivity.this.findViewById(R.id.morsescreenmain)).setBackgroundColor(Color.TRANSPARENT);
                   }
                   });

                   } catch (Exception e) {
                   }

        ((TextView) findViewById(R.id.dblclicktext)).setVisibility(View.INVISIBLE);

          }

              // Runs again after the branch above: with the screen on, updateKeyBackground is
              // called twice; with it off, the screen style is restored after the transparent
              // reset has been posted.
              if (useScreen) {
                  updateKeyBackground();
              }
                  else
                  {
                      styleMorseScreen();
                  }

          savePreferences();
    }



}
