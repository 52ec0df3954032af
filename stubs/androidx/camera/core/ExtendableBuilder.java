package androidx.camera.core;

/** CameraX stand-in: a use case builder that Camera2Interop can extend with capture options. */
public interface ExtendableBuilder<T>
{
}
