package com.minevan.morsecodeengineer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts MainActivity as Android's launcher does, and moves the main thread's clock. */
class AppRun
{
    static ActivityController<MainActivity> start()
    {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.minevan.morsecodeengineer", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
