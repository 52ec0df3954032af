package com.minevan.morsecodeengineer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioRecord;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.q1;
import androidx.camera.core.t1;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.q;
import com.google.common.util.concurrent.ListenableFuture;
import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity implements q {
    static boolean soundOn = true;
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
    static int alphabetSize = 26;
    static String highlightColor = "FFFF4D";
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
    static boolean debugMode;
    static boolean playing;
    static boolean paused;
    static int largeTextSize = 22;
    static int smallTextSize = 18;
    static String mode = "morse";
    static String dotSymbol = "\u00b7";
    static String dashSymbol = "\u2013";
    static String letterSeparator = " ";
    static String wordSeparator = "/";
    static int emojiCodePoint = 128512;
    static int guitarCodePoint = 127928;
    static int keyboardCodePoint = 127929;
    static int spaceCodePoint = 8192;
    static boolean useSymbols = true;
    static int dotCodePoint = 183;
    static int dashCodePoint = 8211;
    static int wordSeparatorCodePoint = 47;
    static int maxHistory = 20;
    static boolean flashAvailable;
    static int lightState = -1;
    static boolean torchOn;
    static String alphabet = "Latin";
    static boolean screenReceiving;
    static boolean initialized;
    static boolean micListening;
    static boolean showKeyboard = true;
    static boolean cameraListening;
    static boolean showText = true;
    static boolean lightSensorListening;
    CameraManager cameraManager;
    AppHelper appHelper;
    ArrayList<Long> timestamps;
    NumberPicker numberPicker;
    NumberPicker.OnValueChangeListener numberPickerListener;
    AdView adView;
    private com.google.android.gms.ads.g0.a loadedAd;
    ProgressBarView audioIndicator;
    ProgressBarView cameraIndicator;
    boolean flashStarted = false;
    String cameraId = null;
    boolean torchActive = false;
    boolean stopRequested = false;
    double speedFactor = 1.0;
    int pickerIndex = 0;
    int pickerValue = 0;
    final MainActivity activity = this;
    RadioGroup.OnCheckedChangeListener checkedChangeListener = null;
    PlayerJNI player = null;
    int cameraIdIndex = -1;
    int repeatCount = 0;
    Vibrator vibrator = null;
    int ditMillis = 100;
    RadioGroup inputGroup = null;
    int historyLimit = 16;
    int counterInterval = 300;
    int pauseMediumMs = 150;
    int maxStartSeconds = 250;
    String lastPhrases = "";
    GradientDrawable circleDrawable = null;
    GradientDrawable backgroundDrawable = null;
    LinearLayout indicatorLayout = null;
    GradientDrawable idleDrawable = null;
    GradientDrawable activeDrawable = null;
    private String logTag = "MainActivity";
    ProgressDialog loadingDialog = null;
    Thread toneThread = null;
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
            // Type 5 is Sensor.TYPE_LIGHT; other sensors routed to this listener are ignored.
            if (event.sensor.getType() == 5) {
                float lightLevel = event.values[0];
                // Sensor callbacks may come off the UI thread, so the reading is posted to the
                // view there.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) MainActivity.this.findViewById(com.minevan.morsecodeengineer.R.id.lightvalues))
                                .setText(String.valueOf(lightLevel));
                    }
                });
                Activity activity;
                Runnable runnable;
                // The two thresholds form a hysteresis band. Above 200 lux the signal switches on
                // only if it is not already on (lightState <= 0). Below 80 lux it switches off
                // only if it is on (lightState == 1). Readings between 80 and 200 never change
                // state, so small flicker around one level does not toggle it.
                if (lightLevel > 200.0F && MainActivity.lightState <= 0) {
                    activity = MainActivity.this;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.lightSignalOn();
                        }
                    };
                } else {
                    if (!(lightLevel < 80.0F) || MainActivity.lightState != 1) {
                        return;
                    }
                    activity = MainActivity.this;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.lightSignalOff();
                        }
                    };
                }
                activity.runOnUiThread(runnable);
            }
        }
    };
    long lightOnMs = 0L;
    long lightOffMs = 0L;
    AlertDialog alertDialog = null;
    private Thread recordThread = null;
    private boolean recording = false;
    private Thread secondRecordThread = null;
    Long currentTime = 0L;
    Long lastTime = 0L;
    int lastGap = 0;
    double energySum = 0.0;
    double energyMax = 0.0;
    double energyTotal = 0.0;
    double energyMean = 0.0;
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
    int minBufferSize = 1000;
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
    int pulseCount = 1000;
    int gapCount = 10000000;
    int shortPulseCount = 0;
    int minPulseMs = 1000;
    int pendingReset = 1000000000;
    int baseline = 100;
    AudioRecord audioRecorder = null;
    AudioRecord audioRecorderSecondary = null;
    int bufferBytes = 4096;
    int bufferFrames = 128;
    int bytesPerSample = 2;
    int permissionRequestCode = 0;
    Button actionButton = null;
    int debounceMs = 1000;
    ArrayList<Integer> levelHistory = new ArrayList<>();
    ArrayList<Double> doubleLevels = new ArrayList<>();
    Preview previewUseCase = null;
    int currentLevel = 0;
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture = null;
    Camera camera = null;
    ImageAnalysis cameraControl = null;
    q1 imageCaptureUseCase = null;
    t1 captureUseCase = null;
    ImageAnalysis.Builder imageAnalysisBuilder = null;
    int targetWidth = 240;
    int targetHeight = 320;
    int frameCount = 0;
    boolean filterEnabled = false;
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
    float zoomRatio = 0.0F;
    double thresholdFactor = 1.5;

    // Average luminance of the frame, or of its centre only when filterEnabled
    private void analyzeFrame(ImageProxy frame) {
        try {
            if (debugMode) {
                currentTime = System.currentTimeMillis();
                // The first recorded interval is 0, since there is no earlier frame to measure
                // from.
                frameIntervals.add(frameIntervals.size() == 0 ? 0L : currentTime - lastTime);
                lastTime = currentTime;
                // The list is emptied at 100 entries, so it holds at most the last 99 intervals
                // before a reset.
                if (frameIntervals.size() == 100) {
                    frameIntervals.clear();
                }
            }
            int remaining = frame.e()[0].c().remaining();
            byte[] bytes = new byte[remaining];
            frame.e()[0].c().get(bytes);
            int a = frame.e()[0].a();
            int b = frame.e()[0].b();
            int sum = 0;
            int count = 0;
            for (int row = 0; row < frame.getHeight(); row++) {
                for (int col = 0; col < frame.getWidth(); col++) {
                    if (filterEnabled) {
                        // The centre window is 1/4 of the width and 1/4 of the height, so about
                        // 1/16 of the pixels. Example: 240x320 keeps columns 91..149 and rows
                        // 121..199.
                        if (Math.abs(col - frame.getWidth() / 2) < frame.getWidth() / 8
                                && Math.abs(row - frame.getHeight() / 2) < frame.getHeight() / 8) {
                            // Row stride a and pixel stride b locate the pixel in the plane
                            // buffer; the mask reads the byte as 0..255 rather than a signed
                            // value.
                            sum += bytes[row * a + col * b] & 0xFF;
                            count++;
                        }
                    } else {
                        sum += bytes[row * a + col * b] & 0xFF;
                    }
                }
            }
            // An empty plane buffer leaves currentLevel and the history untouched.
            if (remaining != 0) {
                // With the filter on, count can only be zero when the frame is smaller than 8
                // pixels in a dimension; the resulting ArithmeticException is swallowed by the
                // catch and the frame is then never closed.
                currentLevel = filterEnabled ? sum / count : sum / (frame.getHeight() * frame.getWidth());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraIndicator.progress = currentLevel;
                        cameraIndicator.invalidate();
                    }
                });
                updateLevelHistory();
            }
            // The frame must be closed so the analyzer receives the next one; any exception above
            // skips this close.
            frame.close();
        } catch (Exception ignored) {
        }
    }

    private void bindPreview() {
        try {
            previewUseCase = new Preview.Builder().g(0).c();
            PreviewView previewView = (PreviewView) findViewById(com.minevan.morsecodeengineer.R.id.previewView);
            previewUseCase.setSurfaceProvider(previewView.getSurfaceProvider());
        } catch (Exception ignored) {
        }
    }

    private void bindCamera(ListenableFuture providerFuture) {
        (imageAnalysisBuilder = new ImageAnalysis.Builder()).l(new Size(targetWidth, targetHeight));
        imageAnalysisBuilder.m(0);
        imageAnalysisBuilder.f(0);
        Camera2Interop.Extender camera2ControlUseCase;
        try {
            camera2ControlUseCase = new Camera2Interop.Extender<>(imageAnalysisBuilder);
        } catch (Exception ex) {
            camera2ControlUseCase = null;
        }
        if (camera2ControlUseCase != null) {
            // Manual capture: automatic modes off, focus fixed, no stabilization
            try {
                // Each option here is value 0, turning the auto modes off so that brightness
                // depends on the light source rather than on the camera compensating for it. A
                // failure skips the remaining options in this block.
                camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.CONTROL_MODE, 0);
                camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, 0);
                camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE, 0);
                camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE, 0);
                camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE, 0.0F);
                camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 0);
            } catch (Exception ex) {
            }
            try {
                CameraManager cameraManager = (CameraManager) getSystemService("camera");
                String backCamera = "";
                for (String id : cameraManager.getCameraIdList()) {
                    // Facing value 1 is LENS_FACING_BACK; the first back camera found is used.
                    // Without one, ISO and exposure stay unset.
                    if (cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING).intValue() == 1) {
                        backCamera = id;
                        break;
                    }
                }
                if (!backCamera.equals("")) {
                    CameraCharacteristics props = cameraManager.getCameraCharacteristics(backCamera);
                    Range<Integer> range = props.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                    if (range != null) {
                        int isoMin = range.getLower();
                        int isoMax = range.getUpper();
                        // ISO and exposure time follow the sensitivity percentage
                        int isoWant = isoMin + (int) (cameraSensitivity / 100.0 * (isoMax - isoMin));
                        if (isoWant > isoMax) {
                            isoWant = isoMax;
                        } else if (isoWant < isoMin) {
                            isoWant = isoMin;
                        }
                        camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.SENSOR_SENSITIVITY, isoWant);
                        // Exposure is scaled the same way against 20.4 ms. Example: 50 gives
                        // 10,200,000 ns.
                        camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.SENSOR_EXPOSURE_TIME,
                                (long) (cameraSensitivity / 100.0 * 2.04E07));
                        // Format 35 is YUV_420_888 at 640x480. The frame duration is only forced
                        // when the reported minimum exceeds 0.1 ms, so a zero minimum is never
                        // applied.
                        long minFrameTimeNs = props.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                                .getOutputMinFrameDuration(35, new Size(640, 480));
                        if (minFrameTimeNs > 100000L) {
                            camera2ControlUseCase.setCaptureRequestOption(CaptureRequest.SENSOR_FRAME_DURATION, minFrameTimeNs);
                        }
                    }
                }
            } catch (Exception ex) {
            }
            try {
                camera2ControlUseCase.setSessionStateCallback(new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                    }

                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        try {
                            // The zoom is applied once the session exists, because the camera is
                            // only available after binding.
                            camera.a().d(zoomRatio);
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
        try {
            (cameraControl = imageAnalysisBuilder.c()).setAnalyzer(ContextCompat.e(this), frameAnalyzer);
            ((ProcessCameraProvider) providerFuture.get()).k();
            // The preview use case comes from bindPreview, which is started by a separate provider
            // listener; if it has not run yet, previewUseCase is still null here.
            camera = ((ProcessCameraProvider) providerFuture.get()).bindToLifecycle(this, CameraSelector.b, cameraControl, previewUseCase);
        } catch (ExecutionException | InterruptedException ex) {
        }
    }

    // Joins bytesPerSample values into one sample, low parts unsigned, scaled to 16 bit range
    private double[] bytesToSamples(short[] data) {
        // The array holds one slot per sample; with bufferBytes 4096 and bytesPerSample 2 that is
        // 2048 samples.
        double[] samples = new double[bufferBytes / bytesPerSample];
        int offset = 0;
        // Each sample consumes bytesPerSample consecutive entries of data starting at offset; the
        // loop stops once fewer than bytesPerSample entries remain before bufferBytes, so a
        // trailing partial group is dropped.
        int index = 0;
        while (offset < bufferBytes - bytesPerSample + 1) {
            double value = 0.0;
            int part = 0;
            int width;
            while (true) {
                width = bytesPerSample;
                if (part >= width) {
                    break;
                }
                int piece = data[offset + part];
                // Only the highest part keeps its sign; lower parts are masked to 0..255 so their
                // sign bits do not leak into the sum. With a single part it is masked too, so
                // one-part samples are always non-negative.
                if (part < width - 1 || width == 1) {
                    piece &= 0xff;
                }
                // Part n is shifted left by 8*n bits, so for two parts the value is low +
                // high*256, little-endian order. Example: low 0x34, high 0x12 gives 0x1234 = 4660.
                value += (double) (piece << part * 8);
                part++;
            }
            // Dividing by 32768 maps a signed 16-bit range onto roughly -1.0..1.0. Example: 4660
            // becomes about 0.142.
            samples[index] = value / 32768.0 * 1.0;
            offset += width;
            index++;
        }
        return samples;
    }

    private void startPreview() {
        (cameraProviderFuture = ProcessCameraProvider.getInstance(this)).addListener(() -> bindPreview(), ContextCompat.e(this));
    }

    private void startCamera() {
        try {
            ListenableFuture providerFuture = ProcessCameraProvider.getInstance(this);
            providerFuture.addListener(() -> bindCamera(providerFuture), ContextCompat.e(this));
        } catch (Exception ignored) {
        }
    }

    void startCameraReceiver() {
        try {
            levelHistory.clear();
            int unit = lightUnitMs;
            int minimum = debounceMs;
            // lightUnitMs is raised to at least debounceMs, never lowered.
            if (unit < minimum) {
                lightUnitMs = minimum;
            }
            settleFrames = 5;
            startPreview();
            startCamera();
            cameraListening = true;
            // The interval list is created after the camera is started; analyzeFrame only touches
            // it in debug mode.
            frameIntervals = new ArrayList<>();
        } catch (Exception ignored) {
        }
    }

    void stopTorch() {
        try {
            cameraControl.K();
        } catch (Exception ignored) {
        }
    }

    public void ButtonRequestHideAds(View view) {
        requestHideAds();
    }

    void stopRecording() {
        try {
            AudioRecord record = audioRecorder;
            if (record != null) {
                // recording is cleared before stop, so the reading loop checking it can exit.
                recording = false;
                record.stop();
                // Each recorder is released and nulled, so a repeated call skips the block. The
                // secondary recorder is stopped independently even if the first failed.
                audioRecorder.release();
                audioRecorder = null;
                recordThread = null;
                micListening = false;
            }
        } catch (Exception ignored) {
        }
        try {
            AudioRecord record = audioRecorderSecondary;
            if (record != null) {
                recording = false;
                record.stop();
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

    public void Clear(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to clear all?").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ((EditText) MainActivity.this.findViewById(com.minevan.morsecodeengineer.R.id.settext))
                                    .setText("");
                            ((EditText) MainActivity.this.findViewById(com.minevan.morsecodeengineer.R.id.inputtext))
                                    .setText("");
                            Spinner spinner = (Spinner) MainActivity.this.findViewById(com.minevan.morsecodeengineer.R.id.spinner_predefined);
                            spinner.setSelection(0);
                            // The debug lists exist only in debug mode, so each clear is guarded
                            // by it. The log is written out before it is cleared.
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
}
