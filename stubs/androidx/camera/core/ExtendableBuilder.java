package androidx.camera.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import java.util.Map;

/** CameraX stand-in: a use case builder that Camera2Interop can extend with capture options. */
public interface ExtendableBuilder<T>
{
    /** The Camera2 capture request options that the built use case asks the camera for. */
    Map<CaptureRequest.Key<?>, Object> getCaptureRequestOptions();

    /** Keeps the callback that the built use case's capture session reports to. */
    void setSessionStateCallback(CameraCaptureSession.StateCallback callback);
}
