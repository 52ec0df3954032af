package com.minevan.mylibrary;

import android.content.Context;

import java.io.InputStream;
import java.util.HashSet;

/**
 * Stand-in for the maker's native tone player (an audio output device), which no registry
 * serves. It loads raw sounds by resource id and keeps whether a tone sounds and whether the
 * engine runs, so that a run can read them; it makes no sound.
 */
public class PlayerJNI
{
    private final Context context;
    private final HashSet<Integer> loaded = new HashSet<>();
    private volatile int sounding = -1;
    private volatile boolean running = true;

    public PlayerJNI(Context context, int streams, int mode)
    {
        this.context = context;
    }

    /** Loads a raw resource as a sound, known afterwards by its resource id. */
    public boolean play(int resource, int priority, float speed)
    {
        try (InputStream in = context.getResources().openRawResource(resource))
        {
            loaded.add(resource);
            return in.read() != -1;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Starts the tone of a loaded sound; it sounds until stop. */
    public void a(int sound)
    {
        if (running && loaded.contains(sound))
            sounding = sound;
    }

    public void stop(int sound)
    {
        if (sounding == sound)
            sounding = -1;
    }

    public void stopNative()
    {
        running = false;
        sounding = -1;
    }

    public void startNative()
    {
        running = true;
    }

    public boolean isSounding()
    {
        return sounding != -1;
    }

    public boolean isRunning()
    {
        return running;
    }
}
