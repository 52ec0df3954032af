/*
 * Calls activity.player.play on R.raw.morse off the UI thread and maps the key "morse" to that
 * resource id in MainActivity.morseLookup. On the UI thread, MainActivity.soundLoaded is cleared
 * before the work and set afterwards, and the stored id is copied into activity.morseSoundId.
 */
package com.minevan.morsecodeengineer;

import android.os.AsyncTask;

class MorsePlayTask extends AsyncTask<Void, Integer, String>
{
    private MainActivity activity = null;
    int repeats = 1;

    public MorsePlayTask(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    boolean playSound(String key, int resource, int priority, float speed)
    {
        boolean res = true;
        try
        {
            res = activity.player.play(resource, priority, speed);
            // The lookup entry is written only if play does not throw, and it holds the resource
            // id passed in, not play's boolean result.
            MainActivity.morseLookup.put(key, resource);
        }
        catch (Exception e)
        {
        }

        return res;
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        playSound("morse", R.raw.morse, 0, 0.0f);

        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        try
        {
            // A missing "morse" entry unboxes null and throws, which is swallowed, leaving
            // morseSoundId unchanged.
            MainActivity.soundLoaded = true;

            activity.morseSoundId = MainActivity.morseLookup.get("morse");
        }
        catch (Exception e)
        {
        }
    }


    @Override
    protected void onPreExecute()
    {
        // Cleared before the background work starts, so readers see false until onPostExecute
        // runs.
        MainActivity.soundLoaded = false;
    }


    @Override
    protected void onProgressUpdate(Integer... values)
    {

    }

}
