package androidx.camera.core;

/** CameraX stand-in (the camera is a device): a camera bound to a lifecycle. */
public interface Camera
{
    CameraControl getCameraControl();
}
