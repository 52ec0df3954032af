package com.minevan.morsecodeengineer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the preferences that only the settings write; MainActivity reads them
 * again in onResume.
 */
public class SettingsActivity2 extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Writes to the default shared preferences, which MainActivity reads again on its next
        // resume.
        addPreferencesFromResource(R.xml.preferences);
    }
}
