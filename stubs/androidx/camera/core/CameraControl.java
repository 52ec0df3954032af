package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/** CameraX stand-in (the camera is a device): controls of a bound camera. */
public interface CameraControl
{
    ListenableFuture<Void> setLinearZoom(float linearZoom);
}
