/*
 * Stand-in for CameraX (androidx.camera.core.ImageProxy), which no registry serves: one image from
 * the camera; it must be closed when done with.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * CameraX's ImageProxy also gives width, height, format and crop rectangle, which this stub lacks.
 */
public interface ImageProxy extends AutoCloseable {

    @Override
    void close();

    ImageInfo getImageInfo();

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
