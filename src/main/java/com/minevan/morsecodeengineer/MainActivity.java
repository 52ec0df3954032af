package com.minevan.morsecodeengineer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.ExecutionException;

/**
 * All screen logic lives in this one activity: the layout's onClick handlers (Play, WriteDot,
 * UseFlash and the like) are its public methods, and the rewarded-ad callback arrives through
 * onUserEarnedReward. Static fields keep their values across activity instances in the same
 * process; onCreate and onResume reload the persisted ones from preferences.
 */
public class MainActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
    static ArrayList<MorseEntry> morseEntries;
    static boolean vibrationOn = true;
    static boolean autoScroll;
    static boolean flashOn;
    static int selectedPreset;
    static boolean screenFlashOn = true;
    static int cameraSensitivity = 50;
    static int playbackSpeed = 60;
    static int micSensitivity = 50;
    static int volume = 100;
    static ArrayList<Long> signalDurations;
    static boolean repeatOn;
    static double averageInterval;
    static HashMap<String, Integer> codeIndex;
    static int toneFrequency = 1000;
    static boolean keepScreenOn = true;
    static int historySize = 11;
    static boolean darkTheme;
    static int decodedCount;
    static String lastInput = "";
    /**
     * Compared with 23 before runtime permission checks in requestPermission,
     * RecordingMorseCamera, RecordingMorseSound and startRecording; with the default 26 those
     * checks run on API 23 and above.
     */
    static int permissionGate = 26;
    static int lightUnitMs = 1000;
    static ArrayList<Integer> toneDurations;
    static int soundUnitMs = 1000;
    static ArrayList<Integer> pauseDurations;
    static ArrayList<Long> frameIntervals;
    static int longPressMs = 200;
    static int keySize = 40;
    static boolean showHints = true;
    static int vibrationStrength = 100;
    static String preferencesKey = "key";
    static boolean adsHidden;
    static String appName = "Morse Code Engineer";
    static String storedKey = "key";
    static ArrayList<String> debugInputs;
    static ArrayList<String> debugOutputs;
    static ArrayList<String> debugLog;
    static boolean paused;
    static int largeTextSize = 22;
    static int smallTextSize = 18;
    static String mode = "morse";
    static String letterSeparator = " ";
    static int emojiCodePoint = 128512;
    static int guitarCodePoint = 127928;
    static int keyboardCodePoint = 127929;
    static boolean useSymbols = true;
    static int wordSeparatorCodePoint = 47;
    static int maxHistory = 20;
    static boolean flashAvailable;
    /**
     * Light-sensor key state: -1 before any reading, 1 after lightSignalOn, 0 after
     * lightSignalOff. The sensor listener compares readings against it, so each crossing calls the
     * edge handler once rather than on every sample.
     */
    static int lightState = -1;
    static boolean torchOn;
    static String alphabet = "Latin";
    static boolean screenReceiving;
    static boolean initialized;
    static boolean showKeyboard = true;
    static boolean cameraListening;
    static boolean showText = true;
    static boolean lightSensorListening;
    CameraManager cameraManager;
    NumberPicker numberPicker;
    NumberPicker.OnValueChangeListener numberPickerListener;
    AdView adView;
    boolean flashStarted = false;
    String cameraId = null;
    boolean torchActive = false;
    boolean stopRequested = false;
    double speedFactor = 1.0;
    int pickerIndex = 0;
    int pickerValue = 0;
    /**
     * Same object as this; used where a Context or a listener is needed from inside anonymous
     * classes, such as dialogs, the ad load and permission requests.
     */
    final MainActivity activity = this;
    RadioGroup.OnCheckedChangeListener checkedChangeListener = null;
    /**
     * Native tone player created in onCreate; startSignal and stopSignal start and stop
     * morseSoundId on it from background threads, and onPause/onResume stop and start it when
     * background play is off.
     */
    PlayerJNI player = null;
    int morseSoundId = -1;
    int repeatCount = 0;
    /**
     * Vibrator service fetched in onCreate. onButtonDown starts a long vibration and onButtonUp
     * cancels it, so the buzz follows the key press.
     */
    Vibrator vibrator = null;
    RadioGroup inputGroup = null;
    /**
     * Cap on the durations list: once it holds 16 entries the oldest is removed before each new
     * one, so speed estimation looks only at the latest 16 presses and gaps.
     */
    int historyLimit = 16;
    /**
     * Length of levelHistory, the sliding window of camera brightness values from which
     * updateLevelStats derives the thresholds; at one value per analysed frame that is the last
     * 150 frames.
     */
    int cameraLevelWindow = 150;
    /**
     * Last predefined-phrase string loaded into the spinner; onResume compares the stored
     * preference with it and rebuilds the spinner only when the two differ.
     */
    String lastPhrases = "";
    /**
     * Released-state background of the morse key; backgroundDrawable replaces it while the key is
     * pressed. Both are built once in onCreate.
     */
    GradientDrawable circleDrawable = null;
    GradientDrawable backgroundDrawable = null;
    /**
     * Layout behind the key (morsescreenmain) whose background switches between idleDrawable and
     * activeDrawable as the signal goes off and on.
     */
    LinearLayout indicatorLayout = null;
    /**
     * Flat background shown while the signal is off; updateKeyBackground sets its colour from
     * selectedInput before applying it.
     */
    GradientDrawable idleDrawable = null;
    /**
     * Radial-gradient background shown while the signal is on; updateBackgroundGradient picks its
     * two colours from selectedInput and the transmit state.
     */
    GradientDrawable activeDrawable = null;
    private String logTag = "MainActivity";
    /**
     * Spinner dialog shown while the rewarded ad loads; the load callbacks dismiss it on failure
     * or after the ad is shown.
     */
    ProgressDialog loadingDialog = null;
    Thread audioThread = null;
    long pressStartMs = 0L;
    long pressEndMs = 0L;
    long lastPressMs = 0L;
    long lastReleaseMs = 0L;
    String keyedSymbols = "";
    int keyedCount = 0;
    TextWatcher inputWatcher = null;
    TextWatcher outputWatcher = null;
    // Light sensor: bright switches the signal on, dark switches it off
    private final SensorEventListener lightSensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Other sensors routed to this listener are ignored.
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                // The first value of a light-sensor event is the illuminance in lux.
                float lightLevel = event.values[0];
                // The raw reading is shown in the lightvalues label; view changes have to run on
                // the UI thread, hence the post.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) MainActivity.this.findViewById(R.id.lightvalues))
                                .setText(String.valueOf(lightLevel));
                    }
                });
                Runnable runnable;
                // Two thresholds give hysteresis: the signal turns on above 200 lux only when it
                // is not already on, and turns off below 80 lux only when it is on. A reading of
                // 150 lux changes nothing in either state, so flicker around one level does not
                // create extra edges.
                if (lightLevel > 200.0F && MainActivity.lightState <= 0) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.lightSignalOn();
                        }
                    };
                } else {
                    // Readings between the thresholds, or ones that match the current state, end
                    // here without posting anything.
                    if (!(lightLevel < 80.0F) || MainActivity.lightState != 1) {
                        return;
                    }
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.lightSignalOff();
                        }
                    };
                }
                // The edge handler runs on the UI thread, where it writes symbols into the morse
                // field directly.
                runOnUiThread(runnable);
            }
        }
    };
    long lightOnMs = 0L;
    long lightOffMs = 0L;
    AlertDialog alertDialog = null;
    /**
     * Thread running recordAudio; it keeps reading while recording is true.
     */
    private Thread recordThread = null;
    /**
     * Loop flag for recordAudio. stopRecording clears it before stopping the recorder, so the read
     * loop ends after its current frame.
     */
    private boolean recording = false;
    private Thread secondRecordThread = null;
    /**
     * currentTime and lastTime time successive camera frames or audio reads in debug mode,
     * producing the interval lists frameIntervals and timestamps.
     */
    Long currentTime = 0L;
    Long lastTime = 0L;
    int lastGap = 0;
    double energySum = 0.0;
    double energyMax = 0.0;
    double energyTotal = 0.0;
    double energyMean = 0.0;
    /**
     * Value findPeak returns when no bin in its range is above zero; -1 means no peak.
     */
    int maxAmplitude = -1;
    int prevPeakBin = -1;
    int prevPeakBin2 = -1;
    int prevPeakBin3 = -1;
    double ampSum = 0.0;
    double ampMin = 0.0;
    double ampMax = 0.0;
    double ampMean = 0.0;
    boolean pitchLocked = false;
    boolean pitchFlag = false;
    double indicatorSize = 0.0;
    String currentSymbol = "-";
    double elapsedTime = 0.0;
    double lowLevel = 0.0;
    double bestLevel = -1.0;
    double exposureLevel = -1.0;
    double worstLevel = -1.0;
    double smoothedLevel = -1.0;
    int symbolIndex = -1;
    int lastSymbolIndex = -1;
    int lastLevelIndex = -1;
    int lastBin = -1;
    String lastText = "-";
    boolean wasSignalOn = false;
    int frameSkipCount = 0;
    /**
     * Floor for signalThreshold: startRecording raises the sound threshold to at least this value
     * before listening starts.
     */
    int minSignalThreshold = 1000;
    /**
     * Sliding window of per-frame sound levels, soundLevelWindow entries long, that processFrame
     * fills and analyzePulses reads.
     */
    ArrayList<Integer> levelHistory2 = new ArrayList<>();
    ArrayList<Integer> history = new ArrayList<>();
    boolean sessionActive = false;
    boolean wasDarkMode = false;
    long lastAnalysisMs = 0L;
    long lastWindowMs = 0L;
    long calibrationWindowMs = 5000L;
    int sampleIntervalNs = 10000000;
    int lowBin = 0;
    int meanValue = 0;
    int pulseCount;
    int gapCount = 10000000;
    int shortPulseCount = 0;
    int minPulseMs = 1000;
    /**
     * analyzePulses copies each new adaptive signalThreshold here, and takes the branch that sets
     * signalThreshold to five times the window maximum only while this value is zero or below.
     */
    int pendingReset = 1000000000;
    /**
     * Microphone recorder built in initAudioRecord; null before that and again after stopRecording
     * releases it.
     */
    AudioRecord audioRecorder = null;
    AudioRecord audioRecorderSecondary = null;
    /**
     * Bytes read per audio frame: bufferFrames samples of bytesPerSample bytes, 128 × 2 = 256 once
     * initAudioRecord has run.
     */
    int bufferBytes = 4096;
    int bufferFrames = 128;
    int bytesPerSample = 2;
    /**
     * Request code chosen in requestPermission from the permission name and passed to
     * ActivityCompat.requestPermissions.
     */
    int permissionRequestCode = 0;
    Button actionButton = null;
    /**
     * Lower bound applied to lightUnitMs when the camera receiver starts.
     */
    int debounceMs = 1000;
    /**
     * Sliding window of camera brightness values (cameraLevelWindow entries) filled by
     * updateLevelHistory; cleared at each camera start so the first new frame refills it.
     */
    ArrayList<Integer> levelHistory = new ArrayList<>();
    ArrayList<Double> doubleLevels = new ArrayList<>();
    /**
     * CameraX preview use case shown in previewView; bound together with imageAnalysis in
     * bindCamera.
     */
    Preview previewUseCase = null;
    /**
     * Mean luma of the latest analysed frame, 0..255; drawn by the camera indicator and compared
     * with upperThreshold for edge detection.
     */
    int currentLevel = 0;
    /**
     * Provider future from startPreview; stopCamera unbinds all use cases through it.
     */
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture = null;
    /**
     * Bound camera returned by bindToLifecycle; the zoom buttons and the session callback set
     * linear zoom on it, and the zoom buttons do nothing while it is null.
     */
    Camera camera = null;
    ImageAnalysis imageAnalysis = null;
    /**
     * Builder kept in a field so the Camera2 interop extender can add capture options to it before
     * build.
     */
    ImageAnalysis.Builder imageAnalysisBuilder = null;
    /**
     * Requested analysis resolution passed to setTargetResolution; CameraX picks a supported size
     * close to it.
     */
    int targetWidth = 240;
    int targetHeight = 320;
    int frameCount = 0;
    /**
     * When true, analyzeFrame averages only a centre block of the frame instead of every pixel;
     * toggled by UseFilter.
     */
    boolean filterEnabled = false;
    /**
     * Analyzer registered on imageAnalysis; each frame CameraX delivers goes to analyzeFrame.
     */
    private final ImageAnalysis.Analyzer frameAnalyzer = frame -> analyzeFrame(frame);
    int exposureTimeNs = 10000000;
    int brightFrames = 0;
    int darkFrames = 0;
    double levelLow = 1000.0;
    double levelHigh = 1E07;
    double levelAverage = 0.0;
    double levelThreshold = 0.0;
    int minSignalMs = 1000;
    int maxSignalMs = 1000000000;
    int settleFrames = 10;
    int settledFrames = 0;
    int histogramBins = 8;
    float zoomScale = 1.0F;
    /**
     * Linear zoom from 0 (widest) to 1 (closest), stepped by 0.1 in ZoomIn/ZoomOut and reapplied
     * whenever a capture session is configured.
     */
    float zoomRatio = 0.0F;
    double thresholdFactor = 1.5;

    // Average luminance of the frame, or of its centre only when filterEnabled
    private void analyzeFrame(ImageProxy frame) {
        try {
            // In debug mode the time since the previous frame is appended, 0 for the first entry;
            // the list is emptied when it reaches 100 entries, so after each call it holds at most
            // 99 intervals.
            if (debugMode) {
                currentTime = System.currentTimeMillis();
                frameIntervals.add(frameIntervals.size() == 0 ? 0L : currentTime - lastTime);
                lastTime = currentTime;
                if (frameIntervals.size() == 100) {
                    frameIntervals.clear();
                }
            }
            // Plane 0 of a YUV_420_888 frame, the default analysis format, is the luma plane, so
            // only brightness is measured. The buffer is copied into an array so pixels can be
            // indexed.
            int remaining = frame.getPlanes()[0].getBuffer().remaining();
            byte[] bytes = new byte[remaining];
            frame.getPlanes()[0].getBuffer().get(bytes);
            // The row stride can exceed the width because of padding, so pixel offsets are
            // computed from the strides rather than from row × width.
            int rowStride = frame.getPlanes()[0].getRowStride();
            int pixelStride = frame.getPlanes()[0].getPixelStride();
            int sum = 0;
            int count = 0;
            for (int row = 0; row < frame.getHeight(); row++) {
                for (int col = 0; col < frame.getWidth(); col++) {
                    if (filterEnabled) {
                        // The centre window takes columns and rows within one eighth of the size
                        // from the middle. For a 240×320 frame that is columns 91..149 and rows
                        // 121..199, 59 × 79 = 4661 pixels.
                        if (Math.abs(col - frame.getWidth() / 2) < frame.getWidth() / 8
                                && Math.abs(row - frame.getHeight() / 2) < frame.getHeight() / 8) {
                            // The row and pixel strides locate the pixel in the plane
                            // buffer; the mask reads the byte as 0..255 rather than a signed
                            // value.
                            sum += bytes[row * rowStride + col * pixelStride] & 0xFF;
                            count++;
                        }
                    } else {
                        sum += bytes[row * rowStride + col * pixelStride] & 0xFF;
                    }
                }
            }
            // An empty buffer skips the division and the history update, leaving currentLevel as
            // it was.
            if (remaining != 0) {
                // Average luma 0..255: centre mode divides by the counted pixels, whole-frame mode
                // by width × height.
                currentLevel = filterEnabled ? sum / count : sum / (frame.getHeight() * frame.getWidth());
                // The analyzer runs on the main executor, so this post runs at once on the UI
                // thread and redraws the camera level bar.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraIndicator.progress = currentLevel;
                        cameraIndicator.invalidate();
                    }
                });
                // Feeds the level into the sliding window, where thresholds are updated and on/off
                // edges are detected.
                updateLevelHistory();
            }
            // Closing the frame lets CameraX deliver the next one; with keep-only-latest
            // backpressure, frames arriving meanwhile replace each other.
            frame.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a 4:3 preview use case and attaches it to previewView's surface provider; binding it
     * to the camera happens in bindCamera. Errors are swallowed.
     */
    private void bindPreview() {
        try {
            previewUseCase = new Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build();
            PreviewView previewView = (PreviewView) findViewById(R.id.previewView);
            previewUseCase.setSurfaceProvider(previewView.getSurfaceProvider());
        } catch (Exception ignored) {
        }
    }

    /**
     * Configures image analysis for manual capture through Camera2 interop and binds preview plus
     * analysis to the back camera for this activity's lifecycle. It runs from the provider
     * listener, so providerFuture is already complete and get() returns without waiting.
     */
    private void bindCamera(ListenableFuture<ProcessCameraProvider> providerFuture) {
        (imageAnalysisBuilder = new ImageAnalysis.Builder()).setTargetResolution(new Size(targetWidth, targetHeight));
        imageAnalysisBuilder.setTargetRotation(Surface.ROTATION_0);
        // Only the newest frame is kept while analyzeFrame is busy, so the analyzer does not work
        // through a backlog of old frames.
        imageAnalysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        Camera2Interop.Extender camera2Extender;
        try {
            // If the extender cannot be built, every manual capture option below is skipped and
            // CameraX keeps its automatic settings.
            camera2Extender = new Camera2Interop.Extender<>(imageAnalysisBuilder);
        } catch (Exception ex) {
            camera2Extender = null;
        }
        if (camera2Extender != null) {
            // Manual capture: automatic modes off, focus fixed, no stabilization
            try {
                // Each option here turns an auto mode off so that brightness depends on the light
                // source rather than on the camera compensating for it. A failure skips the
                // remaining options in this block.
                camera2Extender.setCaptureRequestOption(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_OFF);
                camera2Extender.setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                camera2Extender.setCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
                camera2Extender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                camera2Extender.setCaptureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE, 0.0F);
                camera2Extender.setCaptureRequestOption(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
            } catch (Exception ex) {
            }
            try {
                CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                String backCamera = "";
                for (String id : cameraManager.getCameraIdList()) {
                    // The first back camera found is used. Without one, ISO and exposure stay
                    // unset.
                    if (cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                        backCamera = id;
                        break;
                    }
                }
                if (!backCamera.equals("")) {
                    CameraCharacteristics props = cameraManager.getCameraCharacteristics(backCamera);
                    Range<Integer> range = props.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                    if (range != null) {
                        // Example: a sensitivity range of 100..3200 with exposureCorrection 50
                        // gives 100 + 0.5 × 3100 = 1650.
                        int isoMin = range.getLower();
                        int isoMax = range.getUpper();
                        // ISO and exposure time follow the sensitivity percentage
                        int isoWant = isoMin + (int) (exposureCorrection / 100.0 * (isoMax - isoMin));
                        // The clamp keeps the value inside the reported range; onCreate and
                        // onResume reset exposureCorrection to 50 whenever it is outside 0..100.
                        if (isoWant > isoMax) {
                            isoWant = isoMax;
                        } else if (isoWant < isoMin) {
                            isoWant = isoMin;
                        }
                        camera2Extender.setCaptureRequestOption(CaptureRequest.SENSOR_SENSITIVITY, isoWant);
                        // Exposure time scales from 0 to 20.4 ms with the same percentage; 50
                        // gives 10,200,000 ns, or 10.2 ms.
                        camera2Extender.setCaptureRequestOption(CaptureRequest.SENSOR_EXPOSURE_TIME,
                                (long) (exposureCorrection / 100.0 * 2.04E07));
                        // The minimum for YUV_420_888 at 640x480. The frame duration is only forced
                        // when the reported minimum exceeds 0.1 ms, so a zero minimum is never
                        // applied.
                        long minFrameTimeNs = props.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                                .getOutputMinFrameDuration(ImageFormat.YUV_420_888, new Size(640, 480));
                        if (minFrameTimeNs > 100000L) {
                            camera2Extender.setCaptureRequestOption(CaptureRequest.SENSOR_FRAME_DURATION, minFrameTimeNs);
                        }
                    }
                }
            } catch (Exception ex) {
            }
            try {
                // Once the capture session is configured, the stored zoomRatio is applied again,
                // so a rebind keeps the zoom the user set.
                camera2Extender.setSessionStateCallback(new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                    }

                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        try {
                            camera.getCameraControl().setLinearZoom(zoomRatio);
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
        try {
            (imageAnalysis = imageAnalysisBuilder.build()).setAnalyzer(ContextCompat.getMainExecutor(this), frameAnalyzer);
            // Earlier bindings are removed first so this call can bind both use cases again, for
            // example when reset rebinds after an exposure change.
            providerFuture.get().unbindAll();
            // The preview use case comes from bindPreview, which is started by a separate provider
            // listener; if it has not run yet, it is built here.
            if (previewUseCase == null) bindPreview();
            // The returned camera is kept in the field for zoom control.
            camera = providerFuture.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, imageAnalysis, previewUseCase);
        } catch (ExecutionException | InterruptedException ex) {
        }
    }

    // Joins bytesPerSample values into one sample, low parts unsigned, scaled to 16 bit range
    private double[] bytesToSamples(short[] data) {
        // One output sample per bytesPerSample input slots: 256 slots at 2 per sample give 128
        // samples.
        double[] samples = new double[bufferBytes / bytesPerSample];
        int offset = 0;
        int index = 0;
        // Steps through the input in groups of bytesPerSample; the bound stops before a partial
        // group at the end.
        while (offset < bufferBytes - bytesPerSample + 1) {
            double value = 0.0;
            int part = 0;
            int width;
            while (true) {
                width = bytesPerSample;
                if (part >= width) {
                    break;
                }
                // Each slot holds one signed byte widened to short. Every part except the last is
                // masked to 0..255 and the last keeps its sign, which gives a signed little-endian
                // value; with width 1 the only byte is masked.
                int piece = data[offset + part];
                if (part < width - 1 || width == 1) {
                    piece &= 0xff;
                }
                // Example for two bytes: low 0x00 and high 0x40 give 0 + (64 << 8) = 16384, which
                // scales to 0.5; a high byte of -1 with low 0x00 gives -256, or -0.0078125.
                value += piece << part * 8;
                part++;
            }
            // Dividing by 32768 maps the 16-bit range to roughly -1..1.
            samples[index] = value / 32768.0 * 1.0;
            offset += width;
            index++;
        }
        return samples;
    }

    /**
     * Gets the CameraX provider and builds the preview use case once it is ready. The future is
     * kept in cameraProviderFuture so stopCamera can unbind through it.
     */
    private void startPreview() {
        (cameraProviderFuture = ProcessCameraProvider.getInstance(this)).addListener(() -> bindPreview(), ContextCompat.getMainExecutor(this));
    }

    /**
     * Gets the provider again and binds the camera once it is ready; both this listener and
     * startPreview's run on the main executor. Errors are swallowed.
     */
    private void startCamera() {
        try {
            ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
            providerFuture.addListener(() -> bindCamera(providerFuture), ContextCompat.getMainExecutor(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts camera reception: clears the brightness window, raises the light unit to debounceMs,
     * starts preview and analysis binding, and sets cameraActive, which makes startSignal and
     * stopSignal leave the torch alone.
     */
    void startCameraReceiver() {
        try {
            levelHistory.clear();
            if (lightUnitMs < debounceMs) {
                lightUnitMs = debounceMs;
            }
            settleFrames = 5;
            startPreview();
            startCamera();
            cameraActive = true;
            // frameIntervals has to exist before the first frame, because analyzeFrame appends to
            // it in debug mode.
            frameIntervals = new ArrayList<>();
        } catch (Exception ignored) {
        }
    }

    /**
     * Detaches the analyzer so no further frames reach analyzeFrame; a null imageAnalysis, when
     * the camera was never bound, throws and is ignored.
     */
    void stopAnalysis() {
        try {
            imageAnalysis.clearAnalyzer();
        } catch (Exception ignored) {
        }
    }

    /**
     * Layout onClick handler for the hide-ads button; it only opens the confirmation dialog.
     */
    public void ButtonRequestHideAds(View view) {
        showRemoveAdsDialog();
    }

    /**
     * Stops microphone capture: clearing recording ends recordAudio's loop, then each recorder is
     * stopped and released and its thread reference dropped. Each recorder has its own try block,
     * so a failure in one does not skip the other or the indicator reset.
     */
    void stopRecording() {
        try {
            if (audioRecorder != null) {
                recording = false;
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
                recordThread = null;
                micListening = false;
            }
        } catch (Exception ignored) {
        }
        try {
            if (audioRecorderSecondary != null) {
                recording = false;
                audioRecorderSecondary.stop();
                audioRecorderSecondary.release();
                audioRecorderSecondary = null;
                secondRecordThread = null;
            }
        } catch (Exception ignored) {
        }
        try {
            setListeningState(false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks for confirmation, then empties both text fields and resets the phrase spinner to its
     * empty first entry; emptying the fields fires their text watchers like any other edit. In
     * debug mode the debug lists are cleared, and the log lines are printed before they are
     * cleared.
     */
    public void Clear(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to clear all?").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ((EditText) MainActivity.this.findViewById(R.id.settext))
                                    .setText("");
                            ((EditText) MainActivity.this.findViewById(R.id.inputtext))
                                    .setText("");
                            Spinner spinner = (Spinner) MainActivity.this.findViewById(R.id.spinner_predefined);
                            spinner.setSelection(0);
                            if (MainActivity.debugMode) {
                                MainActivity.debugInputs.clear();
                            }
                            if (MainActivity.debugMode) {
                                MainActivity.debugOutputs.clear();
                            }
                            if (MainActivity.debugMode) {
                                for (int i = 0; i < MainActivity.debugLog.size(); i++) {
                                    Log.e(MainActivity.this.logTag, String.valueOf(MainActivity.debugLog.get(i)));
                                }
                                MainActivity.debugLog.clear();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }


    /**
     * Symbol table filled by buildSymbolTable; morseToChar and charToMorse scan it in insertion
     * order and stop at the first match.
     */
    static ArrayList<MorseEntry> elementList;
    static boolean optionEnabled;
    /**
     * Whether the on-screen morse key is enabled; stored as "usemorse".
     */
    static boolean useMorse = true;
    static ArrayList<Long> timestamps;
    static boolean settingFlag;
    static double storedValue;
    static HashMap<String, Integer> nameIndexMap;
    /**
     * Sound level threshold for processFrame: a frame level above it can count as signal on.
     * onCreate starts it from blockThreshold, startRecording raises it to minSignalThreshold, and
     * analyzePulses adapts it.
     */
    static int signalThreshold = 1000;
    static boolean defaultOn = true;
    /**
     * FFT bin the adaptive filter locks onto, the most frequent peak bin in peakBins; it starts at
     * 11.
     */
    static int dominantBin = 11;
    static boolean optionSet;
    static int activityCount;
    static int sizeSetting = 26;
    /**
     * Camera on-threshold: a frame whose mean luma reaches it turns the signal on in
     * updateLevelHistory, and one below it turns the signal off. updateLevelStats moves it from
     * the brightness window.
     */
    static int upperThreshold = 1000;
    static ArrayList<Integer> pulseLengths;
    /**
     * Camera lower level computed by updateLevelStats as the window average minus one tenth of its
     * distance to the minimum.
     */
    static int lowerThreshold = 1000;
    /**
     * History of per-frame peak bins in adaptive mode, capped at bufferSize entries by dropping
     * the oldest.
     */
    static ArrayList<Integer> peakBins;
    /**
     * Cap on peakBins: 200 frames, about 1.6 s of audio at 8 ms per 128-sample frame.
     */
    static int bufferSize = 200;
    static boolean modeFlag;
    static int sizeValue = 22;
    static int emojiStart = 128512;
    static int dashCode = 8211;

    int selectedPosition = -1;
    int intervalValue = 100;
    /**
     * Highest selectable speed; also the top of the search in estimateSpeed outside key mode and
     * the reference for the reversed picker mapping.
     */
    int maxSpeed = 250;
    GradientDrawable buttonBackground = null;
    int peakBin;
    /**
     * signalOn and previousSignalOn are the current and previous audio frame decisions; a change
     * between them is an edge.
     */
    boolean signalOn;
    double signalLevel;
    double bandPower;
    boolean previousSignalOn;
    int frameCounter;
    /**
     * Time since the last key release, updated each audio frame; a pause over 1 s lets a loud
     * frame switch the signal on regardless of the pulse statistics.
     */
    long pauseDuration;
    /**
     * FFT length, set to bufferFrames (128) in initAudioRecord.
     */
    int fftSize;
    int minLevel;
    int maxLevel;
    /**
     * Camera window maximum divided by its average; a ratio close to 1 means the brightness is
     * flat.
     */
    double peakToAverageRatio;
    double minValue;
    double maxValue;
    double lastScore;
    int sampleCount;
    /**
     * Minimum window average for updateLevelStats to move thresholds; 0 by default, so any average
     * passes.
     */
    int avgLevelMinimum;

    /**
     * Copies the morse field text to the clipboard and confirms with a short toast; errors are
     * swallowed.
     */
    public void CopyMorseToClipboard(View view) {
        try {
            String morse = ((EditText) findViewById(R.id.settext)).getText().toString();
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copied text", morse));
            Toast.makeText(this, "Morse code is copied to clipboard.", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {

        }
    }

    /**
     * Asks the running playback task to stop by setting its flag; with no task the resulting
     * exception is ignored.
     */
    void stopWorker() {
        try {
            playbackTask.stopRequested = true;
        } catch (Exception exc) {

        }
    }

    /**
     * Ends transmission: restores the play button, stops the worker and the outputs, and
     * re-enables the input controls that startPlayback disabled. The morse key follows useMorse
     * and the phrase spinner follows usePredefined rather than being enabled outright.
     */
    void resetControls() {
        try {
            final Button playButton = (Button) findViewById(R.id.button_play);
            playButton.setText("TRANSMIT");
            transmitting = false;
            stopWorker();
            try {
                stopSignal(false);
            } catch (Exception ex) {

            }
            styleIdleButton(playButton);
            if (useScreen) {
                ((TextView) findViewById(R.id.dblclicktext)).setVisibility(View.INVISIBLE);
            }
            ((Button) findViewById(R.id.morsebutton)).setEnabled(useMorse);
            ((Button) findViewById(R.id.soundbutton)).setEnabled(true);
            ((RadioButton) findViewById(R.id.radio1)).setEnabled(true);
            ((RadioButton) findViewById(R.id.radio2)).setEnabled(true);
            ((RadioButton) findViewById(R.id.radio3)).setEnabled(true);
            ((Button) findViewById(R.id.buttondot)).setEnabled(true);
            ((Button) findViewById(R.id.buttondash)).setEnabled(true);
            ((Button) findViewById(R.id.buttonspace)).setEnabled(true);
            ((Button) findViewById(R.id.buttonspaceword)).setEnabled(true);
            ((Button) findViewById(R.id.buttondel)).setEnabled(true);
            ((Button) findViewById(R.id.buttondel1)).setEnabled(true);
            ((Button) findViewById(R.id.buttonclear)).setEnabled(true);
            ((EditText) findViewById(R.id.settext)).setEnabled(true);
            ((EditText) findViewById(R.id.inputtext)).setEnabled(true);
            ((CheckBox) findViewById(R.id.checkbox_usepredefined)).setEnabled(true);
            ((Spinner) findViewById(R.id.spinner_predefined)).setEnabled(usePredefined);
            ((CheckBox) findViewById(R.id.checkbox_loop)).setEnabled(true);

        } catch (Exception ex2) {

        }
    }

    /**
     * Checkbox handler: the morse key is enabled only while this is checked, and the choice is
     * saved.
     */
    public void EnableMorseInput(View view) {
        try {
            useMorse = ((CheckBox) view).isChecked();
            findViewById(R.id.morsebutton).setEnabled(useMorse);
            savePreferences();
        } catch (Exception exc) {

        }
    }

    /**
     * Stops camera reception: unbinds all use cases, clears cameraActive, switches outputs off and
     * detaches the analyzer. cameraActive is cleared before stopSignal because stopSignal switches
     * the torch only when the camera receiver is not active.
     */
    void stopCamera() {
        try {
            cameraProviderFuture.get().unbindAll();
        } catch (Exception e) {
        }
        cameraActive = false;
        try {
            stopSignal(false);
        } catch (Exception ex) {

        }
        try {
            stopAnalysis();
        } catch (Exception ex) {

        }
    }

    /**
     * Computes minimum, maximum and average of the camera brightness window, derives
     * peakToAverageRatio and the on/off thresholds, and shows the figures in the lightvalues
     * label.
     */
    void updateLevelStats(ArrayList<Integer> levels) {
        try {
            this.minLevel = 10000000;
            this.maxLevel = 0;
            minValue = 1E07;
            maxValue = 0.0;
            Iterator<Integer> it = levels.iterator();
            int sum = 0;
            while (it.hasNext()) {
                int next = it.next().intValue();
                sum += next;
                try {
                    // The >= and <= comparisons let equal values update the extremes; with start
                    // values of 10,000,000 and 0 the first value becomes both.
                    if (next >= this.maxLevel) {
                        this.maxLevel = next;
                    }
                    if (next <= this.minLevel) {
                        this.minLevel = next;
                    }
                } catch (Exception exc) {

                }
            }
            try {
                // An empty list gives 0/0 = NaN, which casts to 0 without throwing.
                this.avgLevel = (int) ((double) sum / levels.size());
            } catch (Exception exc2) {
            }
            // An average of 0 would divide by zero, so the ratio is set to 1000 instead, which
            // takes the peaked branch below.
            if (avgLevel > 0) {
                peakToAverageRatio = (double) this.maxLevel / avgLevel;
            } else {
                peakToAverageRatio = 1000.0;
            }
            // Thresholds move only when the window spans at least 3 luma steps and its average
            // reaches avgLevelMinimum; otherwise the previous thresholds stay. Example: minimum
            // 40, maximum 120, average 60 gives a ratio of 2 and lowerThreshold 60 - (int)(20 ×
            // 0.1) = 58.
            if (maxLevel - minLevel >= 3 && avgLevel >= avgLevelMinimum) {
                // A window whose maximum is within 4% of its average moves upperThreshold to 1000,
                // above any 0..255 luma average, so the camera signal reads as off.
                if (peakToAverageRatio <= 1.04) {
                    upperThreshold = 1000;
                    lowerThreshold = 1000;
                } else {
                    upperThreshold = (maxLevel - avgLevel) * 0 + avgLevel;
                }
                lowerThreshold = avgLevel - (int) ((avgLevel - minLevel) * 0.1);
            }
            if (++frameSkipCount % 1 == 0) {
                // Shows current, minimum, maximum and average levels, then the ratio to two
                // decimals, upperThreshold and lastScore.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) MainActivity.this.findViewById(R.id.lightvalues))
                                .setText(String.valueOf(MainActivity.this.currentLevel) + "     "
                                + String.valueOf(MainActivity.this.minLevel) + "    " + String.valueOf(MainActivity.this.maxLevel)
                                + "   " + String.valueOf(MainActivity.this.avgLevel) + "\n"
                                + String.format("%.2f", MainActivity.this.peakToAverageRatio) + "   "
                                + String.valueOf(MainActivity.upperThreshold) + "   " + String.valueOf(MainActivity.this.lastScore));
                    }
                });
                frameSkipCount = 0;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Finds the character for one morse letter in the chosen alphabet. Display symbols are turned
     * back into '.' and '-' and spaces dropped, then the first table entry with that pattern whose
     * category is the alphabet, Numbers or Punctuation wins. Example: '·–' becomes '.-' and gives
     * 'A' for Latin. No match gives '*', and an empty input gives an empty string.
     */
    String morseToChar(String morse, String category) {
        if (morse.length() == 0) {
            return "";
        }
        // Normalisation depends on dotSymbol, dashSymbol and spaceSymbol being the symbols now in
        // the field, which toggleEmojiMode and onResume keep in step when they change them.
        String normalized = morse.replace(dotSymbol, ".").replace(dashSymbol, "-").replace(spaceSymbol, "");
        String result = "*";
        try {
            Iterator<MorseEntry> it = elementList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MorseEntry next = it.next();
                // Table patterns are trimmed before comparison. Because the scan stops at the
                // first hit, when two entries of one alphabet share a pattern the earlier one is
                // returned: '..' gives И rather than І for Cyrillic.
                if (next.morse.trim().equals(normalized)) {
                    // Numbers and Punctuation match from any alphabet, but they sit at the end of
                    // the table, so a letter of the chosen alphabet with the same pattern comes
                    // first: in Persian '---...' gives ق rather than ':'.
                    if (!next.category.equals(category)) {
                        if (!next.category.equals("Numbers")) {
                            if (!next.category.equals("Punctuation")) {
                                continue;
                            }
                        }
                    }
                    result = next.character;
                    break;
                }
            }
        } catch (Exception exc) {

        }
        return result;
    }

    // Picks the speed whose dot and dash lengths best fit the recorded pulse lengths.
    void estimateSpeed() {
        // Scoring works on a sorted copy, so the shared durations list keeps its insertion order,
        // which the oldest-first trimming relies on.
        ArrayList<Integer> sorted = new ArrayList<>();
        sorted.addAll(durations);
        Collections.sort(sorted);
        ArrayList<Double> scores = new ArrayList<>();
        int upperSpeed = maxSpeed;
        // With key input the search stops at 80, so hand keying is not estimated faster than that.
        if (inputMode.equals("key")) {
            upperSpeed = 80;
        }
        double bestScore = 1E07;
        int bestSpeed = 0;
        // Every integer speed from 5 to the limit is scored; the strict < keeps the slowest speed
        // among equal best scores.
        for (int speed = 5; speed <= upperSpeed; speed++) {
            double score = timingError(sorted, speed);
            scores.add(score);
            if (score < bestScore) {
                bestSpeed = speed;
                bestScore = score;
            }
        }
        double chosen;
        if (bestSpeed <= maxSpeed) {
            estimatedSpeed = bestSpeed;
            chosen = bestSpeed;
        } else {
            estimatedSpeed = maxSpeed;
            chosen = maxSpeed;
        }
        // Dot length is 6000 / speed ms (150 / speed × 40): speed 60 gives 100 ms, speed 20 gives
        // 300 ms. estimatedSpeed and estimatedDotMs feed refreshSpeed and the symbol
        // classification in the edge handlers.
        estimatedDotMs = (int) (150.0 / chosen * 40.0);
    }

    /**
     * Finds the morse pattern for one character: the first entry with that character whose
     * category is the chosen alphabet, Numbers or Punctuation. The pattern's '.' and '-' become
     * the current dotSymbol and dashSymbol, so 'A' in Latin gives '·–'. No match gives '*'.
     */
    String charToMorse(String character, String category) {
        String result = "*";
        try {
            Iterator<MorseEntry> it = elementList.iterator();
            while (it.hasNext()) {
                MorseEntry next = it.next();
                if (next.character.equals(character) && (next.category.equals(category)
                        || next.category.equals("Numbers") || next.category.equals("Punctuation"))) {
                    result = next.morse.replace("-", dashSymbol).replace(".", dotSymbol);
                    break;
                }
            }
        } catch (Exception exc) {

        }
        return result.replace(".", dotSymbol).replace("-", dashSymbol);
    }

    // Sums how far each pulse is from a dot or dash length at the given speed; lower means a better fit.
    double timingError(ArrayList<Integer> pulses, int speed) {
        double error = 0.0;
        try {
            // Dot length in ms for this speed, the same 6000 / speed formula as estimatedDotMs,
            // truncated to int.
            int dotLength = (int) (150.0 / speed * 40.0);
            Iterator<Integer> it = pulses.iterator();
            int dotCount = 0;
            String log = "";
            int dashCount = 0;
            while (it.hasNext()) {
                int pulse = it.next().intValue();
                double pulseValue = pulse;
                double dotValue = dotLength;
                double dotDiff;
                // A pulse counts as a possible dot between 0.7 and 1.3 dot lengths, and its error
                // is the percentage distance from one dot. Example at speed 60 (100 ms): a 110 ms
                // pulse scores 10. Outside the window the dot error is 50.
                if (pulseValue >= 0.7 * dotValue && pulseValue < 1.3 * dotValue) {
                    dotDiff = Math.abs(pulse - dotLength) * 100.0 / dotValue;
                    dotCount++;
                } else {
                    dotDiff = 50.0;
                }
                double dashDiff;
                // The dash window is 2.1 to 3.9 dot lengths around a three-dot dash. At 100 ms, a
                // 290 ms pulse scores |290 - 300| × 100 / 300 ≈ 3.3, while a 170 ms pulse fits
                // neither window and adds 50.
                if (pulseValue >= 2.1 * dotValue && pulseValue <= dotValue * 3.9) {
                    int dashLength = dotLength * 3;
                    dashDiff = Math.abs(pulse - dashLength) * 100.0 / dashLength;
                    dashCount++;
                } else {
                    dashDiff = 50.0;
                }
                // The smaller fitting error is added; a pulse that fits neither adds 50, the same
                // value as the cap, so unexplained pulses weigh the same at every speed.
                if (dotDiff <= dashDiff && dotDiff < 50.0) {
                    error += dotDiff;
                    log = log + dotDiff + " diffdot\n";
                } else if (dashDiff <= dotDiff && dashDiff < 50.0) {
                    error += dashDiff;
                    log = log + dashDiff + " diffdash\n";
                } else {
                    error += 50.0;
                    log = log + dotDiff + " none\n";
                }
            }
            // If no pulse fits a dot, or none fits a dash, 10 per pulse is added: with 16
            // durations that is 160, which steers the search away from speeds that read everything
            // as one element type.
            if (dotCount == 0 || dashCount == 0) {
                error += pulses.size() * 10;
            }
        } catch (Exception exc) {
            // Any failure scores 10,000,000, which cannot beat estimateSpeed's starting best
            // score, so that speed is not chosen.
            error = 1E07;
        }
        return error;
    }

    /**
     * Decodes the whole morse field into the text field; the argument is not read, the field is.
     */
    void decodeMorseToText(String text) {
        try {
            EditText morseText = (EditText) findViewById(R.id.settext);
            // Runs of spaceSymbol are collapsed: four passes turn triples into pairs, then four
            // passes turn pairs into singles. A word separator, with or without neighbouring
            // spaces, becomes space-tab-space so it splits into its own tab token. Example: '·– /
            // –···' becomes '·– \t –···' and decodes to 'A B'.
            String normalized = morseText.getText().toString()
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol + spaceSymbol, spaceSymbol + spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + spaceSymbol, spaceSymbol)
                    .replace(spaceSymbol + wordSeparator + spaceSymbol, spaceSymbol + "\t" + spaceSymbol)
                    .replace(spaceSymbol + wordSeparator, spaceSymbol + "\t" + spaceSymbol)
                    .replace(wordSeparator + spaceSymbol, spaceSymbol + "\t" + spaceSymbol)
                    .replace(wordSeparator, spaceSymbol + "\t" + spaceSymbol);
            String decoded = "";
            // split takes spaceSymbol as a regular expression and drops trailing empty strings, so
            // a trailing space adds nothing; an empty token from a leading space decodes to an
            // empty string through morseToChar.
            String[] tokens = normalized.split(spaceSymbol);
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i];
                if (token.equals(spaceSymbol) || token.equals("\t")) {
                    decoded = decoded + " ";
                } else {
                    decoded = decoded + morseToChar(token, morseType);
                }
            }
            EditText inputText = (EditText) findViewById(R.id.inputtext);
            inputText.setText(decoded);
            // The cursor moves to the end of the decoded text.
            Selection.setSelection(inputText.getText(), inputText.length());
            // Typed ASCII '.' and '-' still decode because morseToChar normalises them; here the
            // field is rewritten with the current symbols. That rewrite fires the morse watcher
            // again, and with the default symbols the second pass finds no ASCII marks to replace.
            if (normalized.contains(".") || normalized.contains("-")) {
                morseText.setText(morseText.getText().toString().replace(".", dotSymbol).replace("-", dashSymbol));
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Handles one audio frame on recordAudio's thread: FFT, band power in the tone range, level
     * per bin, threshold test and edge callbacks. Frames are 128 samples at 16 kHz, so each bin is
     * 16000 / 128 = 125 Hz wide and a frame lasts 8 ms.
     */
    void processFrame(double[] samples) {
        try {
            frameCounter++;
            peakBin = -1;
            prevPeakBin = -1;
            prevPeakBin2 = -1;
            prevPeakBin3 = -1;
            signalLevel = 1.0;
            currentSymbol = "-";
            // Only the lower half of the spectrum (64 bins, up to 8 kHz) is kept; for a real input
            // the upper half mirrors it.
            int half = samples.length / 2;
            double[] power = new double[half];
            Fft fft = new Fft(fftSize);
            // The transform works on samples and this zeroed imaginary array; afterwards the code
            // reads the two arrays as the real and imaginary parts of each bin.
            double[] imaginary = new double[samples.length];
            for (int i = 0; i < samples.length; i++) {
                imaginary[i] = 0.0;
            }
            fft.transform(samples, imaginary);
            this.bandPower = 0.0;
            // The fixed band is bins 10..20, 1250..2500 Hz. Adaptive mode widens the search to
            // bins 9..30, 1125..3750 Hz, before narrowing it below.
            int highBin = 20;
            int lowestBin;
            if (adaptiveMode) {
                highBin = 30;
                lowestBin = 9;
            } else {
                lowestBin = 10;
            }
            double maxPower = 0.0;
            // Sums power over the band and remembers its strongest bin.
            for (int bin = lowestBin; bin <= highBin; bin++) {
                power[bin] = samples[bin] * samples[bin] + imaginary[bin] * imaginary[bin];
                this.bandPower += power[bin];
                if (power[bin] > maxPower) {
                    maxPower = power[bin];
                    peakBin = bin;
                }
            }
            if (adaptiveMode) {
                // The frame's peak bin enters a history capped at bufferSize; the most frequent
                // bin in it becomes dominantBin. At the cap the oldest entry is removed before
                // adding, so the history covers the last 200 frames.
                if (peakBin >= lowestBin) {
                    try {
                        if (peakBins.size() >= bufferSize) {
                            ListIterator<Integer> it = peakBins.listIterator();
                            it.next();
                            it.remove();
                        }
                    } catch (Exception exc) {

                    }
                    try {
                        peakBins.add(Integer.valueOf(peakBin));
                    } catch (Exception exc2) {

                    }
                    dominantBin = mostFrequent(peakBins, lowestBin, highBin);
                }
                // Adaptive mode then measures only the dominant bin, narrowing the band to one 125
                // Hz bin: a steady 1500 Hz tone peaks in bin 12, and only bin 12 counts.
                if (dominantBin >= lowestBin) {
                    this.bandPower = 0.0;
                    for (int bin = dominantBin; bin <= dominantBin; bin++) {
                        power[bin] = samples[bin] * samples[bin] + imaginary[bin] * imaginary[bin];
                        this.bandPower += power[bin];
                    }
                    highBin = dominantBin;
                    lowestBin = highBin;
                }
            }
            // Band power is averaged per bin and floored at 1, so the log scale below cannot go
            // negative.
            if ((signalLevel = this.bandPower / (highBin - lowestBin + 1)) <= 1.0) {
                signalLevel = 1.0;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bar shows 10 × log10(level): a level of 1,000,000 gives 60, the
                    // indicator's maximum.
                    audioIndicator.progress = (int) (Math.log10(signalLevel) * 10.0);
                    audioIndicator.invalidate();
                }
            });
            // The first frame fills the history with soundLevelWindow copies of the current level,
            // so analysis starts with a full window. After that the window slides one level per
            // frame.
            if (levelHistory2.size() < this.soundLevelWindow) {
                for (int i = 0; i < this.soundLevelWindow; i++) {
                    levelHistory2.add((int) signalLevel);
                }
            } else {
                analyzePulses(levelHistory2);
                levelHistory2.remove(0);
                levelHistory2.add((int) signalLevel);
            }
            // Powers are scaled to the strongest band bin before the peak search; bins outside the
            // band stay 0.
            for (int bin = 0; bin < half; bin++) {
                power[bin] /= maxPower;
            }
            // The peak is searched over bins 0..32, the lower quarter of the spectrum, 0..4 kHz.
            peakBin = findPeak(power, 0, half / 2);
            if (debugMode) {
                TextView lightValues = (TextView) findViewById(R.id.lightvalues);
                // In debug mode the figures are shown every 50 frames, about every 0.4 s.
                if (frameCounter % 50 == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lightValues.setText(new StringBuilder().append(String.valueOf((int) MainActivity.this.signalLevel))
                                        .append("\n").append(String.valueOf(MainActivity.signalThreshold)).append("\n")
                                        .append(String.valueOf(MainActivity.this.lowBin)).append("\n")
                                        .append(String.valueOf(MainActivity.this.pulseCount)).append("\n")
                                        .append(String.valueOf(MainActivity.this.gapCount)).append("   ")
                                        .append(String.valueOf(MainActivity.this.shortPulseCount)).append("   ")
                                        .append(String.valueOf(MainActivity.averageRatio)).append("\n")
                                        .append(String.valueOf(MainActivity.adaptiveMode ? MainActivity.dominantBin : MainActivity.this.peakBin))
                                        .toString());
                            } catch (Exception ignored) {

                            }
                        }
                    });
                    frameCounter = 0;
                }
            }
            // Time since the last release in ms; it is updated only once a release has been
            // recorded.
            long currentTimeMillis = System.currentTimeMillis();
            long lastKeyUp = keyUpTime;
            if (currentTimeMillis - lastKeyUp > 0L && lastKeyUp > 0L) {
                pauseDuration = currentTimeMillis - lastKeyUp;
            }
            signalOn = false;
            // A frame is on when its level exceeds signalThreshold and either the statistics look
            // steady (pulseCount at most 10 and averageRatio below 9) or more than a second has
            // passed since the last release.
            if ((int) signalLevel > signalThreshold) {
                if (pulseCount <= 10 && averageRatio < 9 || pauseDuration > 1000L) {
                    signalOn = true;
                }
            } else {
                signalOn = false;
            }
            if (signalOn) {
                currentSymbol = lastText + String.valueOf(this.symbolIndex);
            } else {
                currentSymbol = "-";
            }
            // Off-to-on and on-to-off transitions call the same edge handlers as the camera and
            // light sensor, which time the gaps and presses.
            if (signalOn && !previousSignalOn) {
                onSoundCameraDown();
            }
            if (!signalOn && previousSignalOn) {
                onSoundCameraUp();
            }
            // Kept for edge detection in the next frame.
            previousSignalOn = signalOn;
        } catch (Exception exc3) {

        }
    }

    /**
     * Encodes the whole text field into the morse field; the argument is not read. Each character
     * is uppercased and looked up in the chosen alphabet, followed by spaceSymbol, and a space
     * becomes the word separator plus a space. Example: 'SOS' gives '··· ––– ··· '; an unknown
     * character gives '*'.
     */
    void encodeTextToMorse(String str) {
        try {
            String text = ((EditText) findViewById(R.id.inputtext)).getText().toString();
            String morse = "";
            for (int i = 0; i < text.length(); i++) {
                // Characters are taken one UTF-16 unit at a time, so table entries longer than one
                // character are not matched here.
                String character = text.substring(i, i + 1);
                if (character.equals(" ")) {
                    morse = morse + wordSeparator + spaceSymbol;
                } else {
                    morse = morse + charToMorse(character.toUpperCase(), morseType) + spaceSymbol;
                }
            }

            EditText editText = (EditText) findViewById(R.id.settext);
            // Writing the morse field fires its watcher, but that decode runs only while modeName
            // is "morse", so text typed here is not decoded back over itself.
            editText.setText(morse);
            Selection.setSelection(editText.getText(), editText.getText().length());
        } catch (Exception ex) {

        }
    }


    /** Whether the screen flashes along with the signal. */
    static boolean screenFlashEnabled = true;
    static int counter;
    static int defaultStep = 50;
    /** True when the morse screen is shown; it is then coloured directly. */
    static boolean morseScreenShown;
    /** Average of the stored peak-to-average ratios. */
    static int averageRatio;
    /** Screen flash colour as RRGGBB. */
    static String flashColor = "FFFF4D";
    static int defaultDuration = 1000;
    static ArrayList<Integer> intervals;
    static int maxDuration = 1000;
    static ArrayList<Integer> gaps;
    static int defaultDelay = 200;
    static int defaultLevel = 40;
    static boolean autoDetect = true;
    static int defaultPercent = 100;
    static boolean keyDown;
    static boolean keyReleased;
    /** Code points used for the symbols in emoji mode. */
    static int dotUnicode = 128512;
    static int dashUnicode = 127928;
    static int slashUnicode = 127929;
    static int spaceUnicode = 8192;
    /** Code point of the middle dot. */
    static int middleDotCode = 183;
    static boolean screenLit;
    /** Whether the camera torch flashes along with the signal. */
    static boolean flashlightEnabled = true;
    /** Whether a tone is played along with the signal. */
    static boolean soundEnabled = true;
    static boolean autoStopped;

    /** True while playback is in progress. */
    boolean playing = false;
    RadioGroup group = null;
    /** Number of ratios kept in the rolling history. */
    int gapSmoothingCount = 300;
    int refreshInterval = 250;
    /** Thread that switches the torch on. */
    Thread torchThread = null;
    /** Thread that starts the tone. */
    Thread toneThread = null;
    /** Calibration start time in ms (System.currentTimeMillis). */
    long calibrationStart;
    /** Calibration end time in ms, set when the calibration playback ends. */
    long calibrationEnd;
    double powerTimeout;
    String lastMessage;
    /** Rolling history of peak-to-average ratios. */
    ArrayList<Integer> ratioHistory = new ArrayList<>();
    /**
     * Statistics from analyzePulses: minimum, maximum and average of the window, and maximum over
     * average as an integer ratio.
     */
    int minPulse;
    int maxPulse;
    int averagePulse;
    int peakRatio;
    int minRatio;
    int maxRatio;
    /**
     * Average level at the last accepted threshold update; startRecording resets it to 100, and so
     * does the reset branch in analyzePulses.
     */
    int baseline;

    /**
     * Returns the value in [start, end] that occurs most often in the list,
     * the lowest one on a tie, or -1 if the range is empty.
     */
    int mostFrequent(ArrayList<Integer> ints, int start, int end) {
        int count;
        int maxCount = -1;
        int mostFrequentInt = -1;
        // Counts each candidate value across the whole list: with 22 candidate bins and 200
        // entries that is 4400 comparisons per call.
        for (int i = start; i <= end; i++) {
            count = 0;
            for (int n : ints) {
                if (n == i) count++;
            }
            if (count > maxCount) {
                mostFrequentInt = i;
                maxCount = count;
            }
        }
        return mostFrequentInt;
    }// mostFrequent

    /** Turns off the active signal outputs (torch / screen / tone). */
    void stopSignal(boolean wait) {
        try {
            // setTorchMode runs on a new thread each time, so the caller does not wait for the
            // camera service; the torch is touched only while the camera receiver is inactive.
            if (useFlash && !cameraActive) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (useFlash && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                cameraManager.setTorchMode(cameraId, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                };
                new Thread(runnable).start();
            }
            if (useScreen) {
                // wait = true comes from onButtonUp's touch handler, already on the UI thread, so
                // the background changes at once; onSoundCameraUp passes false, and the change is
                // posted instead.
                if (wait) {
                    // With the full-screen panel shown, that panel is painted directly; otherwise
                    // the key area gets its idle background.
                    if (!morseScreenShown) {
                        updateKeyBackground();
                    } else {
                        LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                        morsescreenmain2.setBackgroundColor(0xff222222);
                    }
                } else {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!morseScreenShown) {
                                    updateKeyBackground();
                                } else {
                                    LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                                    morsescreenmain2.setBackgroundColor(0xff222222);
                                }
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            }
            // The tone stop is skipped while the microphone is listening; the player call runs on
            // its own thread.
            if (useSound && !micListening) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.stop(morseSoundId);
                        } catch (Exception ex) {
                        }
                    }
                };
                new Thread(runnable).start();
            }
        } catch (Exception ex) {
        }
    }//stopSignal

    /**
     * Analyzes a list of detected pulse durations: updates the pulse statistics,
     * the rolling ratio history and the detection thresholds.
     */
    void analyzePulses(ArrayList<Integer> pulses) {
        // In the code shown it receives levelHistory2, the window of per-frame sound levels, so
        // the values are levels and peakRatio is the window maximum over its average.
        try {
            minPulse = 10000000;
            maxPulse = 0;
            minRatio = 10000000;
            maxRatio = 0;
            int sum = 0;
            for (int p : pulses) {
                sum += p;
                try {
                    if (p >= maxPulse) maxPulse = p;
                    if (p <= minPulse) minPulse = p;
                } catch (Exception ex) {
                }
            }
            try {
                averagePulse = (int) ((double) sum / pulses.size());
            } catch (Exception ex) {
            }
            // Integer division: a maximum of 5000 over an average of 1000 gives 5, and 1900 over
            // 1000 gives 1.
            if (averagePulse > 0) peakRatio = maxPulse / averagePulse;
            else peakRatio = 1000;
            // The first call fills the ratio history with gapSmoothingCount (300) copies; later
            // calls slide it by one and recompute its average, minimum and maximum.
            if (ratioHistory.size() < gapSmoothingCount) {
                for (int i = 0; i < gapSmoothingCount; i++) {
                    ratioHistory.add(peakRatio);
                }
            } else {
                ratioHistory.remove(0);
                ratioHistory.add(peakRatio);
                sum = 0;
                for (int x : ratioHistory) {
                    sum += x;
                    if (x > maxRatio) maxRatio = x;
                    if (x < minRatio) minRatio = x;
                }
                if (ratioHistory.size() > 0) averageRatio = sum / ratioHistory.size();
            }
            // The sound bar takes one colour while averageRatio is 5 or less and another above
            // that.
            if (averageRatio <= 5) {
                audioIndicator.colorHex = "00FF00";
            } else {
                audioIndicator.colorHex = "008800";
            }
            if (averageRatio < 5) {
                // Thresholds move only when the ratio lies strictly between 1 and 5 and the
                // average pulse exceeds half the current dash threshold. With averagePulse 200
                // this gives signalThreshold 140 and baseline 200.
                if (averagePulse > (baseline / 2) && averageRatio > 1 && averageRatio < 5) {
                    signalThreshold = (int) (averagePulse * 0.7);
                    pendingReset = signalThreshold;
                    baseline = averagePulse;
                }
            } else if (pendingReset <= 0) {
                // When allowed, the threshold jumps to five times the window maximum and the
                // baseline resets to 100.
                signalThreshold = maxPulse * 5;
                baseline = 100;
            }
        } catch (Exception ex) {
        }
    }//analyzePulses

    /** Turns on the active signal outputs (torch / screen / tone). */
    void startSignal(boolean wait) {
        try {
            // The torch goes on through setTorchMode on a new thread, only while the camera
            // receiver is inactive and on API 23 or later.
            if (useFlash && !cameraActive) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (useFlash) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    cameraManager.setTorchMode(cameraId, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                };
                // The thread is kept in torchThread so other code can reach it after this method
                // returns.
                torchThread = new Thread(runnable);
                torchThread.start();
            }
            try {
                if (useScreen) {
                    // wait selects a direct or a posted view change as in stopSignal: onButtonDown
                    // passes true from the UI thread, onSoundCameraDown passes false.
                    if (wait) {
                        if (!morseScreenShown) {
                            updateBackgroundGradient();
                        } else {
                            LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                            // "#ff" plus six hex digits makes an opaque ARGB colour. A
                            // fullScreenColor of any other form makes parseColor throw, and that
                            // is caught below.
                            morsescreenmain2.setBackgroundColor(Color.parseColor("#ff" +  fullScreenColor));
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!morseScreenShown) {
                                    updateBackgroundGradient();
                                } else {
                                    LinearLayout morsescreenmain2 = findViewById(R.id.morsescreenmain2);
                                    morsescreenmain2.setBackgroundColor(Color.parseColor("#ff" +  fullScreenColor));
                                }
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // No tone starts while the microphone is listening. The native player starts
            // morseSoundId on a new thread.
            if (useSound && !micListening) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.a(morseSoundId);
                        } catch (Exception ex) {
                        }
                    }
                };
                // The thread is kept in toneThread, like torchThread for the torch.
                toneThread = new Thread(runnable);
                toneThread.start();
            }

        } catch (Exception ex) {
        }
    }//startSignal

    /** Starts calibration mode — shows the wait dialog and starts playback. */
    void startCalibration() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled, so it stays up until code dismisses alertDialog.
        alertDialogBuilder.setMessage("Calibration is running... Please wait.").setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // calibrating marks the calibration run; calibrationStart records its start time in ms.
        calibrating = true;
        calibrationStart = System.currentTimeMillis();
        // The morse field is sent through the normal transmit path.
        startPlayback();
    }//startCalibration

    /** Vibrates the device for the given duration in milliseconds. */
    void vibrate(int milliseconds) {
        // Runs the vibration call on a new thread; API 26 and later use a one-shot effect at
        // default amplitude, older API levels the duration-only call.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(milliseconds);
                }
            }
        };
        new Thread(runnable).start();
    }//vibrate

    /** Toggles between emoji symbol mode and plain dot/dash mode. */
    void toggleEmojiMode(boolean enable) {
        try {
            emojiMode = enable;
        } catch (Exception ex) {
            return;
        }
        try {
            if (enable) {
                // Alternate symbols come from the configurable code points that onResume loads;
                // otherwise the default dot, dash, slash and space are used.
                dotSymbol = String.valueOf(Character.toChars(dotCodePoint));
                dashSymbol = String.valueOf(Character.toChars(dashCodePoint));
                wordSeparator = String.valueOf(Character.toChars(pianoCodePoint));
                spaceSymbol = String.valueOf(Character.toChars(spaceCodePoint));
            } else {
                dotSymbol = "·";
                dashSymbol = "–";
                wordSeparator = "/";
                spaceSymbol = " ";
            }
        } catch (Exception ex) {
        }
        try {
            // The field's existing text is converted between the two symbol sets so it keeps
            // decoding; in both directions spaces are replaced last.
            String dot = String.valueOf(Character.toChars(dotCodePoint));
            String dash = String.valueOf(Character.toChars(dashCodePoint));
            String slash = String.valueOf(Character.toChars(pianoCodePoint));
            String space = String.valueOf(Character.toChars(spaceCodePoint));
            EditText settext;
            String text = "";
            if (emojiMode) {
                settext = findViewById(R.id.settext);
                // The text is trimmed before conversion, so leading and trailing spaces are
                // dropped; a blank field is left as it is.
                if (settext.getText().toString().trim().length() > 0) {
                    text = settext.getText().toString().trim();
                    text = text.replace("·", dot);
                    text = text.replace("–", dash);
                    text = text.replace("/", slash);
                    text = text.replace(" ", space);
                    settext.setText(text);
                }
            } else {
                settext = findViewById(R.id.settext);
                if (settext.getText().toString().trim().length() > 0) {
                    text = settext.getText().toString().trim();
                    text = text.replace(dot, "·");
                    text = text.replace(dash, "–");
                    text = text.replace(slash, "/");
                    text = text.replace(space, " ");
                    settext.setText(text);
                }
            }
            settext = findViewById(R.id.settext);
            Spannable spannable = settext.getText();
            // The cursor goes to the end after the rewrite.
            Selection.setSelection(spannable, settext.length());
        } catch (Exception ex) {
        }
    }//toggleEmojiMode

    /** Selects the named morse-type entry in the Spinner. */
    void selectMorseType(String radioItem) {
        // Looks the name up in morsetype_array and selects its position; a name not in the array
        // leaves the spinner unchanged.
        try {
            Spinner spinner = (Spinner) findViewById(R.id.spinner_morsetype);
            String[] alphabets = getResources().getStringArray(R.array.morsetype_array);
            for (int i = 0; i < alphabets.length; i++) {
                if (alphabets[i].equals(radioItem)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }//selectMorseType

    /**
     * Checks an Android runtime permission and, if it is missing and request is set,
     * requests it, optionally after an explaining dialog.
     */
    boolean requestPermission(final String permission, boolean request, boolean explain) {
        boolean gotPermission = false;
        try {
            String message = "";
            // Below API 23 the method reports false; its callers check the API level before
            // calling.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return gotPermission;
            }
            // Permission checks happen only when permissionGate exceeds 23. Otherwise the method
            // returns false at once.
            if (permissionGate > 23) {
                // Any result other than PERMISSION_GRANTED counts as missing.
                if (ContextCompat.checkSelfPermission(this, "android.permission." + permission) != PackageManager.PERMISSION_GRANTED) {
                    gotPermission = false;
                } else {
                    gotPermission = true;
                }
            } else {
                return gotPermission;
            }
            if (!gotPermission) {
                if (request) {
                    try {
                        // Each known permission name gets its own request code and explanation;
                        // any other name keeps the previous request code and an empty message.
                        if (permission.equals("ACCESS_FINE_LOCATION")) {
                            permissionRequestCode = 1;
                            message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                        } else {
                            if (permission.equals("ACCESS_COARSE_LOCATION")) {
                                permissionRequestCode = 2;
                                message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                            } else {
                                if (permission.equals("WRITE_EXTERNAL_STORAGE")) {
                                    permissionRequestCode = 3;
                                    message = "Access to files on the device is needed for writing midi files. Please grant the permission in the following request and then try again.";
                                } else {
                                    if (permission.equals("READ_PHONE_STATE")) {
                                        permissionRequestCode = 4;
                                        message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                                    } else {
                                        if (permission.equals("CALL_PHONE")) {
                                            permissionRequestCode = 5;
                                            message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                                        } else {
                                            if (permission.equals("SEND_SMS")) {
                                                permissionRequestCode = 6;
                                                message = "Access to SMS is needed in order app to make SMS sequence. Please grant the permission in the following request.";
                                            } else {
                                                if (permission.equals("RECEIVE_SMS")) {
                                                    permissionRequestCode = 7;
                                                    message = "Access to SMS is needed in order app to use SMS control. Please grant the permission in the following request.";
                                                } else {
                                                    if (permission.equals("RECORD_AUDIO")) {
                                                        permissionRequestCode = 10;
                                                        message = "Permission to record audio is needed in order to be able to use microphone to listen to morse code transmission.";
                                                    } else {
                                                        if (permission.equals("CAMERA")) {
                                                            permissionRequestCode = 11;
                                                            message = "Permission to use camera is needed in order to be able to use camera to watch for morse code transmission.";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // explain shows an explaining dialog first. Both of its buttons still
                        // issue the request.
                        if (explain) {
                            // The dialog title is appTitle with underscores shown as spaces.
                            new AlertDialog.Builder(this)
                                    .setTitle(appTitle.replace("_", " "))
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission." + permission}, permissionRequestCode);
                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission." + permission}, permissionRequestCode);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            // Without explain the system request is shown directly. The answer
                            // arrives later through the activity, so this call still reports
                            // false.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission." + permission}, permissionRequestCode);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
        }
        return gotPermission;
    }//requestPermission

    /** Starts playback of the entered morse code, or resets the controls when already playing. */
    public void Play(View view) {
        // TRANSMIT starts playback when the morse field is not blank, then turns off sound and
        // camera reception; pressed while transmitting, the button acts as STOP through
        // resetControls.
        try {
            if (!transmitting) {
                String morse = ((EditText) findViewById(R.id.settext)).getText().toString();
                if (morse.trim().length() <= 0) {
                    Toast.makeText(this, "There is no morse code.\nInput morse code and try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                startPlayback();
                // soundOn and the sound button's style are reset so the button shows listening as
                // off.
                soundOn = false;
                applyGreyStyle((Button) findViewById(R.id.soundbutton));
                if (micListening) stopRecording();
                if (cameraActive) {
                    applyWhiteStyle(((Button) findViewById(R.id.camerabutton)));
                    stopCamera();
                }
            } else {
                resetControls();
            }
        } catch (Exception ex) {
        }
    }//Play

    /** Attaches the touch listener that keys morse while the morse button is held. */
    void setupMorseButton() {
        // A down touch starts a key press and shows the pressed background; an up touch ends it
        // and restores the released one.
        final Button button = (Button) findViewById(R.id.morsebutton);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    modeName = "morse";
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onButtonDown();
                        applyPressedBackground(button);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        onButtonUp();
                        restoreDefaultBackground(button);
                    }
                } catch (Exception ex) {
                }
                // Returning false lets the button's own touch handling continue.
                return false;
            }
        });
    }//setupMorseButton

    /** Shows a confirmation dialog and exits the application on confirm. */
    public void confirmExit() {
        // On Yes the keep-screen-on flag is cleared and the banner destroyed before System.exit
        // ends the process.
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        adView.destroy();
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        System.exit(0);
                                    } catch (Exception ex) {
                                    }
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        } catch (Exception ex) {
        }
    }//confirmExit

    static double bufferDurationMs;
    /**
     * True from startPlayback until resetControls; Play toggles on it, and the double-tap full
     * screen, UseScreen and onResume read it.
     */
    boolean transmitting = false;
    /**
     * Output and filter switches: torch, tone, screen and vibration follow the signal; useLoop and
     * usePredefined affect playback; adaptiveMode selects the audio band; suppressDecoding blocks
     * the morse watcher.
     */
    static boolean useVibration = true, useFlash = true, useSound = true, useScreen = true, useLoop, adaptiveMode, usePredefined, suppressDecoding;
    /**
     * inputMode is the current source of morse edits ("key", "sound", "camera", "buttons",
     * "clearbuttons" or empty) and sets the watcher delay; selectedInput is the chosen receiver;
     * modeName says which field is the conversion source; the symbol strings are those shown in
     * the morse field.
     */
    static String inputMode = "key", selectedInput = "key", modeName = "morse", dotSymbol = "\u00b7", dashSymbol = "\u2013", spaceSymbol = " ", appTitle = "Morse Code Engineer", morseType = "Latin";
    static int charSpeed = 20;
    /**
     * ditMillis is the dot length minus calibrationCorrection; soundLevelWindow is the audio level
     * window, 300 frames or 2.4 s at 8 ms per frame.
     */
    int ditMillis = 100, soundLevelWindow = 300;
    static int estimatedSpeed = 40, displayLimit = 100;
    boolean ready;
    static ArrayList<String> phraseList;
    /**
     * When false, the alternate-symbol menu item is hidden and onResume forces emoji mode off.
     */
    static boolean useChangedSymbols = true;
    static int maxStringLength = 11;
    TextWatcher inputTextWatcher;



    /**
     * Encodes the text field into morse 200 ms after the last edit. Each change cancels the
     * pending run and afterTextChanged posts a new one, so several quick keystrokes lead to one
     * encode on the UI thread.
     */
    void attachInputTextWatcher() {
        try
        {
            final EditText inputedittext = (EditText)findViewById(R.id.inputtext);
            inputTextWatcher=new TextWatcher()
            {
                Handler handler = new Handler();
                Runnable runnable=new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {

                            // Only when the text field is the source; when decoding writes this
                            // field modeName is "morse", so the result is not encoded back.
                            if (modeName.equals("text"))
                            {
                                String inputString = (inputedittext.getText().toString());
                                encodeTextToMorse(inputString);
                            }

                        }
                        catch(Exception e)
                        {

                        }
                    }
                };
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    try
                    {
                        handler.removeCallbacks(runnable);

                    }catch(Exception e) { }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if (s.length()>=0)
                    {
                        handler.postDelayed(runnable, 200);
                    }
                }
            };
            inputedittext.addTextChangedListener(inputTextWatcher);

        }
        catch(Exception e) { }

    }

    /**
     * Decodes the morse field into text after a delay that depends on where the edit came from. As
     * in the text watcher, each change cancels the pending run and a new one is posted.
     */
    void attachInputWatcher()
    {
        try
        {


            final EditText morseedittext = (EditText)findViewById(R.id.settext);
            inputWatcher=new TextWatcher()
            {
                Handler handler = new Handler();
                Runnable runnable=new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // suppressDecoding disables conversion entirely, and decoding happens
                            // only while the morse field is the source; debug values are refreshed
                            // either way.
                            if(!suppressDecoding)
                            {
                                if(modeName.equals("morse"))
                                {
                                    String inputString = (morseedittext.getText().toString());
                                    decodeMorseToText(inputString);
                                }
                                if(debugMode)
                                {
                                    runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            showDebugValues();
                                        }
                                    });
                                }

                            }
                        }
                        catch(Exception e)
                        {

                        }
                    }
                };
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    try
                    {
                        handler.removeCallbacks(runnable);

                    }catch(Exception e) { }
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                    try
                    {
                        if (s.length()>=0)
                        {
                            // Button input with the cursor at the end: a trailing space ends a
                            // letter, so decoding runs at once; otherwise the letter may still
                            // grow and decoding waits 1 s.
                            if (inputMode.equals("buttons") && s.length()>0)
                            {
                                try
                                {
                                    if  (morseedittext.getSelectionStart()==s.length())
                                    {
                                        if (!s.toString().substring(s.length()-1).equals(spaceSymbol))
                                        {handler.postDelayed(runnable, 1000);  }
                                        else
                                        {
                                            if (s.toString().substring(s.length()-1).equals(spaceSymbol)) { handler.post(runnable); }
                                        }
                                        return;
                                    }
                                    else
                                    {
                                        // With the cursor inside the text, the character before it
                                        // decides. At position 0 the substring throws and the
                                        // catch waits 1 s.
                                        int position = morseedittext.getSelectionStart();
                                        String symbolBeforeCursor = s.toString().substring(position-1, position);
                                        if (symbolBeforeCursor.equals(spaceSymbol)) {handler.post(runnable);}
                                        else {handler.postDelayed(runnable, 1000);}
                                        return;
                                    }
                                }
                                catch(Exception e)
                                {
                                    handler.postDelayed(runnable, 1000);
                                }
                            }
                            else if (inputMode.equals("clearbuttons"))
                            {
                                // Deletions decode immediately.
                                handler.post(runnable);
                                return;

                            }
                            else if (inputMode.equals("key"))
                            {
                                // Keyed, sound and camera input wait 2.3 × baseDuration; at 100 ms
                                // per unit that is 230 ms.
                                handler.postDelayed(runnable, (int)(2.3 * baseDuration));
                                return;

                            }
                            else if (inputMode.equals("sound"))
                            {
                                handler.postDelayed(runnable, (int)(2.3 * baseDuration));
                                return;

                            }
                            else if (inputMode.equals("camera"))
                            {
                                handler.postDelayed(runnable, (int)(2.3 * baseDuration));
                                return;

                            }

                            else
                            {
                                // Any other source, such as typing or an empty mode, decodes at
                                // once.
                                handler.post(runnable);
                                return;

                            }

                        }
                    } catch(Exception e) { }

                }
            };
            morseedittext.addTextChangedListener(inputWatcher);

        }
        catch(Exception e) { }
    }


    /**
     * Returns maxSpeed minus value plus 5; with the default 250 and value 100 this gives 155.
     * A negative result is possible when value is more than maxSpeed + 5.
     */
    int pickerValueToSpeed(int value)
    {
        try {
            return (maxSpeed - value + 5);
        }
        catch(Exception e)
        {
            return 0;
        }
    }



    public void RecordingMorseCamera(View v)
    {
        // The permission check runs only on API 23 and above, and only while permissionGate is at
        // least 23; with the default 26 it always runs there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionGate >= 23) {
            // The first call only checks; without permission, a second call asks with an
            // explanation and the tap ends, so the user taps again after granting.
            if (!requestPermission("CAMERA", false,false)) {
                requestPermission("CAMERA", true,true);
                return;
            }
        }

        // cameraOn works as the on/off state of camera input: the first tap starts the session,
        // the next tap stops the camera and clears inputMode.
        if (!cameraOn) {

            inputMode = "camera";
            cameraOn = true;

            applyBlueStyle((Button) v); // change color
            updateKeyBackground();
            startCameraReceiver();
        } else {
            inputMode = "";
            cameraOn = false;

            applyWhiteStyle((Button) v);
            stopCamera();

        }

    }

    public void RecordingMorseSound(View v)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionGate >= 23) {
            // Same check-then-request pattern as the camera button.
            if (!requestPermission("RECORD_AUDIO", false,false)) {
                requestPermission("RECORD_AUDIO", true,true);
                return;
            }
        }

        // soundOn works as the on/off state of sound input for this button, switching between
        // startRecording and stopRecording.
        if (!soundOn) {

            inputMode = "sound";
            soundOn = true;

            styleSuccessButton((Button) v);
            // startRecording may itself request the permission and return without recording; the
            // button state is set regardless.
            startRecording();
        } else {
            inputMode = "";
            soundOn = false;

            applyGreyStyle((Button) v);
            stopRecording();

        }

    }

    void initAudioRecord()
    {
        try
        {
            bytesPerSample = 2;
            int frames = bufferFrames;
            // 256 bytes per read for 128 16-bit samples.
            bufferBytes = frames * 2;
            bufferDurationMs = 16000.0 / frames / 2.0;
            // The FFT takes one frame's samples at a time, so its size is the frame count.
            fftSize = frames;


            try {
                int audioSource;
                if (Build.VERSION.SDK_INT >= 129) {
                    audioSource = MediaRecorder.AudioSource.UNPROCESSED;
                } else {

                    audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                }

                // Construct the AudioRecord instance.
                audioRecorder = new AudioRecord(
                        audioSource,   // Audio source
                        16000,                                             // Sample rate in Hz
                        AudioFormat.CHANNEL_IN_MONO,                       // Channel configuration
                        AudioFormat.ENCODING_PCM_16BIT,                    // Audio encoding
                        Math.max(bufferFrames * bytesPerSample, AudioRecord.getMinBufferSize(16000,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)) // Buffer size
                );

            } catch (SecurityException se) {
                // RECORD_AUDIO permission not granted
            }
        }
        catch(Exception e)
        {

        }

    }


    /**
     * Fills the alphabet spinner from morsetype_array. A selection sets morseType, saves it, and
     * re-converts from whichever field is the current source, so both fields follow the new
     * alphabet.
     */
    void setupMorseTypeSpinner()
    {
        try
        {

            Spinner spinner = (Spinner) findViewById(R.id.spinner_morsetype);
            ArrayAdapter adapter1 = ArrayAdapter.createFromResource(
                    this, R.array.morsetype_array,
                    R.layout.spinner_layout_small_menu2);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter1);
            spinner.setEnabled(true);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {

                    String item = adapterView.getItemAtPosition(i).toString();
                    morseType = item;

                    savePreferences();
                    if (modeName.equals("morse"))
                    {
                        String inputString = (((EditText)MainActivity.this.findViewById(R.id.settext))).getText().toString();
                        decodeMorseToText(inputString);
                    }
                    else
                    {
                        String inputString = (((EditText)MainActivity.this.findViewById(R.id.inputtext))).getText().toString();
                        encodeTextToMorse(inputString);
                    }

                }
            });


        }
        catch(Exception e)
        {

        }
    }


    /**
     * Splits the stored phrase string into spinner entries after an empty first entry, so position
     * 0 means no phrase. Example: 'SOS|HELP' gives '', 'SOS' and 'HELP'.
     */
    void fillPredefinedPhrases(String str)
    {
        try
        {
            ArrayList<String> predefinedList = new ArrayList<String>();
            predefinedList.add("");
            // The pipe is escaped because split takes a regular expression.
            String[] phrases = str.split("\\|");
            for (String s : phrases) {predefinedList.add(s); }

            Spinner spinner = (Spinner) findViewById(R.id.spinner_predefined);
            // Create an ArrayAdapter using the phrase list and a default spinner layout

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout_small_menu,predefinedList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            spinner.setSelection(0);

        }
        catch(Exception e)
        {

        }
    }


    void setupPredefinedSpinner()
    {
        try
        {
            // The list comes from the "predefinedphrases" preference with a built-in default; the
            // spinner stays disabled until the checkbox enables it.
            Spinner spinner = (Spinner) findViewById(R.id.spinner_predefined);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String phrases = prefs.getString("predefinedphrases", "SOS|HELP|WHAT'S UP|THANKS|HELLO|BYE|I LOVE YOU|SORRY|CALL ME|HAVE A NICE DAY|PARIS");
            fillPredefinedPhrases(phrases);

            spinner.setEnabled(false);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {

                    try
                    {
                        // Choosing a phrase makes the text field the source and fills it, and the
                        // text watcher encodes it 200 ms later; with usePredefined off only
                        // modeName changes.
                        modeName = "text";
                        if(usePredefined)
                        {
                            String inputString = adapterView.getItemAtPosition(i).toString();
                            (((EditText)MainActivity.this.findViewById(R.id.inputtext))).setText(inputString);
                        }
                    }
                    catch(Exception e)
                    {

                    }


                }
            });

        }
        catch(Exception e)
        {

        }


    }


    /**
     * Inserts a letter gap at the cursor. A call with a view, from the layout button, switches
     * inputMode to "buttons"; a null call from the edge handlers keeps their own inputMode so the
     * watcher uses their delay.
     */
    public void WriteSpace(View v)
    {
        try
        {

            modeName = "morse";

            if (v != null) // a null view leaves the input mode unchanged
            {
                inputMode = "buttons";
            }

            EditText morseedittext = (EditText) findViewById(R.id.settext);
            int pos = morseedittext.getSelectionStart();
            // Nothing is written at position 0 or with no cursor (-1); inside the text the gap is
            // inserted, at the end it is appended.
            if (pos > 0) {
                if (pos >= 0 && pos < morseedittext.getText().length()) {
                    morseedittext.getText().insert(pos, spaceSymbol);
                } else
                    morseedittext.append(spaceSymbol);

            }

        }
        catch(Exception e)
        {

        }
    }


    /**
     * Inserts dotSymbol at the cursor, or appends it when the cursor is at the end or absent (-1);
     * a null view keeps inputMode as in WriteSpace.
     */
    public void WriteDot(View v)
    {
        try
        {

            modeName = "morse";
            if (v!=null ) // a null view leaves the input mode unchanged
            {
                inputMode = "buttons";
            }

            EditText morseedittext = (EditText) findViewById(R.id.settext);

            int pos = morseedittext.getSelectionStart();
            if (pos >= 0 && pos < morseedittext.getText().length()) {
                morseedittext.getText().insert(pos, dotSymbol);
            } else
                morseedittext.append(dotSymbol);

        } catch (Exception e) { }

    }


    /**
     * Same as WriteDot with dashSymbol.
     */
    public void WriteDash(View v)
    {
        try
        {
            modeName = "morse";
            if (v!=null) // a null view leaves the input mode unchanged
            {
                inputMode = "buttons";
            }

                EditText morseedittext = (EditText) findViewById(R.id.settext);
                int pos = morseedittext.getSelectionStart();
                if (pos >= 0 && pos < morseedittext.getText().length()) {
                    morseedittext.getText().insert(pos, dashSymbol);
                } else
                    morseedittext.append(dashSymbol);

        } catch (Exception e) { }

    }

    /**
     * Deletes the one character before the cursor; with the cursor at 0 nothing changes. inputMode
     * "clearbuttons" makes the watcher decode immediately.
     */
    public void WriteDel(View v) {
        modeName = "morse";
        inputMode = "clearbuttons";

        EditText morseedittext = (EditText) findViewById(R.id.settext);
        int pos = morseedittext.getSelectionStart();
        if (pos >= 1 && pos <= morseedittext.getText().length())
        {
            morseedittext.getText().delete(pos - 1, pos);
        }
    }


    /**
     * Rebuilds the field without the character just after the cursor, only when the cursor is
     * strictly inside the text; modeName and inputMode are left as they are.
     */
    public void WriteDel2(View v)
    {
         EditText morseedittext = (EditText) findViewById(R.id.settext);
         int cursorPos = morseedittext.getSelectionStart();
         if (cursorPos > 0 && cursorPos < morseedittext.getText().length())
         {
            String textBeforeCursor = morseedittext.getText().toString().substring(0, cursorPos);
            String textAfterCursor = morseedittext.getText().toString().substring(cursorPos + 1);
            String newText = textBeforeCursor + textAfterCursor;
            morseedittext.setText(newText);

        }

    }

    /**
     * Deletes the letter around the cursor together with the gap before it. The end is the next
     * spaceSymbol at or after the cursor, or the end of the text; the start is the last
     * spaceSymbol before the cursor, or 0. Example: '·– ––·' with the cursor at position 4 has no
     * later space, so end is 6, start is 2, and '·–' remains.
     */
    public void WriteDelOneSymbol(View v) {
        modeName = "morse";
        inputMode = "clearbuttons";

        EditText morseedittext = (EditText) findViewById(R.id.settext);
        String s = morseedittext.getText().toString();
        int pos = morseedittext.getSelectionStart();
        if (pos >= 1 && pos <= morseedittext.getText().length())
        {
            // remove the letter around the cursor, from the space before it to the space after it
            int start;

            int end = s.indexOf(spaceSymbol, pos);
            // With no space after the cursor, the loop advances end one character per step, for up
            // to 99 steps, and stops at the text length.
            if (end == -1)
            {
                for (int i = 1; i < 100; i++)
                    {
                    end = pos + i;
                    if ((end >= s.length()))
                    {
                        if (end > s.length())
                            end = s.length();
                        break;
                    }
                    int tempEnd = s.indexOf(spaceSymbol, end);
                    if (tempEnd > 0)
                        break;
                    end = tempEnd;
                    }

                }


                start = s.lastIndexOf(spaceSymbol, pos - 1);
                if (start >= 0) {
                    // When the cursor sits right after a space, the walk back looks for more
                    // spaces before it; with a single space start stays on it, so that space and
                    // the text up to end are removed.
                    if (start == pos - 1)
                        {
                        // skip back over the spaces directly before the cursor
                        for (int i = 1; i < 100; i++)
                            {
                            start = pos - i;
                            if (start <= 0)
                                {
                                start = 0;
                                break;
                                }
                            int tempStart = s.lastIndexOf(spaceSymbol, start - 1);
                            if (tempStart != start - 1)
                                break;
                            start = tempStart;
                            }


                        }

                } else
                    start = 0;

            morseedittext.getText().delete(start, end);

        }
    }


    /**
     * Removes the last letter: the text is trimmed, cut at its last spaceSymbol and one space put
     * back, with the cursor at the end. Example: '·– ––· ' becomes '·– '. A single letter has no
     * inner space, so nothing changes.
     */
    public void WriteDelLastSymbol(View v) {
        modeName = "morse";
        inputMode = "clearbuttons";

        EditText morseedittext = (EditText) findViewById(R.id.settext);
        String s = morseedittext.getText().toString();
        s = s.trim();
        int pos = s.lastIndexOf(spaceSymbol);
        if (pos > 0)
        {
            morseedittext.setText(s.substring(0, pos)+spaceSymbol);

            Selection.setSelection(morseedittext.getText(), morseedittext.length());
            // cursor at the end of the morse input
        }
    }


    /**
     * Checkbox handler for the tone; unchecking also stops a tone that is sounding. The choice is
     * saved.
     */
    public void UseSound(View v)
    {

        if (((CheckBox) v).isChecked()) {
            useSound = true;

        } else {
            useSound = false;
            try {
                player.stop(morseSoundId);


            } catch (Exception e) {
            }

        }

        savePreferences();
    }

    public void UseLoop(View v)
    {
        useLoop=((CheckBox)v).isChecked();
        savePreferences();
    }
    /**
     * Resets the phrase spinner to its empty entry and enables it only while checked; this setting
     * is not saved.
     */
    public void UsePredefined(View v)
    {
        try
        {
            boolean bChecked = ((CheckBox)v).isChecked();
            Spinner spinner = (Spinner) findViewById(R.id.spinner_predefined);
            spinner.setSelection(0); // empty phrase

            if (bChecked)
            {
                usePredefined=true;
                spinner.setEnabled(true);
            }
            else
            {
                usePredefined=false;
                spinner.setEnabled(false);
            }

        }
        catch(Exception e) { }

    }


    public void UseVibration(View v)
    {
           useVibration=((CheckBox)v).isChecked();
          savePreferences();
    }

    /**
     * Unchecking also turns the torch off at once on API 23 and later, so it is not left lit in
     * the middle of a signal.
     */
    public void UseFlash(View v) {

            if (((CheckBox) v).isChecked()) {
                useFlash = true;

            } else {
                useFlash = false;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) cameraManager.setTorchMode(cameraId, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            savePreferences();
        }

    /**
     * Adaptive tone tracking for the microphone, used by processFrame; not saved.
     */
    public void UseSmartFilter(View v)
    {
        boolean bChecked = ((CheckBox)v).isChecked();

        adaptiveMode=bChecked;
     }

    /**
     * Switches analyzeFrame between whole-frame and centre averaging and shows or hides the filter
     * controls.
     */
    public void UseFilter(View v) {
        if (((CheckBox)v).isChecked()) {
            filterEnabled = true;
            try {
                LinearLayout li = (LinearLayout) findViewById(R.id.linearlayoutfilter);
                li.setVisibility(View.VISIBLE);


            } catch (Exception e) {
            }
        } else {
            filterEnabled = false;
            try {
                LinearLayout li = (LinearLayout) findViewById(R.id.linearlayoutfilter);
                li.setVisibility(View.GONE);

            } catch (Exception e) {
            }
        }

    }
    /**
     * Screen flashing on: the key area gets its idle background and, during transmission, the
     * double-tap hint is shown. Off: the area is cleared to transparent and the hint hidden.
     */
    public void UseScreen(View v) {

        if (((CheckBox) v).isChecked()) {
            useScreen = true;

            if (transmitting) {
                ((TextView) findViewById(R.id.dblclicktext)).setVisibility(View.VISIBLE);
            }
              updateKeyBackground();

          } else {
            useScreen = false;
                   try {
                   runOnUiThread(new Runnable() {
                   public void run()
                   {
                       ((LinearLayout) MainActivity.this.findViewById(R.id.morsescreenmain)).setBackgroundColor(Color.TRANSPARENT);
                   }
                   });

                   } catch (Exception e) {
                   }

        ((TextView) findViewById(R.id.dblclicktext)).setVisibility(View.INVISIBLE);

          }

              if (useScreen) {
                  updateKeyBackground();
              }
                  else
                  {
                      styleMorseScreen();
                  }

          savePreferences();
    }






	int lightCounter = 0, elementCount = 0;

	/**
	 * Sending speed in picker units; the dot length is 6000 / speed ms. Stored as "speed".
	 */
	static int speed = 60;

	static HashMap<String, Integer> morseLookup;
	static int interval = 1000;

	/**
	 * Recent press and gap lengths in ms, capped at historyLimit. onCreate seeds it with dot and
	 * dash lengths of the stored speed, and estimateSpeed fits a speed to it.
	 */
	static ArrayList<Integer> durations;
	/**
	 * When true, symbol classification uses estimatedDotMs and durations are collected; otherwise
	 * baseDuration from the picker is the unit.
	 */
	static boolean useDetectedSpeed = true;
	/**
	 * Dot length for estimatedSpeed, 6000 / speed ms.
	 */
	static int estimatedDotMs = 100;

	/**
	 * Debug logs of classified durations, filled only in debug mode; showDebugValues prints
	 * debugLines.
	 */
	static ArrayList<String> dotTimes;
	static ArrayList<String> dashTimes;
	static  ArrayList<String> debugLines;
	static boolean settingEnabled;


	int cameraCounter, avgLevel;

	NumberPicker frequencyPicker;
	private RewardedInterstitialAd interstitialAd;

	/**
	 * Millisecond timestamps of the last down and up edge, and the last press and gap lengths
	 * computed from them.
	 */
	long keyDownTime, keyUpTime, pressDuration, gapDuration;
	/**
	 * Last classification: a symbol, a separator, or a marker such as "PS" for a gap inside a
	 * letter; the edge handlers read it to decide which durations feed speed detection and whether
	 * short pulses count.
	 */
	String lastSymbol = "";
	static int pulseLimit =  22;

	static String wordSeparator = "/";
	/**
	 * True between a down edge and the next up edge.
	 */
	static boolean signalActive;

	/**
	 * Inserts space, word separator, space at the cursor; like WriteSpace it writes nothing at
	 * position 0, and a null view keeps inputMode.
	 */
	public void WriteSpaceWord(View view) {
		try {
			modeName = "morse";
			if(view != null) inputMode = "buttons";
			EditText editText = findViewById(R.id.settext);
			int position = editText.getSelectionStart();
			if (position > 0) {
				if ((position >= 0) && (position < editText.getText().length())) {
					editText.getText().insert(position, spaceSymbol+wordSeparator+spaceSymbol);
				}
				else {
					editText.append(spaceSymbol+wordSeparator+spaceSymbol);
				}
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Re-estimates the speed from durations and applies it: speed, baseDuration and ditMillis
	 * follow the estimate, the picker shows it, and preferences are saved.
	 */
	void refreshSpeed() {
		try {
			estimateSpeed();
			// speed is given the value of estimatedSpeed. The picker is also set from
			// estimatedSpeed, not from the derived dit length.
			speed = estimatedSpeed;
			// Example: estimatedSpeed 40 gives 150 ms, and with a correction of 20 ditMillis is
			// 130. A correction that would leave ditMillis at 0 or below is dropped.
			ditMillis = baseDuration = estimatedDotMs;
			ditMillis -= calibrationCorrection;
			if (ditMillis <= 0) {
				ditMillis = baseDuration;
				calibrationCorrection = 0;
			}

			// Update the picker on the UI thread
			Runnable pickerRunnable = new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							setPickerValue(speedPicker, estimatedSpeed);
						}
					});
				}
			};
			// The new thread only posts the picker update to the UI thread, because refreshSpeed
			// can run on worker or audio threads.
			new Thread(pickerRunnable).start();


			savePreferences();
		} catch (Exception ignored) {}
	}

	/**
	 * Re-estimates after every fifth recorded duration.
	 */
	void onSampleRecorded() {
		sampleCount++;
		if (sampleCount >= 5) {
			sampleCount = 0;
			refreshSpeed();
		}
	}

	/**
	 * Shows a cancelable progress dialog and loads a rewarded interstitial ad. When it loads it is
	 * shown straight away with this activity as reward listener, and onUserEarnedReward then hides
	 * ads for the session. The dialog is dismissed on load failure or after showing.
	 */
	public  void loadInterstitialAd() {
		loadingDialog=new ProgressDialog(activity);
		loadingDialog.setMessage("Ad is loading. Please wait.");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle(appTitle);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// Create an ad request.
		RewardedInterstitialAd.load(
				activity,
				"ca-app-pub-0000000000000000/0000000000",
				new AdRequest.Builder().build(),
				new RewardedInterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						try {// Handle the error.
							interstitialAd = null;
							loadingDialog.dismiss();
						}
						catch(Exception e) { }
					}

					@Override
					public void onAdLoaded(RewardedInterstitialAd ad) {
						try {
							interstitialAd = ad;
							// Each full-screen outcome except a successful show clears
							// interstitialAd, so the next request loads a new ad.
							interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									Log.d(logTag, "Ad dismissed fullscreen content.");
									interstitialAd = null;
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									Log.e(logTag, "Ad failed to show fullscreen content.");
									interstitialAd = null;
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									Log.d(logTag, "Ad showed fullscreen content.");
								}
							});
							interstitialAd.show(activity, activity);
							loadingDialog.dismiss();
						}
						catch(Exception e) { }
					}
				}
		);
	}

	/**
	 * Start of a press on the on-screen key, on the UI thread. The gap since the previous release
	 * is classified as a word break, a letter break or a gap inside a letter, the matching
	 * separator is written, and the outputs start.
	 */
	void onButtonDown() {
		try {
			signalActive = true;
			modeName = "morse";
			inputMode = "key";
			int referenceAvg = useDetectedSpeed ? estimatedDotMs : baseDuration;

			keyDownTime = System.currentTimeMillis();
			// No gap is measured before the first release (keyUpTime 0).
			if ((keyDownTime - keyUpTime) > 0 && keyUpTime > 0) {
				gapDuration = keyDownTime - keyUpTime;

				// A gap of at least 4.9 units is a word break; with a 100 ms unit that is 490 ms.
				// The unit is estimatedDotMs when speed is detected, otherwise baseDuration.
				if (gapDuration >= (int)(referenceAvg * 7 * 0.7))
				{
					lastSymbol = wordSeparator;
					WriteSpaceWord(null);
					if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " WP");
					if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " WP");
				} else if (gapDuration >= (int)(referenceAvg * (3 * 0.8))) {
					// A gap of at least 2.4 units is a letter break: 240 ms at 100 ms per unit.
					lastSymbol = spaceSymbol;
					WriteSpace(null);
					if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " P");
					if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " P");
				}
				else {
					// Shorter gaps lie inside a letter, and nothing is written.
					lastSymbol = "PS";
					if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " PS");
					if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " PS");
				}
				// A gap over 6 s clears the debug duration list.
				if (gapDuration > 6000) {
					try {
						if (debugMode) dotTimes.clear();
					} catch (Exception e) { }
				}

				// Keep a bounded history of recent durations for speed detection.

				if (useDetectedSpeed && gapDuration >= 23  && gapDuration < 4000  && !lastSymbol.equals(spaceSymbol) && !lastSymbol.equals(wordSeparator)) {
					// Only gaps inside a letter of 23..3999 ms are kept: they are one unit long
					// like a dot, so they fit the dot window in timingError, while letter and word
					// breaks are left out.
					try {
						// At the cap the oldest entry is removed first.
						if (durations.size() >= historyLimit) {
							ListIterator<Integer> iterator = durations.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						durations.add((int)gapDuration);
					} catch (Exception ignored) { }
					try {
						Runnable speedRunnable = new Runnable() {
							public void run() { try { onSampleRecorded(); } catch (Exception ignored) { } }
						};
						// Speed re-estimation runs on a new thread, so the touch handler returns
						// without doing it.
						new Thread(speedRunnable).start();
					} catch (Exception ignored) { }
				}
			}
			// Outputs switch on directly, since this runs on the UI thread.
			startSignal(true);
			lastState = 1;
			// A 10 s vibration starts with the press; onButtonUp cancels it, so it lasts as long
			// as the key is held, up to 10 s.
			if (useVibration && vibrateOnPress) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createOneShot(10000, VibrationEffect.DEFAULT_AMPLITUDE));
				else vibrator.vibrate(10000);
			}
		} catch (Exception ignored) { }
	}


	public void openAppPage() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/app/")));
		} catch (Exception e) { }
	}

	/**
	 * Raises linear zoom by 0.1 up to 1 and shows it as 0..10. The 1.001 bound lets the tenth step
	 * pass despite float rounding, and the clamp keeps the value at most 1.
	 */
	public void ZoomIn(View view) {
		try {
			if (camera != null) {
				if (zoomRatio + 0.1f <= 1.001) {
					zoomRatio += 0.1f;
					if (zoomRatio > 1) zoomRatio = 1;
					camera.getCameraControl().setLinearZoom(zoomRatio);
					((TextView) findViewById(R.id.tvzoom)).setText(String.valueOf((int) (zoomRatio * 10)));
				}
			}
		} catch (Exception e) { }
	}

	/**
	 * Lowers zoom by 0.1 down to 0, with the matching tolerance and clamp.
	 */
	public void ZoomOut(View view) {
		try {
			if (camera != null) {
				if (zoomRatio - 0.1f >= -0.001) {
					zoomRatio -= 0.1f;
					if (zoomRatio < 0) zoomRatio = 0;
					camera.getCameraControl().setLinearZoom(zoomRatio);
					((TextView) findViewById(R.id.tvzoom)).setText(String.valueOf((int) (zoomRatio * 10)));
				}
			}
		} catch (Exception e) { }
	}

	/**
	 * Start of a received pulse from the microphone, camera or light sensor. Sound edges arrive on
	 * recordAudio's thread and camera and light edges on the UI thread, so field writes are posted
	 * to the UI thread. The gap since the last pulse end is classified with thresholds of its own.
	 */
	void onSoundCameraDown() {
		try {
			signalActive = true;
			modeName = "morse";
			if (selectedInput.equals("sound")) inputMode = "sound";
			else if (selectedInput.equals("camera")) inputMode = "camera";

			int referenceAvg = useDetectedSpeed ? estimatedDotMs : baseDuration;
			keyDownTime = System.currentTimeMillis();
			if ((keyDownTime - keyUpTime) > 0 && keyUpTime > 0) {
				gapDuration = (keyDownTime - keyUpTime);
				if (debugMode) dashTimes.add(String.valueOf((int) gapDuration) + " P");

				// With a 100 ms unit: 489 ms or more is a word break, under 209 ms a gap inside a
				// letter (under 50 ms marked short), and 209..488 ms a letter break. The products
				// are truncated after floating-point multiplication, so the bounds come out as 489
				// and 209.
				if (gapDuration >= (int)(referenceAvg * 7 * 0.7))
				{
					lastSymbol = wordSeparator;
					Runnable writeRunnable = new Runnable() {
						public void run() {
							WriteSpaceWord(null);
							if (debugMode) dotTimes.add(String.valueOf((int)gapDuration) + " WP");
							if (debugMode) debugLines.add(String.valueOf((int)gapDuration) + " WP " + String.valueOf(estimatedSpeed));
						}
					};
					runOnUiThread(writeRunnable);
				} else if (gapDuration < (int)(referenceAvg * (3 * 0.7))) {
					if (gapDuration >= referenceAvg * 0.5) {
						lastSymbol = "PS";
						if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " PS");
						if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " PS " + String.valueOf(estimatedSpeed));
					} else {
						lastSymbol = "PS short";
						if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " PS short");
						if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " PSS " + String.valueOf(estimatedSpeed));
					}
				}
				else {
					lastSymbol = spaceSymbol;
					Runnable writeRunnable = new Runnable() {
						public void run() {
							WriteSpace(null);
							if (debugMode) dotTimes.add(String.valueOf((int)gapDuration) + " P");
							if (debugMode) debugLines.add(String.valueOf((int)gapDuration) + " P " + String.valueOf(estimatedSpeed));
						}
					};
					runOnUiThread(writeRunnable);
				}
				// A gap over 4 s clears the debug list.
				if (gapDuration > 4000) {
					try {
						if (debugMode) dotTimes.clear();
					} catch (Exception e) { }
				}

				// Keep a bounded history of recent durations for speed detection.

				if (useDetectedSpeed && !lastSymbol.equals(wordSeparator) && (gapDuration >= 18 && (gapDuration > referenceAvg * 0.5 && gapDuration < 4000)  && !lastSymbol.equals(spaceSymbol) && !lastSymbol.equals(wordSeparator))) {
					// Only gaps inside a letter that are longer than half a unit, at least 18 ms
					// and under 4 s, reach this point; letter and word breaks and short glitches
					// do not feed speed detection.
					try {
						if (durations.size() >= historyLimit) {
							ListIterator<Integer> iterator = durations.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						durations.add((int)gapDuration);
					} catch (Exception ignored) { }

					// Called on this thread directly, unlike the key path.
					onSampleRecorded();
				}
			}
			// false: the screen change is posted, since this can run on the audio thread.
			startSignal(false);
		} catch (Exception ignored) { }
	}

	public void openHomePage() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-maker.example")));
		} catch (Exception e) { }
	}


	/**
	 * End of a key press: its length is classified as a dash or a dot, written into the morse
	 * field, and the outputs stop.
	 */
	void onButtonUp() {
		try {
			signalActive = false;
			modeName = "morse";
			inputMode = "key";
			int referenceAvg = useDetectedSpeed ? estimatedDotMs : baseDuration;
			keyUpTime = System.currentTimeMillis();
			if ((keyUpTime - keyDownTime) > 0 && keyDownTime > 0) {
				pressDuration = (keyUpTime - keyDownTime);
				// A press of at least 2.1 units is a dash: 209 ms or more at 100 ms. Everything
				// shorter is written as a dot; under half a unit it is only marked short in the
				// debug log.
				if (pressDuration >= (int)(referenceAvg * (3 * 0.7)))  {
					lastSymbol = dashSymbol;
					WriteDash(null);
					if (debugMode) dotTimes.add(String.valueOf((int)pressDuration)  + " " + dashSymbol);
					if (debugMode) debugLines.add(String.valueOf((int)pressDuration)  + " " + dashSymbol + " " + String.valueOf(estimatedSpeed));
				} else if (pressDuration >= (int)(referenceAvg * 0.5)) {
					lastSymbol = dotSymbol;
					WriteDot(null);
					if (debugMode) dotTimes.add(String.valueOf((int)pressDuration)  + " " + dotSymbol);
					if (debugMode) debugLines.add(String.valueOf((int)pressDuration)  + " " + dotSymbol + " " + String.valueOf(estimatedSpeed));
				}
				else {
					lastSymbol = dotSymbol;
					WriteDot(null);
					if (debugMode) dotTimes.add(String.valueOf((int) pressDuration) + " short.");
					if (debugMode) debugLines.add(String.valueOf((int) pressDuration) + " short. " + String.valueOf(estimatedSpeed));
				}

				// Keep a bounded history of recent durations for speed detection.

				if (useDetectedSpeed && (pressDuration >= 23 && pressDuration < 4000)) {
					// Presses of 23..3999 ms feed speed detection, dots and dashes alike.
					try {
						if (durations.size() >= historyLimit) {
							ListIterator<Integer> iterator = durations.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						durations.add((int)pressDuration);

					} catch (Exception ignored) { }

					try {
						Runnable speedRunnable = new Runnable() {
							public void run() { try { onSampleRecorded(); } catch (Exception ignored) { } }
						};
						new Thread(speedRunnable).start();

					} catch (Exception ignored) { }
				}
			}
			// Direct view change, since this runs on the UI thread.
			stopSignal(true);
			lastState = 0;
			// Ends the vibration started at key down.
			if (useVibration && vibrateOnPress) vibrator.cancel();
		} catch (Exception ignored) { }
	}

	void setPickerValue(NumberPicker picker, int value) {
		try {
			// The picker runs in reverse: with maxSpeed 250, a value of 40 shows as 215.
			picker.setValue(maxSpeed - value + 5);
		} catch (Exception ignored) { }
	}

	/**
	 * End of a received pulse: classified like onButtonUp, except that very short pulses are
	 * filtered.
	 */
	void onSoundCameraUp() {
		try {
			signalActive = false;
			modeName = "morse";
			if (selectedInput.equals("sound")) inputMode = "sound";
			else if (selectedInput.equals("camera")) inputMode = "camera";

			int referenceAvg = useDetectedSpeed ? estimatedDotMs : baseDuration;
			keyUpTime = System.currentTimeMillis();
			if ((keyUpTime - keyDownTime) > 0 && keyDownTime > 0) {
				pressDuration = (keyUpTime - keyDownTime);
				if (debugMode) dashTimes.add(String.valueOf((int)pressDuration)  + " H");

				if (pressDuration >= (int)(referenceAvg * (3 * 0.7)))  {
					if (debugMode) dotTimes.add(String.valueOf((int) pressDuration)  + " -");
					if (debugMode) debugLines.add(String.valueOf((int) pressDuration)  + " - " + String.valueOf(estimatedSpeed));
					lastSymbol = dashSymbol;
					Runnable writeRunnable = new Runnable() { public void run() { WriteDash(null); } };
					runOnUiThread(writeRunnable);
				}
				else if (pressDuration >= (int)(referenceAvg * 0.5)) {
					if (debugMode) dotTimes.add(String.valueOf((int)pressDuration)  + " .");
					if (debugMode) debugLines.add(String.valueOf((int)pressDuration)  + " . " + String.valueOf(estimatedSpeed));
					lastSymbol = dotSymbol;
					Runnable writeRunnable = new Runnable() { public void run() { WriteDot(null); } };
					runOnUiThread(writeRunnable);
				}
				else {
					// A pulse under half a unit is written as a dot only at the start of input or
					// after a word break; elsewhere it is treated as noise and skipped. Example at
					// 100 ms: a 30 ms blip after '·–' is dropped, while after a word separator it
					// becomes a dot.
					if (lastSymbol.equals("") || lastSymbol.equals(wordSeparator)) {
						lastSymbol = "shortdot";
						Runnable writeRunnable = new Runnable() {
							public void run() {
								WriteDot(null);
							}
						};
						runOnUiThread(writeRunnable);
						if (debugMode) dotTimes.add(String.valueOf((int) pressDuration) + " short.");
						if (debugMode)
							debugLines.add(String.valueOf((int) pressDuration) + " short. " + String.valueOf(estimatedSpeed));
					} else {
						if (debugMode)
							dotTimes.add(String.valueOf((int) pressDuration) + " short skip");
						if (debugMode)
							debugLines.add(String.valueOf((int) pressDuration) + " shortskip " + String.valueOf(estimatedSpeed));
					}

				}

				// Presses of 18..3999 ms feed speed detection, including short ones that were
				// skipped above.
				if (useDetectedSpeed && (pressDuration >= 18 && (pressDuration < 4000)))
					{
					try {
						if (durations.size() >= historyLimit) {
							ListIterator<Integer> iterator = durations.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						durations.add((int)pressDuration);
					} catch (Exception ignored) { }
					onSampleRecorded();
				}
			}
			stopSignal(false);
		} catch (Exception ignored) { }
	}




    static int defaultSpeed = 18;

    /**
     * Build a table of symbols: character, Morse pattern, Latin equivalent and alphabet.
     */
    void buildSymbolTable() {
        // Each entry holds the character, its pattern in '.' and '-', a Latin equivalent and its
        // alphabet name, which is compared with morseType. Entry order matters: lookups stop at
        // the first match, and Numbers and Punctuation, usable from every alphabet, are added
        // after all alphabets.
        try {
            //Build list of Morse patterns
            elementList = new ArrayList<MorseEntry>();
            elementList.add(new MorseEntry("A", ".-", "A", "Latin"));
            elementList.add(new MorseEntry("B", "-...", "B", "Latin"));
            elementList.add(new MorseEntry("C", "-.-.", "C", "Latin"));
            elementList.add(new MorseEntry("D", "-..", "D", "Latin"));
            elementList.add(new MorseEntry("E", ".", "E", "Latin"));
            elementList.add(new MorseEntry("F", "..-.", "F", "Latin"));
            elementList.add(new MorseEntry("G", "--.", "G", "Latin"));
            elementList.add(new MorseEntry("H", "....", "H", "Latin"));
            elementList.add(new MorseEntry("I", "..", "I", "Latin"));
            elementList.add(new MorseEntry("J", ".---", "J", "Latin"));
            elementList.add(new MorseEntry("K", "-.-", "K", "Latin"));
            elementList.add(new MorseEntry("L", ".-..", "L", "Latin"));
            elementList.add(new MorseEntry("M", "--", "M", "Latin"));
            elementList.add(new MorseEntry("N", "-.", "N", "Latin"));
            elementList.add(new MorseEntry("O", "---", "O", "Latin"));
            elementList.add(new MorseEntry("P", ".--.", "P", "Latin"));
            elementList.add(new MorseEntry("Q", "--.-", "Q", "Latin"));
            elementList.add(new MorseEntry("R", ".-.", "R", "Latin"));
            elementList.add(new MorseEntry("S", "...", "S", "Latin"));
            elementList.add(new MorseEntry("T", "-", "T", "Latin"));
            elementList.add(new MorseEntry("U", "..-", "U", "Latin"));
            elementList.add(new MorseEntry("V", "...-", "V", "Latin"));
            elementList.add(new MorseEntry("W", ".--", "W", "Latin"));
            elementList.add(new MorseEntry("X", "-..-", "X", "Latin"));
            elementList.add(new MorseEntry("Y", "-.--", "Y", "Latin"));
            elementList.add(new MorseEntry("Z", "--..", "Z", "Latin"));

            //Cyrillic
            elementList.add(new MorseEntry("А", ".-", "A", "Cyrillic"));
            elementList.add(new MorseEntry("Б", "-...", "B", "Cyrillic"));
            elementList.add(new MorseEntry("В", ".--", "W", "Cyrillic"));
            elementList.add(new MorseEntry("Г", "--.", "G", "Cyrillic"));
            elementList.add(new MorseEntry("Д", "-..", "D", "Cyrillic"));
            elementList.add(new MorseEntry("Е", ".", "E", "Cyrillic"));
            elementList.add(new MorseEntry("Ж", "...-", "V", "Cyrillic"));
            elementList.add(new MorseEntry("З", "--..", "Z", "Cyrillic"));
            elementList.add(new MorseEntry("И", "..", "I", "Cyrillic"));
            // И and І share '..'; decoding returns И, the earlier one, while encoding finds each
            // by its own character.
            elementList.add(new MorseEntry("І", "..", "I", "Cyrillic"));//Cyrillic Ukranian I
            elementList.add(new MorseEntry("Й", ".---", "J", "Cyrillic"));
            elementList.add(new MorseEntry("К", "-.-", "K", "Cyrillic"));
            elementList.add(new MorseEntry("Л", ".-..", "L", "Cyrillic"));
            elementList.add(new MorseEntry("М", "--", "M", "Cyrillic"));
            elementList.add(new MorseEntry("Н", "-.", "N", "Cyrillic"));
            elementList.add(new MorseEntry("О", "---", "O", "Cyrillic"));
            elementList.add(new MorseEntry("П", ".--.", "P", "Cyrillic"));
            elementList.add(new MorseEntry("Р", ".-.", "R", "Cyrillic"));
            elementList.add(new MorseEntry("С", "...", "S", "Cyrillic"));
            elementList.add(new MorseEntry("Т", "-", "T", "Cyrillic"));
            elementList.add(new MorseEntry("У", "..-", "U", "Cyrillic"));
            elementList.add(new MorseEntry("Ф", "..-.", "F", "Cyrillic"));
            elementList.add(new MorseEntry("Х", "....", "H", "Cyrillic"));
            elementList.add(new MorseEntry("Ц", "-.-.", "C", "Cyrillic"));
            elementList.add(new MorseEntry("Ч", "---.", "Ö", "Cyrillic"));
            elementList.add(new MorseEntry("Ш", "----", "CH", "Cyrillic"));
            elementList.add(new MorseEntry("Щ", "--.-", "Q", "Cyrillic"));
            // Ь appears twice, with '-..-' here and '-.--' below; encoding Ь uses this first
            // pattern, and decoding '-..-' returns Ь before Ъ.
            elementList.add(new MorseEntry("Ь", "-..-", "X", "Cyrillic"));
            elementList.add(new MorseEntry("Ъ", "-..-", "X", "Cyrillic"));
            elementList.add(new MorseEntry("Ы", "-.--", "Y", "Cyrillic"));
            elementList.add(new MorseEntry("Ь", "-.--", "Y", "Cyrillic"));
            elementList.add(new MorseEntry("Э", "..-..", "É", "Cyrillic"));
            elementList.add(new MorseEntry("Є", "..-..", "É", "Cyrillic"));//Ukranian Cyrillic E
            elementList.add(new MorseEntry("Ю", "..--", "Ü", "Cyrillic"));
            elementList.add(new MorseEntry("Я", ".-.-", "Ä", "Cyrillic"));
            elementList.add(new MorseEntry("Ї", ".---.", "", "Cyrillic"));

            //Greek
            elementList.add(new MorseEntry("Α", ".-", "A", "Greek"));
            elementList.add(new MorseEntry("Β", "-...", "B", "Greek"));
            elementList.add(new MorseEntry("Γ", "--.", "G", "Greek"));
            elementList.add(new MorseEntry("Δ", "-..", "D", "Greek"));
            elementList.add(new MorseEntry("Ε", ".", "E", "Greek"));
            elementList.add(new MorseEntry("Ζ", "--..", "Z", "Greek"));
            elementList.add(new MorseEntry("Η", "....", "H", "Greek"));
            elementList.add(new MorseEntry("Θ", "-.-.", "C", "Greek"));
            elementList.add(new MorseEntry("Ι", "..", "I", "Greek"));
            elementList.add(new MorseEntry("Κ", "-.-", "K", "Greek"));
            elementList.add(new MorseEntry("Λ", ".-..", "L", "Greek"));
            elementList.add(new MorseEntry("Μ", "--", "M", "Greek"));
            elementList.add(new MorseEntry("Ν", "-.", "N", "Greek"));
            elementList.add(new MorseEntry("Ξ", "-..-", "X", "Greek"));
            elementList.add(new MorseEntry("Ο", "---", "O", "Greek"));
            elementList.add(new MorseEntry("Π", ".--.", "P", "Greek"));
            elementList.add(new MorseEntry("Ρ", ".-.", "R", "Greek"));
            elementList.add(new MorseEntry("Σ", "...", "S", "Greek"));
            elementList.add(new MorseEntry("Τ", "-", "T", "Greek"));
            elementList.add(new MorseEntry("Υ", "-.--", "Y", "Greek"));
            elementList.add(new MorseEntry("Φ", "..-.", "F", "Greek"));
            elementList.add(new MorseEntry("Χ", "----", "CH", "Greek"));
            elementList.add(new MorseEntry("Ψ", "--.-", "Q", "Greek"));
            elementList.add(new MorseEntry("Ω", ".--", "W", "Greek"));

            //Hebrew
            elementList.add(new MorseEntry("\u05d0", ".-", "A", "Hebrew"));//alef
            elementList.add(new MorseEntry("\u05d1", "-...", "B", "Hebrew"));
            elementList.add(new MorseEntry("\u05d2", "--.", "G", "Hebrew"));//gimmel
            elementList.add(new MorseEntry("\u05d3", "-..", "D", "Hebrew"));
            elementList.add(new MorseEntry("\u05d4", "---", "O", "Hebrew"));//he
            elementList.add(new MorseEntry("\u05d5", ".", "E", "Hebrew"));//vav
            elementList.add(new MorseEntry("\u05d6", "--..", "Z", "Hebrew"));
            elementList.add(new MorseEntry("\u05d7", "....", "H", "Hebrew"));//chet
            elementList.add(new MorseEntry("\u05d8", "..-", "U", "Hebrew"));
            elementList.add(new MorseEntry("\u05d9", "..", "I", "Hebrew"));
            elementList.add(new MorseEntry("\u05db", "-.-", "K", "Hebrew"));//kaf
            elementList.add(new MorseEntry("\u05dc", ".-..", "L", "Hebrew"));//lamed
            elementList.add(new MorseEntry("\u05de", "--", "M", "Hebrew"));//mem
            elementList.add(new MorseEntry("\u05e0", "-.", "N", "Hebrew"));//nun
            elementList.add(new MorseEntry("\u05e1", "-.-.", "C", "Hebrew"));//samech
            elementList.add(new MorseEntry("\u05e2", ".---", "J", "Hebrew"));//ayin
            elementList.add(new MorseEntry("\u05e4", ".--.", "P", "Hebrew"));//pey
            elementList.add(new MorseEntry("\u05e6", ".--", "W", "Hebrew"));//tzady
            elementList.add(new MorseEntry("\u05e7", "--.-", "Q", "Hebrew"));//kuf
            elementList.add(new MorseEntry("\u05e8", ".-.", "R", "Hebrew"));//reish
            elementList.add(new MorseEntry("\u05e9", "...", "S", "Hebrew"));//shin
            elementList.add(new MorseEntry("\u05ea", "-", "T", "Hebrew"));//sav


            //Persian (Farsi)
            elementList.add(new MorseEntry("\u0627", ".-", "A", "Persian"));
            elementList.add(new MorseEntry("\u0628", "-...", "B", "Persian"));
            elementList.add(new MorseEntry("\u067e", ".--.", "P", "Persian"));
            elementList.add(new MorseEntry("ت", "-", "T", "Persian"));
            elementList.add(new MorseEntry("ث", "-.-.", "C", "Persian"));
            elementList.add(new MorseEntry("ج", ".---", "J", "Persian"));
            elementList.add(new MorseEntry("چ", "---.", "Ö", "Persian"));
            elementList.add(new MorseEntry("ح", "....", "H", "Persian"));
            elementList.add(new MorseEntry("خ", "-..-", "X", "Persian"));
            elementList.add(new MorseEntry("د", "-..", "D", "Persian"));
            elementList.add(new MorseEntry("ذ", "...-", "V", "Persian"));
            elementList.add(new MorseEntry("ر", ".-.", "R", "Persian"));
            elementList.add(new MorseEntry("ز", "--..", "Z", "Persian"));
            elementList.add(new MorseEntry("ژ", "--.", "G", "Persian"));
            elementList.add(new MorseEntry("س", "...", "S", "Persian"));
            elementList.add(new MorseEntry("ش", "----", "CH", "Persian"));
            elementList.add(new MorseEntry("ص", ".-.-", "Ä", "Persian"));
            elementList.add(new MorseEntry("ض", "..-..", "É", "Persian"));
            elementList.add(new MorseEntry("ط", "..-", "U", "Persian"));
            elementList.add(new MorseEntry("ظ", "-.--", "Y", "Persian"));
            elementList.add(new MorseEntry("ع", "---", "O", "Persian"));
            elementList.add(new MorseEntry("غ", "..--", "Ü", "Persian"));
            elementList.add(new MorseEntry("ف", "..-.", "F", "Persian"));
            // This six-element pattern is the same as ':' in Punctuation; with Persian selected
            // this entry comes first and wins.
            elementList.add(new MorseEntry("ق", "---...", ":", "Persian"));
            elementList.add(new MorseEntry("ک", "-.-", "K", "Persian"));
            elementList.add(new MorseEntry("گ", "--.-", "Q", "Persian"));
            elementList.add(new MorseEntry("ل", ".-..", "L", "Persian"));
            elementList.add(new MorseEntry("م", "--", "M", "Persian"));
            elementList.add(new MorseEntry("ن", "-.", "N", "Persian"));
            elementList.add(new MorseEntry("و", ".--", "W", "Persian"));
            elementList.add(new MorseEntry("ه", ".", "E", "Persian"));
            elementList.add(new MorseEntry("ی", "..", "I", "Persian"));


            //Arabic
            elementList.add(new MorseEntry("\u062b", "-.-.", "C", "Arabic"));
            elementList.add(new MorseEntry("\u062c", ".---", "J", "Arabic"));
            elementList.add(new MorseEntry("\u062d", "....", "H", "Arabic"));
            elementList.add(new MorseEntry("\u062e", "---", "O", "Arabic"));
            elementList.add(new MorseEntry("\u062f", "-..", "D", "Arabic"));
            elementList.add(new MorseEntry("\u0630", "--..", "Z", "Arabic"));
            elementList.add(new MorseEntry("\u0631", ".-.", "R", "Arabic"));
            elementList.add(new MorseEntry("\u0632", "---.", "Ö", "Arabic"));
            elementList.add(new MorseEntry("\u0633", "...", "S", "Arabic"));
            elementList.add(new MorseEntry("\u0634", "----", "CH", "Arabic"));
            elementList.add(new MorseEntry("\u0635", "-..-", "X", "Arabic"));
            elementList.add(new MorseEntry("\u0636", "...-", "V", "Arabic"));
            elementList.add(new MorseEntry("\u0637", "..-", "U", "Arabic"));
            elementList.add(new MorseEntry("\u0638", "-.--", "Y", "Arabic"));
            elementList.add(new MorseEntry("\u0639", ".-.-", "Ä", "Arabic"));
            elementList.add(new MorseEntry("\u063a", "--.", "G", "Arabic"));
            elementList.add(new MorseEntry("\u0641", "..-.", "F", "Arabic"));
            elementList.add(new MorseEntry("\u0642", "--.-", "Q", "Arabic"));
            elementList.add(new MorseEntry("\u0643", "-.-", "K", "Arabic"));
            elementList.add(new MorseEntry("\u0644", ".-..", "L", "Arabic"));
            elementList.add(new MorseEntry("\u0645", "--", "M", "Arabic"));
            elementList.add(new MorseEntry("\u0646", "-.", "N", "Arabic"));
            elementList.add(new MorseEntry("\u0647", "..-..", "É", "Arabic"));
            elementList.add(new MorseEntry("\u0648", ".--", "W", "Arabic"));
            elementList.add(new MorseEntry("\u064a", "..", "I", "Arabic"));


            // These four Arabic letters come after the rest of the group; none of their patterns
            // repeats earlier in the Arabic entries, so their position does not change any lookup.
            elementList.add(new MorseEntry("\ufe80", ".", "E", "Arabic"));//Hamza
            elementList.add(new MorseEntry("\u0627", ".-", "A", "Arabic"));//Alef
            elementList.add(new MorseEntry("\u0628", "-...", "B", "Arabic"));//Ba
            elementList.add(new MorseEntry("\u062a", "-", "T", "Arabic"));//Ta

            //Korean (Hangul)
            elementList.add(new MorseEntry("\u3131", ".-..", "L", "Korean"));
            elementList.add(new MorseEntry("\u3134", "..-.", "F", "Korean"));
            elementList.add(new MorseEntry("\u3137", "-...", "B", "Korean"));
            elementList.add(new MorseEntry("\u3139", "...-", "V", "Korean"));
            elementList.add(new MorseEntry("\u3141", "--", "M", "Korean"));
            elementList.add(new MorseEntry("\u3142", ".--", "W", "Korean"));
            elementList.add(new MorseEntry("\u3145", "--.", "G", "Korean"));
            elementList.add(new MorseEntry("\u3147", "-.-", "K", "Korean"));
            elementList.add(new MorseEntry("\u3148", ".--.", "P", "Korean"));
            elementList.add(new MorseEntry("\u314a", "-.-.", "C", "Korean"));
            elementList.add(new MorseEntry("\u314b", "-..-", "X", "Korean"));
            elementList.add(new MorseEntry("\u314c", "--..", "Z", "Korean"));
            elementList.add(new MorseEntry("\u314d", "---", "O", "Korean"));
            elementList.add(new MorseEntry("\u314e", ".---", "J", "Korean"));
            //Vowels
            elementList.add(new MorseEntry("\u314f", ".", "E", "Korean"));
            elementList.add(new MorseEntry("\u3151", "..", "I", "Korean"));
            elementList.add(new MorseEntry("\u3153", "-", "T", "Korean"));
            elementList.add(new MorseEntry("\u3155", "...", "S", "Korean"));
            elementList.add(new MorseEntry("\u3157", ".-", "A", "Korean"));
            elementList.add(new MorseEntry("\u315b", "-.", "N", "Korean"));
            elementList.add(new MorseEntry("\u315c", "....", "H", "Korean"));
            elementList.add(new MorseEntry("\u3160", ".-.", "R", "Korean"));
            elementList.add(new MorseEntry("\u3161", "-..", "D", "Korean"));
            elementList.add(new MorseEntry("\u3163", "..-", "U", "Korean"));
            elementList.add(new MorseEntry("\u3154", "-.--", "Y", "Korean"));
            elementList.add(new MorseEntry("\u3150", "--.-", "Q", "Korean"));
            // The two compound vowels use five- and six-element patterns.
            elementList.add(new MorseEntry("\u3156", ".....-", "SU", "Korean"));
            elementList.add(new MorseEntry("\u3152", "....-", "IU", "Korean"));

            //Japanese (Hiragana)
            elementList.add(new MorseEntry("い", ".-", "A", "Japanese"));
            elementList.add(new MorseEntry("ろ", ".-.-", "Ä", "Japanese"));
            elementList.add(new MorseEntry("は", "-...", "B", "Japanese"));
            elementList.add(new MorseEntry("に", "-.-.", "C", "Japanese"));
            elementList.add(new MorseEntry("ほ", "-..", "D", "Japanese"));
            elementList.add(new MorseEntry("へ", ".", "E", "Japanese"));
            elementList.add(new MorseEntry("と", "..-..", "É", "Japanese"));
            elementList.add(new MorseEntry("ち", "..-.", "F", "Japanese"));
            elementList.add(new MorseEntry("り", "--.", "G", "Japanese"));
            elementList.add(new MorseEntry("ぬ", "....", "H", "Japanese"));
            elementList.add(new MorseEntry("る", "-.--.", "(", "Japanese"));
            elementList.add(new MorseEntry("を", ".---", "J", "Japanese"));
            elementList.add(new MorseEntry("わ", "-.-", "K", "Japanese"));
            elementList.add(new MorseEntry("か", ".-..", "L", "Japanese"));
            elementList.add(new MorseEntry("よ", "--", "M", "Japanese"));
            elementList.add(new MorseEntry("た", "-.", "N", "Japanese"));
            elementList.add(new MorseEntry("れ", "---", "O", "Japanese"));
            elementList.add(new MorseEntry("そ", "---.", "Ö", "Japanese"));
            elementList.add(new MorseEntry("つ", ".--.", "P", "Japanese"));
            elementList.add(new MorseEntry("ね", "--.-", "Q", "Japanese"));
            elementList.add(new MorseEntry("な", ".-.", "R", "Japanese"));
            elementList.add(new MorseEntry("ら", "...", "S", "Japanese"));
            elementList.add(new MorseEntry("む", "-", "T", "Japanese"));
            elementList.add(new MorseEntry("う", "..-", "U", "Japanese"));
            elementList.add(new MorseEntry("ゐ", ".-..-", "Ł", "Japanese"));
            elementList.add(new MorseEntry("の", "..--", "Ü", "Japanese"));
            elementList.add(new MorseEntry("お", ".-...", "&", "Japanese"));
            elementList.add(new MorseEntry("く", "...-", "V", "Japanese"));
            elementList.add(new MorseEntry("や", ".--", "W", "Japanese"));
            elementList.add(new MorseEntry("ま", "-..-", "X", "Japanese"));
            elementList.add(new MorseEntry("け", "-.--", "Y", "Japanese"));
            elementList.add(new MorseEntry("ふ", "--..", "Z", "Japanese"));
            elementList.add(new MorseEntry("こ", "----", "CH", "Japanese"));
            elementList.add(new MorseEntry("え", "-.---", ")", "Japanese"));
            elementList.add(new MorseEntry("て", ".-.--", "", "Japanese"));
            elementList.add(new MorseEntry("あ", "--.--", "Ñ", "Japanese"));
            elementList.add(new MorseEntry("さ", "-.-.-", ";", "Japanese"));
            elementList.add(new MorseEntry("き", "-.-..", "Ç", "Japanese"));
            elementList.add(new MorseEntry("ゆ", "-..--", "", "Japanese"));
            elementList.add(new MorseEntry("め", "-...-", "=", "Japanese"));
            elementList.add(new MorseEntry("み", "..-.-", "", "Japanese"));
            elementList.add(new MorseEntry("し", "--.-.", "Ĝ", "Japanese"));
            elementList.add(new MorseEntry("ゑ", ".--..", "Þ", "Japanese"));
            elementList.add(new MorseEntry("ひ", "--..-", "Ż", "Japanese"));//z with a dot above it
            elementList.add(new MorseEntry("も", "-..-.", "/", "Japanese"));
            elementList.add(new MorseEntry("せ", ".---.", "Ĵ", "Japanese"));
            elementList.add(new MorseEntry("す", "---.-", "", "Japanese"));



            //Devanagari
            elementList.add(new MorseEntry("ा", ".-", "A", "Devangari"));
            // iई
            elementList.add(new MorseEntry("ि", "-..", "D", "Devangari"));
            // uउऊ
            elementList.add(new MorseEntry("ु", "..-", "U", "Devangari"));
            // Eए
            elementList.add(new MorseEntry("े", "..-.", "F", "Devangari"));
            // Oओ
            elementList.add(new MorseEntry("ो", "---", "O", "Devangari"));
            // kक
            elementList.add(new MorseEntry("क", "-.-", "K", "Devangari"));
            // gग
            elementList.add(new MorseEntry("ग", "--.", "G", "Devangari"));
            // cच
            elementList.add(new MorseEntry("च", "-.-.", "C", "Devangari"));
            // jज
            elementList.add(new MorseEntry("ज", ".---", "J", "Devangari"));
            // ṭ ट
            elementList.add(new MorseEntry("ट", ".-.-", "Ä", "Devangari"));
            // ḍ ड
            elementList.add(new MorseEntry("ड", "..--", "Ü", "Devangari"));
            // tत
            elementList.add(new MorseEntry("त", ".--", "W", "Devangari"));
            // dद
            elementList.add(new MorseEntry("द", "--..", "Z", "Devangari"));
            // nन
            elementList.add(new MorseEntry("न", "-.", "N", "Devangari"));
            // Every entry in this group uses the category string "Devangari", and morseType must
            // equal that string for them to match.
            elementList.add(new MorseEntry("प", ".--.", "P", "Devangari"));
            // baब
            elementList.add(new MorseEntry("ब", "-...", "B", "Devangari"));
            elementList.add(new MorseEntry("म", "--", "M", "Devangari")); //ma
            // yaय
            elementList.add(new MorseEntry("य", "-.--", "Y", "Devangari")); //ya
            // Rr
            elementList.add(new MorseEntry("र", ".-.", "R", "Devangari")); //ra
            // lल
            elementList.add(new MorseEntry("ल", ".-..", "L", "Devangari")); //la
            // vव
            elementList.add(new MorseEntry("व", "...-", "V", "Devangari")); //va
            // sस
            elementList.add(new MorseEntry("स", "...", "S", "Devangari")); //sa
            // hह
            elementList.add(new MorseEntry("ह", "....", "H", "Devangari")); //ha
            // ṛ
            elementList.add(new MorseEntry("\u0943", "---.", "Ö", "Devangari"));

            // kṣ
            elementList.add(new MorseEntry("क्ष", "--.-", "Q", "Devangari")); //ksa
            // jñ
            elementList.add(new MorseEntry("ज्ञ", "-..-", "X", "Devangari")); //gya
            // Entries of more than one character can be decoded, but encodeTextToMorse looks up
            // one character at a time and does not match them.
            elementList.add(new MorseEntry("\u092e\u0947\u0902", "----", "MM", "Devangari"));

            // special_A
            elementList.add(new MorseEntry("अ", "-.-", "TA", "Devangari"));
            // special_i
            elementList.add(new MorseEntry("इ", "--..", "TD", "Devangari"));
            // special_u
            elementList.add(new MorseEntry("उ", "-..-", "TU", "Devangari"));
            // special_E
            elementList.add(new MorseEntry("ए", "-..-.", "TF", "Devangari"));
            // special_O
            elementList.add(new MorseEntry("ओ", "----", "TO", "Devangari"));
            // special_K
            elementList.add(new MorseEntry("क्", "--.-", "TK", "Devangari"));
            // special_G
            elementList.add(new MorseEntry("ग्", "---.", "TG", "Devangari"));
            // special_C
            elementList.add(new MorseEntry("च्", "--.-.", "TC", "Devangari"));
            // special_J
            elementList.add(new MorseEntry("ज्", "-.---", "TJ", "Devangari"));
            // special_T
            elementList.add(new MorseEntry("ट्", "-.-.-", "TÄ", "Devangari"));
            // special_dT
            elementList.add(new MorseEntry("ड्", "-..--", "TÜ", "Devangari"));
            // special_t
            elementList.add(new MorseEntry("त्", "-.--", "TW", "Devangari"));
            // special_d
            elementList.add(new MorseEntry("द्", "---..", "TZ", "Devangari"));
            // special_N
            elementList.add(new MorseEntry("न्", "--.", "TN", "Devangari"));
            // special_P
            elementList.add(new MorseEntry("प्", "-.--.", "TP", "Devangari"));
            // special_B
            elementList.add(new MorseEntry("ब्", "--...", "TB", "Devangari"));
            // special_M
            elementList.add(new MorseEntry("म्", "---", "TM", "Devangari"));
            // special_Y
            elementList.add(new MorseEntry("य्", "--.--", "TY", "Devangari"));
            // special_R
            elementList.add(new MorseEntry("र्", "-.-.", "TR", "Devangari"));
            // special_L
            elementList.add(new MorseEntry("ल्", "-.-..", "TL", "Devangari"));
            // special_V
            elementList.add(new MorseEntry("व्", "-...-", "TV", "Devangari"));
            // special_S
            elementList.add(new MorseEntry("स्", "-...", "TS", "Devangari"));
            // special_H
            elementList.add(new MorseEntry("ह्", "-....", "TH", "Devangari"));
            // nukta_
            elementList.add(new MorseEntry("़", "----.", "TÖ", "Devangari"));
            // special_kQ
            elementList.add(new MorseEntry("क्ष्", "---.-", "TQ", "Devangari"));
            // special_jñ
            elementList.add(new MorseEntry("ज्ञ्", "--..-", "TX", "Devangari"));
            // Five dashes are also '0' in Numbers; with Devangari selected, decoding '-----' gives
            // है because alphabet letters come before Numbers.
            elementList.add(new MorseEntry("है", "-----", "TMM", "Devangari"));

            // visarga
            elementList.add(new MorseEntry("ः", "..-", "EA", "Devangari"));
            // special_ii
            elementList.add(new MorseEntry("ी", ".-..", "ED", "Devangari"));
            // special_uu
            elementList.add(new MorseEntry("ू", "...-", "EU", "Devangari"));
            // special_EE
            elementList.add(new MorseEntry("\u0947", "...-.", "EF", "Devangari"));
            // special_OO
            elementList.add(new MorseEntry("\u094b", ".---", "EO", "Devangari"));
            // special_KH
            elementList.add(new MorseEntry("ख", ".-.-", "EK", "Devangari"));
            // special_GH
            elementList.add(new MorseEntry("घ", ".--.", "EG", "Devangari"));
            // special_CH
            elementList.add(new MorseEntry("छ", ".-.-.", "EC", "Devangari"));
            // special_JH
            elementList.add(new MorseEntry("झ", "..---", "EJ", "Devangari"));
            // special_TH
            elementList.add(new MorseEntry("ठ", "..-.-", "EÄ", "Devangari"));
            // special_DH
            elementList.add(new MorseEntry("ढ", "...--", "EÜ", "Devangari"));
            // special_tH
            elementList.add(new MorseEntry("थ", "..--", "EW", "Devangari"));
            // special_dH
            elementList.add(new MorseEntry("ध", ".--..", "EZ", "Devangari"));
            // anusvara
            elementList.add(new MorseEntry("ं", ".-.", "EN", "Devangari"));
            // special_pH
            elementList.add(new MorseEntry("फ", "..--.", "EP", "Devangari"));
            elementList.add(new MorseEntry("भ", ".-...", "EB", "Devangari"));
            // special_Nn
            elementList.add(new MorseEntry("ण", ".--", "EM", "Devangari"));
            // special_lll
            elementList.add(new MorseEntry("ळ", ".-.--", "EY", "Devangari"));
            elementList.add(new MorseEntry("", "..-.", "ER", "Devangari"));
            // special_Ll
            elementList.add(new MorseEntry("ञ", "..-..", "EL", "Devangari"));
            elementList.add(new MorseEntry("ङ", "....-", "EV", "Devangari"));
            // special_sh
            elementList.add(new MorseEntry("श", "....", "ES", "Devangari"));
            // special_shh
            elementList.add(new MorseEntry("ष", ".....", "EH", "Devangari"));
            elementList.add(new MorseEntry("ॆ", ".---.", "EÖ", "Devangari"));
            // special_tr
            elementList.add(new MorseEntry("त्र", ".--.-", "EQ", "Devangari"));
            // special_shr
            elementList.add(new MorseEntry("श्र", ".-..-", "EX", "Devangari"));
            elementList.add(new MorseEntry("मैं", ".----", "EMM", "Devangari"));

            // special_AA
            elementList.add(new MorseEntry("आ", "...-", "IA", "Devangari"));
            // special_ai
            elementList.add(new MorseEntry("ई", "..-..", "ID", "Devangari"));
            // special_UU
            elementList.add(new MorseEntry("ऊ", "....-", "IU", "Devangari"));
            // special_AI
            elementList.add(new MorseEntry("ऐ", "....-.", "IF", "Devangari"));
            // special_AU
            elementList.add(new MorseEntry("औ", "..---", "IO", "Devangari"));
            // special_KHH
            elementList.add(new MorseEntry("ख्", "..-.-", "IK", "Devangari"));
            // special_GHH
            elementList.add(new MorseEntry("घ्", "..--.", "IG", "Devangari"));
            // special_CHH
            elementList.add(new MorseEntry("छ्", "..-.-.", "IC", "Devangari"));
            // special_JHH
            elementList.add(new MorseEntry("झ्", "...---", "IJ", "Devangari"));
            // special_THH
            elementList.add(new MorseEntry("ठ्", "...-.-", "IÄ", "Devangari"));
            // special_DHH
            elementList.add(new MorseEntry("ढ्", "....--", "IÜ", "Devangari"));
            // special_tHH
            elementList.add(new MorseEntry("थ्", "...--", "IW", "Devangari"));
            // special_dHH
            elementList.add(new MorseEntry("ध्", "..--..", "IZ", "Devangari"));
            // Nasalization of a letter
            elementList.add(new MorseEntry("ँ", "..-.", "IN", "Devangari"));
            // special_pHH
            elementList.add(new MorseEntry("फ्", "...--.", "IP", "Devangari"));
            elementList.add(new MorseEntry("भ्", "..-...", "IB", "Devangari"));
            // special_NnN
            elementList.add(new MorseEntry("ण्", "..--", "IM", "Devangari"));
            // special_lll
            elementList.add(new MorseEntry("ळ्", "..-.--", "IY", "Devangari"));
            // special_rkr
            elementList.add(new MorseEntry("क्र", "...-.", "IR", "Devangari"));
            // special_LLl
            elementList.add(new MorseEntry("ञ्", "...-..", "IL", "Devangari"));
            elementList.add(new MorseEntry("ङ्", ".....-", "IV", "Devangari"));
            // special_shh
            elementList.add(new MorseEntry("श्", ".....", "IS", "Devangari"));
            // special_shhh
            elementList.add(new MorseEntry("ष्", "......", "IH", "Devangari"));
            // special_trr
            elementList.add(new MorseEntry("त्र्", "..--.-", "IQ", "Devangari"));
            // special_shrr
            elementList.add(new MorseEntry("श्र्", "..-..-", "IX", "Devangari"));
            // special_HUN
            elementList.add(new MorseEntry("हूँ", "..----", "IMM", "Devangari"));



            //Thai
            elementList.add(new MorseEntry("ก", "--.", "G", "Thai"));
            elementList.add(new MorseEntry("ฉ", "----", "Š", "Thai"));
            elementList.add(new MorseEntry("\u0e15", "-", "T", "Thai"));
            elementList.add(new MorseEntry("ฏ", "-", "T", "Thai"));
            elementList.add(new MorseEntry("ป", ".--.", "P", "Thai"));
            elementList.add(new MorseEntry("ม", "--", "M", "Thai"));
            // Several Thai letters share one pattern, as these three do with '...'; decoding
            // returns the first, and the others can only be encoded.
            elementList.add(new MorseEntry("ศ", "...", "S", "Thai"));
            elementList.add(new MorseEntry("ษ", "...", "S", "Thai"));
            elementList.add(new MorseEntry("ส", "...", "S", "Thai"));
            elementList.add(new MorseEntry("\u0e02", "-.-.", "C", "Thai"));
            elementList.add(new MorseEntry("\u0e03", "-.-.", "C", "Thai"));
            elementList.add(new MorseEntry("ช", "-..-", "X", "Thai"));
            elementList.add(new MorseEntry("ฌ", "-..-", "X", "Thai"));
            elementList.add(new MorseEntry("ถ", "-.-..", "Ç", "Thai"));
            elementList.add(new MorseEntry("ฐ", "-.-..", "Ç", "Thai"));
            elementList.add(new MorseEntry("ผ", "--.-", "Q", "Thai"));
            elementList.add(new MorseEntry("ย", "-.--", "Y", "Thai"));
            elementList.add(new MorseEntry("ห", "....", "H", "Thai"));
            elementList.add(new MorseEntry("\u0e04", "-.-", "K", "Thai"));
            elementList.add(new MorseEntry("ฅ", "-.-", "K", "Thai"));
            elementList.add(new MorseEntry("ฆ", "-.-", "K", "Thai"));
            elementList.add(new MorseEntry("ซ", "--..", "Z", "Thai"));
            elementList.add(new MorseEntry("ท", "-..--", "X", "Thai"));
            elementList.add(new MorseEntry("ธ", "-..--", "X", "Thai"));
            elementList.add(new MorseEntry("ฑ", "-..--", "X", "Thai"));
            elementList.add(new MorseEntry("ฒ", "-..--", "X", "Thai"));
            elementList.add(new MorseEntry("ฝ", "-.-.-", "C", "Thai"));
            elementList.add(new MorseEntry("ร", ".-.", "R", "Thai"));
            elementList.add(new MorseEntry("อ", "-...-", "B", "Thai"));
            elementList.add(new MorseEntry("ง", "-.--.", "C", "Thai"));
            elementList.add(new MorseEntry("ญ", ".---", "J", "Thai"));
            elementList.add(new MorseEntry("น", "-.", "N", "Thai"));
            elementList.add(new MorseEntry("ณ", "-.", "N", "Thai"));
            elementList.add(new MorseEntry("พ", ".--..", "Þ", "Thai"));
            elementList.add(new MorseEntry("ภ", ".--..", "Þ", "Thai"));
            elementList.add(new MorseEntry("ล", ".-..", "L", "Thai"));
            elementList.add(new MorseEntry("ฬ", ".-..", "L", "Thai"));
            elementList.add(new MorseEntry("ฮ", "--.--", "Ñ", "Thai"));
            elementList.add(new MorseEntry("จ", "-..-.", "B", "Thai"));
            elementList.add(new MorseEntry("ด", "-..", "D", "Thai"));
            elementList.add(new MorseEntry("ฎ", "-..", "D", "Thai"));
            elementList.add(new MorseEntry("บ", "-...", "B", "Thai"));
            elementList.add(new MorseEntry("ฟ", "..-.", "F", "Thai"));
            elementList.add(new MorseEntry("ว", ".--", "W", "Thai"));
            elementList.add(new MorseEntry("ฤ", ".-.--", "Æ", "Thai"));
            elementList.add(new MorseEntry("\u0e24", ".-.--", "Æ", "Thai"));
            elementList.add(new MorseEntry("ๅ", ".-.--", "Æ", "Thai"));
            elementList.add(new MorseEntry("ะ", ".-...", "Ę", "Thai"));
            elementList.add(new MorseEntry("\u0e2d\u0e37", "..--", "Ŭ", "Thai"));
            elementList.add(new MorseEntry("า", ".-", "A", "Thai"));
            elementList.add(new MorseEntry("อุ", "..-.-", "F", "Thai"));
            elementList.add(new MorseEntry("อิ", "..-..", "Ę", "Thai"));
            elementList.add(new MorseEntry("อู", "---.", "Ø", "Thai"));
            elementList.add(new MorseEntry("อี", "..", "I", "Thai"));
            elementList.add(new MorseEntry("เ", ".", "E", "Thai"));
            elementList.add(new MorseEntry("อึ", "..--.", "Ð", "Thai"));
            elementList.add(new MorseEntry("แ", ".-.-", "Ä", "Thai"));
            elementList.add(new MorseEntry("ไ", ".-..-", "È", "Thai"));
            elementList.add(new MorseEntry("โ", "---", "O", "Thai"));
            elementList.add(new MorseEntry("อำ", "...-.", "Ŝ", "Thai"));
            elementList.add(new MorseEntry("ใ", ".-..-", "Ł", "Thai"));

            //Numbers
            elementList.add(new MorseEntry("0", "-----", "", "Numbers"));
            elementList.add(new MorseEntry("1", ".----", "", "Numbers"));
            elementList.add(new MorseEntry("2", "..---", "", "Numbers"));
            elementList.add(new MorseEntry("3", "...--", "", "Numbers"));
            elementList.add(new MorseEntry("4", "....-", "", "Numbers"));
            elementList.add(new MorseEntry("5", ".....", "", "Numbers"));
            elementList.add(new MorseEntry("6", "-....", "", "Numbers"));
            elementList.add(new MorseEntry("7", "--...", "", "Numbers"));
            elementList.add(new MorseEntry("8", "---..", "", "Numbers"));
            elementList.add(new MorseEntry("9", "----.", "", "Numbers"));


            //Standard punctuation
            elementList.add(new MorseEntry(".", ".-.-.-", "", "Punctuation")); //Stop
            elementList.add(new MorseEntry(",", "--..--", "", "Punctuation")); //Comma
            elementList.add(new MorseEntry("?", "..--..", "", "Punctuation"));
            elementList.add(new MorseEntry("'", ".----.", "", "Punctuation")); //Apostrophe
            elementList.add(new MorseEntry("!", "-.-.--", "", "Punctuation")); //Exclamation mark
            elementList.add(new MorseEntry("/", "-..-.", "", "Punctuation")); //Slash
            elementList.add(new MorseEntry("(", "-.--.", "", "Punctuation")); //Parenthesis open
            elementList.add(new MorseEntry(")", "-.--.-", "", "Punctuation")); //Parenthesis close
            elementList.add(new MorseEntry("&", ".-...", "", "Punctuation")); //Ampersand
            elementList.add(new MorseEntry(":", "---...", "", "Punctuation")); //Colon
            elementList.add(new MorseEntry(";", "-.-.-.", "", "Punctuation")); //Semicolon
            elementList.add(new MorseEntry("=", "-...-", "", "Punctuation")); //Equals
            elementList.add(new MorseEntry("+", ".-.-.", "", "Punctuation")); //Plus
            elementList.add(new MorseEntry("-", "-....-", "", "Punctuation")); //Dash-Hyphen
            elementList.add(new MorseEntry("_", "..--.-", "", "Punctuation")); //Underscore
            elementList.add(new MorseEntry("\"", ".-..-.", "", "Punctuation")); //Double quote mark
            elementList.add(new MorseEntry("$", "...-..-", "", "Punctuation")); //Dollar symbol
            elementList.add(new MorseEntry("@", ".--.-.", "", "Punctuation")); //At symbol



            //Accented and extended Latin letters
            elementList.add(new MorseEntry("À", ".--.-", "", "NonLatin")); //A grave
            elementList.add(new MorseEntry("Ä", ".-.-", "", "NonLatin")); //A with diaeresis
            elementList.add(new MorseEntry("Å", ".--.-", "", "NonLatin")); //A with circle
            elementList.add(new MorseEntry("Ą", ".-.-", "", "NonLatin")); //A with ogonek
            elementList.add(new MorseEntry("Æ", ".-.-", "", "NonLatin")); //AE ligature
            elementList.add(new MorseEntry("Ć", "-.-..", "", "NonLatin")); //C acute
            elementList.add(new MorseEntry("Ĉ", "-.-..", "", "NonLatin")); //C circumflex
            elementList.add(new MorseEntry("Ç", "-.-..", "", "NonLatin")); //C cedilla
            elementList.add(new MorseEntry("CH", "----", "", "NonLatin"));
            elementList.add(new MorseEntry("Đ", "..-..", "", "NonLatin")); //D stroke
            elementList.add(new MorseEntry("Ð", "..--.", "", "NonLatin")); //Icelandic (Eth) UC
            elementList.add(new MorseEntry("É", "..-..", "", "NonLatin")); //E acute
            elementList.add(new MorseEntry("È", ".-..-", "", "NonLatin")); //E grave
            elementList.add(new MorseEntry("Ę", "..-..", "", "NonLatin")); //E with ogonek
            elementList.add(new MorseEntry("Ĝ", "--.-.", "", "NonLatin")); //G circumflex
            elementList.add(new MorseEntry("Ĥ", "----", "", "NonLatin")); //H circumflex
            elementList.add(new MorseEntry("Ĵ", ".---.", "", "NonLatin")); //J circumflex
            elementList.add(new MorseEntry("Ł", ".-..-", "", "NonLatin")); //Barred L
            elementList.add(new MorseEntry("Ń", "--.--", "", "NonLatin")); //N acute
            elementList.add(new MorseEntry("Ñ", "--.--", "", "NonLatin")); //N tilda
            elementList.add(new MorseEntry("Ó", "---.", "", "NonLatin")); //O acute
            elementList.add(new MorseEntry("Ö", "---.", "", "NonLatin")); //'O' with diaeresis
            elementList.add(new MorseEntry("Ø", "---.", "", "NonLatin")); //'O' with slash
            elementList.add(new MorseEntry("Ś", "...-...", "", "NonLatin")); //S acute
            elementList.add(new MorseEntry("Ŝ", "...-.", "", "NonLatin")); //S circumflex
            elementList.add(new MorseEntry("Š", "----", "", "NonLatin")); //S caron
            elementList.add(new MorseEntry("Þ", ".--..", "", "NonLatin")); //Þorn (icelandic)
            elementList.add(new MorseEntry("Ü", "..--", "", "NonLatin")); //'U' with diaeresis
            elementList.add(new MorseEntry("Ŭ", "..--", "", "NonLatin")); //U breve
            elementList.add(new MorseEntry("Ź", "--..-.", "", "NonLatin")); //Z acute
            elementList.add(new MorseEntry("Ż", "--..-", "", "NonLatin")); //Z with dot above


        } catch (Exception e) {
        }
    }


    /**
     * Set by startCalibration while a calibration playback runs.
     */
    static boolean calibrating = false;

    /**
     * Milliseconds subtracted from the dot length for output timing; stored as
     * "calibrationcorrection1" and shown in tvcorrectiontime when positive.
     */
    static int calibrationCorrection = 0;








    /**
     * Camera edge state for updateLevelHistory: 1 after an on edge, 0 after an off edge.
     */
    int signalState = 0;








    int findPeak(double[] values, int start, int end) {
        int peak = maxAmplitude;
        try {

            // Clamps only the upper bound; start is used as given, so a negative start index
            // throws and is swallowed by the catch below.
            if (end > values.length - 1) {
                end = values.length - 1;
            }

            // Starting max at 0 means zero and negative values are never picked as a peak.
            double max = 0;
            for (int q = start; q <= end; q++) {
                if (values[q] > max) {
                    max = values[q];
                    peak = q;
                }
            }

        } catch (Exception e66) {
        }
        // Returns the bin of the highest value in the range, or maxAmplitude (-1) when none is
        // above 0.
        return peak;

    }



    void updateLevelHistory()
    {

        // The history length is cameraLevelWindow entries; the first call fills the whole window
        // with the current level so stats start from a full window.
        if (levelHistory.size() < cameraLevelWindow)

        {

            for (int i=0;i<cameraLevelWindow;i++)
            levelHistory.add(currentLevel);


        } else
        {
            // Statistics are computed on the window before the new level enters it, so the
            // thresholds trail the current frame by one.
            updateLevelStats(levelHistory);
            levelHistory.remove(0);
            levelHistory.add(currentLevel);


        }

        // onSoundCameraDown()  => signalState = 1 (on)
        // onSoundCameraUp()  => signalState = 0 (off)

        if (currentLevel >= upperThreshold && signalState <= 0)
        {
            // signalState makes each crossing fire once: with upperThreshold 60, levels 50, 70,
            // 80, 55 give an on edge at 70 and an off edge at 55.
            onSoundCameraDown();
            signalState = 1;
        }
        else
        if (currentLevel < upperThreshold && signalState == 1)
        {

            onSoundCameraUp();
            signalState = 0;

        }

      runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Body of the recorder thread: reads 256 bytes per pass, converts them to samples and hands
     * them to processFrame until recording is cleared.
     */
    void recordAudio() {
        lastGap = 0;
        timestamps = new ArrayList<>();
        // The recorder's bytes go to the converter one per slot, low byte first, so that it joins
        // bytesPerSample of them into each sample; with 128 frames at 2 bytes that is 256 slots.
        short [] my16bitarray = new short[bufferFrames * bytesPerSample];
        byte [] my8bitarray = new byte[bufferFrames * bytesPerSample];

        while (recording) {
            // read blocks until the requested bytes arrive, which paces the loop at one frame per
            // 8 ms.
            if (bytesPerSample == 1) {audioRecorder.read(my8bitarray, 0, bufferFrames); }
            else
            if (bytesPerSample == 2) {audioRecorder.read(my8bitarray, 0, bufferBytes); }
            // Each signed byte is widened into its own slot; bytesToSamples joins the pairs back
            // into 16-bit samples.
            for (int i = 0; i < my8bitarray.length; i++) my16bitarray[i] = my8bitarray[i];

                // Receives 16 bit integer array input in form of 64 bit double array output (for processing)
                double[] doubleArray = bytesToSamples(my16bitarray);
                // processFrame runs on this thread and posts its view updates to the UI thread.
                processFrame(doubleArray);

            // Debug code
            if (debugMode) {
                currentTime = System.currentTimeMillis();
                // Debug timing: the first entry is 0, later ones are ms between reads.
                if (timestamps.size() == 0) {
                    timestamps.add(0L);
                } else {
                    timestamps.add(currentTime - lastTime);
                }
                lastGap = (int) (currentTime - lastTime);
                lastTime = currentTime;
            }

        }
    }






    /**
     * Asks before loading the rewarded ad; YES starts loadInterstitialAd.
     */
    void showRemoveAdsDialog()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("REMOVE ADS?\n\nYou will see an ad and after this all ads will be removed for this app session. Do you want to remove ads?")
                    .setCancelable(true)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try
                            {
                                loadInterstitialAd();
                            }
                            catch (Exception e55)
                            {


                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = builder.create();

            alert.show();
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Rebinds the camera with fresh capture settings: the analyzer is detached, then startCamera
     * rebuilds and binds the use cases. onResume calls it when the exposure setting changed while
     * the camera receiver is active.
     */
    void reset()
    {
        try
        {
            stopAnalysis();
            startCamera();
        }
        catch (Exception e)
        {

        }

    }


    static boolean soundLoaded = false;


    @Override
    public void onBackPressed() {

        // While the full-screen panel is shown, Back hides it instead of closing the activity.
        if (morseScreenShown == false)
        {
            super.onBackPressed();
        }
        else
        {

            LinearLayout mainScreen = (LinearLayout) findViewById(R.id.morsescreenmain2);
            mainScreen.setVisibility(View.INVISIBLE);
            morseScreenShown = false;
        }

    }






    /**
     * Reward callback from the shown ad: adsRemoved keeps ads hidden for the rest of the process,
     * and onResume and onPrepareOptionsMenu read it.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {

        Log.i(logTag, "User earned reward.");
        Toast.makeText(this, "Ads will be hidden. You can return to app now.", Toast.LENGTH_LONG).show();
        adsRemoved = true;
    }






    /**
     * Enables debug timing lists, labels and logs; false by default.
     */
    static boolean debugMode = false;




    static int smileyCodePoint = 128512;
    static boolean firstStart = true;
    static int dotCharCode = 183;





    /**
     * Writes the persistent settings as strings, booleans included; the readers parse them with
     * Boolean.valueOf and Integer.valueOf. commit writes synchronously on the calling thread.
     */
    void savePreferences()
    {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor2 = prefs.edit();

            editor2.putString("useflash", String.valueOf(useFlash));
            editor2.putString("usesound", String.valueOf(useSound));
            editor2.putString("usescreen", String.valueOf(useScreen));
            editor2.putString("usevibration", String.valueOf(useVibration));
            editor2.putString("useloop", String.valueOf(useLoop));
            editor2.putString("speed", String.valueOf(speed));
            editor2.putString("usemorse", String.valueOf(useMorse));
            editor2.putString("morsetype", String.valueOf(morseType));
            editor2.putString("calibrationcorrection1", String.valueOf(calibrationCorrection));
            editor2.putString("inputselect", String.valueOf(selectedInput));

            editor2.commit();

        }
        catch (Exception e66)
        {

        }

    }







    /**
     * Each style method builds a new rounded drawable with a grey stroke and sets it as the button
     * background.
     */
    public void applyBlueStyle(Button button) {

        final GradientDrawable blue = new GradientDrawable();
        blue.setColor(Color.parseColor("#80dfff"));
        blue.setCornerRadius(80);
        blue.setStroke(7, Color.parseColor("#777777"));
        button.setBackgroundDrawable(blue);
    }

    public void restoreDefaultBackground(Button button) {
        button.setBackgroundDrawable(circleDrawable);
    }

    public void applyPressedBackground(Button button) {
        button.setBackgroundDrawable(backgroundDrawable);
    }

    public void applyWhiteStyle(Button button) {
        final GradientDrawable white = new GradientDrawable();
        white.setColor(Color.parseColor("#ffffff"));
        white.setCornerRadius(80);
        white.setStroke(7, Color.parseColor("#777777"));
        button.setBackgroundDrawable(white);
    }

    public void applyGreyStyle(Button button) {
        final GradientDrawable grey = new GradientDrawable();
        grey.setColor(Color.parseColor("#eeeeee"));
        grey.setCornerRadius(30);
        grey.setStroke(7, Color.parseColor("#777777"));
        button.setBackgroundDrawable(grey);
    }


    static int correction;
    static ArrayList<Long> timeStamps;
    static HashMap<String, Integer> indexMap;
    static int dashBlocksThreshold = 1000;
    /**
     * When false, onPause stops the player, microphone and camera and onResume restarts them;
     * stored as "backgroundplay".
     */
    static boolean backgroundPlay = true;
    static int stepCount = 11;
    static int stateValue;
    static String appVersion = "";
    /**
     * Full-screen flash colour as six hex digits; checked with Color.parseColor on load, with the
     * default used if parsing fails.
     */
    static String fullScreenColor = "FFFF4D";
    static ArrayList<Integer> onDuration;
    static int displayDuration = 100;
    static boolean running;
    static ArrayList<String> dots;
    static ArrayList<String> dashes;
    /**
     * Text sizes for the morse and text fields, read from preferences in onCreate.
     */
    static int morseTextSize = 22;
    static int inputTextSize = 18;
    /**
     * Symbols used for the morse field's hint.
     */
    static String dotSign = "\u00B7";
    static String dashSign = "\u2013";
    static String spaceSign = " ";
    /**
     * Alternate-symbol code points read in onCreate and copied into the *CodePoint2 fields.
     */
    static int dotSign2 = 128512;
    static int dashSign2 = 127928;
    static int wordSpaceSign2 = 127929;
    static int spaceSign2 = 8192;
    static int dotCode = 183;
    static int wordSpaceCode = 47;
    static int spaceCode = 20;
    static int selectedIndex = -1;
    static boolean started;
    /**
     * Speed picker; its values run 5..250 with labels in reverse, so value v shows and means speed
     * 255 - v.
     */
    NumberPicker speedPicker;
    NumberPicker.OnValueChangeListener speedChangeListener;
    ProgressBarView audioIndicator;
    ProgressBarView cameraIndicator;
    boolean screenSignalOn = false;
    RadioGroup inputRadioGroup = null;
    /**
     * onCreate seeds durations with arraySize / 4 = 4 dot-dash pairs.
     */
    int arraySize = 16;
    int holdMillis = 300;
    GradientDrawable greyBackground = null;
    GradientDrawable redBackground = null;
    LinearLayout morseScreen = null;
    GradientDrawable screenBorder = null;
    GradientDrawable radialBackground = null;
    double inputValue;
    double lastValue;
    double averageValue;
    int blockThreshold;


    /**
     * Sets up the screen in this order: symbol table, relaunch check, torch and vibrator services,
     * ads, drawables, stored speed and calibration, symbol settings, speed picker, both text
     * fields with their touch handling, spinners, input radio group, stored checkbox states, key
     * listener and watchers, the native player, full-screen gestures, detection lists and level
     * indicators.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Built first, before any conversion can run.
        buildSymbolTable();

        try {
            // When the launcher starts the activity while a task already exists beneath it, this
            // instance finishes so the existing screen is shown instead.
            if(!isTaskRoot())
            {
                Intent intent = getIntent();
                String intentAction = intent.getAction();
                if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
                {
                    finish();
                    return;
                }
            }
        } catch(Exception e) {}


        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        } catch(Exception e) {}


        // camera used as flash light
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                // The first camera id is used for the torch.
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {}


        // ads
        try {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {}


        // backgrounds
        (circleDrawable = new GradientDrawable()).setColor(Color.parseColor("#cccccc"));
        circleDrawable.setCornerRadius(300.0F);
        circleDrawable.setStroke(7, Color.parseColor("#777777"));
        (backgroundDrawable = new GradientDrawable()).setColor(Color.parseColor("#ff4444"));
        backgroundDrawable.setCornerRadius(300.0F);
        backgroundDrawable.setStroke(7, Color.parseColor("#777777"));
        indicatorLayout = (LinearLayout) findViewById(R.id.morsescreenmain);
        (idleDrawable = new GradientDrawable()).setCornerRadius(21.0F);
        idleDrawable.setStroke(7, Color.parseColor("#777777"));
        (activeDrawable = new GradientDrawable()).setGradientType(GradientDrawable.RADIAL_GRADIENT);
        activeDrawable.setGradientCenter(0.5F, 0.5F);
        activeDrawable.setGradientRadius(300.0F);
        activeDrawable.setCornerRadius(21.0F);
        activeDrawable.setStroke(7, Color.parseColor("#777777"));


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // ditMillis from speed
        speed = Integer.valueOf(prefs.getString("speed", "60"));
        // Speed is stored as a string; 60 gives baseDuration 6000 / 60 = 100 ms.
        baseDuration = (int) (150.0 / speed * 40.0);

        // correction ditms
        try {
            calibrationCorrection = Integer.valueOf(prefs.getString("calibrationcorrection1", "0"));
        } catch(Exception e2) {
            calibrationCorrection = 0;
        }

        // exposure correction
        try {
            // Exposure percentage for camera ISO and exposure time; a value outside 0..100 or an
            // unreadable one is replaced by 50 and written back.
            exposureCorrection = Integer.valueOf(prefs.getString("exposurecorrection", "50"));
            if(exposureCorrection < 0 || exposureCorrection > 100)
            {
                exposureCorrection = 50;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("exposurecorrection", "50");
                editor.commit();
            }
        } catch(Exception e2) {
            exposureCorrection = 50;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("exposurecorrection", "50");
            editor.commit();
        }

        // exposureValue records the value the camera is configured with, so onResume can spot a
        // change.
        exposureValue = exposureCorrection;

        if(calibrationCorrection > 0) {
            TextView tv1 = (TextView) findViewById(R.id.tvcorrectiontime);
            tv1.setText("Correction: " + String.valueOf(calibrationCorrection) + "ms");
            tv1.setVisibility(View.VISIBLE);
        }
        // The corrected dot length must exceed 5 ms; otherwise the correction is dropped and saved
        // as 0. Example: baseDuration 100 with correction 97 gives 3, so the correction is
        // cleared.
        ditMillis = baseDuration - calibrationCorrection;
        if(ditMillis <= 5)
        {
            ditMillis = baseDuration;
            calibrationCorrection = 0;
            savePreferences();
        }


        // color for full screen mode
        try {
            // The stored colour is parsed once only to check it; an unparsable value falls back to
            // the default.
            fullScreenColor = prefs.getString("fullscreencolor", "FFFF4D");
            Color.parseColor("#FF" + fullScreenColor);
        } catch(Exception e){
            fullScreenColor = "FFFF4D";
        }

        useDetectedSpeed  = prefs.getBoolean("usedetectedspeed", true);
        backgroundPlay = prefs.getBoolean("backgroundplay", true);

        useChangedSymbols = prefs.getBoolean("usechangedsymbols", true);

        try {
            inputTextSize = Integer.valueOf(prefs.getString("inputtextsize", "18"));
        } catch(Exception e) {
            inputTextSize = 18;
        }

        try {
            morseTextSize = Integer.valueOf(prefs.getString("morsetextsize", "22"));
        } catch(Exception e) {
            morseTextSize = 22;
        }

        try {
            // Alternate symbol code points from preferences, with a fixed fallback when
            // unreadable; dotCodePoint2 and its siblings record the symbols now in the field for
            // onResume's comparison.
            dotSign2 = Integer.valueOf(prefs.getString("dotsignchange", "128512"));
        } catch(Exception e) {
            dotSign2 = 0xB7;
        }
        dotCodePoint2 = dotSign2;

        try {
            dashSign2 = Integer.valueOf(prefs.getString("dashsignchange", "127928"));
        } catch(Exception e) {
            dashSign2 = 0x2013;
        }
        dashCodePoint2 = dashSign2;

        try {
            wordSpaceSign2 = Integer.valueOf(prefs.getString("spacesignwordchange", "127929"));
        } catch(Exception e) {
            wordSpaceSign2 = 0x2f;
        }
        pianoCodePoint2 = wordSpaceSign2;

        try {
            spaceSign2 = Integer.valueOf(prefs.getString("spacesignchange", "8192"));
        } catch(Exception e) {
            spaceSign2 = 0x20;
        }
        spaceCodePoint2 = spaceSign2;


        styleIdleButton((Button) findViewById(R.id.button_play));


        // speed picker labels, right-aligned, counting down from maxSpeed
        String[] speedValues = new String[maxSpeed];
        // Labels are right-aligned to three characters and count down: index 0 is '250', index 210
        // is ' 40'. With the picker minimum of 5, value v shows label index v - 5, which reads 255
        // - v, and pickerValueToSpeed returns the same 255 - v. Example: value 215 shows ' 40' and
        // means speed 40.
        for (int i = maxSpeed; i > 0; i--) {
            speedValues[maxSpeed - i] = "   ".substring(0, 3 - String.valueOf(i).length()) + String.valueOf(i);
        }

        // Debounce: each change cancels the pending save and schedules it 500 ms later, so
        // scrolling the picker saves once.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    savePreferences();
                } catch(Exception e) {
                }
            }
        };

        speedChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.setValue(newVal);
                speed = pickerValueToSpeed(newVal);
                // Dot length from the picked speed minus calibration; a correction that would
                // leave ditMillis at 0 or below is cleared and saved.
                int duration = baseDuration = (int) (150.0 / speed * 40.0);
                if ((ditMillis = duration - calibrationCorrection) <= 0) {
                    ditMillis = baseDuration;
                    calibrationCorrection = 0;
                    savePreferences();
                }
                // The estimate restarts from the picked speed, so detection and output agree until
                // new durations arrive.
                estimatedSpeed = speed;
                estimatedDotMs = baseDuration;

                // save the new speed once the picker settles
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500L);
            }
        };

        speedPicker = (NumberPicker) findViewById(R.id.startsecpicker);
        speedPicker.setMinValue(5);
        speedPicker.setMaxValue(maxSpeed);
        speedPicker.setWrapSelectorWheel(false);
        speedPicker.setDisplayedValues(speedValues);
        speedPicker.setOnValueChangedListener(speedChangeListener);
        try {
            // Posted so the stored speed is applied after the current setup pass.
            speedPicker.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        setPickerValue(speedPicker, speed);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {}


        // Morse code field

        final EditText setMorse = (EditText) findViewById(R.id.settext);

        // The hint reads '·– –··· –·–·', the morse for ABC, matching the text field's hint.
        setMorse.setHint("" + dotSign + dashSign + spaceSign + dashSign + dotSign + dotSign + dotSign + spaceSign + dashSign + dotSign + dashSign + dotSign);
        // No soft keyboard for the morse field; symbols come from the buttons and the key.
        setMorse.setShowSoftInputOnFocus(false);
        setMorse.setTextSize(morseTextSize);


        setMorse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch(Exception e) {}
                // Touching makes the morse field the source and decodes it at once.
                modeName = "morse";
                String morseCode = ((EditText) findViewById(R.id.settext)).getText().toString();

                decodeMorseToText(morseCode);

                try {
                    // Stops the scrolling parent two levels up from taking the gesture, so the
                    // field can scroll its own text.
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } catch(Exception e) {}

                return false;
            }
        });


        // text to encode

        final EditText inputText = (EditText) findViewById(R.id.inputtext);

        inputText.setHint("ABC");
        inputText.setShowSoftInputOnFocus(true);

        inputText.setTextSize(inputTextSize);

        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field makes it the source and encodes it at once.
                modeName = "text";
                String text = ((EditText) findViewById(R.id.inputtext)).getText().toString();
                encodeTextToMorse(text);
                try {
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } catch(Exception e) {}

                return false;
            }
        });

        setupPredefinedSpinner();
        setupMorseTypeSpinner();
        setupSpeedControls();


        // input selection: key, sound or camera

        inputRadioGroup = (RadioGroup) findViewById(R.id.radioGroupInput);

        checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rb = (RadioButton) group.findViewById(checkedId);

                if (rb.isChecked()) {
                    try {
                        switch (checkedId)
                        {
                            // Key input: show the key panel and stop microphone and camera
                            // reception.
                            case R.id.radio1:
                                inputMode = "key";
                                selectedInput = "key";
                                ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.VISIBLE);
                                ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
                                if(useScreen)
                                    updateKeyBackground();
                                else
                                    styleMorseScreen();
                                try {
                                    soundOn = false;
                                    Button b3 = (Button)findViewById(R.id.soundbutton);
                                    applyGreyStyle(b3);
                                    stopRecording();

                                    cameraOn = false;
                                    Button b4 = (Button)findViewById(R.id.camerabutton);
                                    applyWhiteStyle(b4);
                                    stopCamera();
                                } catch(Exception e) {}
                                break;
                            // Sound input: show the sound panel and stop the camera; the
                            // microphone starts only from its button.
                            case R.id.radio2:
                                inputMode = "sound";
                                selectedInput = "sound";
                                ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.VISIBLE);
                                ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
                                if(useScreen)
                                    updateKeyBackground();
                                else
                                    styleMorseScreen();
                                try {
                                    cameraOn = false;
                                    Button b4 = (Button)findViewById(R.id.camerabutton);
                                    applyWhiteStyle(b4);
                                    stopCamera();
                                } catch(Exception e) {}
                                break;
                            // Camera input: show the camera panel and stop the microphone; the
                            // camera starts only from its button.
                            case R.id.radio3:
                                inputMode = "camera";
                                selectedInput = "camera";
                                ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
                                ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.VISIBLE);
                                if(useScreen)
                                    updateKeyBackground();
                                else
                                    styleMorseScreen();
                                try {
                                    soundOn = false;
                                    Button b2 = (Button)findViewById(R.id.soundbutton);
                                    applyGreyStyle(b2);
                                    stopRecording();
                                } catch(Exception e) {}
                                break;
                            default:
                                // An unknown id returns without saving.
                                return;
                        }
                        savePreferences();

                    } catch(Exception e) {

                    }
                }
            }
        };
        inputRadioGroup.setOnCheckedChangeListener(checkedChangeListener);


        // Stored settings are strings; Boolean.valueOf gives false for anything other than "true".
        useFlash = Boolean.valueOf(prefs.getString("useflash", "true"));
        useSound = Boolean.valueOf(prefs.getString("usesound", "true"));
        useScreen = Boolean.valueOf(prefs.getString("usescreen", "true"));
        useVibration = Boolean.valueOf(prefs.getString("usevibration", "true"));
        useLoop = Boolean.valueOf(prefs.getString("useloop", "false"));
        useMorse = Boolean.valueOf(prefs.getString("usemorse", "true"));
        selectedInput = prefs.getString("inputselect", "key");
        morseType = prefs.getString("morsetype", "Latin");
        vibrateOnPress = prefs.getBoolean("vibrateonpress", false);

        ((CheckBox) findViewById(R.id.checkbox_useflash)).setChecked(useFlash);
        ((CheckBox) findViewById(R.id.checkbox_usesound)).setChecked(useSound);
        ((CheckBox) findViewById(R.id.checkbox_usescreen)).setChecked(useScreen);
        if(useScreen)
            updateKeyBackground();
        else
            styleMorseScreen();
        ((CheckBox) findViewById(R.id.checkbox_usevibration)).setChecked(useVibration);
        ((CheckBox) findViewById(R.id.checkbox_loop)).setChecked(useLoop);
        setupCheckBoxes();

        // Restores the stored receiver. setChecked also fires checkedChangeListener, which applies
        // the same panels, stops the other receivers and saves preferences.
        if(selectedInput.equals("key")) {
            RadioButton rb2 = (RadioButton) findViewById(R.id.radio1);
            rb2.setChecked(true);
            inputMode = "key";
            selectedInput = "key";
            ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
        }
        else if(selectedInput.equals("sound")) {
            RadioButton rb2 = (RadioButton) findViewById(R.id.radio2);
            rb2.setChecked(true);
            inputMode = "sound";
            selectedInput = "sound";
            ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.GONE);
        }
        else if(selectedInput.equals("camera")) {
            RadioButton rb2 = (RadioButton) findViewById(R.id.radio3);
            rb2.setChecked(true);
            inputMode = "camera";
            selectedInput = "camera";
            ((LinearLayout) findViewById(R.id.layoutinputkey)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputsound)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutinputcamera)).setVisibility(View.VISIBLE);
        }



        // Posted so the stored alphabet is selected after the spinner is set up.
        try {
            ((Spinner) findViewById(R.id.spinner_morsetype)).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        selectMorseType(morseType);
                    } catch (Exception e) {
                    }
                }
            });
        } catch(Exception e) {
        }


        restoreDefaultBackground((Button) findViewById(R.id.morsebutton));
        applyGreyStyle((Button) findViewById(R.id.soundbutton));
        applyWhiteStyle((Button) findViewById(R.id.camerabutton));

        setupMorseButton();
        setupListeners();

        morseLookup = new HashMap<>();
        try {
            this.player = new PlayerJNI(this, 2, 1);
            new MorsePlayTask(this).execute();
        } catch (Exception e) {}


        // double tap on the Morse screen opens the full screen

        try {
            // A double tap on the key area opens the full-screen panel, only while transmitting
            // with screen flashing on; morseScreenShown then makes startSignal and stopSignal
            // paint that panel.
            final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if(useScreen && transmitting) {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.morsescreenmain2);
                        layout.setVisibility(View.VISIBLE);
                        morseScreenShown = true;
                        Toast.makeText(activity, "Double click or [BACK] to return to main scrreen.", Toast.LENGTH_LONG).show();
                    }
                    return super.onDoubleTap(e);
                }
            });
            findViewById(R.id.morsescreenmain).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning true consumes the touch so the detector sees the whole gesture.
                    return true;
                }
            });
        } catch (Exception e) {
        }

        // double tap on the full screen returns to the main screen

        try {
            // A double tap on the full-screen panel closes it again.
            final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    LinearLayout layout = (LinearLayout) findViewById(R.id.morsescreenmain2);
                    layout.setVisibility(View.INVISIBLE);
                    // morseScreenShown is true only while the full-screen panel is shown.
                    morseScreenShown = false;
                    return super.onDoubleTap(e);
                }
            });
            findViewById(R.id.morsescreenmain2).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector2.onTouchEvent(event);
                    return true;
                }
            });
        } catch (Exception e) {
        }


        // get app version

        try {
            // Version text, shown as the title of the license menu item.
            appVersion = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e2) {
        }


        peakBins = new ArrayList<>();
        durations = new ArrayList<>();
        // Seeds the history with four pairs of one-unit and three-unit lengths for the stored
        // speed (100 and 300 ms at speed 60), which timingError scores 0 at that speed, so the
        // first estimate matches the stored speed.
        for(int i = 0; i < arraySize / 4; i++) {
            durations.add(baseDuration);
            durations.add(baseDuration * 3);
        }

        dotTimes = new ArrayList<>();
        dashTimes = new ArrayList<>();
        debugLines = new ArrayList<>();

        estimatedSpeed = speed;
        // The estimate starts from the stored speed.
        estimatedDotMs = baseDuration;
        // blockThreshold has not been assigned at this point, so the sound threshold starts
        // at 0 here; startRecording raises it to minSignalThreshold.
        signalThreshold = blockThreshold;

        if(debugMode) {
            ((TextView) findViewById(R.id.lightvalues)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.debugvalues)).setVisibility(View.VISIBLE);
        }

        audioIndicator = new ProgressBarView(this);
        // Sound bar range 0..60 matches the 10 × log10 scale used in processFrame.
        audioIndicator.maxValue = 60;
        audioIndicator.colorHex = "00FF00";
        audioIndicator.progress = (int) inputValue;

        LinearLayout layout = (LinearLayout) findViewById(R.id.indicator);
        layout.addView(audioIndicator);

        cameraIndicator = new ProgressBarView(this);
        // Camera bar range 0..200 for mean luma values.
        cameraIndicator.maxValue = 200;
        cameraIndicator.colorHex = "80dfff";
        cameraIndicator.progress = (int) inputValue;

        LinearLayout layout2 = (LinearLayout) findViewById(R.id.indicatorcamera);
        layout2.addView(cameraIndicator);

        Button zoomIn = (Button) findViewById(R.id.camerazoomin);
        zoomIn.setOnTouchListener( new RepeatClickListener());
        Button zoomOut = (Button) findViewById(R.id.camerazoomout);
        zoomOut.setOnTouchListener( new RepeatClickListener());

    }


    //UI ---------------------------------------------------------------

    //data -----------------------------------------------------------------
    static int baseDuration=100;
    static int dashThreshold=baseDuration*10;
    /**
     * Vibrate for the length of each key press; stored as "vibrateonpress".
     */
    static boolean vibrateOnPress=false;

    /**
     * Alternate symbol code points applied when emojiMode is on; onResume reloads them from
     * preferences.
     */
    static int dotCodePoint=0x1F600, dashCodePoint=0x1F3B8, pianoCodePoint=0x1F3B9, spaceCodePoint=0x2000;
    // code points of the symbols currently shown in the text field
    static int dotCodePoint2=0xB7, dashCodePoint2=0x2013, pianoCodePoint2=0x2F, spaceCodePoint2=0x20;
    /**
     * True while the alternate symbols are in use; set from the menu and forced off when alternate
     * symbols are disabled.
     */
    static boolean emojiMode=false;

    /**
     * Key state after the last key edge: 1 down, 0 up, -1 before any.
     */
    static int lastState=-1;
    static boolean stateFlag=false;

    /**
     * Sound button state: true while its listening session is on, so the next tap stops it.
     */
    static boolean soundOn=false;
    static boolean adsRemoved=false;
    /**
     * exposureCorrection is the stored percentage; exposureValue is the one the camera was
     * configured with.
     */
    static int exposureValue=50; static int exposureCorrection=50;

    //flags --------------------------------------------------------------------
    static boolean micListening=false;
    /**
     * True while the camera receiver runs; torch output is skipped then. onPause sets it again
     * after stopping the camera so onResume can restart it.
     */
    static boolean cameraActive=false;
    /**
     * Camera button state: when true, the next tap stops the camera.
     */
    static boolean cameraOn=false;

    //More data ----------------------------------------------------------------

    // sound recorder ------------------------------------------------------------------------------
    int dotBin;
    String statusMessage;

    // Morse Decoder  ----------------------------------------------------------------------------
    ArrayList<Long> pressTimes;
    /**
     * Running transmit task; startTransmitter replaces it.
     */
    MorsePlaybackTask playbackTask;

    // DRAWABLES --------------------------------------------------------------------------------


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * The banner is destroyed before the activity goes.
     */
    @Override public void onDestroy() {
        try {adView.destroy();} catch (Exception ex){};
        super.onDestroy();
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { startActivity(new Intent(this, SettingsActivity2.class));} break;
            case R.id.action_codebook: openCodeBook(); break;
            // The check mark is flipped first and then applied, so the menu shows the new mode.
            case R.id.action_altsymbols: item.setChecked(!item.isChecked()); toggleEmojiMode(item.isChecked()); break;
            case R.id.manual: openAppPage(); break;
            case R.id.calibrate:  startCalibration();break;
            case R.id.hideads:  showRemoveAdsDialog();break;
            case R.id.webpage:  openHomePage();break;
            case R.id.exit: confirmExit();break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Leaving the screen: keep-screen-on is dropped and the banner paused; with background play
     * off, the player, microphone and camera stop too.
     */
    @Override public void onPause(){
        super.onPause();
        try {this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} catch(Exception ex){}
        try {adView.pause();} catch(Exception ex){}
        try{if (!backgroundPlay) {player.stopNative();} } catch(Exception ex2){}
        if (!backgroundPlay) {
            // Only the button is restyled and capture stopped. micListening and cameraActive are
            // left set so onResume can restart them.
            if (micListening) { applyGreyStyle(((Button)findViewById(R.id.soundbutton)));  stopRecording(); micListening = true; }
            if (cameraActive) {applyWhiteStyle(((Button)findViewById(R.id.camerabutton))); stopCamera(); cameraActive = true; }
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {try {
        // Hides the remove-ads item once ads are removed, and shows the version as the license
        // item's title.
        MenuItem item = menu.findItem(R.id.hideads);
        if (adsRemoved) {item.setVisible(false);}
        item = menu.findItem(R.id.license);
        item.setTitle(appVersion);
    } catch (Exception ex2) {}
        try {
            // The alternate-symbol item appears only when the setting allows it, checked to match
            // emojiMode.
            if (useChangedSymbols){
                MenuItem item = menu.findItem(R.id.action_altsymbols);
                item.setChecked(emojiMode); item.setVisible(true);
            } else {menu.findItem(R.id.action_altsymbols).setVisible(false);}
        } catch (Exception ex2) {};
        return super.onPrepareOptionsMenu(menu);
    }


    @Override public void onResume(){
        super.onResume();
        try{getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} catch(Exception ex){}
        // With ads removed the banner is hidden and destroyed; otherwise it resumes.
        try {if (adsRemoved) {adView = (AdView ) this.findViewById(R.id.adView); adView.setVisibility(View.GONE);
            adView.destroy();
        } } catch(Exception ex){}
        try {if (!adsRemoved){  adView.resume();}  } catch(Exception ex){}
        try {
            // The button label and style follow transmitting, so a transmission that is
            // still running shows STOP after resume.
            if (transmitting){ Button btn = ((Button)findViewById(R.id.button_play)); btn.setText("STOP"); styleActiveButton(btn);}
            else{Button btn = ((Button)findViewById(R.id.button_play)); btn.setText("TRANSMIT"); styleIdleButton(btn);}
        } catch(Exception ex){}

        try{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                fullScreenColor=sharedPref.getString("fullscreencolor","FFFF4D");
                // Parsed only to validate the stored color. If the value is not a valid hex RGB
                // string, the default colour is used.
                Color.parseColor("#FF"+fullScreenColor);
            } catch (Exception ex2) {fullScreenColor="FFFF4D";}

            // Settings changed in the settings screen are read again here.
            useDetectedSpeed = sharedPref.getBoolean("usedetectedspeed", true);
            backgroundPlay=sharedPref.getBoolean("backgroundplay",true);
            vibrateOnPress =sharedPref.getBoolean("vibrateonpress",false);
            try {calibrationCorrection=Integer.valueOf(sharedPref.getString("calibrationcorrection1", "0"));} catch (Exception ex) {calibrationCorrection=0;}
            try {exposureCorrection=Integer.valueOf(sharedPref.getString("exposurecorrection", "50"));
                if ((exposureCorrection<0)||(exposureCorrection>100)) {exposureCorrection=50; SharedPreferences.Editor edit = sharedPref.edit(); edit.putString("exposurecorrection", "50");  edit.commit();}
            } catch (Exception ex) {exposureCorrection=50; SharedPreferences.Editor edit = sharedPref.edit(); edit.putString("exposurecorrection", "50");  edit.commit();}
            useChangedSymbols=(sharedPref.getBoolean("usechangedsymbols", true));
            if (!useChangedSymbols) {emojiMode=false;}
            // Alternate code points from preferences, with fixed fallbacks when unreadable.
            try {MainActivity.dotCodePoint=Integer.valueOf(sharedPref.getString("dotsignchange", "128512"));} catch (Exception ex) {dotCodePoint=0xB7;}
            try {MainActivity.dashCodePoint=Integer.valueOf(sharedPref.getString("dashsignchange", "127928"));} catch (Exception ex) {dashCodePoint=0x2013;}
            try {MainActivity.pianoCodePoint=Integer.valueOf(sharedPref.getString("spacesignwordchange", "127929"));} catch (Exception ex) {pianoCodePoint=0x2F;}
            try {MainActivity.spaceCodePoint=Integer.valueOf(sharedPref.getString("spacesignchange", "8192"));} catch (Exception ex) {spaceCodePoint=0x20;}

            try {if (useChangedSymbols&&emojiMode){
                // If the alternate code points differ from the ones in the field, the field's
                // symbols are rewritten to the new set and the *2 fields updated, so decoding
                // keeps working after a settings change.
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
                        test=test.replace(dotSymbol2,dotSymbol); test=test.replace(dashSymbol2,dashSymbol);
                        test=test.replace(wordSeparator2,wordSeparator); test=test.replace(spaceSymbol2,spaceSymbol);
                        tv1.setText(test);
                    }

                    dotCodePoint2=dotCodePoint; dashCodePoint2=dashCodePoint;
                    pianoCodePoint2=pianoCodePoint; spaceCodePoint2=spaceCodePoint;
                }
            }} catch (Exception ex0) {};
            // The current symbols follow emojiMode.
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
            // A changed exposure setting rebinds an active camera receiver so the new ISO and
            // exposure time apply.
            try {if (exposureValue!=exposureCorrection) {
                if ((selectedInput.equals("camera"))&&(cameraActive)){this.reset();}
                exposureValue=exposureCorrection;
            }
            } catch(Exception ex){}

            // Same dot-length rule as onCreate: a corrected length of 5 ms or less clears the
            // correction.
            ditMillis=baseDuration;
            ditMillis-=calibrationCorrection;
            if (ditMillis<=5) {ditMillis = baseDuration;calibrationCorrection=0; savePreferences();}
            if (calibrationCorrection>0)
            {TextView tvcorrect=(TextView)findViewById(R.id.tvcorrectiontime); tvcorrect.setText("Correction: "+String.valueOf(calibrationCorrection)+"ms"); tvcorrect.setVisibility(View.VISIBLE);}
            else {TextView tvcorrect=(TextView)findViewById(R.id.tvcorrectiontime); tvcorrect.setText(""); tvcorrect.setVisibility(View.GONE);}

        }
        catch(Exception ex3){};

        // When background play is off, onPause stopped the player, sound recorder and camera, so
        // they are restarted here. micListening and cameraActive keep their values across pause and
        // mark what was running.
        try{if (!backgroundPlay) {player.startNative();}} catch(Exception ex){}
        if (!backgroundPlay) {
            if ((micListening)) {startRecording();}
            if (cameraActive) { startCameraReceiver();}
        }

        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String prefsx = sharedPref.getString("predefinedphrases", "SOS|HELP|WHAT'S UP|THANKS|HELLO|BYE|I LOVE YOU|SORRY|CALL ME|HAVE A NICE DAY|PARIS");
            // The phrase spinner is rebuilt only when the stored list changed.
            if (!prefsx.equals(lastPhrases)) {fillPredefinedPhrases(prefsx); lastPhrases=prefsx;}
        }catch (Exception ex2){};
    }

    /**
     * Play button backgrounds: idle is transparent with a stroke, active is filled; both are
     * rebuilt on each call.
     */
    public void styleIdleButton(Button btn){
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Color.parseColor("#00000000"));
        shape1.setCornerRadius(21);
        shape1.setStroke(7, Color.parseColor("#777777"));
        btn.setBackgroundDrawable(shape1);}

    public void styleActiveButton(Button btn){
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Color.parseColor("#ff4444"));
        shape1.setCornerRadius(21);
        shape1.setStroke(7, Color.parseColor("#777777"));
        btn.setBackgroundDrawable(shape1);}

    public void styleSuccessButton(Button btn){
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Color.parseColor("#44ff44"));
        shape1.setCornerRadius(30);
        shape1.setStroke(7, Color.parseColor("#777777"));

        btn.setBackgroundDrawable(shape1);
    }

    /**
     * Signal-on background for the key area, coloured by selectedInput; while transmitting the key
     * colours are used.
     */
    public void updateBackgroundGradient(){
        if ((selectedInput.equals("key"))||(transmitting)) {activeDrawable.setColors(new int[]{0xffffff4d,0xcc4d4d00 });}
        else if (selectedInput.equals("sound")) { activeDrawable.setColors(new int[]{0xff4dff4d,0xcc004d00 });}
        else if (selectedInput.equals("camera")) { activeDrawable.setColors(new int[]{0xff4d4dff,0xcc00004d });}
        else {activeDrawable.setColors(new int[]{0xffffff4d,0xcc4d4d00});}
        indicatorLayout.setBackgroundDrawable(activeDrawable);
    }


    /**
     * Transparent background with an invisible stroke, used when screen flashing is off.
     */
    public void styleMorseScreen() {
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.morsescreenmain);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0x00ffffff);
        shape.setCornerRadius(21);
        int strokeColor = 0x00ffffff;
        int strokeWidth = 7;
        shape.setStroke(strokeWidth, strokeColor);
        myLayout.setBackgroundDrawable(shape);
    }


    /**
     * Signal-off background for the key area, tinted by selectedInput.
     */
    public void updateKeyBackground(){
        if (selectedInput.equals("key")) {idleDrawable.setColor(0xee4d4d00);}
        else if (selectedInput.equals("sound")) { idleDrawable.setColor(0xee004d00);}
        else if (selectedInput.equals("camera")) { idleDrawable.setColor(0xee00004d);}
        else {idleDrawable.setColor(0xee4d4d00); }
        indicatorLayout.setBackgroundDrawable(idleDrawable);
    }


    /**
     * Opens the code book for the current alphabet.
     */
    public void openCodeBook(){
        try {
            Intent intent=new Intent(MainActivity.this, CodeBookActivity.class);
            intent.putExtra("selectedbook",morseType);
            startActivity(intent);
        } catch(Exception ex){};
    }


    /**
     * Shows debugLines, one per line, in a scrollable label.
     */
    void showDebugValues(){
        try {
            final TextView debugValueTv=(TextView) findViewById(R.id.debugvalues);
            debugValueTv.setMovementMethod(new ScrollingMovementMethod());
            String res="";
            for (String s: debugLines) {res+= s + "\n";}
            debugValueTv.setText(res);
        } catch (Exception ex){}
    }


    void startRecording(){ try {
        // Recording starts only on API 23 or higher and when permissionGate is at least 23. On
        // other versions this method does nothing. If the permission is missing, it is requested
        // and recording is not started on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {if (permissionGate>=23)  {
            if (!requestPermission("RECORD_AUDIO", false, false)) {
                requestPermission("RECORD_AUDIO", true, true);
            } else {
                initAudioRecord();
                // audioRecorder may still be null after initAudioRecord. In that case no thread
                // starts and micListening stays unchanged.
                if (audioRecorder!=null) {
                    // Recording starts before the thread does, so the first read has audio to wait
                    // for; micListening is set once the thread is started.
                    audioRecorder.startRecording(); recording = true;
                    recordThread = new Thread(new Runnable() {public void run() {recordAudio();}}, "Recorder Thread");
                    recordThread.start(); micListening=true;
                }
                // signalThreshold is raised to at least minSignalThreshold, and the baseline is
                // reset to 100 before level history builds up again.
                levelHistory2.clear(); if (signalThreshold<minSignalThreshold) {signalThreshold=minSignalThreshold;}; baseline=100;
            }
        }}
    }  catch (Exception ex){}
    }


    /**
     * Stops any running transmit task by flag and cancel before creating and starting a new one.
     */
    void startTransmitter(){
        try { if (playbackTask!=null) {playbackTask.stopRequested=true; playbackTask.cancel(true);}}catch (Exception ex){}
        try { playbackTask = new MorsePlaybackTask(this);playbackTask.execute();} catch (Exception ex){}
    }


    /**
     * Switches the screen to transmit state: sets transmitting, starts the task, styles the
     * button, shows the double-tap hint when screen flashing is on, and disables the input
     * controls until resetControls.
     */
    void startPlayback() {
        try {
            Button btn = ((Button) findViewById(R.id.button_play));
            // pressTimes is replaced with a new list for each transmission. Input controls stay
            // disabled while transmitting is set.
            btn.setText("STOP"); transmitting = true; pressTimes = new ArrayList<Long>();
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



    // The light sensor keys like the camera: bright switches the signal on, dark switches it off.
    void lightSignalOn() {
        // Light edges go through the same handler as camera pulses; lightState is updated after
        // it.
        onSoundCameraDown();
        lightState = 1;
    }

    /**
     * Ends a light pulse; lightState 0 lets the next bright reading start a new one.
     */
    void lightSignalOff() {
        onSoundCameraUp();
        lightState = 0;
    }

    /** Records whether the microphone is listening; when it stops, the sound level bar drops to 0. */
    void setListeningState(boolean listening) {
        micListening = listening;
        if (!listening) {
            audioIndicator.progress = 0;
            // postInvalidate redraws from whichever thread calls this.
            audioIndicator.postInvalidate();
        }
    }

    /** Attaches the watchers that convert the Morse field and the text field while they are edited. */
    void setupListeners() {
        attachInputWatcher();
        attachInputTextWatcher();
    }

    /** Applies the stored Morse key setting to its checkbox and to the key. */
    void setupCheckBoxes() {
        ((CheckBox) findViewById(R.id.checkbox_usemorse)).setChecked(useMorse);
        findViewById(R.id.morsebutton).setEnabled(useMorse);
    }

    /** The speed picker is fully set up in onCreate; no other stored speed setting is left to apply. */
    void setupSpeedControls() {
    }
}
