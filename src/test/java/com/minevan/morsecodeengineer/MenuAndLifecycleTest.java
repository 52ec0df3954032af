/*
 * Covers the options menu and the activity lifecycle. The code book lists the chosen alphabet, and
 * the settings screen holds each preference key, which MainActivity rereads on resume, including
 * values out of range. The alternative-symbol option rewrites the Morse both ways, and remove ads
 * hides the banner after the rewarded ad. The manual and web page items open the browser, exit
 * ends the app with status 0, and with background play off, tone, microphone and camera stop on
 * pause and restart on resume. Each test starts from the activity launched by the field
 * initialisers.
 */
package com.minevan.morsecodeengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import exit.ExitTrap;

/** Code book, settings, alternative symbols, remove ads, links, exit and background play. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndLifecycleTest
{
    /**
     * These are the application's default preferences, the same store the activity reads, so edits
     * here reach it on the next resume or launch.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    ActivityController<MainActivity> controller = AppRun.start();
    MainActivity activity = controller.get();

    Menu menu()
    {
        // The menu is built by hand so visibility and checked state can be read after
        // onPrepareOptionsMenu has run.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    Intent opened(int item)
    {
        // Clicking the item starts its activity, and the intent recorded for that start is what
        // the caller gets back.
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    String morse()
    {
        return ((EditText) activity.findViewById(R.id.settext)).getText().toString();
    }

    @Test
    public void codeBookListsTheChosenAlphabetWithNumbersAndPunctuation()
    {
        // The code book is built from the intent the menu item started. Its grid has three cells
        // per row, and the header's third cell is "ITU LETTER".
        CodeBookActivity book = Robolectric.buildActivity(CodeBookActivity.class, opened(R.id.action_codebook)).setup().get();
        assertEquals("Morse Code Engineer - LATIN", book.getTitle().toString());
        GridView header = book.findViewById(R.id.gridViewHeader);
        assertEquals("ITU LETTER", header.getAdapter().getItem(2));
        GridView grid = book.findViewById(R.id.gridView1);
        assertEquals("A", grid.getAdapter().getItem(0));
        assertEquals("·–", grid.getAdapter().getItem(1));
        // Cell 26 × 3 = 78 is the first cell of row 27, so the 26 letters come first and the
        // digits follow.
        assertEquals("0", grid.getAdapter().getItem(26 * 3));
        assertEquals(0, grid.getAdapter().getCount() % 3);

        // The static morseType picks the alphabet the code book shows. In Cyrillic, the third
        // column gives the Latin letter sent with the same pattern.
        MainActivity.morseType = "Cyrillic";
        book = Robolectric.buildActivity(CodeBookActivity.class, opened(R.id.action_codebook)).setup().get();
        grid = book.findViewById(R.id.gridView1);
        assertEquals("А", grid.getAdapter().getItem(0));
        assertEquals("A", grid.getAdapter().getItem(2));
    }

    @Test
    public void settingsOpenAndTakeEffectWhenTheMainScreenComesBack()
    {
        // Each listed key must exist as a preference on the settings screen that the menu item
        // opens.
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class, opened(R.id.action_settings)).setup().get();
        for (String key : new String[] {"fullscreencolor", "exposurecorrection", "inputtextsize", "morsetextsize", "dotsignchange",
                "dashsignchange", "spacesignwordchange", "spacesignchange", "predefinedphrases", "usedetectedspeed",
                "backgroundplay", "usechangedsymbols", "vibrateonpress"})
            assertNotNull(key, settings.findPreference(key));

        prefs.edit().putString("predefinedphrases", "CQ|DE").putString("fullscreencolor", "00FF00")
                .putString("exposurecorrection", "70").commit();
        // Resume rereads the preferences: two phrases give three spinner entries, and the colour
        // and exposure take the new values.
        controller.pause().resume();
        assertEquals(3, ((android.widget.Spinner) activity.findViewById(R.id.spinner_predefined)).getCount());
        assertEquals("00FF00", MainActivity.fullScreenColor);
        assertEquals(70, MainActivity.exposureCorrection);

        // An unreadable colour gives "FFFF4D", and an exposure of 150 gives 50, which is also
        // written back to the preference.
        prefs.edit().putString("fullscreencolor", "XYZ").putString("exposurecorrection", "150").commit();
        controller.pause().resume();
        assertEquals("FFFF4D", MainActivity.fullScreenColor);
        assertEquals(50, MainActivity.exposureCorrection);
        assertEquals("50", prefs.getString("exposurecorrection", ""));

        // Text size is read when the activity is created, so a new launch is needed. 30 sp is
        // compared in pixels through scaledDensity, within half a pixel.
        prefs.edit().putString("inputtextsize", "30").commit();
        EditText text = AppRun.start().get().findViewById(R.id.inputtext);
        assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5f);
    }

    @Test
    public void alternativeSymbolsRewriteTheMorseBothWaysAndDecodingKeepsWorking()
    {
        StartAndConvertTest.touch(activity.findViewById(R.id.settext));
        ((EditText) activity.findViewById(R.id.settext)).setText("··· ––– ··· / ·");
        AppRun.idle(500);
        // The menu item swaps the standard signs for the symbols built from those code points.
        // Dots take the first, the letter space the third and dashes the second, and the further
        // symbol checked also appears, while decoding still gives SOS E.
        activity.onOptionsItemSelected(menu().findItem(R.id.action_altsymbols));
        AppRun.idle(500);
        String emoji = new String(Character.toChars(128512));
        String guitar = new String(Character.toChars(127928));
        assertTrue(morse().startsWith(emoji + emoji + emoji + new String(Character.toChars(8192)) + guitar));
        assertTrue(morse().contains(new String(Character.toChars(127929))));
        assertEquals("SOS E", ((EditText) activity.findViewById(R.id.inputtext)).getText().toString());
        assertTrue(menu().findItem(R.id.action_altsymbols).isChecked());

        // The dot preference holds a decimal code point, and after the resume the dots show as
        // "●".
        prefs.edit().putString("dotsignchange", "9679").commit();
        controller.pause().resume();
        assertTrue(morse().startsWith("●●●"));
        // Choosing the item again restores the standard signs exactly, and the text is unchanged.
        activity.onOptionsItemSelected(menu().findItem(R.id.action_altsymbols));
        AppRun.idle(500);
        assertEquals("··· ––– ··· / ·", morse());
        assertEquals("SOS E", ((EditText) activity.findViewById(R.id.inputtext)).getText().toString());

        // Turning the preference off hides the alternative-symbol item after the next resume.
        prefs.edit().putBoolean("usechangedsymbols", false).commit();
        controller.pause().resume();
        assertFalse(menu().findItem(R.id.action_altsymbols).isVisible());
    }

    @Test
    public void removeAdsShowsTheRewardedAdAndHidesTheBanner()
    {
        AdView banner = activity.findViewById(R.id.adView);
        assertNotNull(banner.getLoadedRequest());
        activity.findViewById(R.id.buttonhideads).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("REMOVE ADS?"));
        // Declining the dialog from the button leaves adsRemoved false. The menu item opens the
        // same question.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(100);
        assertFalse(MainActivity.adsRemoved);

        shadowOf(activity).clickMenuItem(R.id.hideads);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        // Two idles let the rewarded-ad callbacks run after the positive button. The toast then
        // appears and the progress dialog is closed.
        AppRun.idle(100);
        assertTrue(MainActivity.adsRemoved);
        assertEquals("Ads will be hidden. You can return to app now.", ShadowToast.getTextOfLatestToast());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // The banner is hidden and destroyed only on the next resume, which also hides the menu
        // item.
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.isDestroyed());
        assertFalse(menu().findItem(R.id.hideads).isVisible());
    }

    @Test
    public void manualAndWebPageOpenTheBrowser()
    {
        // Both items start ACTION_VIEW intents carrying their web address as data.
        Intent manual = opened(R.id.manual);
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertEquals("https://app-maker.example/app/", manual.getDataString());
        assertEquals("https://www.app-maker.example", opened(R.id.webpage).getDataString());
    }

    @Test
    public void exitAsksAndYesEndsTheApp()
    {
        shadowOf(activity).clickMenuItem(R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(100);
        // Declining exit leaves the keep-screen-on flag set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // ExitTrap is installed as the security manager only around the Yes click, and the
        // previous manager is restored in finally whatever happens. The test then expects status
        // 0, the keep-screen-on flag cleared and the banner destroyed.
        ExitTrap exit = new ExitTrap();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(exit);
        try
        {
            shadowOf(activity).clickMenuItem(R.id.exit);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.idle(100);
        }
        finally
        {
            System.setSecurityManager(before);
        }
        assertEquals(0, exit.status);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isDestroyed());
    }

    @Test
    public void withBackgroundPlayOffLeavingStopsToneMicrophoneAndCameraAndComingBackRestartsThem()
    {
        // Before background play is turned off, pausing leaves the player running.
        controller.pause();
        assertTrue(activity.player.isRunning());
        prefs.edit().putBoolean("backgroundplay", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The fake microphone is set as the recording source before the launch, so the sound
        // button can start recording.
        SoundInputTest.Microphone microphone = new SoundInputTest.Microphone();
        ShadowAudioRecord.setSource(microphone);
        controller = AppRun.start();
        activity = controller.get();
        TransmitTest.TonePlayer tone = new TransmitTest.TonePlayer(activity);
        activity.findViewById(R.id.radio2).performClick();
        activity.findViewById(R.id.soundbutton).performClick();
        try
        {
            // With background play off, pausing stops the tone and drops the recorder, and
            // resuming brings both back. The second click on the sound button then stops
            // listening.
            controller.pause();
            assertFalse(tone.isRunning());
            assertNull(activity.audioRecorder);
            controller.resume();
            assertTrue(tone.isRunning());
            assertNotNull(activity.audioRecorder);
            activity.findViewById(R.id.soundbutton).performClick();

            activity.findViewById(R.id.radio3).performClick();
            activity.findViewById(R.id.camerabutton).performClick();
            AppRun.idle(20);
            controller.pause();
            // Pausing keeps the camera reference. Clearing it by hand makes the resume prove that
            // the camera is bound again rather than the old object kept.
            assertFalse(activity.camera == null);
            activity.camera = null;
            controller.resume();
            AppRun.idle(20);
            assertTrue(MainActivity.cameraActive);
            assertNotNull(activity.camera);
        }
        finally
        {
            // The microphone is closed, recording stopped and the source cleared even when an
            // assertion fails, so later tests don't read from this microphone.
            microphone.closed = true;
            activity.stopRecording();
            ShadowAudioRecord.clearSource();
        }
    }
}
