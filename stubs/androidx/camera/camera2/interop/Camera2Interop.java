package androidx.camera.camera2.interop;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.ExtendableBuilder;

/** CameraX stand-in (the camera is a device): Camera2 options on a use case builder. */
public final class Camera2Interop
{
    private Camera2Interop()
    {
    }

    public static final class Extender<T>
    {
        private final ExtendableBuilder<T> baseBuilder;

        public Extender(ExtendableBuilder<T> baseBuilder)
        {
            this.baseBuilder = baseBuilder;
        }

        public <V> Extender<T> setCaptureRequestOption(CaptureRequest.Key<V> key, V value)
        {
            baseBuilder.getCaptureRequestOptions().put(key, value);
            return this;
        }

        public Extender<T> setSessionStateCallback(CameraCaptureSession.StateCallback stateCallback)
        {
            baseBuilder.setSessionStateCallback(stateCallback);
            return this;
        }
    }
}
