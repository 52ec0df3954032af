package androidx.camera.core;

/** CameraX stand-in (the camera is a device): the preview use case; it shows no picture. */
public class Preview extends UseCase
{
    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider)
    {
        this.surfaceProvider = surfaceProvider;
    }

    public interface SurfaceProvider
    {
    }

    public static class Builder
    {
        /**
         * The ratio is ignored here; CameraX applies it.
         */
        public Builder setTargetAspectRatio(int aspectRatio)
        {
            return this;
        }

        public Preview build()
        {
            return new Preview();
        }
    }
}
