/*
 * Stand-in for CameraX (androidx.camera.core.ImageCapture), which no registry serves: takes the
 * camera's latest frame as a JPEG still (one plane holding the encoded bytes) and hands it to the
 * callback on the given executor; without a bound camera or a frame the callback gets onError.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private ImageCapture() {
    }

    @Override
    void onFrame(Bitmap frame) {
        // Stills are taken from the camera's latest frame when asked.
    }

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        CameraStandIn device = camera;
        Bitmap frame = device == null ? null : device.currentFrame();
        if (frame == null) {
            final ImageCaptureException error = new ImageCaptureException(
                    device == null ? "Not bound to a valid Camera" : "The camera has no frame");
            executor.execute(() -> callback.onError(error));
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG quality is always 100 here, while CameraX derives it from the capture mode unless
        // it is set.
        if (!frame.compress(Bitmap.CompressFormat.JPEG, 100, jpeg)) {
            final ImageCaptureException error = new ImageCaptureException("JPEG encoding failed");
            executor.execute(() -> callback.onError(error));
            return;
        }
        final ImageProxy image = new FrameImageProxy(jpeg.toByteArray(), null);
        executor.execute(() -> callback.onCaptureSuccess(image));
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        /**
         * Ignored here; in CameraX the mode trades image quality against capture latency.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
