/*
 * Stand-in for CameraX (androidx.camera.core.Preview), which no registry serves: passes each
 * camera frame, on the main thread, to the surface provider (a PreviewView's).
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class Preview extends UseCase {

    private SurfaceProvider surfaceProvider;
    private Bitmap lastFrame;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        Bitmap frame;
        synchronized (this) {
            this.surfaceProvider = surfaceProvider;
            frame = lastFrame;
        }
        if (surfaceProvider != null && frame != null) {
            post(surfaceProvider, frame);
        }
    }

    @Override
    void onFrame(Bitmap frame) {
        SurfaceProvider provider;
        synchronized (this) {
            lastFrame = frame;
            provider = surfaceProvider;
        }
        if (provider != null) {
            post(provider, frame);
        }
    }

    private static void post(SurfaceProvider provider, Bitmap frame) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            provider.onPreviewFrame(frame);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> provider.onPreviewFrame(frame));
        }
    }

    /** Where preview frames go; null means the camera stopped. */
    public interface SurfaceProvider {
        /**
         * CameraX's SurfaceProvider instead gets onSurfaceRequested with a SurfaceRequest and
         * supplies a Surface; here frames arrive as bitmaps, and null when the camera stops.
         */
        void onPreviewFrame(Bitmap frame);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
