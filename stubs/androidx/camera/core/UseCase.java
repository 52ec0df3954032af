package androidx.camera.core;

/** CameraX stand-in (the camera is a device): base of the use cases a camera is bound to. */
public abstract class UseCase
{
}
