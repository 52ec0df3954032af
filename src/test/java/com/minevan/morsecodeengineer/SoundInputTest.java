/*
 * Drives the app's sound input end to end under Robolectric. A fake microphone, installed as the
 * AudioRecord source, turns tones and silences into 16-bit frames, and the recorder's thread reads
 * them one frame per read. The tests then check the Morse and text fields, the level bar and the
 * peak bin. After queuing audio, a test calls drain to wait until the reader comes back to an
 * empty queue, then idles the main looper before asserting. The last test calls the bin and pulse
 * statistics directly, with no audio.
 */
package com.minevan.morsecodeengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Sound input: tone bursts heard by the microphone decode to Morse and text. */
@RunWith(RobolectricTestRunner.class)
public class SoundInputTest
{
    /**
     * The microphone: hands the recorder 8 ms frames of 16-bit samples, moving the clock with them,
     * and keeps the recorder waiting while it has none.
     */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource
    {
        /**
         * Filled by the test thread and emptied by the recorder's reading thread, hence a blocking
         * queue; each entry holds 256 bytes.
         */
        final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        /**
         * Set at the start of a read, after the previous frame's work has returned, so with an
         * empty queue it shows every frame has been processed.
         */
        volatile boolean waiting;
        volatile boolean closed;
        /**
         * A running sample index that is never reset, so a sine keeps its phase across frames and
         * across calls.
         */
        long sample;

        /** Queues a tone at 1875 Hz (bin 15 of the app's 128-point FFT) or silence, in whole frames. */
        void add(boolean tone, int millis)
        {
            add(tone ? 1875 : 0, millis);
        }

        void add(int hertz, int millis)
        {
            // Whole frames only: 300 ms gives 37 frames (296 ms), and anything under 8 ms adds
            // nothing.
            for (int f = 0; f < millis / 8; f++)
            {
                byte[] frame = new byte[256];
                // 128 samples at 16000 Hz last 8 ms, and 16000 / 128 = 125 Hz per bin, so 1875 Hz
                // falls in bin 15 and 5000 Hz in bin 40.
                for (int i = 0; i < 128; i++, sample++)
                {
                    // Amplitude 32000 fits the signed 16-bit range; a frequency of 0 gives
                    // all-zero silence.
                    int value = (int) (32000 * Math.sin(2 * Math.PI * hertz * sample / 16000.0));
                    // Little-endian: the low byte comes first, then the high byte.
                    frame[2 * i] = (byte) value;
                    frame[2 * i + 1] = (byte) (value >> 8);
                }
                frames.add(frame);
            }
        }

        void key(String morse)
        {
            // AppRun splits the Morse string into tone and silence spans, and each span is queued
            // through add.
            AppRun.keyMorse(morse, (tone, millis) -> add(tone, millis));
        }

        /** Waits until the recorder has taken and processed every queued frame. */
        void drain() throws InterruptedException
        {
            // The wait is capped at 2000 polls of 5 ms, about 10 s, so a reader that has stopped
            // cannot hang the test.
            for (int i = 0; i < 2000 && !(frames.isEmpty() && waiting); i++)
                Thread.sleep(5);
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking)
        {
            byte[] frame = null;
            try
            {
                while (frame == null && !closed)
                {
                    // Waiting is flagged only when the queue is already empty as the poll starts,
                    // so drain cannot finish while a frame is still queued.
                    waiting = frames.isEmpty();
                    frame = frames.poll(10, TimeUnit.MILLISECONDS);
                }
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag; with no frame taken, the read returns 0 bytes.
                Thread.currentThread().interrupt();
            }
            // Cleared before returning a frame, so drain cannot finish while this frame is still
            // being handled.
            waiting = false;
            if (frame == null)
                return 0;
            System.arraycopy(frame, 0, audioData, offsetInBytes, frame.length);
            SystemClock.sleep(8);
            return frame.length;
        }
    }

    final Microphone microphone = new Microphone();

    MainActivity activity;

    @After
    public void stopRecorder()
    {
        // Closing first lets a reader stuck in its poll loop leave within 10 ms; clearing the
        // source keeps this microphone out of later tests.
        microphone.closed = true;
        if (activity != null)
            activity.stopRecording();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Grants the record permission and installs the microphone before the activity starts, then
     * presses radio2, ticks the smart filter box if asked, and presses the sound button.
     */
    MainActivity listen(boolean smartFilter)
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(microphone);
        activity = AppRun.start().get();
        activity.findViewById(R.id.radio2).performClick();
        if (smartFilter)
            activity.findViewById(R.id.checkbox_smartfilter).performClick();
        activity.findViewById(R.id.soundbutton).performClick();
        return activity;
    }

