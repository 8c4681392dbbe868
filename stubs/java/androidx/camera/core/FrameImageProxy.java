/*
 * Part of the CameraX stand-in (androidx.camera.core): an ImageProxy over one buffer (RGBA pixels
 * for analysis, JPEG bytes for a capture); closing it tells the producer.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

final class FrameImageProxy implements ImageProxy {

    private final ByteBuffer buffer;
    private final Runnable onClose;
    private boolean closed;

    FrameImageProxy(byte[] bytes, Runnable onClose) {
        this.buffer = ByteBuffer.wrap(bytes).asReadOnlyBuffer();
        this.onClose = onClose;
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (onClose != null) {
            onClose.run();
        }
    }

    @Override
    public ImageInfo getImageInfo() {
        // Rotation is always 0 here, while CameraX reports the rotation that makes each image
        // upright.
        return () -> 0;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        synchronized (this) {
            if (closed) {
                throw new IllegalStateException("Image is already closed");
            }
        }
        return new PlaneProxy[]{buffer::duplicate};
    }
}
