/*
 * Tests the editing tools of the main screen. The keypad inserts signs at the settext cursor, and
 * the delete buttons remove a sign, a letter or the last sign. Every edit is decoded into
 * inputtext during the idle that follows it. Clear asks for confirmation, copy fills the
 * clipboard, and the alphabet spinner converts in both directions and is saved to preferences.
 * Predefined phrases, taken from the settings, fill both fields.
 */
package com.minevan.morsecodeengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Keypad, alphabets and phrases. */
@RunWith(RobolectricTestRunner.class)
public class EditingTest
{
    /**
     * Field initialisers run once per test instance, so every test method gets a freshly launched
     * activity.
     */
    MainActivity activity = AppRun.start().get();
    EditText morse = activity.findViewById(R.id.settext);
    EditText text = activity.findViewById(R.id.inputtext);

    void press(int... buttons)
    {
        for (int id : buttons)
            activity.findViewById(id).performClick();
        // The single idle after the whole batch of clicks lets the decoded text settle before the
        // assertions read either field.
        AppRun.idle(1100);
    }

    void typeMorse(String code, int cursor)
    {
        // Each edit goes through StartAndConvertTest.touch before the text is set, and the cursor
        // is placed afterwards so the next button acts at that position.
        StartAndConvertTest.touch(morse);
        morse.setText(code);
        morse.setSelection(cursor);
        AppRun.idle(500);
    }

    @Test
    public void keypadWritesAtTheCursorAndDeletesAndEachEditIsDecoded()
    {
        // The leading space leaves no mark. Dot and dash give "·–", the space separates "–···",
        // and the word space writes " / " before the final dash.
        press(R.id.buttonspace, R.id.buttondot, R.id.buttondash, R.id.buttonspace, R.id.buttondash, R.id.buttondot,
                R.id.buttondot, R.id.buttondot, R.id.buttonspaceword, R.id.buttondash);
        assertEquals("·– –··· / –", morse.getText().toString());
        assertEquals("AB T", text.getText().toString());
        // Position 1 is between the dot and the dash of "·–", so the inserted dash makes "·––",
        // which decodes to W.
        morse.setSelection(1);
        press(R.id.buttondash);
        assertEquals("·–– –··· / –", morse.getText().toString());
        assertEquals("WB T", text.getText().toString());

        // buttondel removes the sign just inserted before the cursor, which brings back A.
        press(R.id.buttondel);
        assertEquals("AB T", text.getText().toString());
        // Position 4 falls inside "–···". buttondel1 drops that whole letter together with one
        // separating space, giving "·– / –".
        morse.setSelection(4);
        press(R.id.buttondel1);
        assertEquals("·– / –", morse.getText().toString());
        assertEquals("A T", text.getText().toString());
        press(R.id.buttondellast);
        assertEquals("·– / ", morse.getText().toString());
        // From "·– / " with the cursor after the dot, buttondel2 removes the dash that follows the
        // cursor.
        morse.setSelection(1);
        press(R.id.buttondel2);
        assertEquals("· / ", morse.getText().toString());

        // The cursor at 11 is the end of the 11-character text, so the last letter "···" goes
        // together with the space before it.
        typeMorse("·– –··· ···", 11);
        press(R.id.buttondel1);
        assertEquals("·– –···", morse.getText().toString());
        // Position 3 is the start of "–···", so that letter is the one removed and the text
        // becomes AS.
        typeMorse("·– –··· ···", 3);
        press(R.id.buttondel1);
        assertEquals("·– ···", morse.getText().toString());
        assertEquals("AS", text.getText().toString());
    }

    @Test
    public void clearAsksFirstAndCopyFillsTheClipboard()
    {
        typeMorse("··· ––– ···", 11);
        press(R.id.buttoncopy);
        assertEquals("··· ––– ···", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Morse code is copied to clipboard.", ShadowToast.getTextOfLatestToast());

        press(R.id.buttonclear);
        // The negative button leaves both fields as they were, so the SOS decoded from the typed
        // Morse stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(100);
        assertEquals("SOS", text.getText().toString());
        press(R.id.buttonclear);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to clear all?", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertEquals("", morse.getText().toString());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void alphabetConvertsBothWaysIsSavedAndKeepsNumbersAndPunctuation()
    {
        ((Spinner) activity.findViewById(R.id.spinner_morsetype)).setSelection(1);
        AppRun.idle(100);
        assertEquals("Cyrillic", PreferenceManager.getDefaultSharedPreferences(activity).getString("morsetype", ""));
        // Letters decode in the Cyrillic table, the eight-dot group comes out as "*", and the
        // digit and punctuation patterns still decode.
        typeMorse("·– –··· ········ ·–––– –·–·–·", 0);
        assertEquals("АБ*1;", text.getText().toString());
        StartAndConvertTest.touch(text);
        // Text to Morse writes every character's pattern followed by one space, so the result ends
        // in a trailing space.
        text.setText("ЖЗ;:");
        AppRun.idle(300);
        assertEquals("···– ––·· –·–·–· –––··· ", morse.getText().toString());

        // AppRun.start resets the statics but not the preferences, so the second launch restores
        // the spinner from the saved value.
        MainActivity again = AppRun.start().get();
        assertEquals("Cyrillic", ((Spinner) again.findViewById(R.id.spinner_morsetype)).getSelectedItem());
    }

    @Test
    public void predefinedPhrasesComeFromSettingsAndFillBothFields()
    {
        // The phrases have to be saved before the launch that reads them, which is why activity is
        // replaced. The fields morse and text still belong to the first activity, hence the fresh
        // lookups below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("predefinedphrases", "HI|SOS").commit();
        activity = AppRun.start().get();
        Spinner phrases = activity.findViewById(R.id.spinner_predefined);
        // Two phrases give three entries, and position 0 is the one the spinner returns to once
        // the checkbox is cleared.
        assertEquals(3, phrases.getCount());
        assertFalse(phrases.isEnabled());
        activity.findViewById(R.id.checkbox_usepredefined).performClick();
        assertTrue(phrases.isEnabled());
        phrases.setSelection(2);
        AppRun.idle(400);
        assertEquals("SOS", ((EditText) activity.findViewById(R.id.inputtext)).getText().toString());
        assertEquals("··· ––– ··· ", ((EditText) activity.findViewById(R.id.settext)).getText().toString());
        CheckBox use = activity.findViewById(R.id.checkbox_usepredefined);
        use.performClick();
        assertFalse(phrases.isEnabled());
        assertEquals(0, phrases.getSelectedItemPosition());
    }
}