    /** Keys SOS until the app has learnt the tone's level, clears both fields, then keys SOS once more. */
    void hearSos(MainActivity activity) throws Exception
    {
        // 400 ms of silence comes before the first tone.
        microphone.add(false, 400);
        for (int i = 0; i < 4; i++)
            microphone.key("··· ––– ··· ");
        microphone.drain();
        AppRun.idle(1000);
        activity.findViewById(R.id.buttonclear).performClick();
        // Confirms the clear through its dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        microphone.key("··· ––– ···");
        // A second of trailing silence is queued and drained before the fields are read.
        microphone.add(false, 1000);
        microphone.drain();
        AppRun.idle(1000);
    }

    String morse()
    {
        // Reads the Morse field; the plain text is in inputtext.
        return ((EditText) activity.findViewById(R.id.settext)).getText().toString();
    }

    static int colour(View button)
    {
        // The background must be a GradientDrawable, or the cast throws ClassCastException.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void toneBurstsKeyedAsSosDecodeWhileTheLevelBarFollowsAndASecondPressStops() throws Exception
    {
        activity = listen(false);
        View button = activity.findViewById(R.id.soundbutton);
        assertEquals(0xff44ff44, colour(button));
        assertTrue(MainActivity.micListening);
        hearSos(activity);
        assertEquals("··· ––– ···", morse());
        assertEquals("SOS", ((EditText) activity.findViewById(R.id.inputtext)).getText().toString());

        // A 300 ms tone at 5000 Hz, in bin 40 rather than the learnt bin 15, must add no element.
        microphone.add(false, 2000);
        microphone.add(5000, 300);
        microphone.add(false, 300);
        microphone.drain();
        AppRun.idle(1000);
        assertEquals("··· ––– ···", morse());
        assertEquals(0, activity.audioIndicator.progress);
        microphone.add(true, 200);
        microphone.drain();
        AppRun.idle(10);
        // A 200 ms burst at 1875 Hz lifts the bar above 20 and makes bin 15 the peak.
        assertTrue(activity.audioIndicator.progress > 20);
        assertEquals(15, activity.peakBin);

        button.performClick();
        assertEquals(0xffeeeeee, colour(button));
        assertNull(activity.audioRecorder);
        assertFalse(MainActivity.micListening);
        // A counting tone player shows that the tone output still sounds after recording has
        // stopped.
        TransmitTest.TonePlayer tone = new TransmitTest.TonePlayer(activity);
        activity.startSignal(true);
        Thread.sleep(50);
        assertTrue(tone.isSounding());
    }

    @Test
    public void smartFilterStillDecodes() throws Exception
    {
        activity = listen(true);
        hearSos(activity);
        assertEquals("··· ––– ···", morse());
    }

    @Test
    public void withoutPermissionItExplainsAndDoesNotRecord()
    {
        // No permission is granted here, so pressing the sound button only shows the explanation.
        activity = AppRun.start().get();
        activity.findViewById(R.id.radio2).performClick();
        activity.findViewById(R.id.soundbutton).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Permission to record audio"));
        assertNull(activity.audioRecorder);
        assertFalse(MainActivity.soundOn);
    }

    @Test
    public void mostFrequentBinAndPulseStatisticsSetTheThreshold()
    {
        activity = AppRun.start().get();
        // Counts: 12 and 15 appear twice each, 20 and 25 once each.
        ArrayList<Integer> bins = new ArrayList<>(Arrays.asList(12, 15, 20, 15, 12, 25));
        assertEquals(12, activity.mostFrequent(bins, 10, 14));
        // 12 and 15 tie at two each within 10..20, and the tie gives 12.
        assertEquals(12, activity.mostFrequent(bins, 10, 20));
        bins.add(15);
        assertEquals(15, activity.mostFrequent(bins, 10, 20));
        // A range whose low end exceeds its high end holds no bin and gives -1.
        assertEquals(-1, activity.mostFrequent(bins, 21, 20));

        // Drops ratios from earlier calls; averageRatio and signalThreshold are static, so they
        // outlive any one activity.
        activity.ratioHistory.clear();
        activity.baseline = 100;
        ArrayList<Integer> levels = new ArrayList<>(Arrays.asList(100, 200, 600));
        activity.analyzePulses(levels);
        // The expected average is (100 + 200 + 600) / 3 = 300.
        assertEquals(300, activity.averagePulse);
        assertEquals(2, activity.peakRatio);
        activity.analyzePulses(levels);
        assertEquals(2, MainActivity.averageRatio);
        assertEquals(210, MainActivity.signalThreshold);
        // A batch of weak levels must leave the threshold at 210.
        activity.analyzePulses(new ArrayList<>(Arrays.asList(10, 10, 10)));
        assertEquals(210, MainActivity.signalThreshold);
    }
}
