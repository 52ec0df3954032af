package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** CameraX stand-in (the camera is a device): the preview surface; it shows a plain frame. */
public class PreviewView extends FrameLayout
{
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider()
    {
    };

    public PreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * This provider gives no surface, unlike CameraX's.
     */
    public Preview.SurfaceProvider getSurfaceProvider()
    {
        return surfaceProvider;
    }
}
