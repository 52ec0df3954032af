package androidx.camera.core;

import java.nio.ByteBuffer;

/** CameraX stand-in (the camera is a device): one camera frame. */
public interface ImageProxy extends AutoCloseable
{
    PlaneProxy[] getPlanes();

    int getWidth();

    int getHeight();

    @Override
    void close();

    interface PlaneProxy
    {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
