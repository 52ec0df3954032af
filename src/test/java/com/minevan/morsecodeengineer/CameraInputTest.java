/*
 * Drives the camera receive mode of MainActivity with synthetic grey frames handed straight to
 * activity.imageAnalysis.deliver. Each frame is followed by 20 ms of main-looper time, so a span
 * of light or dark becomes a run of frames. Light and dark follow AppRun.keyMorse's timing, and
 * the tests read the decoded Morse from settext and the text from inputtext. Beyond plain decoding
 * they cover the centre filter, the zoom buttons with hold-to-repeat, an exposure preference that
 * rebuilds the analysis and camera on resume, and the path taken when the camera permission is
 * missing.
 */
package com.minevan.morsecodeengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.ByteBuffer;

/** Camera input: light pulses seen by the camera decode to Morse and text. */
@RunWith(RobolectricTestRunner.class)
public class CameraInputTest
{
    /** A 40x32 grey frame, its centre and its border each of one brightness. */
    static class Frame implements ImageProxy, ImageProxy.PlaneProxy
    {
        /**
         * One byte per pixel in a single plane with row stride 40 and pixel stride 1, so pixel
         * (row, col) sits at row * 40 + col.
         */
        final byte[] pixels = new byte[40 * 32];

        Frame(int centre, int border)
        {
            // The centre block is columns 16 to 24 and rows 13 to 19, where |col − 20| < 5 and
            // |row − 16| < 4. That is 9 × 7 = 63 pixels at the centre brightness, and every other
            // pixel takes the border brightness.
            for (int row = 0; row < 32; row++)
                for (int col = 0; col < 40; col++)
                    pixels[row * 40 + col] = (byte) (Math.abs(col - 20) < 5 && Math.abs(row - 16) < 4 ? centre : border);
        }

        /**
         * The frame serves as its own only plane, so a reader of planes[0] gets this frame's
         * buffer and strides.
         */
        public PlaneProxy[] getPlanes() { return new PlaneProxy[] {this}; }
        public int getWidth() { return 40; }
        public int getHeight() { return 32; }
        /**
         * Closing releases nothing, so one Frame object can be delivered any number of times.
         */
        public void close() { }
        public int getRowStride() { return 40; }
        public int getPixelStride() { return 1; }
        /**
         * A fresh wrapper each call starts at position 0 however far the previous reader advanced.
         */
        public ByteBuffer getBuffer() { return ByteBuffer.wrap(pixels); }
    }

    MainActivity activity;

