package com.minevan.morsecodeengineer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Range;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.ObjIntConsumer;

/** Starts MainActivity as Android's launcher does, on a device with a back camera, and moves the main thread's clock. */
class AppRun
{
    static ActivityController<MainActivity> start()
    {
        try
        {
            CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
            // Camera "0" is added only when none exists, so calling start() again in one test does
            // not add it twice.
            if (cameras.getCameraIdList().length == 0)
            {
                CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
                shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
                // CameraInputTest's sensitivities fall inside this range: 850 and 1300 lie between
                // 100 and 1600.
                shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 1600));
                shadowOf(cameras).addCamera("0", back);
            }
        }
        catch (Exception e)
        {
            // start() declares no checked exception, so a camera setup failure fails the test this
            // way.
            throw new AssertionError(e);
        }
        // The app's statics outlive an activity here as in one process; a launch starts them as a new process would.
        MainActivity.emojiMode = false;
        MainActivity.modeName = "morse";
        MainActivity.soundOn = false;
        MainActivity.cameraOn = false;
        MainActivity.micListening = false;
        MainActivity.cameraActive = false;
        MainActivity.adsRemoved = false;
        MainActivity.morseScreenShown = false;
        MainActivity.adaptiveMode = false;
        MainActivity.usePredefined = false;
        // A drawn frame would move the shared clock by 15 ms in the middle of a transmission's timing.
        ShadowChoreographer.setPaused(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.minevan.morsecodeengineer", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle(100); // the first frames lay the screen out before the user touches it
        return controller;
    }

    static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets a transmission's worker spend the given milliseconds of the clock, then runs the main
     * thread's tasks one at a time and returns when each task that changed the probe was posted,
     * in ms after the first such task.
     */
    static List<Long> timeline(long start, long millis, BooleanSupplier probe) throws InterruptedException
    {
        // Waits in real time for the worker to move the clock, at most 1000 rounds of 5 ms (about
        // 5 s), then 100 ms more.
        for (int i = 0; i < 1000 && SystemClock.uptimeMillis() - start < millis; i++)
            Thread.sleep(5);
        Thread.sleep(100);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<Long> changes = new ArrayList<>();
        boolean last = probe.getAsBoolean();
        long first = 0;
        while (!main.isIdle())
        {
            // The head message's time is read before it runs, because running it takes it off the
            // queue.
            Message next = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
            long when = next.getWhen();
            main.runOneTask();
            if (probe.getAsBoolean() != last)
            {
                last = !last;
                // Times count from the first change: changes at 1000, 1100 and 1400 give 0, 100
                // and 400.
                changes.add(when - (changes.isEmpty() ? when : first));
                first = changes.size() == 1 ? when : first;
            }
        }
        return changes;
    }

    /** Keys Morse at 100 ms a dot, a letter gap of three dots after each space, as on and off spans. */
    static void keyMorse(String morse, ObjIntConsumer<Boolean> span)
    {
        for (char c : morse.toCharArray())
        {
            // A space adds 200 ms to the 100 ms gap after the last element, making a 300 ms letter
            // gap; every other character but '·' keys a 300 ms dash.
            if (c == ' ')
                span.accept(false, 200);
            else
            {
                span.accept(true, c == '·' ? 100 : 300);
                span.accept(false, 100);
            }
        }
    }
}
