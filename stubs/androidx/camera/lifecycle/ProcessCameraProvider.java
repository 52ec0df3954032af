package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CameraX stand-in (the camera is a device): one provider per process that binds use cases to
 * a back camera whose zoom it keeps.
 */
public final class ProcessCameraProvider
{
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    /**
     * The context is unused here; CameraX initializes with it.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context)
    {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * Owner and selector are ignored here, so the camera never follows the lifecycle; CameraX
     * closes it as the owner stops.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases)
    {
        for (UseCase useCase : useCases)
        {
            if (useCase == null)
                throw new IllegalArgumentException("use case is null");
        }
        bound.addAll(Arrays.asList(useCases));
        // The capture session of a bound analysis is configured later, on the main thread; it
        // reports that to the analysis' session callback while the analysis is still bound.
        Handler main = new Handler(Looper.getMainLooper());
        for (UseCase useCase : useCases)
        {
            CameraCaptureSession.StateCallback callback = useCase instanceof ImageAnalysis
                    ? ((ImageAnalysis) useCase).getSessionStateCallback() : null;
            if (callback != null)
                main.post(() -> {
                    if (bound.contains(useCase))
                        callback.onConfigured(null);
                });
        }
        return new BoundCamera();
    }

    /** Unbinding stops the camera's frames from reaching the analyzers of the bound analyses. */
    public void unbindAll()
    {
        for (UseCase useCase : bound)
        {
            if (useCase instanceof ImageAnalysis)
                ((ImageAnalysis) useCase).clearAnalyzer();
        }
        bound.clear();
    }

    /** The bound back camera; it keeps the last linear zoom it was given. */
    public static final class BoundCamera implements Camera, CameraControl
    {
        public volatile float linearZoom;

        @Override
        public CameraControl getCameraControl()
        {
            return this;
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom)
        {
            if (linearZoom < 0f || linearZoom > 1f)
                return Futures.immediateFailedFuture(new IllegalArgumentException("zoom out of range"));
            this.linearZoom = linearZoom;
            return Futures.immediateFuture(null);
        }
    }
}