    /**
     * Grants the permission before launch, so the camera button starts analysis instead of showing
     * the dialog that the last test checks.
     */
    void watch()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = AppRun.start().get();
        activity.findViewById(R.id.radio3).performClick();
        activity.findViewById(R.id.camerabutton).performClick();
        AppRun.idle(20);
    }

    /** The camera sees each frame for 20 ms. */
    void see(Frame frame, int millis)
    {
        // Delivers one frame per 20 ms step, rounding up: 100 ms gives 5 frames, 300 ms gives 15
        // and 1000 ms gives 50.
        for (int t = 0; t < millis; t += 20)
        {
            activity.imageAnalysis.deliver(frame);
            AppRun.idle(20);
        }
    }

    /** Flashes Morse as AppRun.keyMorse keys it, then stays dark for a second. */
    void flashes(String morse, Frame light, Frame dark)
    {
        // keyMorse spans 100 ms light for a dot and 300 ms for a dash, each followed by 100 ms
        // dark, plus 200 ms more dark at a space. That makes a 300 ms letter gap.
        AppRun.keyMorse(morse, (on, millis) -> see(on ? light : dark, millis));
        // The closing second of darkness gives the decoder a long enough gap to finish the last
        // letter before the assertions.
        see(dark, 1000);
    }

    String morse()
    {
        return ((EditText) activity.findViewById(R.id.settext)).getText().toString();
    }

    @Test
    public void lightPulsesFlashedAsSosDecodeAndASecondPressStops()
    {
        watch();
        View button = activity.findViewById(R.id.camerabutton);
        // The button is painted this light blue while the camera is watching and turns white again
        // after the second press.
        assertEquals(0xff80dfff, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        ImageAnalysis analysis = activity.imageAnalysis;
        see(new Frame(30, 30), 500);
        assertEquals("", morse());
        // Half a second of steady brightness 30 writes no Morse, and the indicator shows the
        // brightness 30.
        assertEquals(30, activity.cameraIndicator.progress);
        flashes("··· ––– ···", new Frame(200, 200), new Frame(30, 30));
        assertEquals("··· ––– ···", morse());
        assertEquals("SOS", ((EditText) activity.findViewById(R.id.inputtext)).getText().toString());

        button.performClick();
        assertEquals(0xffffffff, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        assertFalse(MainActivity.cameraActive);
        // A frame delivered to the old analysis object after stopping does not move the indicator
        // off 30, so stopped analysis ignores frames.
        analysis.deliver(new Frame(200, 200));
        AppRun.idle(20);
        assertEquals(30, activity.cameraIndicator.progress);
    }

    @Test
    public void centreFilterCountsOnlyTheCentre()
    {
        watch();
        activity.findViewById(R.id.checkbox_filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayoutfilter).getVisibility());
        see(new Frame(30, 30), 500);
        // A bright border of 250 around a dark centre of 30 decodes nothing while the filter is
        // on, because only the centre block is counted.
        flashes("··· ––– ···", new Frame(30, 250), new Frame(30, 30));
        assertEquals("", morse());
        flashes("··· ––– ···", new Frame(200, 30), new Frame(30, 30));
        assertEquals("··· ––– ···", morse());
        assertEquals(30, activity.cameraIndicator.progress);
    }

    @Test
    public void zoomStepsWithinItsBoundsRepeatsWhileHeldAndExposureRestartsTheCamera()
    {
        watch();
        ProcessCameraProvider.BoundCamera camera = (ProcessCameraProvider.BoundCamera) activity.camera;
        TextView shown = activity.findViewById(R.id.tvzoom);
        View zoomIn = activity.findViewById(R.id.camerazoomin);
        // Twelve clicks stop at "10" with linear zoom 1, so each step is 0.1 and the last two
        // clicks have no effect. The twelve clicks out stop at 0 the same way.
        for (int i = 0; i < 12; i++)
            zoomIn.performClick();
        assertEquals("10", shown.getText().toString());
        assertEquals(1f, camera.linearZoom, 0f);
        View zoomOut = activity.findViewById(R.id.camerazoomout);
        for (int i = 0; i < 12; i++)
            zoomOut.performClick();
        assertEquals("0", shown.getText().toString());
        assertEquals(0f, camera.linearZoom, 0f);
        long now = SystemClock.uptimeMillis();
        // The finger stays down for 750 ms of looper time and is then cancelled, which leaves the
        // zoom three steps up. The following 500 ms idle shows that stepping stops with the
        // cancel.
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int held = 0; held < 750; held += 50)
            AppRun.idle(50);
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(now, now + 750, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        AppRun.idle(500);
        assertEquals("3", shown.getText().toString());
        assertEquals(0.3f, camera.linearZoom, 0.001f);

        // 850 and the 1300 below both fit a linear map of the exposure percentage onto AppRun's
        // 100–1600 sensitivity range: 100 + 1500 × 0.5 = 850 and 100 + 1500 × 0.8 = 1300.
        assertEquals(850, (int) activity.imageAnalysis.getCaptureRequestOption(CaptureRequest.SENSOR_SENSITIVITY));
        ImageAnalysis before = activity.imageAnalysis;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("exposurecorrection", "80").commit();
        // The pause and resume pass rereads the exposure preference, building a new analysis and
        // binding a new camera that keeps the activity's zoomRatio.
        activity.onPause();
        activity.onResume();
        AppRun.idle(20);
        assertNotSame(before, activity.imageAnalysis);
        assertEquals(1300, (int) activity.imageAnalysis.getCaptureRequestOption(CaptureRequest.SENSOR_SENSITIVITY));
        assertNotSame(camera, activity.camera);
        assertEquals(activity.zoomRatio, ((ProcessCameraProvider.BoundCamera) activity.camera).linearZoom, 0f);
    }

    @Test
    public void withoutPermissionItExplainsAndNothingStarts()
    {
        // The permission is not granted here, so pressing the camera button only shows the
        // explanation dialog.
        activity = AppRun.start().get();
        activity.findViewById(R.id.radio3).performClick();
        activity.findViewById(R.id.camerabutton).performClick();
        AppRun.idle(20);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Permission to use camera"));
        assertNull(activity.imageAnalysis);
        assertFalse(MainActivity.cameraActive);
    }
}
