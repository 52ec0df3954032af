package androidx.camera.core;

/** CameraX stand-in (the camera is a device): the aspect ratios a use case can ask for. */
public class AspectRatio
{
    public static final int RATIO_4_3 = 0;
}
