package androidx.camera.core;

/** CameraX stand-in (the camera is a device): which camera to bind. */
public final class CameraSelector
{
    /**
     * In this stub the selector carries no filter; CameraX's version picks the back-facing lens.
     */
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector()
    {
    }
}
