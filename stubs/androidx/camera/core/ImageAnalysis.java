package androidx.camera.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * CameraX stand-in (the camera is a device): the analysis use case. A frame that a caller hands
 * to {@link #deliver} goes to the analyzer the app set, on the app's executor.
 */
public class ImageAnalysis extends UseCase
{
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;
    private final Map<CaptureRequest.Key<?>, Object> captureRequestOptions;
    private final CameraCaptureSession.StateCallback sessionStateCallback;

    private ImageAnalysis(Map<CaptureRequest.Key<?>, Object> captureRequestOptions,
            CameraCaptureSession.StateCallback sessionStateCallback)
    {
        this.captureRequestOptions = captureRequestOptions;
        this.sessionStateCallback = sessionStateCallback;
    }

    /** The callback that this use case's capture session reports to, or null. */
    public CameraCaptureSession.StateCallback getSessionStateCallback()
    {
        return sessionStateCallback;
    }

    /** The capture request option this use case asks the camera for, or null. */
    @SuppressWarnings("unchecked")
    public <V> V getCaptureRequestOption(CaptureRequest.Key<V> key)
    {
        return (V) captureRequestOptions.get(key);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer)
    {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer()
    {
        analyzer = null;
    }

    /** Hands one camera frame to the analyzer; without one the frame is closed unseen. */
    public void deliver(ImageProxy frame)
    {
        Analyzer target = analyzer;
        if (target == null)
            frame.close();
        else
            executor.execute(() -> target.analyze(frame));
    }

    public interface Analyzer
    {
        void analyze(ImageProxy image);
    }

    public static class Builder implements ExtendableBuilder<ImageAnalysis>
    {
        private final Map<CaptureRequest.Key<?>, Object> captureRequestOptions = new HashMap<>();
        private CameraCaptureSession.StateCallback sessionStateCallback;

        @Override
        public Map<CaptureRequest.Key<?>, Object> getCaptureRequestOptions()
        {
            return captureRequestOptions;
        }

        @Override
        public void setSessionStateCallback(CameraCaptureSession.StateCallback callback)
        {
            sessionStateCallback = callback;
        }

        /**
         * These three setters ignore their arguments here; CameraX applies them to the built use
         * case.
         */
        public Builder setTargetResolution(Size resolution)
        {
            return this;
        }

        public Builder setTargetRotation(int rotation)
        {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy)
        {
            return this;
        }

        public ImageAnalysis build()
        {
            return new ImageAnalysis(new HashMap<>(captureRequestOptions), sessionStateCallback);
        }
    }
}
