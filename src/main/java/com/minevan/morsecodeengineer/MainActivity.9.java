package com.minevan.morsecodeengineer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioRecord;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.q;
import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements q {
    //UI ---------------------------------------------------------------
    AdView adView;
    private boolean recording;
    static ArrayList<Integer> decodedIndices;
    static ArrayList<Integer> encodedIndices;
    boolean doubleClickEnabled=false;

    //data -----------------------------------------------------------------
    static boolean useScreen=true;
    String lastText=null;
    static ArrayList<Long> timestamps;
    static int baseDuration=100;
    static int dashThreshold=baseDuration*10;
    static boolean backgroundPlay=true;
    static String appVersion="";
    static int alphabetSize=26;
    static String highlightColor="FFFF4D";
    static ArrayList<String> dotTimes;
    static ArrayList<String> debugLines;
    static boolean vibrateOnPress=false;

    static String dotSymbol="·", dashSymbol="–", spaceSymbol=" ", wordSeparator="/";
    static int dotCodePoint=0x1F600, dashCodePoint=0x1F3B8, pianoCodePoint=0x1F3B9, spaceCodePoint=0x2000;
    static boolean useChangedSymbols=true;
    // code points of the symbols currently shown in the text field
    static int dotCodePoint2=0xB7, dashCodePoint2=0x2013, pianoCodePoint2=0x2F, spaceCodePoint2=20;
    static boolean emojiMode=false;

    static int lastState=-1;
    static boolean stateFlag=false;

    static String morseType="Latin";
    static boolean debugEnabled=false;
    static boolean adsRemoved=false;
    static int exposureValue=50; static int exposureCorrection=50;
    static int calibrationCorrection=0;

    //flags --------------------------------------------------------------------
    static boolean audioMuted=false;
    static boolean useDetectedSpeed=true;
    static String inputMode="key";
    static String inputMode2="key";
    static boolean cameraActive=false;
    static boolean calibrated=false;

    //More data ----------------------------------------------------------------
    int elementCount=0;
    PlayerJNI player=null;
    static ArrayList<MorseEntry> elementList;
    int ditMillis = 100;
    String lastPhrases = "";

    // sound recorder ------------------------------------------------------------------------------
    int minBufferSize;
    private Thread recordThread;
    int dotBin;
    int baseline;
    static int threshold=40;
    ArrayList<Integer> levelHistory2;
    AudioRecord audioRecorder;
    String statusMessage;

    // Morse Decoder  ----------------------------------------------------------------------------
    ArrayList<Long> pressTimes;
    MorsePlaybackTask audioCallback;

    // DRAWABLES --------------------------------------------------------------------------------
    GradientDrawable backgroundDrawable=null;
    LinearLayout indicatorLayout=null;
    GradientDrawable idleDrawable=null;
    GradientDrawable activeDrawable=null;


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override public void onDestroy() {
        // adView may be null or already destroyed in onResume, so failures are ignored.
        try {adView.destroy();} catch (Exception ex){};
        super.onDestroy();
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every case falls through to super afterwards, and this method always returns its result.
        switch (item.getItemId()) {
            case R.id.action_settings:  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { startActivity(new Intent(this, SettingsActivity2.class));} break;
            case R.id.action_codebook: openCodeBook(); break;
            // The checked state is toggled by hand before it is passed on, and
            // onPrepareOptionsMenu restores it from emojiMode.
            case R.id.action_altsymbols: item.setChecked(!item.isChecked()); toggleEmojiMode(item.isChecked()); break;
            case R.id.manual: openAppPage(); break;
            case R.id.calibrate:  startCalibration();break;
            case R.id.hideads:  showRemoveAdsDialog();break;
            case R.id.webpage:  openHomePage();break;
            case R.id.exit: confirmExit();break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override public void onPause(){
        super.onPause();
        try {this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} catch(Exception ex){}
        try {adView.pause();} catch(Exception ex){}
        try{if (!backgroundPlay) {player.stopNative();} } catch(Exception ex2){}
        if (!backgroundPlay) {
            // Only the button is restyled and capture stopped. audioMuted and cameraActive are
            // left set so onResume can restart them.
            if (audioMuted) { applyGreyStyle(((Button)findViewById(R.id.soundbutton)));  stopRecording(); }
            if (cameraActive) {applyWhiteStyle(((Button)findViewById(R.id.camerabutton))); stopCamera(); }
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {try {
        MenuItem item = menu.findItem(R.id.hideads);
        // Also sets the license item's title to appVersion. Any missing menu item is silently
        // skipped.
        if (adsRemoved) {item.setVisible(false);}
        item = menu.findItem(R.id.license);
        item.setTitle(appVersion);
    } catch (Exception ex2) {}
        try {
            // The alternative symbols item is shown only when changed symbols are enabled.
            if (useChangedSymbols){
                boolean flag3= MainActivity.emojiMode;
                MenuItem item = menu.findItem(R.id.action_altsymbols);
                item.setChecked(flag3); item.setVisible(true);
            } else {menu.findItem(R.id.action_altsymbols).setVisible(false);}
        } catch (Exception ex2) {};
        return super.onPrepareOptionsMenu(menu);
    }


    @Override public void onResume(){
        super.onResume();
        try{getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} catch(Exception ex){}
        // Once ads are removed, the view is hidden and destroyed on every resume. It is resumed
        // only while ads remain.
        try {if (adsRemoved) {adView = (AdView ) this.findViewById(R.id.adView); adView.setVisibility(View.GONE);
            adView.destroy();
        } } catch(Exception ex){}
        try {if (!adsRemoved){  adView.resume();}  } catch(Exception ex){}
        try {
            // The button label and style follow doubleClickEnabled, so a transmission that is
            // still running shows STOP after resume.
            if (doubleClickEnabled){ Button btn = ((Button)findViewById(R.id.button_play)); btn.setText("STOP"); styleActiveButton(btn);}
            else{Button btn = ((Button)findViewById(R.id.button_play)); btn.setText("TRANSMIT"); styleIdleButton(btn);}
        } catch(Exception ex){}

        try{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                highlightColor=sharedPref.getString("fullscreencolor","FFFF4D");
                // Parsed only to validate the stored color; the result is unused. If the value is
                // not a valid hex RGB string, the default highlight is used.
                int test=Color.parseColor("#FF"+highlightColor); //check
            } catch (Exception ex2) {highlightColor="FFFF4D";}

            useDetectedSpeed = sharedPref.getBoolean("usedetectedspeed", true);
            backgroundPlay=sharedPref.getBoolean("backgroundplay",true);
            vibrateOnPress =sharedPref.getBoolean("vibrateonpress",false);
            try {calibrationCorrection=Integer.valueOf(sharedPref.getString("calibrationcorrection1", "0"));} catch (Exception ex) {calibrationCorrection=0;}
            try {exposureCorrection=Integer.valueOf(sharedPref.getString("exposurecorrection", "50"));
                // Exposure must be within 0 to 100. An out-of-range or unparsable value is
                // replaced by 50, and that 50 is written back so the bad value is not read again.
                if ((exposureCorrection<0)||(exposureCorrection>100)) {exposureCorrection=50; SharedPreferences.Editor edit = sharedPref.edit(); edit.putString("exposurecorrection", "50");  edit.commit();}
            } catch (Exception ex) {exposureCorrection=50; exposureCorrection=50; SharedPreferences.Editor edit = sharedPref.edit(); edit.putString("exposurecorrection", "50");  edit.commit();}
            useChangedSymbols=(sharedPref.getBoolean("usechangedsymbols", true));
            if (!useChangedSymbols) {emojiMode=false;}
            // The stored preferences are decimal code point strings, so the defaults here equal
            // the initial hex values of the fields. If parsing fails, the plain symbol's code
            // point is used instead. That value does not always match the field's initial value.
            try {MainActivity.dotCodePoint=Integer.valueOf(sharedPref.getString("dotsignchange", "128512"));} catch (Exception ex) {dotCodePoint=0xB7;}
            try {MainActivity.dashCodePoint=Integer.valueOf(sharedPref.getString("dashsignchange", "127928"));} catch (Exception ex) {dashCodePoint=0x2013;}
            try {MainActivity.pianoCodePoint=Integer.valueOf(sharedPref.getString("spacesignwordchange", "127929"));} catch (Exception ex) {pianoCodePoint=0x2F;}
            try {MainActivity.spaceCodePoint=Integer.valueOf(sharedPref.getString("spacesignchange", "8192"));} catch (Exception ex) {spaceCodePoint=0x20;}

            // Rewrites the text field only when the configured code points differ from the ones
            // last applied (the *2 fields). Each old symbol is replaced by its new one, so text
            // typed earlier keeps its meaning. The *2 fields are then updated, so a later resume
            // with the same settings skips this rewrite.
            try {if (useChangedSymbols&&emojiMode){
                if ((dotCodePoint!=dotCodePoint2)||(dashCodePoint!=dashCodePoint2)||(pianoCodePoint!=pianoCodePoint2)||(spaceCodePoint!=spaceCodePoint2)){
                    dotSymbol = String.valueOf(Character.toChars(dotCodePoint));
                    dashSymbol = String.valueOf(Character.toChars(dashCodePoint));
                    wordSeparator = String.valueOf(Character.toChars(pianoCodePoint));
                    spaceSymbol = String.valueOf(Character.toChars(spaceCodePoint));
                    String dotSymbol2 = String.valueOf(Character.toChars(dotCodePoint2));
                    String dashSymbol2 = String.valueOf(Character.toChars(dashCodePoint2));
                    String wordSeparator2 = String.valueOf(Character.toChars(pianoCodePoint2));
                    String spaceSymbol2 = String.valueOf(Character.toChars(spaceCodePoint2));

                    EditText tv1=((EditText)findViewById(R.id.settext));
                    String test=tv1.getText().toString().trim();
                    if (test.length()>0) {
                        // Replacements run in a fixed order: dot, dash, word separator, space. If
                        // a new symbol equals an old symbol that is replaced later, that text is
                        // converted twice.
                        test=test.replace(dotSymbol2,dotSymbol); test=test.replace(dashSymbol2,dashSymbol);
                        test=test.replace(wordSeparator2,wordSeparator); test=test.replace(spaceSymbol2,spaceSymbol);
                        tv1.setText(test);
                    }

                    dotCodePoint2=dotCodePoint; dashCodePoint2=dashCodePoint;
                    pianoCodePoint2=pianoCodePoint; spaceCodePoint2=spaceCodePoint;
                }
            }} catch (Exception ex0) {};
            // This runs even when the rewrite above was skipped, so the symbol strings always
            // follow the current emojiMode. Outside emojiMode, the fixed plain symbols are
            // restored.
            try{if (emojiMode) {
                dotSymbol = String.valueOf(Character.toChars(dotCodePoint));
                dashSymbol = String.valueOf(Character.toChars(dashCodePoint));
                wordSeparator = String.valueOf(Character.toChars(pianoCodePoint));
                spaceSymbol = String.valueOf(Character.toChars(spaceCodePoint));
            } else {
                dotSymbol = "·";
                dashSymbol = "–";
                wordSeparator = "/";
                spaceSymbol = " ";
            }} catch (Exception ex){}
            // A camera session that is running is reset when the exposure setting changed, so the
            // new value takes effect.
            try {if (exposureValue!=exposureCorrection) {
                if ((inputMode2.equals("camera"))&&(cameraActive)){this.reset();}
                exposureValue=exposureCorrection;
            }
            } catch(Exception ex){}

            // The dit length is baseDuration minus the calibration correction. With the default
            // 100 ms and a correction of 30, ditMillis is 70. A result of 5 ms or less is
            // rejected, and the stored correction is then reset to 0.
            ditMillis=baseDuration;
            ditMillis-=calibrationCorrection;
            if (ditMillis<=5) {ditMillis = baseDuration;calibrationCorrection=0; savePreferences();}
            if (calibrationCorrection>0)
            {TextView tvcorrect=(TextView)findViewById(R.id.tvcorrectiontime); tvcorrect.setText("Correction: "+String.valueOf(calibrationCorrection)+"ms"); tvcorrect.setVisibility(View.VISIBLE);}
            else {TextView tvcorrect=(TextView)findViewById(R.id.tvcorrectiontime); tvcorrect.setText(""); tvcorrect.setVisibility(View.GONE);}

        }
        catch(Exception ex3){};

        // When background play is off, onPause stopped the player, sound recorder and camera, so
        // they are restarted here. audioMuted and cameraActive keep their values across pause and
        // mark what was running.
        try{if (!backgroundPlay) {player.startNative();}} catch(Exception ex){}
        if (!backgroundPlay) {
            if ((audioMuted)) {startRecording();}
            if (cameraActive) { startSession();}
        }

        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String prefsx = sharedPref.getString("predefinedphrases", "SOS|HELP|WHAT'S UP|THANKS|HELLO|BYE|I LOVE YOU|SORRY|CALL ME|HAVE A NICE DAY|PARIS");
            // The spinner is refilled only when the stored phrase list differs from the last one
            // loaded.
            if (!prefsx.equals(lastPhrases)) {fillPredefinedPhrases(prefsx); lastPhrases=prefsx;}
        }catch (Exception ex2){};
    }

    public void styleIdleButton(Button btn){
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Color.parseColor("#00000000"));
        shape1.setCornerRadius((float)21);
        shape1.setStroke(7, Color.parseColor("#777777"));
        btn.setBackgroundDrawable(shape1);}

    public void styleActiveButton(Button btn){
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Color.parseColor("#ff4444"));
        shape1.setCornerRadius((float)21);
        shape1.setStroke(7, Color.parseColor("#777777"));
        btn.setBackgroundDrawable(shape1);}

    public void styleSuccessButton(Button btn){
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Color.parseColor("#44ff44"));
        shape1.setCornerRadius((float)30);
        shape1.setStroke(7, Color.parseColor("#777777"));

        btn.setBackgroundDrawable(shape1);
    }

    public void updateBackgroundGradient(){
        // Key mode, or any mode while transmitting, uses the yellow gradient. Sound mode is green,
        // camera mode is blue, and any other mode falls back to yellow.
        if ((inputMode2.equals("key"))||(doubleClickEnabled)) {activeDrawable.setColors(new int[]{0xffffff4d,0xcc4d4d00 });}
        else if (inputMode2.equals("sound")) { activeDrawable.setColors(new int[]{0xff4dff4d,0xcc004d00 });}
        else if (inputMode2.equals("camera")) { activeDrawable.setColors(new int[]{0xff4d4dff,0xcc00004d });}
        else {activeDrawable.setColors(new int[]{0xffffff4d,0xcc4d4d00});}
        indicatorLayout.setBackgroundDrawable(activeDrawable);
    }


    public void styleMorseScreen() {
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.morsescreenmain);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0x00ffffff);
        shape.setCornerRadius((float) 21);
        int strokeColor = 0x00ffffff;
        int strokeWidth = 7;
        shape.setStroke(strokeWidth, strokeColor);
        myLayout.setBackgroundDrawable(shape);
    }


    /**
     * Same mode-to-color mapping as updateBackgroundGradient, but as solid dark colors for the
     * idle state.
     */
    public void updateKeyBackground(){
        if (inputMode2.equals("key")) {idleDrawable.setColor(0xee4d4d00);}
        else if (inputMode2.equals("sound")) { idleDrawable.setColor(0xee004d00);}
        else if (inputMode2.equals("camera")) { idleDrawable.setColor(0xee00004d);}
        else {idleDrawable.setColor(0xee4d4d00); }
        indicatorLayout.setBackgroundDrawable(idleDrawable);
    }


    public void openCodeBook(){
        try {
            Intent intent=new Intent(MainActivity.this, CodeBookActivity.class);
            intent.putExtra("selectedbook",morseType);
            startActivity(intent);
        } catch(Exception ex){};
    }


    void showDebugValues(){
        try {
            final TextView debugValueTv=(TextView) findViewById(R.id.debugvalues);
            debugValueTv.setMovementMethod(new ScrollingMovementMethod());
            String res="";
            // Each debug line is followed by a newline. An empty list gives empty text.
            for (String s: debugLines) {res+= s + "\n";}
            debugValueTv.setText(res);
        } catch (Exception ex){}
    }


    void startRecording(){ try {
        // Recording starts only on API 23 or higher and when alphabetSize is at least 23. On other
        // versions this method does nothing. If the permission is missing, it is requested and
        // recording is not started on this call.
        if (android.os.Build.VERSION.SDK_INT >= 23) {if (alphabetSize>=23)  {
            if (!requestPermission("RECORD_AUDIO", false, false)) {
                requestPermission("RECORD_AUDIO", true, true);
            } else {
                initAudioRecord();
                // audioRecorder may still be null after initAudioRecord. In that case no thread
                // starts and audioMuted stays unchanged.
                if (audioRecorder!=null) {
                    audioRecorder.startRecording(); recording = true;
                    recordThread = new Thread(new Runnable() {public void run() {recordAudio();}}, "Recorder Thread");
                    recordThread.start(); audioMuted=true;
                }
                // dashThreshold is raised to at least minBufferSize, and the baseline is reset to
                // 100 before level history builds up again.
                levelHistory2.clear(); if (dashThreshold<minBufferSize) {dashThreshold=minBufferSize;}; baseline=100;
            }
        }}
    }  catch (Exception ex){}
    }


    void startTransmitter(){
        // Any earlier playback task is flagged to stop and cancelled before a new one starts, so
        // two tasks never play at once from this method.
        try { if (audioCallback!=null) {audioCallback.stopRequested=true; audioCallback.cancel(true);}}catch (Exception ex){}
        try { audioCallback = new MorsePlaybackTask(this);audioCallback.execute();} catch (Exception ex){}
    }


    void startPlayback() {
        try {
            Button btn = ((Button) findViewById(R.id.button_play));
            // pressTimes is replaced with a new list for each transmission. Input controls stay
            // disabled while doubleClickEnabled is set.
            btn.setText("STOP"); doubleClickEnabled = true; pressTimes = new ArrayList<Long>();
            startTransmitter();
            styleActiveButton(btn);
            if (useScreen) {TextView tvclick=(TextView)findViewById(R.id.dblclicktext); tvclick.setVisibility(View.VISIBLE);}
            (((Button) this.findViewById(R.id.morsebutton))).setEnabled(false); (((Button) this.findViewById(R.id.soundbutton))).setEnabled(false);
            (((RadioButton) this.findViewById(R.id.radio1))).setEnabled(false); (((RadioButton) this.findViewById(R.id.radio2))).setEnabled(false); (((RadioButton) this.findViewById(R.id.radio3))).setEnabled(false);
            (((Button) this.findViewById(R.id.buttondot))).setEnabled(false); (((Button) this.findViewById(R.id.buttondash))).setEnabled(false); (((Button) this.findViewById(R.id.buttonspace))).setEnabled(false); (((Button) this.findViewById(R.id.buttonspaceword))).setEnabled(false); (((Button) this.findViewById(R.id.buttondel))).setEnabled(false); (((Button) this.findViewById(R.id.buttondel1))).setEnabled(false); (((Button) this.findViewById(R.id.buttonclear))).setEnabled(false);
            (((EditText) this.findViewById(R.id.settext))).setEnabled(false);
            (((EditText) this.findViewById(R.id.inputtext))).setEnabled(false);
            (((CheckBox) this.findViewById(R.id.checkbox_usepredefined))).setEnabled(false);
            (((Spinner) this.findViewById(R.id.spinner_predefined))).setEnabled(false);
            (((CheckBox) this.findViewById(R.id.checkbox_loop))).setEnabled(false);
        } catch (Exception ex2) {}
    }


}
